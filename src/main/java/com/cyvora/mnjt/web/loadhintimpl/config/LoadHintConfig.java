/*
 * Holds optional layout resource ids and ready-made views for the loading, error, empty and
 * placeholder states, filled in through the nested Builder. An unset id stays 0 and an unset view
 * stays null, and each getter returns exactly what was set.
 */
package com.cyvora.mnjt.web.loadhintimpl.config;

import android.view.View;

public class LoadHintConfig {

    private int loadingResId;
    private View loadingView;

    private int errorResId;
    private View errorView;

    private int emptyResId;
    private View emptyView;

    private int placeholderResId;
    private View placeholderView;

    public int getLoadingResId() {
        return loadingResId;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public View getErrorView() {
        return errorView;
    }

    public int getEmptyResId() {
        return emptyResId;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public View getPlaceholderView() {
        return placeholderView;
    }

    /**
     * Writes directly into the one config instance made in its constructor. Every setter returns
     * the builder for chaining, and a second call for the same field overwrites the first.
     */
    public static class Builder {
        private LoadHintConfig loadHintConfig;

        public Builder() {
            loadHintConfig = new LoadHintConfig();
        }

        public Builder setLoadingResId(int layoutResId) {
            loadHintConfig.loadingResId = layoutResId;
            return this;
        }

        public Builder setLoadingView(View loadingView) {
            loadHintConfig.loadingView = loadingView;
            return this;
        }

        public Builder setErrorResId(int layoutResId) {
            loadHintConfig.errorResId = layoutResId;
            return this;
        }

        public Builder setErrorView(View errorView) {
            loadHintConfig.errorView = errorView;
            return this;
        }

        public Builder setEmptyResId(int layoutResId) {
            loadHintConfig.emptyResId = layoutResId;
            return this;
        }

        public Builder setEmptyView(View emptyView) {
            loadHintConfig.emptyView = emptyView;
            return this;
        }

        public Builder setPlaceholderResId(int layoutResId) {
            loadHintConfig.placeholderResId = layoutResId;
            return this;
        }

        public Builder setPlaceholderView(View placeholderView) {
            loadHintConfig.placeholderView = placeholderView;
            return this;
        }

        /**
         * Returns that same instance rather than a copy, so setter calls made after build still
         * change the returned config, and repeated build calls return the same object.
         */
        public LoadHintConfig build() {
            return loadHintConfig;
        }
    }
}
