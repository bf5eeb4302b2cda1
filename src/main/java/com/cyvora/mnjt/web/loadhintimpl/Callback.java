package com.cyvora.mnjt.web.loadhintimpl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One hint state (loading, error, empty, ...). Its view is built on first use, from
 * onBuildView or else from the layout of onCreateViewResId; a tap on it reports a reload.
 */
public abstract class Callback implements Cloneable {

    private View rootView;
    private Context context;
    private OnReloadListener onReloadListener;

    public Callback() {
    }

    public Callback(View view, Context context, OnReloadListener onReloadListener) {
        setCallback(view, context, onReloadListener);
    }

    public Callback setCallback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    /**
     * The view to show, or null when this state is not enabled or has nothing to show.
     */
    public View getRootView() {
        if (!isEnable()) {
            return null;
        }
        return obtainRootView();
    }

    public View obtainRootView() {
        if (rootView != null) {
            return rootView;
        }
        View view = onBuildView(context);
        if (view == null && !isInvalid(onCreateViewResId()) && context != null) {
            view = LayoutInflater.from(context).inflate(onCreateViewResId(), null);
        }
        if (view == null) {
            return null;
        }
        rootView = view;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadListener != null) {
                    onReloadListener.onReload(v, Callback.this);
                }
            }
        });
        onViewCreate(context, rootView);
        return rootView;
    }

    /**
     * A copy of the same class (the class is the state's key), without its view.
     */
    public Callback copy() {
        try {
            Callback callback = (Callback) clone();
            callback.rootView = null;
            return callback;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected abstract int onCreateViewResId();

    protected View onBuildView(Context context) {
        return null;
    }

    protected boolean isEnable() {
        return true;
    }

    protected boolean isInvalid(int resId) {
        return resId == 0 || resId == -1;
    }

    protected void onViewCreate(Context context, View view) {
    }

    public void onAttach(Context context, View view) {
    }

    public void onDetach() {
    }

    public interface OnReloadListener {
        void onReload(View v, Callback callback);
    }
}
