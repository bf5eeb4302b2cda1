/*
 * Shows the privacy page in an embedded WebView and reports agreement through a callback.
 * InitControl adds a lang parameter to the configured PrivacyURL and passes it to OpenWebView,
 * which configures the WebView, registers two JavaScript bridges and loads the page. Any URL whose
 * scheme or host differs from PrivacyURL's goes to an external app instead, whether it is the
 * first load or a later link.
 */
package com.meltafen.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltafen.GMInterface;
import com.meltafen.JavaScriptManage;
import com.meltafen.Res;
import com.meltafen.common;
import com.meltafen.model.AppConfigModel;

import java.util.Locale;

public class PrivacyWebView extends SDKBaseView {
	private WebView _webView;
	private GMInterface.PrivacyCallback _cb;
	
	public PrivacyWebView(Context context, GMInterface.PrivacyCallback cb) {
		super(context, "activity_privacy_web_view", false, false, false);
		super.show();
		_cb = cb;
		InitControl();
	}
	
	private void InitControl() {
		
		// Only tw/hk and cn are remapped. Any other country code passes through unchanged in its
		// original case, such as "US".
		String country = Locale.getDefault().getCountry();
		switch (country.toLowerCase()) {
			case "tw":
			case "hk":
				country = "zh_tw";
				break;
			case "cn":
				country = "zh_cn";
				break;
		}
		String url = AppConfigModel.init().getString("PrivacyURL");
		if (url.indexOf("?") < 0) {
			url = url + "?";
		}
		url = url + "&lang=" + country;
		
		OpenWebView(url);
		
		setOnClick("btnAgree", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_cb.Agree();
				close();
			}
		});
	}
	
	/**
	 * Page scripts can also call this through the "Android" bridge. Every call fetches the WebView
	 * again and repeats the setup below.
	 */
	@JavascriptInterface
	public void OpenWebView(String url) {
		_webView = (WebView) _view.findViewById(Res.Id(mContext, "webView"));
		//使用软键盘需要设置使能触摸
		_webView.requestFocusFromTouch();
		_webView.getSettings().setDefaultTextEncodingName("utf-8");
		WebSettings webSettings = _webView.getSettings();
		//将图片调整到适合webView的大小
		webSettings.setUseWideViewPort(true);
		//支持内容重新布局
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//禁止文件访问
		webSettings.setAllowFileAccess(false);
		//禁止缩放
		webSettings.setSupportZoom(false);
		//缩放至屏幕大小
		webSettings.setLoadWithOverviewMode(true);

		//设置可自动加载js
		_webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach JavaScriptManage as Android_JSM and this view as Android. Registering
		// both before loadUrl lets the first loaded page see them.
		JavaScriptManage JavaScriptManage = new JavaScriptManage(mContext, _webView);
		_webView.addJavascriptInterface(JavaScriptManage, "Android_JSM");
		_webView.addJavascriptInterface(this, "Android");
		//启用DOM存储
		_webView.getSettings().setDomStorageEnabled(true);
		//设置缓存路径
		String path = mContext.getCacheDir().getAbsolutePath();
		_webView.getSettings().setAppCachePath(path);
		_webView.getSettings().setAllowFileAccess(true);
		_webView.getSettings().setAppCacheEnabled(true);
		if (isPrivacyHost(url)) {
			_webView.loadUrl(url);
		} else {
			openExternal(url);
		}
		
		// Returning true means the WebView never follows a link on its own. Links matching
		// PrivacyURL's scheme and host are loaded explicitly, and all others open externally.
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isPrivacyHost(url)) {
					view.loadUrl(url);
				} else {
					openExternal(url);
				}
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.e(common.TAG, "web onPageStarted");
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e(common.TAG, "web onPageFinished");
				super.onPageFinished(view, url);
			}
		});
	}
	
	/**
	 * Compares only scheme and host with PrivacyURL's, ignoring case; port and path don't count. A
	 * null URL, or a PrivacyURL without a host or scheme, gives false.
	 */
	private boolean isPrivacyHost(String url) {
		if (url == null) {
			return false;
		}
		Uri base = Uri.parse(AppConfigModel.init().getString("PrivacyURL"));
		Uri target = Uri.parse(url);
		return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme());
	}
	
	private void openExternal(String url) {
		if (url == null) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(common.TAG, "web open external failed: " + e.getMessage());
		}
	}
}
