package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import android.app.Activity;

import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

/**
 * Presenter of an Activity, as an ActivityPresenterProvider hands it out.
 */
public abstract class ActivityPresenter<ViewType extends Activity> extends Presenter<ViewType> {
}
