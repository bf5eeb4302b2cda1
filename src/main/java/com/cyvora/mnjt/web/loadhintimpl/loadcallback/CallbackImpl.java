/*
 * Generic status callback that gives the Callback base either a layout resource id or a ready-made
 * view, and records the view and context it receives once the view is created.
 */
package com.cyvora.mnjt.web.loadhintimpl.loadcallback;

import android.content.Context;
import android.view.View;

import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.loadhintimpl.Callback;

public class CallbackImpl extends Callback {

    private View view;
    private Context ctx;

    private int layoutResId = -1;
    private View contentView;

    public CallbackImpl(int layoutResId, View contentView) {
        this.layoutResId = layoutResId;
        this.contentView = contentView;
    }

    @Override
    protected int onCreateViewResId() {
        return layoutResId;
    }

    @Override
    protected View onBuildView(Context context) {
        return contentView;
    }

    /**
     * Enabled when either source is usable: a resource id that isInvalid does not reject, or a
     * content view that Utils.isEmpty does not reject.
     */
    @Override
    protected boolean isEnable() {
        return !isInvalid(layoutResId) || !Utils.isEmpty(contentView);
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        this.view = view;
        this.ctx = context;
    }
}
