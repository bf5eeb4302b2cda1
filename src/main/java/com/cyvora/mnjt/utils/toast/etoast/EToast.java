/*
 * Shows short text popups by adding an inflated view straight to the window manager and removing
 * it after a delay. The factory methods build an instance whose constructor picks a layout,
 * position and window params, and stores the window manager in a static field. show then lists the
 * view in the shared static list, attaches it, and posts cancel on the view itself. cancel
 * detaches and unlists one view and drops the shared manager once the list is empty; clearToast
 * detaches every listed view and always drops it.
 */
package com.cyvora.mnjt.utils.toast.etoast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.biztool.ui.DensityUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class EToast {

	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;

	/**
	 * Shared by all instances: show adds each view here and cancel removes it, so clearToast can
	 * detach views whose instances are no longer held.
	 */
	private static List<View> toasts = new ArrayList<View>();

	private WindowManager.LayoutParams params;
	/**
	 * Static, so it holds the manager from the most recent constructor call until no view is
	 * listed. clearToast uses it for every listed view.
	 */
	private static WindowManager manger;
	private View contentView;
	private TextView textView;
	private static final int TYPE_NORMAL = 1;
	private static final int TYPE_WITHOVAL = 2;

	/**
	 * Delay in milliseconds between show attaching the view and the posted cancel; each named
	 * duration leaves it at 2000.
	 */
	private Long time = 2000L;

	private EToast(Context context, CharSequence text, int duration, int type,boolean isCenter) {
		try {
			// Reassigned on every construction, so the static field holds the latest context's
			// manager, and earlier instances use it in show and cancel.
			manger = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			switch (duration) {
			case LENGTH_SHORT:
				time = 2000L;
				break;

			case LENGTH_LONG:
				time = 2000L;
				break;

			default:
				break;
			}

			params = new WindowManager.LayoutParams();
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.format = PixelFormat.TRANSLUCENT;
			params.windowAnimations = -1;
			// The popup cannot take focus or touches, so input goes to the window beneath, and the
			// screen stays on while it is shown.
			params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			// When not centered, the view sits at the bottom, raised by 70 dp converted to pixels.
			if (isCenter){
				params.gravity = Gravity.CENTER_VERTICAL;
			}else {
				params.gravity = Gravity.BOTTOM;
				params.y = DensityUtil.dp2px(70);
			}
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = null;
			// type picks both the layout and the id of its text view, since the two layouts name
			// the text view differently.
			switch (type) {
			case TYPE_NORMAL:
				v = inflate.inflate(R.layout.layout_toastwithbg, null);
				textView = (TextView) v.findViewById(R.id.msg);
				break;
			case TYPE_WITHOVAL:
				v = inflate.inflate(R.layout.layout_toast_oval, null);
				textView = (TextView) v.findViewById(R.id.tv_msg);
				break;

			default:
				break;
			}
			// If type matched neither case, textView is unset and this throws; the catch below
			// swallows it and contentView stays null.
			textView.setText(text);
			contentView = v;
		} catch (Exception e) {
		}
	}

	public static void clearToast() {
		if (toasts != null) {
			for (View v : toasts) {
				try {
					// A view already removed by its own cancel throws IllegalArgumentException,
					// which is ignored so the rest still go.
					manger.removeViewImmediate(v);
				} catch (IllegalArgumentException e) {
				}
			}
			toasts.clear();
		}
		manger = null;
	}

	public static EToast makeText(Context context, CharSequence text,
			int duration) {
		return new EToast(context, text, duration, EToast.TYPE_NORMAL,true);
	}

	public static EToast makeTextWithOval(Context context, CharSequence text,
										  int duration){
		return makeTextWithOval(context,text,duration,true);
	}
	public static EToast makeTextWithOval(Context context, CharSequence text,
			int duration,boolean isCenter) {
		return new EToast(context, text, duration, EToast.TYPE_WITHOVAL,isCenter);
	}

	/**
	 * The view is listed before it is attached, and cancel is posted on the view, so it runs on
	 * the view's thread after time has passed.
	 */
	public void show() {
		try {
			toasts.add(contentView);
			manger.addView(contentView, params);
			contentView.postDelayed(new Runnable() {
				public void run() {
					cancel();
				}
			}, time);
		} catch (Exception e) {
		}
	}

	/**
	 * Removing a view that is not attached throws IllegalArgumentException, which is ignored;
	 * unlisting and the reset of contentView still follow.
	 */
	public void cancel() {
		try {
			if (manger != null) {
				manger.removeViewImmediate(contentView);
			}
		} catch (IllegalArgumentException e) {
		}
		if (toasts != null && toasts.contains(contentView)) {
			toasts.remove(contentView);
		}
		if (toasts != null && toasts.isEmpty()) {
			// Once no view is listed, the shared manager is dropped; the next constructor sets it
			// again.
			manger = null;
		}
		contentView = null;

	}
}
