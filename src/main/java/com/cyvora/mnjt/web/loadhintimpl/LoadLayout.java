/*
 * Overlays status views on an existing content view and switches among them, using the callback's
 * class as the status key. setupSuccessLayout must run first: it places this layout beside, inside
 * or around the content and registers the success callback. addCallback and setupCallback register
 * further callbacks, one per class. showCallback then swaps the visible status view on the main
 * thread and keeps the previous state in preCallback so that its callback can be detached.
 * onDetachedFromWindow detaches every registered callback.
 */
package com.cyvora.mnjt.web.loadhintimpl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvora.mnjt.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {

    /**
     * Child slot of the status view when this layout wraps the content, because the content itself
     * sits at index 0.
     */
    private static final int CALLBACK_CUSTOM_INDEX = 1;

    private Class<? extends Callback> preCallback;
    private Class<? extends Callback> curCallback;
    private Context context;
    private Callback.OnReloadListener onReloadListener;

    /**
     * Holds one callback per class; the class is the key that showCallback and setCallBack look
     * up.
     */
    private Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();

    /**
     * True only after setupSuccessLayout has moved the content inside this layout; status views
     * are then removed by index rather than all at once, and dismissing keeps this layout visible.
     */
    private boolean isChangeRoot = false;

    public LoadLayout(Context context) {
        super(context);
    }

    /**
     * The one-argument constructor leaves context and onReloadListener null, and setupCallback,
     * showCallbackView and setCallBack pass those fields on to callbacks.
     */
    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        this(context);
        this.context = context;
        this.onReloadListener = onReloadListener;
    }

    public void setupSuccessLayout(TargetContext targetContext, Callback callback) {
        View oldContent = targetContext.getOldContent();
        ViewGroup parentView = targetContext.getParentView();
        boolean isAppendThisParent = targetContext.isAppendThisParent();

        ViewGroup.LayoutParams params = oldContent.getLayoutParams();
        addCallback(callback);

        // Success counts as the current state at once, although preCallback stays null until the
        // first showCallback.
        curCallback = SuccessCallback.class;
        isChangeRoot = false;

        if (isAppendThisParent) {
            // Only these parent types can take this layout as a sibling of the old content
            if (!(parentView instanceof FrameLayout) && !(parentView instanceof RelativeLayout) && !(parentView instanceof LinearLayout)) {
                isAppendThisParent = false;
            }
        }

        if (isAppendThisParent) {
            if (parentView != null) {
                int childCount = parentView.getChildCount();
                int index = targetContext.getChildIndex();
                // Inserts this layout right after the old content. With 3 children and the content
                // at index 1 the index becomes 2; with the content last (index 2) -1 appends at
                // the end, which is the same position.
                if (index != childCount - 1 || childCount <= 0) {
                    index = targetContext.getChildIndex() + 1;
                } else {
                    index = -1;
                }
                parentView.addView(this, index, params);
            }
        } else {
            // A container content view takes this layout as a full-size child, since -1 is
            // MATCH_PARENT for both sides.
            if (oldContent instanceof FrameLayout || oldContent instanceof RelativeLayout || oldContent instanceof LinearLayout) {
                ((ViewGroup) oldContent).addView(this, new ViewGroup.LayoutParams(-1, -1));
            } else {
                // Otherwise this layout wraps the content: the content leaves its parent, becomes
                // child 0 here, and this layout takes the content's old index and layout params.
                // Without a parent, nothing is wrapped.
                if (parentView == null) {
                    return;
                }
                parentView.removeView(oldContent);
                addView(oldContent);
                parentView.addView(this, targetContext.getChildIndex(), params);
                isChangeRoot = true;
            }
        }
    }

    /**
     * Registers callback.copy() rather than the passed instance, after handing it this layout's
     * context and reload listener. A null callback is ignored, and addCallback drops the copy if
     * its class is already registered.
     */
    public void setupCallback(Callback callback) {
        if (callback == null) return;

        Callback tempCallback = callback.copy();
        tempCallback.setCallback(null, context, onReloadListener);

        addCallback(tempCallback);
    }

    /**
     * Keeps the first callback of each class, so a later callback of the same class is ignored
     * rather than replacing it.
     */
    public void addCallback(Callback callback) {
        if (callback == null)
            return;

        if (!callbacks.containsKey(callback.getClass())) {
            callbacks.put(callback.getClass(), callback);
        }
    }

    /**
     * Null or unregistered statuses are ignored. Off the main thread, the switch is posted to this
     * view's UI thread queue.
     */
    public void showCallback(Class<? extends Callback> status) {
        if (status == null) return;

        if (!checkCallbackExist(status)) {
            return;
        }

        if (LoadHintUtil.isMainThread()) {
            showCallbackView(status);
        } else {
            postToMainThread(status);
        }

    }

    public Class<? extends Callback> getCurrentCallback() {
        return curCallback;
    }

    private void postToMainThread(final Class<? extends Callback> status) {
        post(new Runnable() {
            @Override
            public void run() {
                showCallbackView(status);
            }
        });
    }

    private void showCallbackView(Class<? extends Callback> status) {
        if (status == null) {
            dismissThis();
            return;
        }

        setVisibility(VISIBLE);

        // Showing the same status again changes nothing, except that success re-runs dismissThis.
        // Otherwise the previous callback is detached first.
        if (preCallback != null) {
            if (preCallback == status) {
                if (preCallback == SuccessCallback.class) {
                    dismissThis();
                }
                return;
            }
            callbacks.get(preCallback).onDetach();
        }

        // Clears the old status view. In wrapped mode only the slot after the content is cleared,
        // so the content stays.
        if (isChangeRoot) {
            if (getChildCount() > CALLBACK_CUSTOM_INDEX) {
                removeViewAt(CALLBACK_CUSTOM_INDEX);
            }

        } else {
            removeAllViewsInLayout();
        }

        // Keys are unique, so at most one entry matches.
        for (Class<? extends Callback> key : callbacks.keySet()) {
            if (key == status) {

                // Success hides this layout, or only its status view when it wraps the content,
                // so the content shows.
                if (key == SuccessCallback.class) {
                    dismissThis();
                } else {
                    // A non-success status adds its callback's root view, or dismisses when
                    // Utils.isEmpty rejects that view.
                    View successView = callbacks.get(key).getRootView();
                    if (!Utils.isEmpty(successView)) {
                        addView(successView);
                        callbacks.get(key).onAttach(context, successView);
                    } else {
                        dismissThis();
                    }
                }
                preCallback = status;
            }
        }

        // curCallback is always updated, but preCallback changes only when a registered key
        // matched.
        curCallback = status;
    }

    private void dismissThis() {
        // When wrapped, this layout holds the content, so only the status view is dropped.
        if (isChangeRoot) {
            if (getChildCount() > CALLBACK_CUSTOM_INDEX) {
                removeViewAt(CALLBACK_CUSTOM_INDEX);
            }
            return;
        }
        setVisibility(GONE);
    }

    /**
     * Gives the transport this layout's context and the root view that obtainRootView returns for
     * a registered status. A null transport or an unregistered status is ignored.
     */
    public void setCallBack(Class<? extends Callback> status, Transport transport) {
        if (transport == null) {
            return;
        }

        if (!checkCallbackExist(status)) {
            return;
        }

        Callback targetCallback = callbacks.get(status);
        View view = targetCallback.obtainRootView();
        transport.order(context, view);
    }

    private boolean checkCallbackExist(Class<? extends Callback> status) {
        return callbacks.containsKey(status);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    /**
     * Calls onDetach on every registered callback. It runs when the view leaves the window and can
     * also be called directly.
     */
    public void onDestroy() {
        if (null == callbacks || callbacks.size() == 0)
            return;

        for (Class<? extends Callback> key : callbacks.keySet()) {
            Callback callback = callbacks.get(key);
            if (null != callback) {
                callback.onDetach();
            }
        }
    }
}
