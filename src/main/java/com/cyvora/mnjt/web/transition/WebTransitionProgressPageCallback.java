/*
 * Maps page load events onto the loading overlay: a started load fades it in, a finished load
 * fades it out, and errors change nothing.
 */
package com.cyvora.mnjt.web.transition;

import com.cyvora.mnjt.utils.Utils;

public class WebTransitionProgressPageCallback implements IPageCallback {
    private WebTransitionProgressFrameLayout progressBar;

    public WebTransitionProgressPageCallback(WebTransitionProgressFrameLayout progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadStarted(String url) {
        // With no overlay given, every event is ignored.
        if(Utils.isEmpty(progressBar)){
            return;
        }
        progressBar.show(false);
    }

    @Override
    public void onLoadFinished(String url) {
        if(Utils.isEmpty(progressBar)){
            return;
        }
        progressBar.hide(false);
    }

    @Override
    public void onErrorReceived(String url) {

    }

}
