package com.gx.easttv.core.common.infrastructure.expansion._view;

import android.content.Context;
import android.util.AttributeSet;

import com.gx.easttv.core.common.infrastructure.bijection._view.BeamLinearLayout;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

/**
 * Base of the app's LinearLayout views on the bijection framework.
 */
public abstract class BeamBaseLinearLayout<PresenterType extends Presenter> extends BeamLinearLayout<PresenterType> {

    public BeamBaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BeamBaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
