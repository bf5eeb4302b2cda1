/*
 * Wraps the SDK's prompts: toasts, alert and confirm dialogs, and the Tip and Loading dialogs. The
 * context is kept in a static field, so each new GMDialog replaces it for every instance. The
 * toast, alert and confirm are built on the main thread through common.postMainThread, and both
 * dialogs are widened to 95% of the display width and centred after they are shown.
 */
package com.meltafen.model.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.meltafen.common;

public class GMDialog {

    /**
     * Static, so the context given to the most recently built GMDialog is the one every instance
     * uses.
     */
    private static Context mContext;

    public GMDialog(Context context){
        mContext = context;
    }

    public static GMDialog init(Context context){
        return new GMDialog(context);
    }

    /**
     * Toast 提示
     * @param message 提示文字
     */
    public void task(String message) {
        common.postMainThread(() -> Toast.makeText(mContext.getApplicationContext(), message, Toast.LENGTH_LONG).show());
    }

    /**
     * 普通提示
     * @param message 提示文字
     */
    public void alert(String message) {
        // With a null listener, pressing OK only closes the dialog.
        alert("", message, null);
    }

    /**
     * 普通提示
     * @param title 标题
     * @param message 提示文字
     */
    public void alert(String title,String message) {
        alert(title,message, null);
    }

    /**
     * 普通提示
     * @param title 标题
     * @param message 提示文字
     * @param okCallback 提示确认按钮回调
     */
    public void alert(final String title, final String message, final DialogInterface.OnClickListener okCallback) {
        common.postMainThread(() -> {
            AlertDialog myDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
            myDialog.setTitle(title);
            myDialog.setMessage(message);
            myDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", okCallback);
            // The width is changed after show, once the dialog's window exists.
            myDialog.show();

            Window dialogWindow = myDialog.getWindow();

            WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 95% of the display width, cut to an int: a 1080-pixel display gives 1026.
            lp.width = (int) (display.getWidth() * 0.95);
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        });


    }

    /**
     * 确认框
     * @param title 标题
     * @param msg 内容
     * @param positiveMessage 确认按钮文字
     * @param positiveCallback 确认按钮回调
     * @param negativeMessage 取消按钮文字
     * @param negativeCallback 取消按钮回调
     */
    public void comfirm(final String title,
                        final String msg,
                        final String positiveMessage,
                        final DialogInterface.OnClickListener positiveCallback,
                        final String negativeMessage,
                        final DialogInterface.OnClickListener negativeCallback) {
        common.postMainThread(() -> {
            // This builder uses common.mContext, while the window manager below comes from the
            // stored mContext.
            AlertDialog alertDialog = new AlertDialog.Builder(common.mContext)
                    .setTitle(title)
                    .setMessage(msg)
                    // 正面按钮
                    .setPositiveButton(positiveMessage, positiveCallback)
                    // 负面按钮
                    .setNegativeButton(negativeMessage, negativeCallback)
                    .create();

            // Outside touches do not close it; the back key still can, since setCancelable is left
            // at its default.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            // 对话框的位置和宽度
            Window dialogWindow = alertDialog.getWindow();
            WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (display.getWidth() * 0.95);
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        });
    }


    /**
     * 居中提示
     * @param message 提示信息
     */
    public void tip(String message){
        // Shows a tip with no icon that the user cannot cancel.
        Tip.show(mContext,message);
    }

    /**
     * 居中提示
     * @param message 提示信息
     * @param type 提示框类型：成功 失败
     */
    public void tip(String message, Tip.TipType type){
        Tip.show(mContext,message,false,type);
    }

    /** 加载中,   2分钟之后自动关闭 */
    public void loading(){
        // 120000 ms is two minutes; the user cannot cancel it.
        Loading.show(mContext,"",false,120000);
    }

    /**
     * 加载中,   2分钟之后自动关闭
     * @param message 加载提示文字
     */
    public void loading(String message){
        Loading.show(mContext,message,false,120000);
    }

    /** 加载框关闭 */
    public void loadingClose(){
        Loading.close();
    }

}
