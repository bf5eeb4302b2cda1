/*
 * Receives page load events (start, finish and error), each with the page URL.
 */
package com.cyvora.mnjt.web.transition;

public interface IPageCallback {
    public void onLoadStarted(String url);
    public void onLoadFinished(String url);
    public void onErrorReceived(String url);
}
