/*
 * Gives the error state its own class, the key LoadLayout registers it by.
 */
package com.cyvora.mnjt.web.loadhintimpl.loadcallback;

import android.view.View;

public class ErrorCallback extends CallbackImpl {


    public ErrorCallback(int layoutResId,View contentView) {
        super(layoutResId,contentView);
    }
}
