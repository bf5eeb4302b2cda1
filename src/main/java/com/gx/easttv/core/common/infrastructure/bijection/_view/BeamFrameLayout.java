/*
 * Makes a FrameLayout own a presenter through a helper and forward lifecycle events to it.
 * Construction follows one path: the FrameLayout constructor, then the helper field initializer,
 * then beamLayout, which sets ctx and a fresh parentBundle, has the helper create the presenter,
 * and finally calls onConstructorCalled. Inflate, attach, detach, visibility and configuration
 * callbacks come from the view system. The other lifecycle methods are plain public methods that
 * the hosting screen must call itself.
 */
package com.gx.easttv.core.common.infrastructure.bijection._view;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.utils.ObjectUtils;

public abstract class BeamFrameLayout<PresenterType extends Presenter> extends FrameLayout {

    /**
     * Java runs this initializer only after the FrameLayout constructor returns, so any override
     * that constructor invokes still sees this field as null.
     */
    private ViewHelper<PresenterType> helper = new ViewHelper<>(this);
    protected Context ctx;
    /**
     * Created empty in preCreatePresenter and handed to helper.onCreate; nothing in this class
     * puts values into it.
     */
    protected Bundle parentBundle;

    public BeamFrameLayout(Context context) {
        this(context, null);
    }

    public BeamFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here with defStyleAttr 0, and beamLayout then
     * receives defStyleRes 0.
     */
    public BeamFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        beamLayout(context, attrs, defStyleAttr, 0);
    }

    public BeamFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        beamLayout(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shared constructor body: prepares state, creates the presenter and notifies the subclass.
     */
    private final void beamLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Must run first, because the next line hands parentBundle to the helper, and it would
        // still be null before this assignment.
        preCreatePresenter(context, attrs, defStyleAttr, defStyleRes);
        // The id is hashCode() as a string, for example 1234 gives "1234". getExtraId and
        // isForceNewPresenter are called during construction, so overrides of them must not read
        // subclass fields, which are not yet initialized.
        if(!isHelpEmpty()) helper.onCreate(context, parentBundle, hashCode() + "", getExtraId(), isForceNewPresenter());
        // Runs after the presenter is created, so the subclass can already call getPresenter. It
        // still runs before the subclass's own field initializers, which would overwrite values
        // assigned here.
        onConstructorCalled();
    }

    /**
     * created on constructor by {@link #beamLayout(Context, AttributeSet, int, int)}<br/>
     *
     * you should init context and more params here<br/>
     *
     * 在构造方法中会被{@link #beamLayout(Context, AttributeSet, int, int)}调用, 用于初始化context等信息
     */
    private final void preCreatePresenter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ctx = context;

        parentBundle = new Bundle();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(!isHelpEmpty()) helper.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(!isHelpEmpty()) helper.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!isHelpEmpty()) helper.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(!isHelpEmpty()) helper.onDetachedFromWindow();
        // With the default of true, each detach ends in onDestroy; a subclass that returns false
        // must call onDestroy itself.
        if(isDestroyDetachedWindow()) {
            onDestroy();
        }
    }

    /**
     * savedInstanceState is not passed on, and the call is made without the isHelpEmpty check.
     */
    public void onPostCreate(Bundle savedInstanceState) {
        helper.onPostCreate();
    }

    public void onDestroy() {
        if(!isHelpEmpty()) helper.onDestroy();
    }

    /**
     * This overload takes a Bundle, so it does not override View's onSaveInstanceState() and is
     * reached only when the host passes its own state Bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
        if(!isHelpEmpty()) helper.onSave(outState);
    }

    public void onResume() {
        if(!isHelpEmpty()) helper.onResume();
    }

    public void onPause() {
        if (!isHelpEmpty()) helper.onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isHelpEmpty()) helper.onResult(requestCode, resultCode, data);
    }

    public PresenterType getPresenter(){
        return helper.getPresenter();
    }

    public void onContentChanged() {
        if(!isHelpEmpty()) helper.onContentChanged();
    }

    public void onStart() {
        if(!isHelpEmpty()) helper.onStart();
    }

    public void onRestart() {
        if(!isHelpEmpty()) helper.onRestart();
    }

    /**
     * It takes a Bundle rather than a Parcelable, so it does not override the View method; only
     * the host calls it.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if(!isHelpEmpty()) helper.onRestoreInstanceState(savedInstanceState);
    }

    public void onUserLeaveHint() {
        if(!isHelpEmpty()) helper.onUserLeaveHint();
    }

    public void onNewIntent(Intent intent) {
        if(!isHelpEmpty()) helper.onNewIntent(intent);
    }

    public void onLowMemory() {
        helper.onLowMemory();
    }

    public void onTrimMemory(int level) {
        if(!isHelpEmpty()) helper.onTrimMemory(level);
    }

    public void onAttachFragment(Fragment fragment) {
        if(!isHelpEmpty()) helper.onAttachFragment(fragment);
    }

    public void onResumeFragments() {
        if(!isHelpEmpty()) helper.onResumeFragments();
    }

    public void onBackPressed() {
        if(!isHelpEmpty()) helper.onBackPressed();
    }

    public void onStop() {
        if(!isHelpEmpty()) helper.onStop();
    }

    public void onPostResume() {
        if(!isHelpEmpty()) helper.onPostResume();
    }

    /**
     * This one overrides View's callback, so the framework invokes it rather than the host.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(!isHelpEmpty()) helper.onConfigurationChanged(newConfig);
    }

    private boolean isHelpEmpty() {
        return ObjectUtils.isEmpty(helper);
    }

    public Context getCtx() {
        return ctx;
    }

    public abstract ViewParent getParentView();

    /**
     *
     * you should init data container and more params here<br/>
     *
     * 在{@link #beamLayout(Context, AttributeSet, int, int)}被调用<br/>
     */
    protected abstract void onConstructorCalled();

    /**
     * you may override this method if you want a new Presenter instance every time<br/>
     *
     * 如果每次都需要创建一个新的Presenter对象, 可以重写此方法, 此时要注意. 如果为true, 则生命周期内将不会再复用老的对象, 请自行释放相关资源<br/>
     */
    protected boolean isForceNewPresenter() {
        // Read only once, in beamLayout during construction, so changing the answer later has no
        // effect on which presenter is used.
        return false;
    }

    /**
     * get unique extra id
     * 根据不同的id,即使是同一个页面也是不同的presenter
     */
    protected String getExtraId(){
        // Passed to helper.onCreate alongside the hash-code id, once, during construction.
        return "";
    }


    /**
     * default:true;
     * if this value is true, <code>onDestroy()</code> will auto call,
     * so you do not need call it manual
     */
    protected boolean isDestroyDetachedWindow() {
        // Read on every detach and not cached, so its answer may change over the view's life.
        return true;
    }
}
