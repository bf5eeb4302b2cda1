package com.cyvora.mnjt.web.loadhintimpl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One LoadLayout put over one target; shows a state by its class, or the content (success).
 */
public class LoadService {

    private final LoadLayout loadLayout;
    private final TargetContext targetContext;

    LoadService(TargetContext targetContext, Callback.OnReloadListener onReloadListener,
                List<Callback> callbacks, Class<? extends Callback> defaultCallback) {
        this.targetContext = targetContext;
        Context context = targetContext.getContext();
        loadLayout = new LoadLayout(context, onReloadListener);
        loadLayout.setupSuccessLayout(targetContext,
                new SuccessCallback(targetContext.getOldContent(), context, onReloadListener));
        for (Callback callback : callbacks) {
            loadLayout.setupCallback(callback);
        }
        if (defaultCallback != null) {
            loadLayout.showCallback(defaultCallback);
        }
    }

    public void showSuccess() {
        loadLayout.showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    /**
     * Takes the LoadLayout out again; content it had wrapped goes back to its place.
     */
    public void onDestroy() {
        loadLayout.onDestroy();
        ViewGroup parent = (ViewGroup) loadLayout.getParent();
        View oldContent = targetContext.getOldContent();
        if (oldContent.getParent() == loadLayout) {
            ViewGroup.LayoutParams params = loadLayout.getLayoutParams();
            int index = parent == null ? -1 : parent.indexOfChild(loadLayout);
            loadLayout.removeView(oldContent);
            if (parent != null) {
                parent.removeView(loadLayout);
                parent.addView(oldContent, index, params);
            }
        } else if (parent != null) {
            parent.removeView(loadLayout);
        }
    }
}
