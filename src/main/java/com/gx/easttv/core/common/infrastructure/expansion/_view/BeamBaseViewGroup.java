package com.gx.easttv.core.common.infrastructure.expansion._view;

import android.content.Context;
import android.util.AttributeSet;

import com.gx.easttv.core.common.infrastructure.bijection._view.BeamViewGroup;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

/**
 * Base of the app's ViewGroup views on the bijection framework.
 */
public abstract class BeamBaseViewGroup<PresenterType extends Presenter> extends BeamViewGroup<PresenterType> {

    public BeamBaseViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BeamBaseViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
