/*
 * Adapts a NumberProgressBar to IProgressProxy, forwarding ProgressHelper's 0–1000 values
 * unchanged and switching between VISIBLE and GONE, so a hidden bar takes no layout space.
 */
package com.cyvora.mnjt.web.progressbar;

import android.view.View;

public class NumberProgressProxy implements IProgressProxy {
    private NumberProgressBar progressBar;

    public NumberProgressProxy(NumberProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void show() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        progressBar.setVisibility(View.GONE);
    }
}
