package com.gx.easttv.core.common.infrastructure.bijection.base;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

/**
 * Presenter层的基类. PresenterHelper创建实例, 绑定View层后按View层的生命周期调用下面的回调.
 * 实现类必须提供一个public的空构造函数.
 */
public abstract class Presenter<ViewType> {

    private ViewType view;

    /**
     * Binds the view, then runs the onCreate hook.
     */
    final void create(ViewType view, Bundle savedState) {
        this.view = view;
        onCreate(view, savedState);
    }

    /**
     * The bound view, or null before the helper has created this presenter.
     */
    public final ViewType getView() {
        return view;
    }

    public void onCreate(ViewType view, Bundle savedState) {
    }

    public void onPostCreate() {
    }

    public void onSave(Bundle state) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPostResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
    }

    public void onVisibilityChanged(View changedView, int visibility) {
    }

    public void onFinishInflate() {
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    public void onContentChanged() {
    }

    public void onUserLeaveHint() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onAttachFragment(Fragment fragment) {
    }

    public void onResumeFragments() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
