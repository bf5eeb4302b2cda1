package com.gx.easttv.core.common.infrastructure.bijection.base;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

/**
 * View层内部使用的逻辑处理: 按View层类上的{@link RequiresPresenter}创建presenter, 并在各生命周期中调用它.
 * Presenters are kept process-wide under the view key plus the extra id until the view is
 * destroyed; the key is written to the saved state, so a view rebuilt from that state finds a
 * presenter that is still kept.
 */
public abstract class PresenterHelper<PresenterType extends Presenter> {

    private static final String KEY_PRESENTER_ID = "bijection_presenter_id";
    private static final HashMap<String, Presenter> PRESENTERS = new HashMap<>();

    protected PresenterType presenter;
    /**
     * True while the view expects a presenter: from its creation until onDestroy.
     */
    protected boolean hasPresenter;
    protected Object view;
    protected Object extra;
    private String presenterId;

    public PresenterHelper(Object view) {
        this(view, null);
    }

    public PresenterHelper(Object view, Object extra) {
        this.view = view;
        this.extra = extra;
    }

    /**
     * Returns whether a presenter is there to be called.
     */
    protected abstract boolean ensurePresenterInstance();

    /**
     * Creates the presenter named by the view's @RequiresPresenter, or reuses the one kept under
     * the saved key (unless forceNew), binds the view and calls its onCreate. Without the
     * annotation the view has no presenter and every later call does nothing.
     */
    @SuppressWarnings("unchecked")
    public void onCreate(Context context, Bundle savedState, String viewKey, String extraId, boolean forceNew) {
        RequiresPresenter annotation = view.getClass().getAnnotation(RequiresPresenter.class);
        if (annotation == null) {
            return;
        }
        String savedId = savedState == null ? null : savedState.getString(KEY_PRESENTER_ID);
        presenterId = savedId != null && !forceNew ? savedId : viewKey + extraId;
        presenter = forceNew ? null : (PresenterType) PRESENTERS.get(presenterId);
        if (presenter == null) {
            try {
                presenter = (PresenterType) annotation.value().newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("presenter needs a public no-argument constructor: " + annotation.value(), e);
            }
            PRESENTERS.put(presenterId, presenter);
        }
        hasPresenter = true;
        presenter.create(view, savedState);
    }

    public PresenterType getPresenter() {
        return presenter;
    }

    public void onPostCreate() {
        if (ensurePresenterInstance()) presenter.onPostCreate();
    }

    public void onSave(Bundle state) {
        if (!ensurePresenterInstance()) return;
        state.putString(KEY_PRESENTER_ID, presenterId);
        presenter.onSave(state);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (ensurePresenterInstance()) presenter.onRestoreInstanceState(savedInstanceState);
    }

    public void onStart() {
        if (ensurePresenterInstance()) presenter.onStart();
    }

    public void onRestart() {
        if (ensurePresenterInstance()) presenter.onRestart();
    }

    public void onResume() {
        if (ensurePresenterInstance()) presenter.onResume();
    }

    public void onPostResume() {
        if (ensurePresenterInstance()) presenter.onPostResume();
    }

    public void onPause() {
        if (ensurePresenterInstance()) presenter.onPause();
    }

    public void onStop() {
        if (ensurePresenterInstance()) presenter.onStop();
    }

    public void onDestroyView() {
        if (ensurePresenterInstance()) presenter.onDestroyView();
    }

    /**
     * Calls the presenter's onDestroy and lets it go: it is no longer kept, and the view no
     * longer expects one.
     */
    public void onDestroy() {
        if (!ensurePresenterInstance()) return;
        PresenterType destroyed = presenter;
        PRESENTERS.remove(presenterId);
        presenter = null;
        hasPresenter = false;
        destroyed.onDestroy();
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        if (ensurePresenterInstance()) presenter.onResult(requestCode, resultCode, data);
    }

    public void onVisibilityChanged(View changedView, int visibility) {
        if (ensurePresenterInstance()) presenter.onVisibilityChanged(changedView, visibility);
    }

    public void onFinishInflate() {
        if (ensurePresenterInstance()) presenter.onFinishInflate();
    }

    public void onAttachedToWindow() {
        if (ensurePresenterInstance()) presenter.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        if (ensurePresenterInstance()) presenter.onDetachedFromWindow();
    }

    public void onContentChanged() {
        if (ensurePresenterInstance()) presenter.onContentChanged();
    }

    public void onUserLeaveHint() {
        if (ensurePresenterInstance()) presenter.onUserLeaveHint();
    }

    public void onNewIntent(Intent intent) {
        if (ensurePresenterInstance()) presenter.onNewIntent(intent);
    }

    public void onLowMemory() {
        if (ensurePresenterInstance()) presenter.onLowMemory();
    }

    public void onTrimMemory(int level) {
        if (ensurePresenterInstance()) presenter.onTrimMemory(level);
    }

    public void onAttachFragment(Fragment fragment) {
        if (ensurePresenterInstance()) presenter.onAttachFragment(fragment);
    }

    public void onResumeFragments() {
        if (ensurePresenterInstance()) presenter.onResumeFragments();
    }

    public void onBackPressed() {
        if (ensurePresenterInstance()) presenter.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (ensurePresenterInstance()) presenter.onConfigurationChanged(newConfig);
    }
}
