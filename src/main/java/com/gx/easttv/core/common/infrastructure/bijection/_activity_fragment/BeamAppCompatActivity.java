package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

/**
 * Activity that forwards each lifecycle callback to its ViewHelper, which drives the presenter
 * named by the subclass's @RequiresPresenter. The presenter exists once super.onCreate returns.
 */
public class BeamAppCompatActivity<PresenterType extends Presenter> extends FragmentActivity {

    private final ViewHelper<PresenterType> helper = new ViewHelper<>(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.onCreate(this, savedInstanceState, "" + hashCode(), "", false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        helper.onPostCreate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        helper.onSave(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        helper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        helper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        helper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        helper.onPostResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        helper.onResumeFragments();
    }

    @Override
    protected void onPause() {
        super.onPause();
        helper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        helper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper.onResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        helper.onNewIntent(intent);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        helper.onUserLeaveHint();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        helper.onContentChanged();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        helper.onAttachFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        helper.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        helper.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        helper.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        helper.onConfigurationChanged(newConfig);
    }

    public PresenterType getPresenter() {
        return helper.getPresenter();
    }

    /**
     * findViewById with the result cast to the caller's type.
     */
    protected final <E extends View> E $(int id) {
        return findViewById(id);
    }
}
