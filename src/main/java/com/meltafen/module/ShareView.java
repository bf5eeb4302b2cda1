/*
 * A Dialog subclass that adds nothing beyond the base constructor.
 */
package com.meltafen.module;

import android.app.Dialog;
import android.content.Context;

/**
 * 分享操作页面
 */
public class ShareView extends Dialog {

	public ShareView(Context context) {
		super(context);
	}

}
