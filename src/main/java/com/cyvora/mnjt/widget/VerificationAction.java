package com.cyvora.mnjt.widget;

/**
 * Configuration a verification-code input view offers. Only the bottom line height is documented
 * as dp. The listener gets each edit as (s, start, before, count) and a separate call once input
 * is complete.
 */
public interface VerificationAction {


    /**
     * 设置验证码个数
     * @param verCodeCount
     */
    void setFigures(int verCodeCount);

    /**
     * 设置验证码间距
     * @param vercodeMargin
     */
    void setVerCodeMargin(int vercodeMargin);

    /**
     * 设置选中背景颜色
     * @param selectedBackgroundColor
     */
    void setSelectedBackgroundColor(int selectedBackgroundColor);

    /**
     * 底部选中颜色值
     * @param bottomSelectedColor
     */
    void setBottomSelectedColor(int bottomSelectedColor);

    /**
     * 设置底部默认颜色值
     * @param bottomNomalColor
     */
    void setBottomNormalColor(int bottomNomalColor);
    /**
     * 设置底部线高度 dp值
     * @param lineHeight
     */
    void setBottomLineHeight(int lineHeight);

    /***
     * 输入回调事件
     * @param onVerificationCodeChangedListener
     */
    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener onVerificationCodeChangedListener);

    /**
     * 验证码变化监听
     */
    interface OnVerificationCodeChangedListener {
        /**
         * 验证码变化事件
         * @param s
         * @param start
         * @param before
         * @param count
         */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /**
         * 输入完成
         * @param s
         */
        void onInputCompleted(CharSequence s);
    }
}
