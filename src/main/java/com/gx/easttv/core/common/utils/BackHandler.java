package com.gx.easttv.core.common.utils;

import android.app.Activity;

import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.BeamAppCompatActivity;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

/**
 * Hands a back action that does not come from the back key (e.g. a title bar's back button) to
 * the activity's presenter, as the back key does.
 */
public final class BackHandler {

    private static final BackHandler INSTANCE = new BackHandler();

    public static BackHandler getInstance() {
        return INSTANCE;
    }

    public void handleBack(Activity activity) {
        if (!(activity instanceof BeamAppCompatActivity)) return;
        Presenter presenter = ((BeamAppCompatActivity<?>) activity).getPresenter();
        if (presenter != null) presenter.onBackPressed();
    }
}
