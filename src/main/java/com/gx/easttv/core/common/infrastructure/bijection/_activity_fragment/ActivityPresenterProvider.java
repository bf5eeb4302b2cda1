package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import android.app.Activity;

/**
 * Supplies the presenter of an Activity.
 */
public interface ActivityPresenterProvider {
    ActivityPresenter providePresenter(Activity activity);
}
