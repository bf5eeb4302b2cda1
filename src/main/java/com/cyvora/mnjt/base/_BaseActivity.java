/*
 * Base activity that, after the superclass onCreate, closes a duplicate launcher instance. It sets
 * the content from getLayoutId unless that id is 0 or -1. It then calls initTitleBar, initView,
 * initData and setViewListener in that order.
 */
package com.cyvora.mnjt.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment._BeamBaseActivity;

public abstract class _BaseActivity<P extends PresenterWrapper> extends _BeamBaseActivity<P>
{
	protected Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mContext = this;
		//不是任务栈根且由桌面图标启动时，关闭这个重复的实例
		if (!isTaskRoot())
		{
			Intent intent = getIntent();
			String action = intent.getAction();
			// For example, when the launcher icon starts the activity while the task already has a
			// root, this copy finishes, and the return skips layout and every init hook.
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN))
			{
				finish();
				return;
			}
		}

		int layoutId = getLayoutId();
		// An id of 0 or -1 skips setContentView and leaves setting the content to the subclass.
		if (layoutId != -1 && layoutId != 0) setContentView(getLayoutId());

		initTitleBar();
		initView(savedInstanceState);
		initData(savedInstanceState);
		setViewListener();
	}

	/**
	 * 是否需要顶部状态栏沉浸
	 *
	 * @return true 支持 ; false 不支持
	 */
	protected boolean isTranslucentStatusBar()
	{
		return true;
	}

	/**
	 * 设置头标题布局，如需自定义，重载此方法写进相应布局即可
	 */
	protected void initTitleBar()
	{
	}

	/**
	 * 初始化view
	 */
	protected abstract void initView(Bundle savedInstanceState);

	/**
	 * 初始化数据
	 */
	protected abstract void initData(Bundle savedInstanceState);

	/**
	 * 获取当前页layout资源文件的id
	 */
	protected abstract int getLayoutId();

	/**
	 * 对基层View设置相关事件
	 */
	protected abstract void setViewListener();
}
