package com.cyvora.mnjt.utils.systembar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity and lays its content out around the system bars. The
 * setters only collect {@link BarParams}; {@link #init()} applies them to the window.
 */
public class ImmersionBar {

    private Activity activity;
    private final BarParams barParams = new BarParams();

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public BarParams getBarParams() {
        return barParams;
    }

    /**
     * Whether the content keeps clear of the status bar (true) or draws under it.
     */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        barParams.fits = fits;
        return this;
    }

    public ImmersionBar statusBarColorInt(int color) {
        barParams.statusBarColor = color;
        return this;
    }

    /**
     * Dark status-bar icons and text, for light bar colours (Android M and later).
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        barParams.statusBarDarkFont = darkFont;
        return this;
    }

    /**
     * Lets the content draw under the navigation bar, when the navigation bar may be changed.
     */
    public ImmersionBar fullScreen(boolean fullScreen) {
        barParams.fullScreen = fullScreen;
        return this;
    }

    /**
     * Whether the navigation bar may be changed at all.
     */
    public ImmersionBar navigationBarEnable(boolean enable) {
        barParams.navigationBarEnable = enable;
        return this;
    }

    public void init() {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(barParams.statusBarColor);
        int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (barParams.navigationBarEnable && barParams.fullScreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(Color.TRANSPARENT);
            ui |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (barParams.statusBarDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(ui);
        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(barParams.fits);
            root.requestApplyInsets();
        }
    }

    /**
     * Drops the activity; later calls to init do nothing.
     */
    public void destroy() {
        activity = null;
    }

    /**
     * The bar settings collected for init.
     */
    public static class BarParams {
        int statusBarColor = Color.TRANSPARENT;
        boolean statusBarDarkFont;
        boolean fullScreen;
        boolean navigationBarEnable = true;
        boolean fits;
    }
}
