package com.cyvora.mnjt.web;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: no title, a transparent window the content draws on, and setters
 * for the window's width, gravity, background, animation and dim.
 */
public class TheDialog extends Dialog {

    public TheDialog(Context context) {
        super(context);
        init();
    }

    public TheDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public TheDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setWidth(int width) {
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        Window window = getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(drawable);
    }

    /**
     * As wide as the screen, without the window's side padding.
     */
    public TheDialog setFullWidth() {
        Window window = getWindow();
        if (window == null) return this;
        window.getDecorView().setPadding(0, 0, 0, 0);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        return this;
    }

    public TheDialog setGravity(int gravity) {
        Window window = getWindow();
        if (window == null) return this;
        window.setGravity(gravity);
        return this;
    }

    /**
     * A window animation style; 0 for none.
     */
    public void setAnimation(int styleResId) {
        Window window = getWindow();
        if (window == null) return;
        window.setWindowAnimations(styleResId);
    }

    public void setDimAmount(float dimAmount) {
        Window window = getWindow();
        if (window == null) return;
        window.setDimAmount(dimAmount);
    }
}
