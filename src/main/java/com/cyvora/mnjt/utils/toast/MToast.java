/*
 * Shows toast messages on the main thread, choosing between the platform Toast and an EToast drawn
 * on an Activity. The public entry points run at once when called on the main looper and otherwise
 * post to a shared main-thread Handler. A finishing or destroyed Activity context aborts the call.
 * The system toast is used when isNotificationEnabled is true or the model is the listed OPPO one,
 * except that the listed models on API 25 always use EToast. Otherwise EToast runs on the given
 * Activity, or on the top or second activity from RunningActivityManager. Exceptions are printed
 * and swallowed.
 */
package com.cyvora.mnjt.utils.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.biztool.ui.DensityUtil;
import com.cyvora.mnjt.utils.RunningActivityManager;
import com.cyvora.mnjt.utils.toast.etoast.EToast;

/**
 * 自定义Toast
 * <p/>
 */

public class MToast {
    /**
     * Handler bound to the main looper and created when the class loads; every call made off the
     * main thread posts its work here so the toast is built on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Matched exactly against Build.MODEL, and only on API 25, these models skip the system toast
     * and go to customToast. Example: "VIVO X9" on API 25 uses EToast, while on API 24 it falls
     * through to the normal choice.
     */
    private static final String[] BLACK_DEVICE = new String[]{"VIVO X9", "VIVO Y66I A", "VIVO Y79A", "VIVO Y66I"};
    /**
     * Model for which showSystemToastModelType forces the system toast even when
     * isNotificationEnabled is false.
     */
    private static final String OPPO_R11 = "OPPO R11";

    /**
     * Dispatches the same way as showToast but ends in showToastCustomerWithOval, which has no
     * gravity choice and no model list.
     */
    public static void showToastWithOval(final Context context, final String text, final int duration) {//圆
        if (isInUiThread()) {
            showToastCustomerWithOval(context, text, duration);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastCustomerWithOval(context, text, duration);
                }
            });
        }
    }

    /**
     * Defaults mIsCenter to true, so the toast is centered.
     */
    public static void showToast(final Context context, final String text, final int duration) {
        showToast(context, text, duration, true);
    }

    public static void showToast(final Context context, final String text, final int duration,
                                 final boolean mIsCenter) {
        if (isInUiThread()) {
            showToastCustomer(context, text, duration, mIsCenter);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastCustomer(context, text, duration, mIsCenter);
                }
            });
        }
    }

    /**
     * 适配圆
     *
     * @param context
     * @param text
     * @param duration
     */
    private static void showToastCustomerWithOval(final Context context, final String text, int duration) {
        try {
            // A null context skips these lifecycle checks; if the system toast is not chosen, the
            // top activity is used instead.
            if (context != null) {
                if (context instanceof Activity) {
                    if (((Activity) context).isFinishing()) {
                        return;
                    } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (((Activity) context).isDestroyed()) {
                            return;
                        }
                    }
                }
            }
            // Plain Toast.makeText with default gravity and view, unlike the inflated layout in
            // showToastCustomer.
            if (isNotificationEnabled(context)) {
                Toast.makeText(context, text, duration).show();
            } else {
                if (context instanceof Activity) {
                    EToast.makeTextWithOval(context, text, duration).show();
                } else {
                    // With a non-Activity context the top activity hosts the EToast, and if there
                    // is none the text is dropped. Unlike customToast, no second activity is tried
                    // and the top one is not checked with isActivityAlive.
                    if (RunningActivityManager.getTopActivity() != null) {
                        EToast.makeTextWithOval(RunningActivityManager.getTopActivity(), text, duration).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义toast
     *
     * @param context
     * @param text
     * @param duration
     * @param mIsCenter
     */
    private static void showToastCustomer(final Context context, final String text, int duration, boolean mIsCenter) {
        try {
            if ((context instanceof Activity)) {
                if (((Activity) context).isFinishing()) {
                    return;
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (((Activity) context).isDestroyed()) {
                        return;
                    }
                }
            }
            // The model list is checked before the notification check, so on the listed models
            // running API 25 the system toast is never used.
            for (String s : BLACK_DEVICE) {
                if (s.equals(android.os.Build.MODEL) && android.os.Build.VERSION.SDK_INT == 25) {
                    customToast(context, text, duration, mIsCenter);
                    return;
                }
            }

            // On the OPPO R11 this branch is taken whatever isNotificationEnabled returns.
            if (isNotificationEnabled(context) || showSystemToastModelType()) {
                Toast toast = Toast.makeText(context, text, duration);
                if (mIsCenter) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                } else {
                    // Non-centered toasts sit at the bottom, raised by 70 dp converted to pixels.
                    toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dp2px(70.0F));
                }
                // The layout is inflated from the application context, and its tv_msg text
                // replaces the toast's default view. If tv_msg is missing, setText throws, the
                // catch below prints it, and nothing is shown.
                View view = LayoutInflater.from(UnionApplication.getContext()).inflate(R.layout.layout_toast_oval, null);
                TextView textView = view.findViewById(R.id.tv_msg);
                textView.setText(text);
                toast.setView(view);
                toast.show();
            } else {
                customToast(context, text, duration, mIsCenter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the given Activity without a liveness check, then the top activity, then the second
     * activity, each only if isActivityAlive; if neither is alive the toast is dropped.
     */
    private static void customToast(Context context, String text, int duration, boolean showCenter) {
        if (context instanceof Activity) {
            EToast.makeTextWithOval(context, text, duration, showCenter).show();
        } else {
            Activity topActivity = RunningActivityManager.getTopActivity();
            if (isActivityAlive(topActivity)) {
                EToast.makeTextWithOval(topActivity, text, duration, showCenter).show();
            } else {
                Activity secondActivity = RunningActivityManager.getSecondActivity();
                if (isActivityAlive(secondActivity)) {
                    EToast.makeTextWithOval(secondActivity, text, duration, showCenter).show();
                }
            }
        }
    }

    /**
     * Returns false for null, finishing, or (from API 17) destroyed activities; below API 17 only
     * null and finishing are checked, since isDestroyed is unavailable there.
     */
    public static boolean isActivityAlive(Activity context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context == null || context.isFinishing()) {
                return false;
            }
        } else if (context == null || context.isFinishing() || context.isDestroyed()) {
            return false;
        }
        return true;
    }

    private static boolean showSystemToastModelType() {
        if (OPPO_R11.equals(Build.MODEL)) return true;
        return false;
    }

    private static boolean isNotificationEnabled(Context context) {
        return NotificationUtil.isNotificationEnabled(context);
    }

    /**
     * A thread without a looper gets null from myLooper, so it counts as off the main thread.
     */
    private static boolean isInUiThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
