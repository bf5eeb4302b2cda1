/*
 * Abstract FragmentActivity base that gives each screen a shared title bar with back, title,
 * centre icon, options icon or text, and a count badge. onCreate sets the subclass layout, then
 * bindViews finds the bar's views, hides the optional ones and attaches click listeners. It then
 * runs the hooks onViewsBound, initView, initData and onViewReady in that order. The public
 * setters show and fill parts of the bar, and each one skips views that ValueUtils.isEmpty
 * reports, so a layout without some bar views still works. A destroyed flag tracks the lifecycle,
 * and getResources forces a fixed locale for every resource lookup.
 */
package com.my.sdk.stpush.common.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.my.sdk.stpush.R;

import java.util.Locale;

import com.gx.easttv.core.common.utils.ActivityUtils;
import app.sdk.lib.base.util.ValueUtils;
import com.cyvora.mnjt.utils.StringUtils;

public abstract class StPushBaseActivity extends FragmentActivity {

    public static final String TAG = "StPushBaseActivity";
    // Context
    protected Context context;

    // Destroyed
    private boolean destroyed = false;
    /**
     * bindViews fills these title-bar fields. A layout without the matching id leaves its field
     * null, and the setters below check each one with ValueUtils.isEmpty before using it.
     */
    protected TextView titleText;
    protected TextView optionsText;
    protected TextView backText;
    protected ImageView centerIcon;
    protected ImageView backIcon;
    protected View backLayout;
    protected View optionsLayout;
    protected View optionsPromLayout;
    protected ImageView optionsIcon;
    protected TextView promText;
    protected View titleBar;

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned, not here.
     */
    protected final <E extends View> E findChildView(View view, int resId) {
        return (E) view.findViewById(resId);
    }

    /**
     * bindViews hides the title by default, so setting text must also make it visible.
     */
    public void setTitleText(String title) {
        if (!ValueUtils.isEmpty(titleText)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    protected final <E extends View> E findChildViewById(View view, int resId) {
        return (E) view.findViewById(resId);
    }

    /**
     * Runs from onCreate after setContentView. The lookups must come before the hide and listener
     * steps, and onViewsBound runs last so subclasses see the bound fields.
     */
    public void bindViews() {
        titleBar = findView(R.id.xm_ads_title_bar);
        backIcon = findView(R.id.st_push_iv_title_back);
        titleText = findView(R.id.st_push_tv_title_content);
        optionsText = findView(R.id.st_push_tv_title_options);
        centerIcon = findView(R.id.st_push_iv_title_center);
        backText = findView(R.id.st_push_tv_title_back_content);
        backLayout = findView(R.id.st_push_ll_title_back);
        optionsLayout = findView(R.id.st_push_fl_title_options);
        optionsPromLayout = findView(R.id.st_push_rl_title_options_prom);
        optionsIcon = findView(R.id.st_push_iv_title_options);
        promText = findView(R.id.st_push_tv_title_prom);
        // Hide view by default
        if (!ValueUtils.isEmpty(titleText))
            titleText.setVisibility(View.GONE);

        if (!ValueUtils.isEmpty(optionsText))
            optionsText.setVisibility(View.GONE);

        if (!ValueUtils.isEmpty(optionsIcon))
            optionsIcon.setVisibility(View.GONE);

        if (!ValueUtils.isEmpty(centerIcon))
            centerIcon.setVisibility(View.GONE);

        if (!ValueUtils.isEmpty(optionsLayout))
            optionsLayout.setVisibility(View.GONE);

        // Each listener gets this activity. They are attached after the default hiding, so hidden
        // views still respond once a setter shows them.
        if (!ValueUtils.isEmpty(backIcon))
            backIcon.setOnClickListener(new BackIconClickListener(this));

        if (!ValueUtils.isEmpty(backText))
            backText.setOnClickListener(new BackTextClickListener(this));

        if (!ValueUtils.isEmpty(optionsIcon))
            optionsIcon.setOnClickListener(new OptionsIconClickListener(this));

        if (!ValueUtils.isEmpty(optionsText))
            optionsText.setOnClickListener(new OptionsTextClickListener(this));

        if (!ValueUtils.isEmpty(promText))
            promText.setOnClickListener(new PromTextClickListener(this));

        onViewsBound();
    }

    /**
     * Finishes only when the back icon exists and is visible. In every other case finishIf(false)
     * does nothing.
     */
    protected void updateBackButton() {
        if (!ValueUtils.isEmpty(backIcon) && backIcon.getVisibility() == View.VISIBLE) {
            finishIf(true);
        } else {
            finishIf(false);
        }
    }


    /**
     * The string is resolved through the overridden getResources, so it follows the forced locale.
     */
    public void setTitleResource(int resId) {
        if (!ValueUtils.isEmpty(titleText)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(resId));
        }
    }

    public void setTitleColor(int color) {
        if (!ValueUtils.isEmpty(titleText))
            titleText.setTextColor(color);
    }

    public void setCenterIcon(int resId) {
        if (!ValueUtils.isEmpty(centerIcon)) {
            centerIcon.setVisibility(View.VISIBLE);
            centerIcon.setImageResource(resId);
        }
    }

    /**
     * This has the same body as showOptionsIconRes. Unlike showOptionsText, it also reveals the
     * badge container.
     */
    public void showOptionsIcon(int resId) {
        if (!ValueUtils.isEmpty(optionsLayout))
            optionsLayout.setVisibility(View.VISIBLE);
        if (!ValueUtils.isEmpty(optionsPromLayout))
            optionsPromLayout.setVisibility(View.VISIBLE);
        if (!ValueUtils.isEmpty(optionsIcon)) {
            optionsIcon.setVisibility(View.VISIBLE);
            optionsIcon.setImageResource(resId);
        }
    }

    /**
     * Sets the bar's background colour to transparent rather than removing the background.
     */
    public void clearTitleBarBackground() {
        if (!ValueUtils.isEmpty(titleBar)) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Leaves optionsPromLayout untouched, so the badge container keeps whatever visibility it
     * already had.
     */
    public void showOptionsText(int resId) {
        if (!ValueUtils.isEmpty(optionsLayout))
            optionsLayout.setVisibility(View.VISIBLE);

        if (!ValueUtils.isEmpty(optionsText)) {
            optionsText.setVisibility(View.VISIBLE);
            optionsText.setText(getResources().getString(resId));
        }
    }

    public void setOptionsTextColor(int color) {
        if (!ValueUtils.isEmpty(optionsText))
            optionsText.setTextColor(color);
    }


    /******************************Generic Methods******************************/
    protected final <E extends View> E findActivityView(int id) {
        return (E) findViewById(id);
    }

    /**
     * abstract method that subclasses must override to provide int id of layout resource id
     *
     * @return layout resource id
     */
    protected abstract int getLayoutId();

    /**
     * abstract method that subclasses must override to handle processing of bundle
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * abstract method that subclasses must override to initialize view
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * Back always finishes unless the activity is already finishing.
     */
    @Override
    public void onBackPressed() {
        finishIf(true);
    }

    /******************************Activity Life Cycle*********************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The views must be bound before initView, initView runs before
        // initData so data can be written into views, and onViewReady comes last.
        super.onCreate(savedInstanceState);
        this.destroyed = false;
        context = this;
        int layoutId = getLayoutId();
        // 0 and -1 mean no layout. getLayoutId is called twice, so it must return the same value
        // each time.
        if (layoutId != -1 && layoutId != 0) {
            setContentView(getLayoutId());
        }
        bindViews();
        initView(savedInstanceState);
        initData(savedInstanceState);
        onViewReady();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy, so isActivityDestroyed is already true during
        // teardown.
        this.destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The flag is reset on resume as well as in onCreate.
        this.destroyed = false;
        super.onResume();
    }

    /**************************************************************************/

    protected void onOptionsIconClick() {
    }

    /**
     * Empty hook for subclasses to override.
     */
    protected void onOptionsTextClick() {
    }

    protected void onPromClick() {
    }

    /**
     * Called at the end of bindViews, before initView.
     */
    protected void onViewsBound() {
    }

    /**
     * Last step of onCreate, after both init hooks.
     */
    protected abstract void onViewReady();

    protected final <E extends View> E findView(int id) {
        return (E) findViewById(id);
    }

    /**
     * The options area and icon are shown even when the badge is hidden. For example, "5" shows
     * the badge with "5", while "" or "0" hides it.
     */
    public void setPromText(String promNum) {
        if (!ValueUtils.isEmpty(optionsLayout))
            optionsLayout.setVisibility(View.VISIBLE);
        if (!ValueUtils.isEmpty(optionsPromLayout))
            optionsPromLayout.setVisibility(View.VISIBLE);
        if (!ValueUtils.isEmpty(optionsIcon))
            optionsIcon.setVisibility(View.VISIBLE);

        if (!ValueUtils.isEmpty(promText)) {
            if (StringUtils.isEmpty(promNum)
                    || StringUtils.equalsIgnoreCase(promNum, "0")) {
                promText.setVisibility(View.GONE);
            } else {
                promText.setVisibility(View.VISIBLE);
                promText.setText(promNum);
            }
        }
    }


    public void setTitleBarColor(int color) {
        if (!ValueUtils.isEmpty(titleBar)) {
            titleBar.setBackgroundColor(color);
        }
    }

    /**
     * Does nothing if the activity is already finishing, which avoids a second finish. Passing
     * false is always a no-op.
     */
    public void finishIf(boolean yes) {
        if (isFinishing())
            return;
        if (yes)
            finish();
    }

    public void showOptionsIconRes(int resId) {
        if (!ValueUtils.isEmpty(optionsLayout))
            optionsLayout.setVisibility(View.VISIBLE);
        if (!ValueUtils.isEmpty(optionsPromLayout))
            optionsPromLayout.setVisibility(View.VISIBLE);
        if (!ValueUtils.isEmpty(optionsIcon)) {
            optionsIcon.setVisibility(View.VISIBLE);
            optionsIcon.setImageResource(resId);
        }
    }

    /**
     * GONE removes the back area from the layout. setBackInvisible uses INVISIBLE instead, which
     * keeps its space.
     */
    public void setBackVisible(boolean yes) {
        if (!ValueUtils.isEmpty(backLayout))
            backLayout.setVisibility(yes ? View.VISIBLE : View.GONE);
        if (!ValueUtils.isEmpty(backIcon))
            backIcon.setVisibility(yes ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the icon's selected state, which a selector drawable can use to switch images, and
     * shows the options area.
     */
    public void setOptionsSelected(boolean selected) {
        if (!ValueUtils.isEmpty(optionsLayout))
            optionsLayout.setVisibility(View.VISIBLE);
        if (!ValueUtils.isEmpty(optionsPromLayout))
            optionsPromLayout.setVisibility(View.VISIBLE);
        if (!ValueUtils.isEmpty(optionsIcon)) {
            optionsIcon.setVisibility(View.VISIBLE);
            optionsIcon.setSelected(selected);
        }
    }

    /**
     * Toggles all three options views together, without touching optionsText.
     */
    public void setOptionsVisible(boolean yes) {
        if (!ValueUtils.isEmpty(optionsLayout))
            optionsLayout.setVisibility(yes ? View.VISIBLE : View.GONE);
        if (!ValueUtils.isEmpty(optionsPromLayout))
            optionsPromLayout.setVisibility(yes ? View.VISIBLE : View.GONE);
        if (!ValueUtils.isEmpty(optionsIcon))
            optionsIcon.setVisibility(yes ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the back container but leaves backIcon's visibility as it is.
     */
    public void setBackText(String title) {
        if (!ValueUtils.isEmpty(backLayout))
            backLayout.setVisibility(View.VISIBLE);
        if (!ValueUtils.isEmpty(backText)) {
            backText.setText(title);
        }
    }


    /**
     * Unlike setBackText, this also makes backIcon visible.
     */
    public void setBackTextResource(int resId) {
        if (!ValueUtils.isEmpty(backLayout))
            backLayout.setVisibility(View.VISIBLE);

        if (!ValueUtils.isEmpty(backIcon))
            backIcon.setVisibility(View.VISIBLE);

        if (!ValueUtils.isEmpty(backText)) {
            backText.setText(getResources().getString(resId));
        }
    }


    /**
     * When false, the back views keep their space in the bar but are not drawn.
     */
    public void setBackInvisible(boolean yes) {
        if (!ValueUtils.isEmpty(backLayout))
            backLayout.setVisibility(yes ? View.VISIBLE : View.INVISIBLE);
        if (!ValueUtils.isEmpty(backIcon))
            backIcon.setVisibility(yes ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Uses fake bold on the TextView's paint rather than changing its typeface.
     */
    public void setTitleBold(boolean yes) {
        if (!ValueUtils.isEmpty(titleText)) {
            TextPaint tp = titleText.getPaint();
            if (!ValueUtils.isEmpty(tp)) {
                tp.setFakeBoldText(yes);
            }
        }
    }

    public void setOptionsText(String title) {
        if (!ValueUtils.isEmpty(optionsLayout))
            optionsLayout.setVisibility(View.VISIBLE);
        if (!ValueUtils.isEmpty(optionsText)) {
            optionsText.setVisibility(View.VISIBLE);
            optionsText.setText(title);
        }
    }


    public void setBackIcon(int ids) {
        if (!ValueUtils.isEmpty(backLayout))
            backLayout.setVisibility(View.VISIBLE);
        if (!ValueUtils.isEmpty(backIcon)) {
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setImageResource(ids);
        }
    }

    /**
     * Passes a resource id straight to setText, so the string is resolved through the TextView's
     * own context.
     */
    protected void setTextResSafely(TextView text, int resId) {
        if (ValueUtils.isEmpty(text)) {
            return;
        }
        text.setText(resId);
    }


    /**
     * Shows the value, or clears the text and shows the hint when the value is empty.
     */
    public static void setEditTextOrHint(EditText editText, String value, int res) {
        if (ValueUtils.isEmpty(editText)) {
            return;
        }
        if (StringUtils.isEmpty(value)) {
            editText.setText("");
            editText.setHint(editText.getContext().getString(res));
        } else {
            editText.setText(value);
        }
    }


    /**
     * Static helper that does nothing when the target is reported empty.
     */
    public static void setTextSafely(TextView target, String text) {
        if (ValueUtils.isEmpty(target)) {
            return;
        }
        target.setText(text);
    }

    /**
     * Same behaviour as setTextResSafely, but static so it can be called without an activity.
     */
    public static void setTextResSafely2(TextView target, int text) {
        if (ValueUtils.isEmpty(target)) {
            return;
        }
        target.setText(text);
    }

    /**
     * 设置带有样式文本
     */
    public static void setSpannedText(TextView textView, Spanned spanableInfo) {
        // If either argument is reported empty, the view keeps its current text instead of being
        // cleared.
        if (!ValueUtils.isEmpty(textView) && !ValueUtils.isEmpty(spanableInfo)) {
            textView.setText(spanableInfo);
        }
    }

    /**
     * 设置带有样式文本
     */
    public void setSpannableText(TextView textView, SpannableString spBuilder) {
        // Instance version of setSpannedText with the same guard.
        if (!ValueUtils.isEmpty(textView) && !ValueUtils.isEmpty(spBuilder)) {
            textView.setText(spBuilder);
        }
    }

    public static void setBackgroundResSafely(View target, int resId) {
        if (ValueUtils.isEmpty(target)) {
            return;
        }

        // Ids 0 and -1 are treated as "no background", so the current one stays.
        if (resId != 0 && resId != -1) {
            target.setBackgroundResource(resId);
        }
    }

    // Resets the configuration to defaults with a fixed locale
    @Override
    public Resources getResources() {
        // Each call builds a fresh default Configuration with the Traditional Chinese (Taiwan)
        // locale and applies it. Any other configuration values are reset to defaults on every
        // lookup. If that fails, it returns the unmodified resources.
        try {
            Resources res = super.getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            config.locale = Locale.TAIWAN;
            res.updateConfiguration(config, res.getDisplayMetrics());
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return super.getResources();
        }
    }

    /**
     * @return 如果 返回true，表示 Activity 处于销毁过程中
     */
    public boolean isActivityDestroyed() {
        // True if onDestroy has set the flag or ActivityUtils reports the activity as destroyed.
        return destroyed || ActivityUtils.isDestroyed(this);
    }

    public void setBackTextColor(int color) {
        if (!ValueUtils.isEmpty(backText))
            backText.setTextColor(color);
    }

    /**
     * Returns null if the layout has no options container or bindViews has not run yet.
     */
    public View getOptionsLayout() {
        return optionsLayout;
    }

}
