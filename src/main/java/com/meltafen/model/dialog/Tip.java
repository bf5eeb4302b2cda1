/*
 * Shows a short centred tip with an icon chosen by TipType and closes it on its own after a time
 * that grows with message length. Building and showing run on the main thread; a new tip dismisses
 * any tip still showing, and the static _this always holds the latest.
 */
package com.meltafen.model.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltafen.GMInterface;
import com.meltafen.Res;
import com.meltafen.common;

public class Tip extends Dialog {
	private static Tip _this = null;

	public Tip(Context context, int theme){
		super(context,theme);
	}

	public static void show(Context context,String message){
		show(context,message,false,TipType.None);
	}

	public static void show(Context context,String message,TipType type){
		show(context,message,false,type);
	}

	public static void show(final Context mContext, final String message, final boolean iscanCancel, final TipType tipType){
		common.postMainThread(new GMInterface.MainTheardCallback() {
			@Override
			public void run() {
				if(_this != null && _this.isShowing()){
					_this.dismiss();
				}

				int style = Res.style(mContext,"module_tip_dialog");
				_this = new Tip(mContext,style);
				// iscanCancel governs both outside touches and the back key.
				_this.setCanceledOnTouchOutside(iscanCancel);
				_this.setCancelable(iscanCancel);
				_this.setTitle("");
				_this.setContentView(Res.layout(mContext,"sdk_tip"));
				_this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

				TextView txtmessage = _this.findViewById(Res.Id(mContext,"txtmessage"));

				if(message == null || TextUtils.isEmpty(message)){
					txtmessage.setVisibility(View.GONE);
				}
				else{
					txtmessage.setText(message);
				}

				ImageView tipIcon = _this.findViewById(Res.Id(mContext,"tipIcon"));
				// None hides the icon; each other type sets a drawable found by name.
				switch (tipType){
					case None:
						tipIcon.setVisibility(View.GONE);
						break;
					case Success:
						tipIcon.setBackgroundResource(Res.drawable(mContext,"sdk_tip_success"));
						break;
					case Error:
						tipIcon.setBackgroundResource(Res.drawable(mContext,"sdk_tip_error"));
						break;
					case Info:
						tipIcon.setBackgroundResource(Res.drawable(mContext,"sdk_tip_info"));
						break;
					case Warn:
						tipIcon.setBackgroundResource(Res.drawable(mContext,"sdk_tip_warn"));
						break;
					case Network:
						tipIcon.setBackgroundResource(Res.drawable(mContext,"sdk_tip_network"));
						break;
					case Question:
						tipIcon.setBackgroundResource(Res.drawable(mContext,"sdk_tip_question"));
						break;
				}

				_this.setCancelable(iscanCancel);
				_this.show();

				// Worked: 15 characters keep 2300 ms, 25 give 3000, and 45 pass both tests and end
				// at 5000 because the later check wins.
				int duration = 2300;
				// A null message counts as length 0 and gets the shortest time.
				int length = message == null ? 0 : message.length();

				//提示字数不少于20个，延时时长 3000
				if(length >= 20) duration = 3000;
				//提示字数不少于40个，延时时长 5000
				if(length >= 40) duration = 5000;

				// Closes this tip when its timer fires.
				final Tip tip = _this;
				// The captured tip is dismissed, so a newer tip shown meanwhile is not closed by
				// this timer.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tip.dismiss();
					}
				}, duration);
			}
		});
	}

	public static void close(){
		// Quick exit before posting; the check repeats on the main thread because _this may change
		// before the post runs.
		if(_this == null)return;
		common.postMainThread(new GMInterface.MainTheardCallback() {
			@Override
			public void run() {
				if(_this != null){
					_this.dismiss();
				}
			}
		});

	}


	/**
	 * None shows no icon; every other value maps to one drawable.
	 */
	public enum TipType{
		None,
		Success,
		Error,
		Info,
		Warn,
		Network,
		Question
	}
}
