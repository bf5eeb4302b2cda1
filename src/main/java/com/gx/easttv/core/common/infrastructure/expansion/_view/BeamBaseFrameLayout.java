package com.gx.easttv.core.common.infrastructure.expansion._view;

import android.content.Context;
import android.util.AttributeSet;

import com.gx.easttv.core.common.infrastructure.bijection._view.BeamFrameLayout;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

/**
 * Base of the app's FrameLayout views on the bijection framework.
 */
public abstract class BeamBaseFrameLayout<PresenterType extends Presenter> extends BeamFrameLayout<PresenterType> {

    public BeamBaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BeamBaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
