package com.gx.easttv.core.common.infrastructure.expansion._activity_fragment;

import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.BeamAppCompatActivity;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

/**
 * Base of the app's activities on the bijection framework.
 */
public abstract class _BeamBaseActivity<PresenterType extends Presenter> extends BeamAppCompatActivity<PresenterType> {
}
