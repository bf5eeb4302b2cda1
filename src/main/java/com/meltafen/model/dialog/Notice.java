/*
 * Shows a single loading-style dialog with a message, reusing the loading style and layout, with
 * no timer: it stays until close, or until the user dismisses it when cancelable. Unlike the other
 * dialogs here, show and close run on the calling thread, so they need to be called from the main
 * thread.
 */
package com.meltafen.model.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meltafen.Res;

public class Notice extends Dialog {
	
	private static Notice _this = null;	

	public Notice(Context context, int theme){
		super(context,theme);
	}

	public static void show(Context context,String message){
		show(context,message,false);
	}

	public static void show(Context context,String message,boolean iscanCancel){
        
		// A notice still showing is dismissed, and _this then refers only to the new one.
		if(_this != null && _this.isShowing()){
			_this.dismiss();
		}

		int style = Res.style(context,"module_loanding_dialog");
		_this = new Notice(context,style);
		// Outside touches never close it; setCancelable below decides the back key.
		_this.setCanceledOnTouchOutside(false);
		_this.setTitle("");
		_this.setContentView(Res.layout(context,"sdk_loading"));
		_this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		TextView txtmessage = _this.findViewById(Res.Id(context,"txtmessage"));

		if(message == null || TextUtils.isEmpty(message)){
			txtmessage.setVisibility(View.GONE);
		}
		else{
			txtmessage.setText(message);
		}
		
		_this.setCancelable(iscanCancel);
		_this.show();
	}

	public static void close(){
		if(_this != null){
			_this.dismiss();
		}
	}


}
