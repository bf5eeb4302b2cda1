/*
 * Overlay that shows a centred, frame-animated loading view over a web page and removes it again,
 * optionally with a fade. show adds a fresh loading view each time and may fade this layout in.
 * hide either removes the view at once or fades first and removes it when the fade ends. The
 * isShowing and isHiding flags are set by the animation listeners; they stop a repeated call from
 * restarting a running fade and let a show cancel a pending hide's removal.
 */
package com.cyvora.mnjt.web.transition;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.base.view.FrameLayoutWrapper;
import com.cyvora.mnjt.utils.LG;

public class WebTransitionProgressFrameLayout extends FrameLayoutWrapper {
    protected View loadView;
    /**
     * True only between the start and the end or cancel of the show fade; show ignores calls
     * meanwhile.
     */
    private boolean isShowing = false;
    /**
     * True while a hide fade runs; clearing it makes that fade finish without removing the view.
     */
    private boolean isHiding = false;
    private boolean hasShowTask = false;

    private WebTransitionGradientInEnter showGradient;
    private WebTransitionGradientInEnter hideGradient;


    public WebTransitionProgressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebTransitionProgressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WebTransitionProgressFrameLayout(Context context) {
        this(context, null);
    }

    public WebTransitionProgressFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void initView() {

        // Show fades from 0.2 to full alpha and hide from full alpha to 0.5, each over 300 ms; the
        // layout starts out gone.
        WebTransitionGradientInEnter.Config showCfg = new WebTransitionGradientInEnter.Config().setAnimDuring(300).setAlpha(new float[]{0.2f, 1});
        showGradient = new WebTransitionGradientInEnter(showCfg);

        WebTransitionGradientInEnter.Config hideCfg = new WebTransitionGradientInEnter.Config().setAnimDuring(300).setAlpha(new float[]{1, 0.5f});
        hideGradient = new WebTransitionGradientInEnter(hideCfg);

        setVisibility(GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViewListener() {

    }

    private void removeTransitionView() {
        try {
            loadView = null;
            setVisibility(GONE);
            removeAllViewsInLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tryAddView() {
        //防止重复操作
        removeTransitionView();
        setVisibility(VISIBLE);

        loadView = LayoutInflater.from(getContext()).inflate(R.layout.layout_web_load, null);
        View ivWebLoad = loadView.findViewById(R.id.ivWebLoad);

        ivWebLoad.setBackgroundResource(R.drawable.web_load);

        // The frame animation starts only when the background really is an AnimationDrawable that
        // is not already running.
        if (ivWebLoad.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable drawable = ((AnimationDrawable) ivWebLoad.getBackground());
            if (drawable != null) {
                if (!drawable.isRunning()) {
                    drawable.start();
                }
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(loadView, layoutParams);
    }

    /**
     * The URL is not used; only show and isDirect choose the path.
     */
    public void onUpdateH5LoadingPage(boolean show, boolean isDirect, String url) {
        if (show) {
            show(isDirect);
        } else {
            hide(isDirect);
        }
    }

    public void show(boolean isDirect) {
        if (isShowing) return;
        // Clearing isHiding stops a hide fade still in progress from removing the view this call
        // adds.
        isHiding = false;
        LG.e("WebTransitionProgressFrameLayout>>show");
        tryAddView();
        // A direct show adds the view without any fade.
        if (isDirect) {

            return;
        }
        showGradient.listener(new BaseAnimatorSet.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isShowing = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isShowing = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isShowing = false;

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        showGradient.playOn(this);

    }

    public void hide(boolean isDirect) {
        if (isHiding) return;
        // A direct hide removes the view at once, even while a show fade is running.
        if (isDirect) {
            _hide();
            return;
        }
        LG.e("WebTransitionProgressFrameLayout>>hide");
        hideGradient.listener(new BaseAnimatorSet.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isHiding = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Skipped when a show ran during the fade and cleared isHiding, so the new loading
                // view stays.
                if (isHiding) {
                    _hide();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled fade leaves the view in place and allows the next hide call.
                isHiding = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        hideGradient.playOn(this);
    }

    private void _hide() {
        LG.e("WebTransitionProgressFrameLayout>>hideDirect");
        isHiding = false;
        removeTransitionView();

    }

    public void setHasShowTask(boolean hasShowTask) {
        this.hasShowTask = hasShowTask;
    }
}
