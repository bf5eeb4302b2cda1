/*
 * Callback that reports a progress value together with the maximum it is measured against.
 */
package com.cyvora.mnjt.web.progressbar;

public interface OnProgressBarListener {
    public void onProgressChange(int current, int max);
}
