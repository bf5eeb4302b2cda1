/*
 * Base activity that adds common screen setup on top of _BaseActivity: slide transitions on open
 * and close, registration in RunningActivityManager, status-bar colouring through ImmersionBar,
 * and a shared title bar. onCreate applies a translucent status bar before super.onCreate, then
 * the enter animation, the enter time and the status-bar colour; finish and onDestroy both remove
 * the activity from the manager. Subclasses change behaviour by overriding the hook methods for
 * animations, full screen, status-bar colour and font, and the title-bar click handlers. The
 * title-bar views are looked up in initTitleBar and any may be null when the layout lacks it, so
 * every setter checks first.
 */
package com.cyvora.mnjt.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gx.easttv.core.common.utils.ActivityUtils;
import com.gx.easttv.core.common.utils.BackHandler;
import com.cyvora.mnjt.R;
import com.cyvora.mnjt.biztool.ui.StatusBarUtils;
import com.cyvora.mnjt.utils.RunningActivityManager;
import com.cyvora.mnjt.utils.systembar.ImmersionBar;
import com.cyvora.mnjt.utils.systembar.SystemBarTintManager;
import com.cyvora.mnjt.utils.toast.etoast.EToast;

public abstract class BaseActivity<P extends PresenterWrapper> extends _BaseActivity<P> {

	/**
	 * True between onResume and onPause.
	 */
	public boolean isPageShowing;
	/**
	 * Set false in onCreate and onResume and true at the start of onDestroy; read by _isDestroyed.
	 */
	private boolean _isDestroyed = false;

	/**
	 * statusbar Immersionbar
	 */
	protected ImmersionBar immersionBar;

	private RelativeLayout titleBar;
	private ImageView ivTitleBack;
	private TextView tvTitleBackContent;
	private TextView tvTitleContent;
	private TextView tvTitleOptions;
	private View titleBarLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isTranslucentStatusBar()) {
			SystemBarTintManager.translucentStatusBar(this, true);
		}
		super.onCreate(savedInstanceState);
		// Default enter animation; with custom animation on, a 0 from either getter falls back to
		// slide_in_right or slide_out_left.
		if (!isNeedCustomAnim()) {
			overridePendingTransition(R.anim.slide_in_right_nomove,
					R.anim.slide_out_left);
		} else {
			int startTransitionInto = getStartTransitionInto();
			if (startTransitionInto == 0) {
				startTransitionInto = R.anim.slide_in_right;
			}
			int startTransitionOut = getStartTransitionOut();
			if (startTransitionOut == 0) {
				startTransitionOut = R.anim.slide_out_left;
			}
			overridePendingTransition(startTransitionInto, startTransitionOut);
		}

		// The enter time is reset on each onResume too, so getEnterTime gives the last time the
		// page came to the front.
		this.mEnterTime = System.currentTimeMillis();
		_isDestroyed = false;

		RunningActivityManager.addActivity(this);
		if (isFullScreen()) {
			StatusBarUtils.fullScreen(this, true);
		}
		resetStatusBarColor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		_isDestroyed = false;
		this.mEnterTime = System.currentTimeMillis();
		isPageShowing = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPageShowing = false;
	}

	@Override
	public void finish() {
		// Removed before super.finish; the exit animation is set right after finish, which is when
		// overridePendingTransition applies to the closing activity.
		RunningActivityManager.removeActivity(this);
		super.finish();

		if (!isNeedCustomAnim()) {
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else {
			int transitionInto = getFinishTransitionInto();
			int transitionOut = getFinishTransitionOut();
			if (transitionInto == 0) {
				transitionInto = R.anim.slide_in_left;
			}
			if (transitionOut == 0) {
				transitionOut = R.anim.slide_out_right;
			}
			overridePendingTransition(transitionInto,
					transitionOut);
		}
	}

	@Override
	protected void onDestroy() {
		_isDestroyed = true;
		// Also removed here, for activities destroyed without going through finish.
		RunningActivityManager.removeActivity(this);

		if (immersionBar != null) {
			immersionBar.destroy();
		}
		if (!_isDestroyed()) {
			RequestManager rm = Glide
					.with(this);
			if (rm != null) {
				rm.b();
			}
		}

		EToast.clearToast();
		super.onDestroy();
	}

	public boolean isNeedCustomAnim() {
		return false;
	}

	/**
	 * 界面跳转动画
	 */
	public int getStartTransitionInto() {
		return R.anim.slide_in_right;
	}

	public int getStartTransitionOut() {
		return R.anim.slide_out_left;
	}

	/**
	 * 界面返回动画
	 */
	public int getFinishTransitionInto() {
		return R.anim.slide_in_left;
	}

	public int getFinishTransitionOut() {
		return R.anim.slide_out_right;
	}

	/**
	 * Forces the font scale back to the default whenever the system setting differs from 1, so
	 * text sizes ignore the user's font-size choice. Example: with fontScale 1.15 the resources
	 * are updated with default configuration values, whose fontScale is 1. If this throws, the
	 * unmodified resources are returned.
	 */
	@Override
	public Resources getResources() {
		try {
			Resources res = super.getResources();
			if (res.getConfiguration().fontScale != 1) {
				Configuration newConfig = new Configuration();
				newConfig.setToDefaults();
				res.updateConfiguration(newConfig, res.getDisplayMetrics());
			}
			return res;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.getResources();
	}

	protected String getPageUrl() {
		return "null";
	}

	private long mEnterTime;

	protected long getEnterTime() {
		return this.mEnterTime;
	}

	/**
	 * True once finishing has started, or after destruction on API 17 and above; on older versions
	 * only isFinishing counts.
	 */
	public boolean isDestroy() {
		if (isFinishing()) {
			return true;
		} 
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return isDestroyed();
		} 
		return false;
	}

	protected boolean isFullScreen() {
		return false;
	}

	protected boolean isImmersionBarEnabled() {//是否修改状态栏颜色
		return true;
	}

	protected boolean isStatusBarDarkFont() {
		return true;
	}

	protected boolean isFitsSystemWindows() {
		return true;
	}

	protected void resetStatusBarColor() {
		resetStatusBarColor(getStatusBarColor(), isFitsSystemWindows(), isStatusBarDarkFont());
	}

	protected void setStatusBarColor(Integer statusColor) {
		setStatusBarColor(statusColor, isFitsSystemWindows(), isStatusBarDarkFont());
	}

	/**
	 * Colours 0 and -1 are replaced by R.color.white; -1 is the int value of Color.WHITE, so the
	 * default getStatusBarColor value ends up as that resource colour. Nothing happens when
	 * isImmersionBarEnabled is false.
	 */
	public void resetStatusBarColor(Integer statusColor, boolean isFitsSystemWindows, boolean btnDarkFont) {
		if (!isImmersionBarEnabled())
			return;
		int tempColor = getResources().getColor(R.color.white);
		Integer integer = tempColor;
		Integer color = integer;
		if (color == null) {
			color = tempColor;
		}
		setStatusBarColor(statusColor == 0 || statusColor == -1 ? color : statusColor, isFitsSystemWindows, btnDarkFont);
	}

	/**
	 * 更新状态栏颜色
	 * @param statusColor
	 * @param isFitsSystemWindows
	 * @param btnDarkFont
	 */
	public void setStatusBarColor(Integer statusColor, boolean isFitsSystemWindows, boolean btnDarkFont) {
		// A null colour or disabled immersion does nothing; the ImmersionBar is created on first
		// use and reused afterwards.
		if (!isImmersionBarEnabled() || statusColor == null) {
			return;
		}
		if (immersionBar == null) {
			immersionBar = ImmersionBar.with(this);
		}
		if (immersionBar.getBarParams() == null)
			return;

		immersionBar.fitsSystemWindows(isFitsSystemWindows);
		// The colour is applied only when fitting system windows; otherwise only the fit flag,
		// dark font, full-screen and navigation-bar settings change.
		if (isFitsSystemWindows) {
			immersionBar.statusBarColorInt(statusColor);
		}
		immersionBar.statusBarDarkFont(btnDarkFont).fullScreen(true).navigationBarEnable(false).init();
	}

	public Integer getStatusBarColor() {
		return Color.WHITE;
	}

	/**
	 * True if onDestroy has set the flag or ActivityUtils reports the activity as destroyed.
	 */
	public boolean _isDestroyed() {
		boolean bool = true;
		if (_isDestroyed || ActivityUtils.isActivityDestroyed(this)) {
		} else {
			bool = false;
		}
		return bool;
	}

	/**================================================TitleBar================================================*/


	@Override
	protected void initTitleBar() {
		// Each view is looked up by id and may be null when the layout has no view with that id.
		titleBar = (RelativeLayout) $(R.id.title_bar);
		ivTitleBack = (ImageView) $(R.id.iv_title_back);
		tvTitleBackContent = (TextView) $(R.id.tv_title_back_content);
		tvTitleContent = (TextView) $(R.id.tv_title_content);
		tvTitleOptions = (TextView) $(R.id.tv_title_options);
		titleBarLine = $(R.id.title_bar_line);

		// Title text, options and back text start hidden; the matching setters make them visible
		// again.
		if (tvTitleContent != null) {
			tvTitleContent.setVisibility(View.GONE);
		}
		if (tvTitleOptions != null) {
			tvTitleOptions.setVisibility(View.GONE);
		}
		//titilebar图片
		if(ivTitleBack != null) {
			// The back image and the back text both lead to onTitleBackClick.
			ivTitleBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTitleBackClick();
				}
			});
		}

		if (tvTitleBackContent != null) {
			tvTitleBackContent.setVisibility(View.GONE);
			tvTitleBackContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTitleBackClick();
				}
			});
		}

		if (tvTitleOptions != null) {
			tvTitleOptions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTitleOptionsClick();
				}
			});
		}
	}


	public void onTitleBackClick() {
		// Skips a second back action while already finishing; BackHandler runs before finish.
		if (isFinishing()) return;
		BackHandler.getInstance().handleBack(this);
		finish();
	}

	protected void onTitleOptionsClick() {

	}

	/**
	 * 设置标题栏背景透明
	 */
	public void setTitleBarTransparent() {
		if (titleBar != null) {
			// 0 is a fully transparent colour.
			titleBar.setBackgroundColor(0);
		}
	}

	/**
	 * The argument goes straight to setBackgroundColor, so it is a colour int, not a resource id.
	 */
	public void setTitleBarColor(int resId) {
		if (titleBar != null) {
			titleBar.setBackgroundColor(resId);
		}
	}

	/**
	 * 设置主标题
	 * @param resId
	 */
	public void setTitleContent(int resId) {
		if (tvTitleContent != null) {
			tvTitleContent.setVisibility(View.VISIBLE);
			String title = getResources().getString(resId);
			tvTitleContent.setText(title);
		}
	}

	/**
	 * 设置主标题
	 * @param title
	 */
	public void setTitleContent(String title) {
		if (tvTitleContent != null) {
			tvTitleContent.setVisibility(View.VISIBLE);
			tvTitleContent.setText(title);
		}
	}

	/**
	 * 设置主标题颜色
	 * @param color
	 */
	public void setTitleContentColor(int color) {
		if (tvTitleContent != null) {
			tvTitleContent.setTextColor(color);
		}
	}

	/**
	 * 设置右侧文字
	 * @param resId
	 */
	public void setTitleOptionsText(int resId) {
		if (tvTitleOptions != null) {
			tvTitleOptions.setVisibility(View.VISIBLE);
			String title = getResources().getString(resId);
			tvTitleOptions.setText(title);
		}
	}

	/**
	 * 设置右侧文字颜色
	 * @param color
	 */
	public void setTitleOptionsTextColor(int color) {
		if (tvTitleOptions != null) {
			tvTitleOptions.setTextColor(color);
		}
	}

	public void setTitleOptionsText(String title) {
		if (tvTitleOptions != null) {
			tvTitleOptions.setVisibility(View.VISIBLE);
			tvTitleOptions.setText(title);
		}
	}

	public void setTitleOptionsBackground(int resId) {
		if (tvTitleOptions != null) {
			tvTitleOptions.setVisibility(View.VISIBLE);
			tvTitleOptions.setBackground(getResources().getDrawable(resId));
		}
	}

	/**
	 * 设置左侧返回图标
	 * @param iconId
	 */
	public void setTitleBackImage(int iconId) {
		if (ivTitleBack != null) {
			ivTitleBack.setVisibility(View.VISIBLE);
			ivTitleBack.setImageResource(iconId);
		}
	}

	public void setTitleBackVisibility(boolean showTitleBack) {
		if (tvTitleBackContent != null) {
			// INVISIBLE keeps the back views' space in the layout, unlike the GONE used for the
			// divider line.
			tvTitleBackContent.setVisibility(showTitleBack ? View.VISIBLE : View.INVISIBLE);
		}
		if (ivTitleBack != null) {
			ivTitleBack.setVisibility(showTitleBack ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setTitleBackContent(int resId) {
		if (tvTitleBackContent != null) {
			tvTitleBackContent.setVisibility(View.VISIBLE);
			String title = getResources().getString(resId);
			tvTitleBackContent.setText(title);
		}
	}

	/**
	 * 设置左侧返回文字
	 * @param title
	 */
	public void setTitleBackContent(String title) {
		if (tvTitleBackContent != null) {
			tvTitleBackContent.setVisibility(View.VISIBLE);
			tvTitleBackContent.setText(title);
		}
	}

	/**
	 * 标题下方分割线
	 */
	public void setTitleBarLineVisibility(boolean visibility) {
		if (titleBarLine != null) {
			titleBarLine.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}
}
