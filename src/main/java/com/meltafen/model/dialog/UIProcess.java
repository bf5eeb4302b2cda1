/*
 * Shows a waiting dialog used during purchases, with an optional button that can appear after a
 * delay, and closes it after a timeout of three minutes by default. One dialog and its context are
 * held statically and reused across calls, and each show sets its content again. Each show
 * restarts the close timer, and a call with a delayed button restarts the button timer. All work
 * runs on the main thread through common.postMainThread, and errors there are logged.
 */
package com.meltafen.model.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltafen.Res;
import com.meltafen.common;

public class UIProcess extends Dialog {

    private static UIProcess _this = null;
    /**
     * Context the current dialog was built with, compared on each call to decide reuse.
     */
    private static Context _context = null;

    public UIProcess(Context context, int theme){
        super(context,theme);
    }

    /**
     * 1000*60*3 = 180000 ms, three minutes.
     */
    private static int defaultTimeout = 1000 * 60 * 3;
    /**
     * Shared by all calls; their pending work is cleared before a new post, so an earlier timer
     * cannot fire after a later call resets it.
     */
    private static Handler CloseHandler, ShowButtonHandler;

    public static void show(Context context,String message){
        // No button, no wait, not cancelable, default timeout.
        show(context,message,"",null,0,false, defaultTimeout);
    }

    /** 内购等待框显示 */
    public static void show(Context context,String message,String buttonName, View.OnClickListener onClickListener){
        show(context,message,buttonName,onClickListener,0,false, defaultTimeout);
    }

    /** 内购等待框显示 */
    public static void show(Context context, String message,String buttonName, View.OnClickListener onClickListener, int buttonWaitSecond){
        show(context, message, buttonName, onClickListener, buttonWaitSecond, false, defaultTimeout);
    }

    /** 内购等待框显示 */
    public static void show(final Context context, final String message, final String buttonName, final View.OnClickListener onClickListener, final int buttonWaitSecond, final boolean cancelable, final int timeout) {
      common.postMainThread(() -> {
          try {
              // Built with the context of the call. Later calls reuse it while they pass the same
              // context, and build it again when they pass another one.
              if (_this == null || _context != context) {
                  // The old dialog is dismissed before it is replaced; a failure there is ignored
                  // so the new one can still be built.
                  if (_this != null && _this.isShowing()) {
                      try {
                          _this.dismiss();
                      } catch (Exception ignored) {
                      }
                  }
                  int style = Res.style(context, "module_loanding_dialog");
                  _this = new UIProcess(context, style);
                  _context = context;
              }

              _this.setCancelable(cancelable);
              _this.setCanceledOnTouchOutside(false);
              // The layout is set again on every call, so the message and button views below come
              // fresh from it.
              _this.setContentView(Res.layout(context, "sdk_uiprocess"));
              _this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

              _this.setTitle("");


              TextView txtmessage = _this.findViewById(Res.Id(context, "txtUIProcessMessage"));

              // Only an empty message hides the text; any other value, null included, goes to
              // setText.
              if ("".equalsIgnoreCase(message)) {
                  txtmessage.setVisibility(View.GONE);
              } else {
                  txtmessage.setText(message);
              }

              Button btnUIProcessConfirm = _this.findViewById(Res.Id(context, "btnUIProcessConfirm"));

              // A null or empty name hides the button, and the listener and delay are then not
              // applied.
              if (buttonName == null || "".equalsIgnoreCase(buttonName)) {
                  btnUIProcessConfirm.setVisibility(View.GONE);
              } else {
                  btnUIProcessConfirm.setText(buttonName);

                  if (onClickListener != null) {
                      btnUIProcessConfirm.setOnClickListener(onClickListener);
                  }

                  // The button starts hidden and reappears after buttonWaitSecond seconds.
                  if (buttonWaitSecond > 0) {
                      btnUIProcessConfirm.setVisibility(View.GONE);

                      if(ShowButtonHandler == null){
                          ShowButtonHandler = new Handler();
                          // The delay is computed as a long, e.g. 5 seconds gives 5000 ms, and the
                          // lambda shows the button found in this call.
                          ShowButtonHandler.postDelayed(() -> btnUIProcessConfirm.setVisibility(View.VISIBLE), buttonWaitSecond * 1000L);
                      }
                      else{
                          // Drops an earlier pending reveal so only this call's delay counts.
                          ShowButtonHandler.removeCallbacksAndMessages(null);
                          ShowButtonHandler.postDelayed(() -> btnUIProcessConfirm.setVisibility(View.VISIBLE), buttonWaitSecond * 1000L);
                      }
                  }
              }

              // A reused dialog that is already showing is not shown again; its content was just
              // replaced.
              if(!_this.isShowing()){
                  _this.show();
              }

              if (CloseHandler == null){
                  CloseHandler = new Handler();
                  // timeout is in milliseconds; close then posts a dismiss on the main thread.
                  CloseHandler.postDelayed(() -> close(), timeout);
              }
              else {
                  // Drops an earlier close so the timeout counts from this call.
                  CloseHandler.removeCallbacksAndMessages(null);
                  CloseHandler.postDelayed(() -> close(), timeout);
              }

          } catch (Exception e) {
              Log.e(common.TAG, "=== SDK Log === UIProcess Error " + e.getMessage());
              e.printStackTrace();
          }
      });
    }

    public static void close(){
        // Quick exit before posting; the check repeats on the main thread because _this may change
        // before the post runs.
        if(_this == null)return;
        common.postMainThread(() -> {
            if(_this != null){
                _this.dismiss();
            }
        });

    }
}
