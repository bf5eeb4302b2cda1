/*
 * Fades a target view's alpha on an accelerating curve, taking duration and alpha keyframes from a
 * Config or falling back to 300 ms and 0 to 1.
 */
package com.cyvora.mnjt.web.transition;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.Utils;

public class WebTransitionGradientInEnter extends BaseAnimatorSet {
    private float[] alpha = new float[]{0, 1};
    private Config adsAnimConfig;
    public WebTransitionGradientInEnter(Config adsAnimConfig) {
        this.adsAnimConfig = adsAnimConfig;
        LG.e(String.valueOf(adsAnimConfig));
        if(Utils.isEmpty(adsAnimConfig)){
            duration = 300;
        } else {
            // A negative duration clamps to 0; an empty config keeps 300 ms.
            duration = Math.max(0,adsAnimConfig.getAnimDuring());
        }

    }

    @Override
    public void setAnimation(View target) {
        interpolator(new AccelerateInterpolator());
        float[] _alpha = alpha;
        // Alpha values from the config replace the default only when present, e.g. {0.2f, 1}
        // starts the fade at 20 percent.
        if(!Utils.isEmpty(adsAnimConfig) && !Utils.isEmpty(adsAnimConfig.getAlpha())){
            _alpha = adsAnimConfig.getAlpha();
        }
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", _alpha));
    }
    /**
     * Chainable settings: the duration in milliseconds and the alpha values passed to the
     * animator.
     */
    public static class Config{
        private int animDuring;//ms
        private float[] alpha;
        public Config setAnimDuring(int animDuring) {
            this.animDuring = animDuring;
            return this;
        }

        public Config setAlpha(float[] alpha) {
            this.alpha = alpha;
            return this;
        }

        public int getAnimDuring() {
            return animDuring;
        }

        public float[] getAlpha() {
            return alpha;
        }
    }

}
