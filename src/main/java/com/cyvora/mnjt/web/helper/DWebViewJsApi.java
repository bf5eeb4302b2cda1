package com.cyvora.mnjt.web.helper;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.listener.OnReturnValue;

import org.json.JSONObject;

/**
 * dwebview 的js api
 */
public class DWebViewJsApi extends JsApi {

    public DWebViewJsApi(Context context) {
        super(context);
    }

    // namespace
    public static final String NAMESPACE = "MnjtJsNative";

    /**
     * Returns the listener only when it is an OnDWebViewJsApiCallBackListener. A missing listener
     * or a plain JsApi.OnCallBackListener gives null, so every caller must null-check the result.
     */
    private OnDWebViewJsApiCallBackListener getOnDWebViewJsApiCallBackListener() {
        if (Utils.isEmpty(onCallBackListener)) {
            return null;
        }
        if (onCallBackListener instanceof OnDWebViewJsApiCallBackListener) {
            return onCallBackListener;
        }
        return null;
    }

    /**
     * Only delegates to JsApi. Teardown specific to this class belongs around the super call.
     */
    @Override
    public void onLocalDestroy() {
        super.onLocalDestroy();
    }

    // DWebViewJsApi特有的回调Ltn
    public static abstract class OnDWebViewJsApiCallBackListener implements JsApi.OnCallBackListener {

        /**
         * 分类h5/或者js回调结果数据
         *
         * @param method
         * @param jsonObject （json 或者null）
         * @param callBack
         */
        public void dispatchMethod(String method, Object jsonObject, CallBack callBack) {

        }

        /**
         * h5返回上一页（type），做特定的事情
         */
        public void goBack() {

        }

        /**
         * 强制设置返回禁用的状态
         *
         * @param forbidden
         */
        public void onForceForbidBack(boolean forbidden) {

        }

        /**
         * closeWebPageSmart
         */
        public void finishPage() {

        }

        /**
         * h5 获取一些特定的页面类型
         */
        public void onH5PageType(String flag, String pageType) {

        }

        /**
         * html ads activity
         *
         * @return
         */
        @Nullable
        public FragmentActivity onH5AdsLocalActivity() {
            // Every hook in this class has an empty or null default, so a subclass overrides only
            // what it handles. Hosting H5 ads needs both this and onH5AdsLocalContainer to return
            // non-null values.
            return null;
        }

        /**
         * html ads container
         */
        @Nullable
        public ViewGroup onH5AdsLocalContainer() {
            // Null by default. It must be overridden together with onH5AdsLocalActivity.
            return null;
        }

        /**
         * js调用原生‘跳转到游戏详情’，新游玩法
         *
         * @param actId
         */
        public void onOpenUnityPage(String actId) {

        }

        /**
         * 资讯详情页面回调
         *
         * @param title       标题
         * @param isNeedLogin 是否需要登录
         * @param url
         */
        public void onWebNewsPage(String title, boolean isNeedLogin, String url) {

        }

        /**
         * 打开h5页面
         *
         * @param loadUrl      加载的url
         * @param h5PageType   页面的目的和作用
         * @param title        页面内的title
         * @param isShowAdsUrl 是否是广告地址（控制webview 白名单）
         * @param adsExtra     广告回调的额外参数
         */
        public void onOpenNewPage(String loadUrl, String h5PageType, String title, boolean isShowAdsUrl, String adsExtra) {

        }

        /**
         * update main bottom button status(refresh)
         *
         * @param jsonObject
         */
        public void updateMainBottomMask(Object jsonObject) {

        }

        /**
         * 更新页面标题
         *
         * @param pageTitle
         */
        public void onUpdatePageTitle(String pageTitle) {
        }

        /**
         * h5 update whole page loading ui
         *
         * @param isLoadingSuccessEvenFailed
         */
        public void onUpdateH5LoadingPage(boolean isLoadingSuccessEvenFailed) {

        }

        /**
         * 详情的title
         *
         * @param visible
         */
        public void onTitleVisibility(boolean visible) {
        }

        // 原生的刷新开关
        public void onNativeRefreshEnableConfig(boolean isOpen, String pos) {
        }

        // 用在游戏礼包详情页面，loading 隐藏
        public void onHideLoading(String unity_router_id) {
        }

        /**
         * 1：通过js调用原生switch控制仅在游戏礼包列表页面使用；
         * 2：通过js调用原生switch控制h5游戏详情使用；
         *
         * @param isHide
         */
        public void hideTabBar(boolean isHide) {

        }

        /**
         * 更新统计页面信息类型
         *
         * @param statics
         */
        public void onPageStatics(PageStatics statics) {
        }

        /**
         * Progress arrives from JS as a string. Any parsing or range check is left to the
         * override.
         */
        public void onUpdateH5LoadingProgress(String progress) {

        }

        /**
         * 设置状态栏颜色
         */
        public void onUpdateStatueBarColor(String flag, boolean isNightMode, boolean isTranslucent, JSONObject jsonObject) {

        }

        /**
         * js api 支付回调
         *
         * @param url
         * @param onOuterCallBackListener
         */
        public void startH5Pay(String url, OnOuterCallBackListener onOuterCallBackListener) {

        }

        /**
         * 下载地址类型
         *
         * @param url
         * @param isDownload
         */
        public void downloadCGVideo(String url, boolean isDownload, OnReturnValue onReturnValue) {
        }

        /**
         * 更新标题栏
         *
         * @param flag
         */
        public void onUpdateTitleBarConfig(String flag) {

        }
    }

    /**
     * Result channel handed to dispatchMethod. The default dispatchMethod never calls it, so
     * onSuccess and onError fire only from an override.
     */
    public interface CallBack<T> {
        /**
         * 回调操作
         */
        void onSuccess(T responseData);

        /**
         * 错误处理
         */
        void onError();
    }
}
