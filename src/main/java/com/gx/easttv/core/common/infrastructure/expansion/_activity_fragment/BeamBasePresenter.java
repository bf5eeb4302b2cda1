package com.gx.easttv.core.common.infrastructure.expansion._activity_fragment;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.utils.ContextUtils;

/**
 * Presenter whose view is an Activity, a Fragment or a View, with the Activity it lives in.
 */
public class BeamBasePresenter<ViewType> extends Presenter<ViewType> {

    /**
     * The view itself for an Activity, the host of a Fragment, the Activity behind a View's
     * context; null when there is none, or no view yet.
     */
    public Activity getActivity() {
        Object view = getView();
        if (view instanceof Activity) return (Activity) view;
        if (view instanceof Fragment) return ((Fragment) view).getActivity();
        if (view instanceof View) return ContextUtils.getActivity(((View) view).getContext());
        return null;
    }
}
