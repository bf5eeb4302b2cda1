/*
 * Base presenter for activities and fragments; its lifecycle overrides only delegate to
 * BeamBasePresenter. Subclasses override the restart, status-bar and hidden-change hooks.
 * _isDestroyed asks the attached view whether it has been torn down.
 */
package com.cyvora.mnjt.base;

import android.os.Bundle;

import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment.BeamBasePresenter;
import com.cyvora.mnjt.utils.Utils;

/**
 * mvp presenter
 */
public class PresenterWrapper<T> extends BeamBasePresenter<T>
{
	private final static String TAG = PresenterWrapper.class.getSimpleName();

	/**
	 * 检测activity/fragment是否已销毁
	 */
	protected boolean _isDestroyed()
	{
		T t = getView();
		// No attached view counts as destroyed, while a view of any type other than the two
		// checked below counts as alive.
		if (Utils.isEmpty(t)) return true;
		if (t instanceof BaseFragment) return ((BaseFragment) t)._isDestroyed();
		if (t instanceof _BaseActivity) return ((BaseActivity) t)._isDestroyed();
		return false;
	}

	@Override
	public void onCreate(T view, Bundle savedInstanceState)
	{
		super.onCreate(view, savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	protected boolean isNeedRestart()
	{
		return true;
	}

	protected boolean statusBarToWindowsTop()
	{
		return false;
	}

	/**
	 * Called by BaseFragment.onHiddenChanged with the fragment's new hidden state.
	 */
	protected void onHiddenChanged(boolean pHidden)
	{
		//宿主Fragment显示或隐藏时回调，子类按需重写
	}

}
