/*
 * Lets ProgressHelper set, show and hide any progress indicator.
 */
package com.cyvora.mnjt.web.progressbar;

public interface IProgressProxy {
    void setProgress(int progress);

    void show();

    void hide();

}
