/*
 * Gives the loading state its own class, the key LoadLayout registers it by.
 */
package com.cyvora.mnjt.web.loadhintimpl.loadcallback;

import android.view.View;

public class LoadingCallback extends CallbackImpl {

    public LoadingCallback(int layoutResId,View contentView) {
        super(layoutResId,contentView);
    }
}
