/*
 * Lets a container (an Activity or a View) switch between its real content and loading, error,
 * empty or placeholder hint pages. register checks the context, container and config, builds
 * callbacks only for the hint pages the config enables, and registers the container to get a
 * LoadService. Every show method does nothing until that has worked. A reload tap on a hint page
 * is mapped to an integer ReloadType and passed to the wrapper listener. unRegister destroys the
 * service and clears all state, so register must be called again before further use.
 */
package com.cyvora.mnjt.web.loadhintimpl;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntDef;

import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.loadhintimpl.config.LoadHintConfig;
import com.cyvora.mnjt.web.loadhintimpl.loadcallback.EmptyCallback;
import com.cyvora.mnjt.web.loadhintimpl.loadcallback.ErrorCallback;
import com.cyvora.mnjt.web.loadhintimpl.loadcallback.LoadingCallback;
import com.cyvora.mnjt.web.loadhintimpl.loadcallback.PlaceholderCallback;

public class LoadHintManager {

    protected Context ctx;
    private Object hintContainer;
    private OnWrapperReloadListener onWrapperReloadListener;
    private LoadHint loadHint;
    private LoadService loadService;
    private LoadHintConfig loadHintConfig;

    private LoadHintManager() {

    }

    /**
     * Returns a new object on each call rather than a shared instance, so each caller owns its own
     * manager and registration.
     */
    public static LoadHintManager getInstance() {
        return new LoadHintManager();
    }

    /**
     * If any argument is empty it returns false before assigning anything, so a failed register
     * leaves the earlier state as it was.
     */
    private boolean init(Context ctx, Object hintContainer, LoadHintConfig loadHintConfig) {
        if (Utils.isEmpty(ctx)){
            return false;
        }

        if (Utils.isEmpty(hintContainer)){
            return false;
        }

        if (Utils.isEmpty(loadHintConfig)){
            return false;
        }
        this.ctx = ctx;
        this.hintContainer = hintContainer;
        this.loadHintConfig = loadHintConfig;
        return true;
    }

    public void register(Context ctx, Object hintContainer, LoadHintConfig loadHintConfig,
                         OnWrapperReloadListener onWrapperReloadListener) {
        // needWrap defaults to true.
        register(ctx, hintContainer, loadHintConfig, true, onWrapperReloadListener);
    }

    public void register(Context ctx, Object hintContainer, LoadHintConfig loadHintConfig, boolean needWrap,
                         OnWrapperReloadListener onWrapperReloadListener) {
        // With invalid arguments, neither the reload listener nor a service is set up.
        if (!init(ctx, hintContainer, loadHintConfig)) {
            return;
        }

        setOnWrapperReloadListener(onWrapperReloadListener);
        intLoadService(needWrap);
    }

    public void unRegister() {
       release();
    }

    /**
     * Unlike isInitLoadHintSuccess, this also requires the config, which release clears.
     */
    public boolean isRegister() {
        return !Utils.isEmpty(hintContainer) && !Utils.isEmpty(loadHint)
                && !Utils.isEmpty(loadService) && !Utils.isEmpty(loadHintConfig);
    }

    private void intLoadService(boolean needWrap) {
        // loadHint is built once and reused if register runs again without release, so a new
        // config passed then does not rebuild the callbacks.
        if (loadHint == null) {
            LoadingCallback loadingCallback = null;
            if (isEnable(loadHintConfig.getLoadingResId(), loadHintConfig.getLoadingView())) {
                loadingCallback = new LoadingCallback(loadHintConfig.getLoadingResId(), loadHintConfig.getLoadingView());
            }

            ErrorCallback errorCallback = null;
            if (isEnable(loadHintConfig.getErrorResId(), loadHintConfig.getErrorView())) {
                errorCallback = new ErrorCallback(loadHintConfig.getErrorResId(), loadHintConfig.getErrorView());
            }

            EmptyCallback emptyCallback = null;
            if (isEnable(loadHintConfig.getEmptyResId(), loadHintConfig.getEmptyView())) {
                emptyCallback = new EmptyCallback(loadHintConfig.getEmptyResId(), loadHintConfig.getEmptyView());
            }

            PlaceholderCallback placeholderCallback = null;
            if (isEnable(loadHintConfig.getPlaceholderResId(), loadHintConfig.getPlaceholderView())) {
                placeholderCallback = new PlaceholderCallback(loadHintConfig.getPlaceholderResId(), loadHintConfig.getPlaceholderView());
            }

            // If the config enables no hint page, loadHint stays null, no service is registered,
            // and later show calls return early.
            if (Utils.isEmpty(loadingCallback) && Utils.isEmpty(errorCallback)
                    && Utils.isEmpty(emptyCallback) && Utils.isEmpty(placeholderCallback)) {
                return;
            }

            LoadHint.Builder builder = new LoadHint.Builder();
            if (!Utils.isEmpty(loadingCallback)) {
                builder.addCallback(loadingCallback);
            }

            if (!Utils.isEmpty(errorCallback)) {
                builder.addCallback(errorCallback);
            }

            if (!Utils.isEmpty(emptyCallback)) {
                builder.addCallback(emptyCallback);
            }

            if (!Utils.isEmpty(placeholderCallback)) {
                // When the placeholder is enabled, it also becomes the default callback for the
                // registered container.
                builder.addCallback(placeholderCallback).setDefaultCallback(PlaceholderCallback.class);
            }

            loadHint = builder.build();
        }

        if (Utils.isEmpty(loadHint)) {
            return;
        }

        // The anonymous listener routes taps on hint views to _onReload; needWrap is passed
        // through to the registration.
        loadService = loadHint.register(hintContainer, needWrap, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v, Callback callback) {
                _onReload(v, callback);
            }
        });
    }

    private void _onReload(View v, Callback callback) {
        if (Utils.isEmpty(onWrapperReloadListener)) {
            return;
        }

        if (Utils.isEmpty(callback)) {
            return;
        }

        // -1 stands for a callback of none of the four known types, and such reloads are dropped
        // below.
        @AReloadType int reloadType = -1;
        if (callback instanceof LoadingCallback) {
            reloadType = ReloadType.LOADING;
        }else if (callback instanceof PlaceholderCallback) {
            reloadType = ReloadType.PLACE_HOLDER;
        }else if (callback instanceof ErrorCallback) {
            reloadType = ReloadType.ERROR;
        }else if (callback instanceof EmptyCallback) {
            reloadType = ReloadType.EMPTY;
        }

        if (reloadType == -1) {
            return;
        }

        onWrapperReloadListener.onReload(reloadType, v);
    }

    /********************************************* 显示页面操作 **************************************** */
    public void showLoadingPage() {
        showPage(LoadingCallback.class);
    }

    public void showPlaceholder() {
        showPage(PlaceholderCallback.class);
    }

    public void showErrorPage() {
        showPage(ErrorCallback.class);
    }

    public void showEmptyPage() {
        showPage(EmptyCallback.class);
    }

    public void dismissHintPage() {
        dismissPage();
    }


    private void showPage(Class<? extends Callback> clazz) {
        if (!isInitLoadHintSuccess()){
            return;
        }

        if (Utils.isEmpty(clazz)) {
            return;
        }

        // Dismisses first so any visible hint is cleared, then shows the requested one.
        dismissPage();
        loadService.showCallback(clazz);
    }

    private void dismissPage() {
        if (!isInitLoadHintSuccess()){
            return;
        }

        // Dismissal is expressed by switching the service to its success state.
        loadService.showSuccess();
    }

    /**
     * A hint counts as enabled if its layout id is neither 0 nor -1, or if a view is given. For
     * example, resId 0 together with a non-empty view is still enabled.
     */
    private boolean isEnable(int resId, View view) {
        boolean isEnable = false;
        if (resId != 0 && resId != -1) {
            isEnable = true;
        }

        if (!Utils.isEmpty(view)) {
            isEnable = true;
        }
        return isEnable;
    }

    private boolean isInitLoadHintSuccess() {
       return !Utils.isEmpty(hintContainer) && !Utils.isEmpty(loadHint) && !Utils.isEmpty(loadService);

    }

    /**
     * The service is destroyed before the references are dropped; afterwards the manager needs a
     * fresh register.
     */
    private void release() {
        if (loadService != null) {
            loadService.onDestroy();
        }
        this.ctx = null;
        this.hintContainer = null;
        this.onWrapperReloadListener = null;
        this.loadHint = null;
        loadService = null;
        this.loadHintConfig = null;
    }

    public void setOnWrapperReloadListener(OnWrapperReloadListener onWrapperReloadListener) {
        this.onWrapperReloadListener = onWrapperReloadListener;
    }

    public interface OnWrapperReloadListener {
        void onReload(@AReloadType int reloadType, View v);
    }

    @IntDef({ReloadType.LOADING, ReloadType.PLACE_HOLDER, ReloadType.ERROR, ReloadType.EMPTY})
    public @interface AReloadType {}

    /**
     * Values 1 to 4 match the AReloadType IntDef, so annotated ints passed to onReload are checked
     * against them.
     */
    public interface ReloadType {
        int LOADING = 1;
        int PLACE_HOLDER = 2;
        int ERROR = 3;
        int EMPTY = 4;
    }
}
