package com.cyvora.mnjt.web.listener;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.cyvora.mnjt.web.helper.JsApi;
import com.cyvora.mnjt.web.helper.PageStatics;

import org.json.JSONObject;

/**
 * Js 接口事件监听
 */
public interface IJsCallBackListener {

    /**
     * 上报页面统计
     * @param pStatics
     */
    void onPageStatics(final PageStatics pStatics);


    /**
     * 隐藏加载动画页面
     */
    void onHideLoading(String msg);

    /**
     * 隐藏 tab bar
     * @param hide true隐藏，false显示
     */
    void hideTabBar(boolean hide);


    /**
     * 更新状态栏颜色值
     * @param value 状态栏颜色值
     */
    void onUpdateStatueBarColor(Integer value, boolean isLightMode, boolean isTitleOverlay, JSONObject object);

    /**
     * 强制禁止 back
     * @param isForbidBack
     */
    void onForceForbidBack(boolean isForbidBack);

    /**
     * 是否显示原生标题栏
     * @param visible
     */
    void onTitleVisibility(boolean visible);

    /**
     * 更新页面标题
     * @param value 当前页面标题
     */
    void onUpdatePageTitle(String value);

    /**
     * 更新 H5 加载页面
     * @param show 是否显示H5加载页面
     */
    void onUpdateH5LoadingPage(boolean show);

    /**
     * 更新 H5 加载进度值
     * @param progress 更新H5加载进度值
     */
    void onUpdateH5LoadingProgress(String progress);

    /**
     * 完成页面
     */
    void finishPage();

    /**
     * 页面回退
     */
    void goBack();

    /**
     * 前进到指定页面
     * @param type 页面类型
     */
    void onOpenNewPage(String url, String title, String type, String pageId);

    /**
     * 是否启用下拉刷新控制器
     * @param enable
     */
    void onNativeRefreshEnableConfig(boolean enable);


    /**
     * 选择页面启动
     * @param selectData 选择数据
     */
    void onOpenUnityPage(final String selectData);

    /**
     * 首页底部沉浸式UI背景值更新
     * @param mask 背景值
     */
    void updateMainBottomMask(final Object mask);

    /**
     * 更新状态栏、标题栏、标题栏文案、标题栏背景色值、
     * @param mask
     */
    void onUpdateTitleBarConfig(Integer mask);

    /**
     * 获取 FragmentActivity 实例对象
     */
    FragmentActivity onH5AdsLocalActivity();

    /**
     * 获取 广告视图容器
     */
    ViewGroup onH5AdsLocalContainer();

    /**
     * 启动H5支付
     * @param payStr
     * @param onOuterCallBackListener
     */
    void startH5Pay(String payStr, JsApi.OnOuterCallBackListener onOuterCallBackListener);

}
