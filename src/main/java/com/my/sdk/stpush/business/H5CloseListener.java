/*
 * Click listener that finishes the STPushH5Activity it was built with; that activity attaches it
 * to its back button.
 */
package com.my.sdk.stpush.business;

import android.view.View;

class H5CloseListener implements View.OnClickListener {
		final   STPushH5Activity activity;
		H5CloseListener(STPushH5Activity activity) {
			this.activity = activity;
		}
		@Override
		public void onClick(View view) {
			activity.finish();
		}
	}
