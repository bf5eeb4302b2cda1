package com.gx.easttv.core.common.infrastructure.expansion._activity_fragment.presenter;

import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.BeamAppCompatActivity;

/**
 * Supplies the presenter of a BeamAppCompatActivity.
 */
public interface FragmentPresenterProvider {
    AppCompatPresenter providePresenter(BeamAppCompatActivity activity);
}
