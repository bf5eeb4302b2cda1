/*
 * Shows a full-screen, transparent loading dialog whose image keeps spinning while it is shown.
 * onCreate builds the view and keeps a reference to the spinning image, and show() starts the
 * rotation once the dialog is up.
 */
package com.cyvora.mnjt.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.cyvora.mnjt.R;

public class LoadingAdDialog extends Dialog {
    private Context mContext;
    private View loadingView;

    public LoadingAdDialog(Context context) {
        super(context);
        mContext = context;
    }

    public LoadingAdDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected LoadingAdDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root= LayoutInflater.from(mContext).inflate(R.layout.layout_loading_ad,null);
        setContentView(root);
        // setCancelable(false) below runs after this, so neither back nor an outside touch
        // dismisses the dialog; only a dismiss() call from code closes it.
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setWindowAnimations(R.style.NoAnimationDialog);
        }
        // Inflating with a null parent drops the layout's root size, so the window itself is
        // stretched to fill the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        loadingView=root.findViewById(R.id.iv_loading);
    }

    private void doAnimation() {

        // One full turn about the view's center every 1200 ms; a repeat count of -1 (INFINITE)
        // means the rotation never ends by itself.
        RotateAnimation ra = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1200);
        ra.setRepeatCount(-1);
        loadingView.startAnimation(ra);
    }

    @Override
    public void show() {
        // super.show() runs onCreate the first time, which sets loadingView, so the animation has
        // to start after it.
        super.show();
        doAnimation();
    }
}
