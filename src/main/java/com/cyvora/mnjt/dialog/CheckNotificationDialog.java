/*
 * Shows a one-time prompt asking the user to turn on notifications, and opens the system
 * notification settings if the user accepts. checkNotification returns early when notifications
 * are already on or when the cold-start flag in AppCompatMMKV is false. Otherwise it builds the
 * dialog, sets a listener that closes it on either button (agree also opens settings), fills the
 * layout through initView, shows it and clears the flag. Later calls then skip the dialog until
 * something sets the flag again. show hides the navigation bar in immersive mode around the
 * superclass show.
 */
package com.cyvora.mnjt.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.biztool.ui.DensityUtil;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.utils.NoDoubleClickListener;
import com.cyvora.mnjt.web.TheDialog;

/**
 * 通知权限
 */
public class CheckNotificationDialog extends TheDialog {

    public CheckNotificationDialog(Context context) {
        super(context);
    }

    public CheckNotificationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckNotificationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    TextView tvNotificationMsg;
    TextView tvNotificationNoAgree;
    TextView tvNotificationAgree;

    View view;

    private OnclickListener listener;

    public void setListener(OnclickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        final Window window = getWindow();

        if (window != null) {
            // The window stays unfocusable while it is added, so the dialog does not take focus
            // during show; the immersive flags below are set on the dialog's own decor view.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            View decorView = getWindow().getDecorView();
            int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            int uiOptions = decorView.getSystemUiVisibility();
            uiOptions |= immersive;
            decorView.setSystemUiVisibility(uiOptions);
        }
        super.show();
        // Once the dialog is on screen, it can take focus again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Sets the content view, so it has to run before show; the click handlers read listener only
     * when tapped, so setListener may come before or after.
     */
    private void initView(String msg) {
        setCanceledOnTouchOutside(false);
        // Fixed 250dp width on a white background with 6dp rounded corners.
        setWidth(DensityUtil.dip2px(250));

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setCornerRadius(DensityUtil.dip2px(6));
        gd.setColor(Color.WHITE);
        setBackgroundDrawable(gd);
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_check_notifycation, null);
        tvNotificationMsg = view.findViewById(R.id.tvNotificationMsg);
        tvNotificationMsg.setText(msg);
        tvNotificationNoAgree = view.findViewById(R.id.tvNotificationNoAgree);
        tvNotificationNoAgree.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (listener != null) {
                    listener.noAgree();
                }
            }
        });
        tvNotificationAgree = view.findViewById(R.id.tvNotificationAgree);
        tvNotificationAgree.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (listener != null) {
                    listener.agree();
                }
            }
        });
        setContentView(view);

    }

    /**
     * Returns true for a null activity, otherwise whether notifications are enabled. The dialog
     * shows only when that result is false and the cold-start flag is true.
     */
    public static boolean checkNotification(Activity activity, String msg) {
        //检查没有通知权限则显示权限dialog
        if (activity == null) {
            return true;
        }
        boolean isNotify = false;
        isNotify = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if (isNotify){
            return isNotify;
        }
        // Defaults to false, so if the key was never written the dialog is not shown.
        boolean firstStart = AppCompatMMKV.decodeBool("KEY_IS_FIRST_BY_COLD_START", false);
        if (!firstStart) {
            return isNotify;
        }
        // Only reached when the activity is non-null and notifications are off.
        CheckNotificationDialog dialog = new CheckNotificationDialog(activity);
        dialog.setListener(new OnclickListener() {
            @Override
            public void agree() {
                dialog.dismiss();
                gotoNotificationSetting(activity);
            }

            @Override
            public void noAgree() {
                dialog.dismiss();
            }
        });
        dialog.initView(msg);
        dialog.show();
        // Writing false here makes later calls return before building the dialog.
        AppCompatMMKV.encode("KEY_IS_FIRST_BY_COLD_START", false);
        return isNotify;
    }


    /**
     * agree is called for the confirm view and noAgree for the decline view.
     */
    public interface OnclickListener {
        void agree();

        void noAgree();
    }


    /**
     * 跳到通知栏设置界面
     *
     * @param activity
     */
    public static void gotoNotificationSetting(Activity activity) {
        if (activity == null) {
            return;
        }
        //若通知已开启则不跳转
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        try {
            Intent localIntent = new Intent();
            // First tries the app's notification settings screen, passing the package name and uid
            // under both the platform extra keys and the "app_package"/"app_uid" keys.
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            localIntent.putExtra("android.provider.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
            localIntent.putExtra("app_package", activity.getPackageName());
            localIntent.putExtra("app_uid", activity.getApplicationInfo().uid);
            activity.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            // If that launch throws, for example because no activity handles the action, it opens
            // the app details settings page instead; an exception from this second launch is not
            // caught.
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }
}
