/*
 * Gives the empty state its own class, the key LoadLayout registers it by.
 */
package com.cyvora.mnjt.web.loadhintimpl.loadcallback;

import android.view.View;

public class EmptyCallback extends CallbackImpl {


    public EmptyCallback(int layoutResId,View contentView) {
        super(layoutResId,contentView);
    }
}
