/*
 * Abstract relative layout on BeamBaseRelativeLayout. In onConstructorCalled it builds a
 * LayoutInflater from ctx, then runs initView, initData and setViewListener in that order, so
 * subclasses set up views before data and listeners.
 */
package com.cyvora.mnjt.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewParent;

import com.gx.easttv.core.common.infrastructure.expansion._view.BeamBaseRelativeLayout;

public abstract class RelativeLayoutWrapper<T extends PresenterWrapper> extends BeamBaseRelativeLayout<T>
{
	protected LayoutInflater layoutInflater;

	public RelativeLayoutWrapper(Context context)
	{
		// The shorter constructors chain down, passing null attributes and default style 0.
		this(context, null);
	}

	public RelativeLayoutWrapper(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public RelativeLayoutWrapper(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public RelativeLayoutWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public ViewParent getParentView()
	{
		return getParent();
	}

	@Override
	protected void onConstructorCalled()
	{
		// The inflater is assigned before init so initView can already inflate with it.
		layoutInflater = LayoutInflater.from(ctx);
		init();
	}

	protected void init()
	{
		initView();
		initData();
		setViewListener();
	}

	/**
	 * 初始化视图
	 */
	protected abstract void initView();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 设置基层视图的事件集合
	 */
	protected abstract void setViewListener();
}
