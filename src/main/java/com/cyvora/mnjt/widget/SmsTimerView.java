/*
 * A button for requesting an SMS code that locks itself for 60 seconds and shows the seconds left.
 * A click asks the listener's onSendSms, and only a true result starts the countdown; when it
 * ends, the button is re-enabled and onTickDone fires. isOnTick guards against starting twice.
 * setEnabled is where the text, color, timer and optional image-background mode get reset, so most
 * state changes run through it.
 */
package com.cyvora.mnjt.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gx.easttv.core.common.utils.DensityUtils;
import com.cyvora.mnjt.R;
import com.cyvora.mnjt.utils.Utils;

/**
 * @Description: 短信倒计时
 */
public class SmsTimerView extends FrameLayout{
    /**
     * True from the start of a countdown until it finishes or setEnabled(true) runs.
     */
    private boolean isOnTick = false;
    private TextView textView;
    private CountDownTimer countDownTimer;
    /**
     * Countdown length in milliseconds: 60 000, counted down in 1 s steps.
     */
    private static final int COUNT_DOWN_NUM = 60 * 1000;
    /**
     * enableColor and unableColor hold color resource IDs, not color values; both start as white.
     */
    private int enableColor;
    private int unableColor;
    private SendSmsListener sendSmsListener;
    /**
     * Image-background mode, set by changeResourceId: the label is hidden and resId is shown as
     * the background while idle.
     */
    private boolean isChangeBack;
    private int resId;

    public SmsTimerView(Context context) {
        super(context);
        init();
    }

    public SmsTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmsTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SmsTimerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Package-private contract; code outside the package implements it through SendSmsListener.
     */
    interface ISendSmsListener {
        void onTickDone();//倒计时结束后调用
        boolean onSendSms(); //点击发送短信后调用
    }

    /**
     * Gives onTickDone an empty body, so a subclass needs to implement only onSendSms.
     */
    public static abstract class SendSmsListener implements ISendSmsListener {
        @Override
        public void onTickDone() {
        }
    }


    protected void init() {
        enableColor = R.color.white;
        unableColor = R.color.white;
        textView = new TextView(getContext());
        textView.setPadding(0, DensityUtils.dp2px(8), 0, DensityUtils.dp2px(8));
        textView.setBackgroundResource(R.drawable.selector_btn_bg_329af3_f2f2f2_5);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setText("獲取驗證碼");
        // Starts disabled with the unable color; textView already exists at this point, so the
        // call is not skipped by the null guard.
        setEnabled(false);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(textView);
        setViewListener();
    }

    public SmsTimerView setBackgroundResourceId(int id) {
        resId = id;
        if (!Utils.isEmpty(textView)) {
            textView.setBackgroundResource(id);
        } else {
            return this;
        }
        return this;
    }

    /**
     * Switches to image mode: text and padding are cleared and resId becomes the background; later
     * setEnabled calls keep clearing the text and reapplying resId.
     */
    public SmsTimerView changeResourceId(int id) {
        isChangeBack = true;
        resId = id;
        if (!Utils.isEmpty(textView)) {
            textView.setText("");
            textView.setPadding(0, 0, 0, 0);
        } else {
            return this;
        }

        return setBackgroundResourceId(id);
    }

    public SmsTimerView setEnableTextColor(int colorId) {
        enableColor = colorId;
        // The color is applied now only if it matches the current state; otherwise it is just
        // stored for the next setEnabled call.
        if (!Utils.isEmpty(textView) && textView.isEnabled()) {
            textView.setTextColor(getResources().getColor(colorId));
        } else {
            return this;
        }
        return this;
    }

    public SmsTimerView setUnableTextColor(int colorId) {
        unableColor = colorId;
        if (!Utils.isEmpty(textView) && !textView.isEnabled()) {
            textView.setTextColor(getResources().getColor(colorId));
        } else {
            return this;
        }
        return this;
    }

    public SmsTimerView setTextSize(float size) {
        if (!Utils.isEmpty(textView)) {
            textView.setTextSize(size);
        } else {
            return this;
        }
        return this;
    }

    /**
     * Only the inner TextView is enabled or disabled; super.setEnabled is not called, so the
     * frame's own enabled state does not change. Enabling also resets the label, clears isOnTick
     * and cancels any running timer.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Lets calls made before init, while textView is still null, return without effect.
        if (Utils.isEmpty(textView)) {
            return;
        }
        textView.setEnabled(enabled);
        textView.setTextColor(getResources().getColor(enabled ? enableColor : unableColor));
        if (enabled) {
            textView.setText("獲取驗證碼");
            isOnTick = false;
            releaseTimer();
        }
        // In image mode the text is wiped after any label set above and the image background comes
        // back; a resId of 0 means none was given, so the background is left alone.
        if (isChangeBack) {
            textView.setText("");
            if (resId != 0) {
                textView.setBackgroundResource(resId);
            }
        }

    }

    protected void setViewListener() {
        if (Utils.isEmpty(textView)) {
            return;
        }
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isEmpty(sendSmsListener)) {
                    return;
                }
                // A false result leaves the button as it is, so the listener decides whether the
                // countdown starts.
                if (sendSmsListener.onSendSms()) {
                    startCountDown();
                }


            }
        });
    }

    public void startCountDown() {
        if (Utils.isEmpty(textView)) return;
        // A second start while counting is ignored, so repeated clicks cannot run two timers.
        if (isOnTick) {
            return;
        }
        // Any timer left behind is cancelled before a new one is built; setEnabled(false) does not
        // touch isOnTick, so the flag is set right after it.
        releaseTimer();
        setEnabled(false);
        isOnTick = true;
        countDownTimer = new CountDownTimer(COUNT_DOWN_NUM, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are cut down by integer division: 59400 ms left shows "59s".
                updateTimerTxt(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // setEnabled(true) shows the first-request label and clears the flag and timer;
                // outside image mode, the retry label then replaces it.
                setEnabled(true);
                releaseTimer();
                if (!isChangeBack) {
                    updateTimerTxt("重新獲取");
                }
                isOnTick = false;
                callTickDone();
            }
        }.start();
    }

    public boolean isOnTick() {
        return isOnTick;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window mid-count re-enables the view, which cancels the timer, so no tick or
        // onTickDone runs after detach.
        if (isOnTick) {
            setEnabled(true);
        }
    }

    private void callTickDone() {
        if (!Utils.isEmpty(sendSmsListener)) {
            sendSmsListener.onTickDone();
        }
    }

    private void updateTimerTxt(String str) {
        if (Utils.isEmpty(textView)) {
            return;
        }
        textView.setText(str);
        // In image mode the background turns transparent while the seconds are shown, and
        // setEnabled restores the image afterward.
        if (isChangeBack) {
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setSendSmsListener(SendSmsListener sendSmsListener) {
        this.sendSmsListener = sendSmsListener;
    }

    /**
     * Cancels the timer but keeps the reference; calling it again, or on a timer that has already
     * finished, changes nothing.
     */
    public void releaseTimer() {
        if (!Utils.isEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }

    }
}
