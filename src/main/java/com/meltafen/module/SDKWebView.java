/*
 * A WebView that draws its own horizontal progress bar and a toolbar of back, forward, refresh,
 * share and close buttons as child views. Both constructors add the bar, then build the toolbar,
 * then install the inner WebChromeClient that feeds page progress into the bar. onScrollChanged
 * moves the bar and the toolbar's container to the current scroll offset, so they stay in view
 * while the content scrolls. Back and forward first call a script function on the loaded page with
 * -1 or 1, then move through history if they can. Close runs the registered listener or, if none
 * is set, finishes the hosting Activity.
 */
package com.meltafen.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.meltafen.Res;
import com.meltafen.common;

/**
 * 支付webview
 */
public class SDKWebView extends WebView {

	/**
	 * Cast to Activity when close is pressed with no listener set, so the context must then be an
	 * Activity.
	 */
	private Context mContext;
	private ProgressBar mProgressBar;
	private Button btnBack;
	private Button btnGo;
	private Button btnRefresh;
	private Button btnShare;
	private Button btnClose;
	private RelativeLayout mMainLayout;
	private RelativeLayout mMenuLayout;
	/**
	 * Null means close finishes the Activity.
	 */
	private GMWebBtnCloseListener _btnCloseListener;
	
	/**
	 * The page script runs in the current page before the history step, so the page sees the
	 * request even when there is no history to go back to.
	 */
	protected OnClickListener btnBack_Event = (View v1) -> {
		loadUrl("javascript:apppay.pageTransfer(-1)");
		if ( canGoBack() ) {
			goBack();
		}
	};
	
	protected OnClickListener btnGo_Event = (View v) -> {
		loadUrl("javascript:apppay.pageTransfer(1)");
		if ( canGoForward() ) {
			goForward();
		}
	};
	
	protected OnClickListener btnRefresh_Event = (View v) -> reload();
	
	protected OnClickListener btnShare_Event = (View v) -> {
		
	};
	
	protected OnClickListener btnClose_Event = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (_btnCloseListener == null)
				((Activity)mContext).finish();
			else
				_btnCloseListener.onClick();
		}	
	};
	
	/**
	 * Default toolbar: back, forward and refresh shown, share hidden.
	 */
	public SDKWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setWebViewProgressBar();	
		setMainMenuBotton(true, true, true, false);
		// The inner client below, which drives mProgressBar; replacing it with another client
		// stops the progress updates.
		setWebChromeClient(new WebChromeClient());
	}
	
	public SDKWebView(Context context, AttributeSet attrs, boolean isback, boolean isgo, boolean isrefresh, boolean isshare) {
		super(context, attrs);
		mContext = context;
		setWebViewProgressBar();	
		setMainMenuBotton(isback, isgo, isrefresh, isshare);
		setWebChromeClient(new WebChromeClient());
	}
		
	private void setWebViewProgressBar() {	
		// Horizontal style looked up by name through Res; max 100 matches the 0 to 100 progress
		// values the client reports; height is 20 px.
		mProgressBar = new ProgressBar(mContext, null, Res.attr(mContext, "progressBarStyleHorizontal"));
		LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 20);
		mProgressBar.setLayoutParams(ps);
		mProgressBar.setMax(100);
		// Added as a child of the WebView, so its position is in content coordinates until
		// onScrollChanged moves it.
		addView(mProgressBar);
	}
	
	/**
	 * Each call builds a new container with five new buttons and adds it to the WebView; the
	 * button fields then refer to this newest set.
	 */
	public void setMainMenuBotton(boolean isBack, boolean isGo, boolean isRefresh, boolean isShare) {
		
		//创建RelativeLayout布局
		mMainLayout = new RelativeLayout(mContext);
	    // A full-size container, so the menu can be aligned to its bottom or top.
	    RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    mMainLayout.setLayoutParams(mainLayoutParams);  

	    mMenuLayout = new RelativeLayout(mContext);
		// Black with alpha 200 of 255, mostly opaque; the bar is 130 px high and sits at the
		// bottom.
		mMenuLayout.setBackgroundColor(Color.parseColor("#000000"));
		mMenuLayout.getBackground().setAlpha(200);
		mMenuLayout.setGravity(Gravity.BOTTOM);
	    RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 130);
	    menuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    mMenuLayout.setLayoutParams(menuLayoutParams);   
	    
		//添加返回按钮  
		btnBack = new Button(mContext); 
		btnBack.setBackground(mContext.getResources().getDrawable(Res.drawable(mContext, "sdk_browser_back")));
	    // Buttons are 70 x 70 px with a 20 px bottom margin; start margins of 50, 250, 450 and 650
	    // space them 200 px apart from the left, and close is placed 50 px from the right.
	    RelativeLayout.LayoutParams buttonlayoutParams = new RelativeLayout.LayoutParams(70,70);
	    buttonlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    buttonlayoutParams.setMarginStart(50);
	    buttonlayoutParams.setMargins(0, 0, 0, 20);
	    btnBack.setLayoutParams(buttonlayoutParams);
	    btnBack.setGravity(Gravity.CENTER);
	    btnBack.setOnClickListener(btnBack_Event);
	    // GONE also frees its space, though the fixed margins keep the other buttons where they
	    // are.
	    if ( !isBack ) {
	    	btnBack.setVisibility(View.GONE);
	    }
	    
	  //添加前进按钮
	    btnGo = new Button(mContext);  
	    btnGo.setBackground(mContext.getResources().getDrawable(Res.drawable(mContext, "sdk_browser_go")));
	    RelativeLayout.LayoutParams buttonlayoutParams2= new RelativeLayout.LayoutParams(70,70);
	    buttonlayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    buttonlayoutParams2.setMarginStart(250);
	    buttonlayoutParams2.setMargins(0, 0, 0, 20);
	    btnGo.setLayoutParams(buttonlayoutParams2);
	    btnGo.setGravity(Gravity.CENTER);
	    btnGo.setOnClickListener(btnGo_Event);
	    if ( !isGo ) {
	    	btnGo.setVisibility(View.GONE);
	    }
	    
	    //添加刷新按钮
	    btnRefresh = new Button(mContext);  
	    btnRefresh.setBackground(mContext.getResources().getDrawable(Res.drawable(mContext, "sdk_browser_refresh")));		
	    RelativeLayout.LayoutParams buttonlayoutParams3 = new RelativeLayout.LayoutParams(70,70);
	    buttonlayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    buttonlayoutParams3.setMarginStart(450);
	    buttonlayoutParams3.setMargins(0, 0, 0, 20);
	    btnRefresh.setLayoutParams(buttonlayoutParams3);
	    btnRefresh.setGravity(Gravity.CENTER);
	    btnRefresh.setOnClickListener(btnRefresh_Event);
	    if ( !isRefresh ) {
	    	btnRefresh.setVisibility(View.GONE);
	    }
	    
	    //添加转发按钮
	    btnShare = new Button(mContext); 
	    btnShare.setBackground(mContext.getResources().getDrawable(Res.drawable(mContext, "sdk_browser_share")));		
	    RelativeLayout.LayoutParams buttonlayoutParams4 = new RelativeLayout.LayoutParams(70,70);
	    buttonlayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    buttonlayoutParams4.setMarginStart(650);
	    buttonlayoutParams4.setMargins(0, 0, 0, 20);
	    btnShare.setLayoutParams(buttonlayoutParams4);
	    btnShare.setGravity(Gravity.CENTER);
	    btnShare.setOnClickListener(btnShare_Event);
	    if ( !isShare ) {
	    	btnShare.setVisibility(View.GONE);
	    }
	    
	    //添加关闭按钮
	    btnClose = new Button(mContext); 
	    btnClose.setBackground(mContext.getResources().getDrawable(Res.drawable(mContext, "sdk_browser_close")));
	    RelativeLayout.LayoutParams buttonlayoutParams5 = new RelativeLayout.LayoutParams(70,70);
	    buttonlayoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    buttonlayoutParams5.setMarginEnd(50);
	    buttonlayoutParams5.setMargins(0, 0, 0, 20);
	    btnClose.setGravity(Gravity.CENTER);
	    btnClose.setLayoutParams(buttonlayoutParams5);
	    // Close has no visibility flag here and is always shown.
	    btnClose.setOnClickListener(btnClose_Event);
	    
	    mMenuLayout.addView(btnBack);
	    mMenuLayout.addView(btnGo);
	    mMenuLayout.addView(btnRefresh);
	    mMenuLayout.addView(btnShare);
	    mMenuLayout.addView(btnClose);
	    
	    mMainLayout.addView(mMenuLayout);

	    // The container is a child of the WebView and would scroll away with the content if
	    // onScrollChanged did not move it.
	    this.addView(mMainLayout);
	}
	
	public class WebChromeClient extends android.webkit.WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.i(common.TAG,"=== SDK Log ===  WebView Progres:"+newProgress + "%");
			// At 100 the bar hides; any lower value shows it again, so the next page load brings
			// it back.
			if( newProgress == 100 ) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				if( mProgressBar.getVisibility() == View.GONE )
					mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress( newProgress );
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl,int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);	
		// WebView lays out its children as an AbsoluteLayout, so addView turned the bar's params
		// into AbsoluteLayout params and this cast holds.
		AbsoluteLayout.LayoutParams lp =(AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
		// Placing the bar at the scroll offset pins it to the visible top-left: after scrolling
		// 400 px down it is placed at y = 400.
		lp.x= l;
		lp.y= t;
		mProgressBar.setLayoutParams(lp);
	    // A full-size container placed at the scroll offset keeps the menu aligned to the visible
	    // bottom or top.
	    AbsoluteLayout.LayoutParams lpl = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, l, t);
	    mMainLayout.setLayoutParams(lpl);
	}
	
	/**
	 * 设定按钮显示 true 显示
	 */
	public void setButtonDisplay(boolean back, boolean go, boolean refresh, boolean share) {	
		if (back) 
			btnBack.setVisibility(View.VISIBLE);
		else 
			btnBack.setVisibility(View.GONE);
		
		if (go) 
			btnGo.setVisibility(View.VISIBLE);
		else 
			btnGo.setVisibility(View.GONE);
		
		if (refresh) 
			btnRefresh.setVisibility(View.VISIBLE);
		else
			btnRefresh.setVisibility(View.GONE);
		
		if (share)
			btnShare.setVisibility(View.VISIBLE);	
		else 
			btnShare.setVisibility(View.GONE);
	}
	
	/**
	 * 设定菜单布局
	 * @param top true 顶部；false 底部
	 */
	public void setMenuTop(boolean top) {
		// The new height is 80 px, not the 130 px used when the menu was built.
		if (top) {
			RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 80);
			menuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mMenuLayout.setLayoutParams(menuLayoutParams);
		} else {
			RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 80);
			menuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mMenuLayout.setLayoutParams(menuLayoutParams);  
		}
	}
	
	/**
	 * 设定菜单背景色
	 * @param color 
	 */
	public void setMenuBackgroundColor(String color) {
		// Accepts the formats Color.parseColor reads, such as #RRGGBB or #AARRGGBB, and throws
		// IllegalArgumentException for others.
		mMenuLayout.setBackgroundColor(Color.parseColor(color));
	}
	
	/**
	 * 设定菜单透明
	 * @param alpha 0 -- 255
	 */
	public void setMenuBackgroundAlpha(int alpha) {
		// Changes the alpha of whatever background is set now, from 0 for clear to 255 for opaque.
		mMenuLayout.getBackground().setAlpha(alpha);
	}
	
	/**
	 * 设定菜单背景图
	 */
	public void setMenuBackgroundImage(int resid) {
		// resid is a drawable resource id and replaces the colour background.
		mMenuLayout.setBackgroundResource(resid);
	}
	
	/**
	 * 设定后退按钮状态
	 */
	public void setButtonBackPress(boolean press) {
		// true sets the normal image; false sets the image whose name ends in _false.
		if (press)
			btnBack.setBackground(mContext.getResources().getDrawable(Res.drawable(mContext, "sdk_browser_back")));
		else 
			btnBack.setBackground(mContext.getResources().getDrawable(Res.drawable(mContext, "sdk_browser_back_false")));
	}
	
	/**
	 * 设定前进按钮状态
	 */
	public void setButtonGoPress(boolean press) {
		if (press)
			btnGo.setBackground(mContext.getResources().getDrawable(Res.drawable(mContext, "sdk_browser_go")));
		else 
			btnGo.setBackground(mContext.getResources().getDrawable(Res.drawable(mContext, "sdk_browser_go_false")));
	}
	
	/**
	 * 关闭按钮事件
	 * @param listener
	 */
	public void setCloseListener(GMWebBtnCloseListener listener) {
		_btnCloseListener = listener;
	}

	/**
	 * Set through setCloseListener; it replaces the default close, which finishes the Activity.
	 */
	public interface GMWebBtnCloseListener {
		void onClick();
	}
	
}
