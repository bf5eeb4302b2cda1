/*
 * Base fragment that, while creating its view, finds a layout id from a @Layout annotation on the
 * concrete class or else from getLayout. It inflates that layout once into rootView and can
 * stretch a status-bar placeholder view to the status bar height. It then runs initViews,
 * initDatas and setEvents in that order and tries a one-shot lazy load. The lazy load fires the
 * first time the view has been created while the user-visible hint is true, either at the end of
 * onCreateView or later from setUserVisibleHint. A destroyed flag, set on view or fragment
 * destruction and cleared on resume or when shown, is combined with the activity's state in
 * _isDestroyed, which the presenter wrapper consults.
 */
package com.cyvora.mnjt.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.PresenterFragment;
import com.gx.easttv.core.common.utils.ActivityUtils;
import com.gx.easttv.core.common.utils.ObjectUtils;
import com.cyvora.mnjt.biztool.ui.StatusBarUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.Utils;

/**
 * mvp
 * 指定的Presenter为泛型
 */
public abstract class BaseFragment<ME extends BaseActivity, P extends PresenterWrapper> extends PresenterFragment<P>
{
	protected ME me;
	public View rootView;
	private int layoutResId = -1;
	private Bundle savedInstanceState;
	private boolean _isDestroyed = false;
	/**
	 * Changed only by onResumeWrapper and onPauseWrapper, not by the framework onResume and
	 * onPause, so isUserVisibility depends on those wrappers being called.
	 */
	private boolean isResumed = false;
	private BaseFragment self;
	private boolean isLazyPrepared = false;
	private volatile boolean isLazyLoaded = false;

	public abstract void initViews();

	public abstract void initDatas();

	public abstract void setEvents();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		me = (ME) getActivity();
		self = this;
		_isDestroyed = false;
		// Marks the view as created; any setUserVisibleHint call before this point cannot trigger
		// lazyLoad.
		isLazyPrepared = true;
		this.savedInstanceState = savedInstanceState;
		try
		{
			Layout annotation = getClass().getAnnotation(Layout.class);
			// Without the annotation the id comes from getLayout, which by default returns this
			// same field, still -1, so such subclasses must override it.
			if (annotation == null) layoutResId = getLayout();
			else
			{
				int _value = annotation.value();
				// The exception is caught below and rethrown, so inflation never runs with an unset
				// id.
				if (_value == -1)
					throw new Exception("请在您的Fragment的Class上注解：@Layout(你的layout资源id)");
				layoutResId = _value;
			}
		}
		catch (Exception pE)
		{
			throw new IllegalStateException(pE.getMessage(), pE);
		}

		// Inflated only while rootView is null, so a recreated view reuses the first inflated
		// instance.
		if (rootView == null) rootView = LayoutInflater.from(getActivity()).inflate(layoutResId, container, false);

		int statusBar = getStatusBarResId();
		// Both 0 and -1 mean no placeholder; the default getStatusBarResId returns -1, which skips
		// this block.
		if (statusBar != 0 && statusBar != -1)
		{
			View _statusBarLayout = rootView.findViewById(statusBar);
			if (_statusBarLayout != null)
			{
				ViewGroup.LayoutParams layoutParams = _statusBarLayout.getLayoutParams();
				layoutParams.height = StatusBarUtils.getStatusBarHeight(getActivity());
			}
		}

		initViews();
		initDatas();
		setEvents();

		// Runs after the three init hooks so lazyLoad sees initialised views; it does nothing
		// unless the fragment is already visible to the user.
		_lazyLoad();

		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		_isDestroyed = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// If the hint arrives before onCreateView, isLazyPrepared is still false and nothing
		// loads; the call at the end of onCreateView picks it up instead.
		_lazyLoad();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Forwards the hidden state to the presenter only when one is attached.
		if (!Utils.isEmpty(getPresenter())) getPresenter().onHiddenChanged(hidden);
		if (!hidden)
		{
			_isDestroyed = false;
			// The theme is reapplied only when the fragment becomes shown, not when it is hidden.
			_setTheme();
		}
		LG.d("hidden>>" + hidden);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
		// The flag is set before the superclass teardown, so checks made during teardown already
		// report destroyed.
		_isDestroyed = true;
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		_isDestroyed = true;
		super.onDestroy();
	}

	/**
	 * Fragment类上未加@Layout(layoutID)注解时，用此方法获取layout资源id
	 */
	@Deprecated
	public int getLayout()
	{
		return layoutResId;
	}

	//重新设置主题颜色，例如夜间模式
	private void _setTheme()
	{
		if (_isDestroyed()) return;

		int theme = getThemeResId();
		// -1 and 0 both mean no theme, which is the default from getThemeResId.
		if (theme != -1 && theme != 0) me.setTheme(theme);
	}

	/**
	 * 需要重新设置主题颜色时，请写这个
	 *
	 * @return 要设置的主题样式资源id
	 */
	public int getThemeResId()
	{
		return -1;
	}

	/**
	 * 获得设置状态栏高度的view资源id(高度适配)
	 */
	public int getStatusBarResId()
	{
		return -1;
	}

	/**
	 * 找到相应view
	 */
	public <T extends View> T $(int pId)
	{
		View rootView = this.rootView;
		if (rootView == null) return null;
		// Returns null before the view exists, whereas findViewById below dereferences rootView
		// directly.
		return rootView.findViewById(pId);
	}

	protected <T extends View> T findViewById(int pId)
	{
		return rootView.findViewById(pId);
	}

	/**
	 * onResume事件
	 */
	public void onResumeWrapper(boolean isHiddenChanged)
	{
		isResumed = true;
	}

	/**
	 * onpause事件
	 */
	public void onPauseWrapper()
	{
		isResumed = false;
	}

	/**
	 * 获得fragment是否已经销毁
	 *
	 * @return 如果activity或fragment已销毁，则返回true
	 */
	public boolean _isDestroyed()
	{
		FragmentActivity activity = getActivity();
		// A fragment with no activity counts as destroyed.
		if (ObjectUtils.isEmpty(activity)) return true;
		return _isDestroyed || ActivityUtils.isDestroyed(activity);
	}

	/*****************懒加载********************/

	/**
	 * 布局初始化完成且页面可见时调用，并且是在initViews/initDatas/setEvents执行之后 <br/>
	 * ** <font color=red>注意:整个只执行一次</font>
	 */
	protected void lazyLoad()
	{
		//此处是执行加载数据的地方
	}

	//第一步：确定视图被创建
	//第二步：确定该页面是否是激活状态（第一次创建的页面，必然不处于激活状态）
	//第三步：激活状态是否执行过执行数据加载
	private void _lazyLoad()
	{
		// 避免重复加载
		if (isLazyLoaded) return;
		if (isLazyPrepared && getUserVisibleHint())
		{
			lazyLoad();
			// The flag is set only after lazyLoad returns, so if lazyLoad throws, a later
			// visibility change tries the load again.
			isLazyLoaded = true;
		}
	}

	public boolean isUserVisibility()
	{
		return isResumed && getUserVisibleHint();
	}
	/*****************end****************/

	/**
	 * 设置View的显示或隐藏
	 *
	 * @param view       要设置的View
	 * @param visibility 需要设置的可见性，如View.GONE
	 * @return view为空时返回false
	 */
	public boolean setVisibility(View view, int visibility)
	{
		if (ObjectUtils.isEmpty(view)) return false;
		// Returns true without touching the view when it already has the requested visibility.
		if (view.getVisibility() == visibility) return true;
		view.setVisibility(visibility);
		return true;
	}
}
