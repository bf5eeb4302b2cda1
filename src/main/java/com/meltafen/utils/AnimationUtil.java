/*
 * Plays a fading "breathing" alpha animation on a view.
 */
package com.meltafen.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 动画效果
 */

public class AnimationUtil {
    //背景呼吸灯效果
    public static void Breathe(View view){
        Breathe(view, false);
    }

    /**
     * Fades from full to 10% opacity over 3 s. Repeat count 2 in REVERSE mode plays it three times
     * (out, in, out), so it ends at 0.1, and that opacity stays only when isStop is true.
     */
    public static void Breathe(View view, boolean isStop){
        //创建一个AlphaAnimation动画对象，参数为起始和结束的透明度
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f,0.1f);

        //设置动画时长
        alphaAnimation.setDuration(3000);

        //设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
        alphaAnimation.setFillAfter(isStop);

        //设置动画重复次数
        alphaAnimation.setRepeatCount(2);

        //设置动画重复模式：反转
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        //让View开始播放透明度变换动画
        view.startAnimation(alphaAnimation);
    }
}
