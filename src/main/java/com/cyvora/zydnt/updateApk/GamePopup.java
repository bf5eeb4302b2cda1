/*
 * Holds an activity, a finish listener and that activity's private preferences, and checks
 * external storage as soon as it is constructed. doUpdate starts a background download through
 * SDKUpdateRunner, which reads this object's context and preferences fields, when storage is
 * mounted. Otherwise it hands the URL to another app. Its button handler exits the process for any
 * dialog flag other than 9 or 30.
 */
package com.cyvora.zydnt.updateApk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.cyvora.zydnt.updateApk.utils.GameDialog;
import com.cyvora.zydnt.updateApk.utils.SDKUpdateRunner;
import com.cyvora.zydnt.updateApk.utils.Utils;

public class GamePopup implements GameDialog.OnButtonClickListener {
	public static String address;
	public static String dataFordor;
	public static String addressPlatform;
	public static String addressCommon;
	public static int platformVersion;
	public static int commonVersion;
	public static Boolean if30MPatch;
	public Activity context;
	public OnUpdateFinishListener listener;
	public SharedPreferences preferences;
	public GamePopup(Activity context, OnUpdateFinishListener listener) {
		this.context = context;
		this.listener = listener;
		// Must be assigned before checkStorage runs below, since checkStorage reads it.
		preferences = context.getPreferences(Activity.MODE_PRIVATE);
		checkStorage();
	}

	private void checkStorage() 
	{
		// The first run only records whether storage was writable; later runs warn only when that
		// stored value is true and storage is no longer writable.
		if (preferences.contains("external_storage"))
		{
			if (preferences.getBoolean("external_storage", true)) {
				// The dialog is built with flag 0, so its single button reaches onButtonClick and
				// exits the process.
				if (!Utils.isExternalStorageWritable())
					new GameDialog(context, 0).setText("SD卡暫時不可用，請檢查後再來！").setButton("退出").setOnButtonClickListener(this).show();
			}
		}
		else
		{
			boolean available = Utils.isExternalStorageWritable();
			preferences.edit().putBoolean("external_storage", available).commit();
		}
	}

	public void doUpdate(String fileUrl, String newVersion) {
		if (Utils.isExternalStorageWritable()) {
			new SDKUpdateRunner(this, newVersion, fileUrl).execute();
		} else {
			// Without writable storage the URL goes to whatever app handles ACTION_VIEW instead of
			// being downloaded here.
			Uri uri = Uri.parse(fileUrl);
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	@Override
	public void onButtonClick(int flag, int buttonTag) {
		if (flag != 9 && flag != 30)
			System.exit(0);
	}

	public interface OnUpdateFinishListener {
		public void onUpdateFinished(String version);
	}

}
