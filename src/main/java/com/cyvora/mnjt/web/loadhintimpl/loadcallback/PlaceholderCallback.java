/*
 * Gives the placeholder state its own class, the key LoadLayout registers it by.
 */
package com.cyvora.mnjt.web.loadhintimpl.loadcallback;

import android.view.View;

public class PlaceholderCallback extends CallbackImpl {

    public PlaceholderCallback(int layoutResId,View contentView) {
        super(layoutResId,contentView);
    }
}
