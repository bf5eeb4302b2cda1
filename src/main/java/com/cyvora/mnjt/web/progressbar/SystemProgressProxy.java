/*
 * Adapts an Android ProgressBar to IProgressProxy. ProgressHelper sends values from 0 to 1000, so
 * the bar needs its max set to 1000 to fill. Hiding uses GONE, which frees the bar's layout space.
 */
package com.cyvora.mnjt.web.progressbar;

import android.view.View;
import android.widget.ProgressBar;

public class SystemProgressProxy implements IProgressProxy {
    private ProgressBar mProgressBar;

    public SystemProgressProxy(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    @Override
    public void show() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        mProgressBar.setVisibility(View.GONE);
    }
}
