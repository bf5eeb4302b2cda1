package com.gx.easttv.core.common.infrastructure.expansion._activity_fragment.presenter;

import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.BeamAppCompatActivity;
import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment.BeamBasePresenter;

/**
 * Presenter of a BeamAppCompatActivity, as a FragmentPresenterProvider hands it out.
 */
public abstract class AppCompatPresenter<ViewType extends BeamAppCompatActivity> extends BeamBasePresenter<ViewType> {
}
