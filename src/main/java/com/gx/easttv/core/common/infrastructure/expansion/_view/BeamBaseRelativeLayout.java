package com.gx.easttv.core.common.infrastructure.expansion._view;

import android.content.Context;
import android.util.AttributeSet;

import com.gx.easttv.core.common.infrastructure.bijection._view.BeamRelativeLayout;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

/**
 * Base of the app's RelativeLayout views on the bijection framework.
 */
public abstract class BeamBaseRelativeLayout<PresenterType extends Presenter> extends BeamRelativeLayout<PresenterType> {

    public BeamBaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BeamBaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
