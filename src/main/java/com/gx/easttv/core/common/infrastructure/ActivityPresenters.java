/*
 * Holds two independent provider slots, one for plain activities and one for compat activities,
 * and each getter consults only its own slot.
 */
package com.gx.easttv.core.common.infrastructure;

import android.app.Activity;

import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.ActivityPresenter;
import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.ActivityPresenterProvider;
import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.BeamAppCompatActivity;
import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment.presenter.AppCompatPresenter;
import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment.presenter.FragmentPresenterProvider;

/**
 * 通过Provider查找视图对应的Presenter，未设置Provider时返回null
 */
public final class ActivityPresenters {

    private static ActivityPresenterProvider presenterProvider;
    private static FragmentPresenterProvider fragmentPresenterProvider;

    public static ActivityPresenter getPresenter(Activity view) {
        if (presenterProvider != null) {
            return presenterProvider.providePresenter(view);
        }
        return null;
    }

    /**
     * Uses fragmentPresenterProvider rather than presenterProvider, so a BeamAppCompatActivity
     * gets a presenter only when that slot is set.
     */
    public static AppCompatPresenter getAppCompatPresenter(BeamAppCompatActivity view) {
        if (fragmentPresenterProvider != null) {
            return fragmentPresenterProvider.providePresenter(view);
        }
        return null;
    }

}
