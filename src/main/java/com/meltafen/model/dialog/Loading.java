/*
 * Shows one loading dialog at a time on the main thread, dismissing any that is showing before
 * building the next, and closes it after a timeout or on close. The static _this holds the latest
 * dialog, and close dismisses whatever it holds.
 */
package com.meltafen.model.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.meltafen.Res;
import com.meltafen.common;

public class Loading extends Dialog {
	
	private static Loading _this = null;	

	public Loading(Context context, int theme){
		super(context,theme);
	}

	public static void show(Context context){
		// Default timeout is 6000 ms and the dialog cannot be cancelled.
		show(context, "",false,6000);
	}

	public static void show(Context context ,String message,int timeout){
		show(context, message,false,timeout);
	}

	public static void show(final Context context,final String message, final boolean iscanCancel, final int timeout){
		common.postMainThread(() -> {
            try {
                if(_this != null && _this.isShowing()){
                    _this.dismiss();
                }

                // Style, layout and view ids are looked up by name at run time through Res.
                int style = Res.style(context,"module_loanding_dialog");
                _this = new Loading(context,style);

                _this.setCancelable(iscanCancel);
                _this.setCanceledOnTouchOutside(false);
                _this.setTitle("");
                _this.setContentView(Res.layout(context,"sdk_loading"));
                _this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                TextView txtmessage = _this.findViewById(Res.Id(context,"txtmessage"));
                // A null or empty message hides the text view.
                if(message == null || TextUtils.isEmpty(message)){
                    txtmessage.setVisibility(View.GONE);
                }
                else {
                    txtmessage.setText(message);
                }
                _this.show();

                // The timer calls close() only if this dialog is still the current one
                // when it fires.
                final Loading shown = _this;
                new Handler().postDelayed(() -> { if(_this == shown) close(); }, timeout);

            } catch (Exception e) {
                Log.d(common.TAG,"GMLog:  " + e.getMessage());
            }
		});
	}

    public static void close(){
        // Quick exit before posting; the check repeats on the main thread because _this may change
        // before the post runs.
        if(_this == null)return;
        common.postMainThread(() -> {
            if(_this !=null){
                _this.dismiss();
            }
        });
    }
}
