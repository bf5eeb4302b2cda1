/*
 * Fades a view in or out with an alpha animation. Every overload delegates to alphaAnim,
 * defaulting to 1200 ms and no listener when those are not given.
 */
package com.cyvora.mnjt;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class SplashHelper {
    public static void hidden(View v) {
        alphaAnim(false, v, 1200, null);
    }

    public static void hidden(View v, Animation.AnimationListener listener) {
        alphaAnim(false, v, 1200, listener);
    }

    public static void hidden(View v, long time, Animation.AnimationListener listener) {
        alphaAnim(false, v, time, listener);
    }

    public static void show(View v) {
        alphaAnim(true, v, 1200, null);
    }

    public static void show(View v, long time, Animation.AnimationListener listener) {
        alphaAnim(true, v, time, listener);
    }

    /**
     * When v is true the view fades from 0 to 1 and ends VISIBLE; when false it fades from 1 to 0
     * and ends INVISIBLE, which keeps its layout space. Visibility is set right after
     * startAnimation, not from the listener, and a null view is ignored.
     */
    public static void alphaAnim(boolean v, View splash, long time, Animation.AnimationListener listener) {
        if (splash == null) {
            return;
        }

        AlphaAnimation alphaAnim = v ? new AlphaAnimation(0F, 1.0F) : new AlphaAnimation(1.0F, 0F);
        alphaAnim.setAnimationListener(listener);
        alphaAnim.setDuration(time);
        splash.startAnimation(alphaAnim);
        splash.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
    }
}
