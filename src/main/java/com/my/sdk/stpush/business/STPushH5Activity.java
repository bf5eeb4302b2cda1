/*
 * Screen that shows the URL from the open_url extra in a WebView, with a back button, and closes
 * when the intent or URL is empty. The overridden hooks initView, initData and onViewReady share
 * state: initData and onViewReady use the views that initView finds.
 */
package com.my.sdk.stpush.business;

import app.sdk.lib.base.util.ValueUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.my.sdk.stpush.R;
import com.my.sdk.stpush.helper.WebViewHelper;
import com.my.sdk.stpush.common.base.StPushBaseActivity;

public class STPushH5Activity extends StPushBaseActivity {
	public static final String EXTRA_URL = "open_url";
	private ImageView backButton;
	private WebView webView;
	/**
	 * Time of the last back press that navigated inside the page, used to spot a quick second
	 * press.
	 */
	private long lastBackTime = 0;
	private String url;
	private void initWebView() {
		if (ValueUtils.isEmpty(webView)) {
			return;
		}


		WebViewClient webViewClient = new WebViewClient();
		webView.setWebViewClient(webViewClient);
		WebChromeClient webChromeClient = new WebChromeClient();
		webView.setWebChromeClient(webChromeClient);
		// url has already been checked as non-empty by initData, the only caller.
		webView.loadUrl(url);
	}
	@Override
	protected void initData(Bundle savedInstanceState) {

		WebViewHelper.setupWebView(webView);
		Intent intent = getIntent();
		if (ValueUtils.isEmpty(intent)) {
			finish();
			return;
		}
		url = intent.getStringExtra(EXTRA_URL);
		if (ValueUtils.trimToEmptyNull(url)) {
			finish();
			return;
		}
		initWebView();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		backButton = (ImageView) findView(R.id.st_push_iv_back);
		webView = (WebView) findView(R.id.st_push_web);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!ValueUtils.isEmpty(webView) && webView.canGoBack()) {
				// Math.abs keeps the gap positive if the clock moves backwards. Example: a press
				// at 1000 ms goes back in history. Another at 1300 ms, 300 ms later, closes the
				// screen. One at 1700 ms would go back again.
				long interval = Math.abs(System.currentTimeMillis() - lastBackTime);
				if (interval > 500L) {
					lastBackTime = System.currentTimeMillis();
					webView.goBack();
					return true;
				} else {
					finish();
					return true;
				}


			} else {
				finish();
				return true;
			}


		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.st_push_activity_h5;
	}

	@Override
	protected void onViewReady() {
		if (ValueUtils.isEmpty(backButton)) {
			return;
		}
		backButton.setOnClickListener(new H5CloseListener(this));
	}
}
