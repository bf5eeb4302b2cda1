/*
 * Presenter for custom view groups that decides whether its view is gone from attach and detach
 * events and from the view's context. It registers a LoadHintManager on demand to show loading,
 * placeholder, error and empty pages or dismiss them. Each show or dismiss call first tries to
 * register, using the container, config and append flag from overridable getters, and does nothing
 * if registration fails. The container and config getters return null by default, so a subclass
 * must supply both before any hint page appears. The presenter passes itself as the reload
 * listener at registration, though onReload does nothing here.
 */
package com.cyvora.mnjt.base.view;

import android.view.View;
import android.view.ViewGroup;

import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment.BeamBasePresenter;
import com.cyvora.mnjt.biztool.ui.ContextUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.loadhintimpl.LoadHintManager;
import com.cyvora.mnjt.web.loadhintimpl.config.LoadHintConfig;

public class PresenterWrapper<T extends ViewGroup> extends BeamBasePresenter<T> implements LoadHintManager.OnWrapperReloadListener
{
	private final static String TAG = PresenterWrapper.class.getSimpleName();

	private boolean isDestroyed = false;

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Attaching clears the flag and detaching sets it, so the same presenter can be reused
		// after reattachment.
		isDestroyed = false;
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		isDestroyed = true;
	}

	private LoadHintManager loadHintManager;

	private LoadHintManager registerLoadHintManager()
	{
		// An existing registration is reused, so repeated show calls do not register again.
		if (isRegisterLoadHintManager()) return loadHintManager;
		Object hintContainer = getLoadHintManagerHintContainer();
		LoadHintConfig config = getLoadHintManagerConfig();
		boolean appendParent = isLoadHintAppendHintContainerParent();
		// A missing activity, container or config returns null and leaves loadHintManager as it
		// was.
		if (Utils.isEmpty(getActivity()) || Utils.isEmpty(hintContainer) || Utils.isEmpty(config)) return null;
		loadHintManager = LoadHintManager.getInstance();
		loadHintManager.register(getActivity(), hintContainer, config, appendParent, this);
		return loadHintManager;
	}

	public LoadHintConfig getLoadHintManagerConfig()
	{
		return null;
	}

	public Object getLoadHintManagerHintContainer()
	{
		return null;
	}

	protected boolean isLoadHintAppendHintContainerParent()
	{
		return false;
	}

	/**
	 * 注销回调
	 */
	public void unRegisterLoadHintManager()
	{
		if (isRegisterLoadHintManager()) loadHintManager.unRegister();
		// Cleared even when not registered, so the next show call registers afresh.
		loadHintManager = null;
	}

	/**
	 * 是否调register注册
	 */
	public boolean isRegisterLoadHintManager()
	{
		return !Utils.isEmpty(loadHintManager) && loadHintManager.isRegister();
	}

	/**
	 * 显示加载页面
	 */
	public void showLoadingPage()
	{
		registerLoadHintManager();
		// Checked again because registration may have failed above.
		if (!isRegisterLoadHintManager()) return;
		loadHintManager.showLoadingPage();
	}

	/**
	 * 显示占位图
	 */
	public void showPlaceholder()
	{
		registerLoadHintManager();
		if (!isRegisterLoadHintManager()) return;
		loadHintManager.showPlaceholder();
	}

	/**
	 * 显示错误界面
	 */
	public void showErrorPage()
	{
		registerLoadHintManager();
		if (!isRegisterLoadHintManager()) return;
		loadHintManager.showErrorPage();
	}

	/**
	 * 显示空页面
	 */
	public void showEmptyPage()
	{
		registerLoadHintManager();
		if (!isRegisterLoadHintManager()) return;
		loadHintManager.showEmptyPage();
	}

	/**
	 * 隐藏提示页面
	 */
	public void dismissHintPage()
	{
		registerLoadHintManager();
		if (!isRegisterLoadHintManager()) return;
		loadHintManager.dismissHintPage();
	}

	protected boolean _isDestroyed()
	{
		T pView = getView();
		if (Utils.isEmpty(pView)) return true;
		// Destroyed once detached or when the view's context reports destroyed; with no view at
		// all it counts as destroyed.
		return this.isDestroyed || ContextUtils.isDestroyed(pView.getContext());
	}

	@Override
	public void onReload(int tag, View pView)
	{
		//重新加载
	}
}
