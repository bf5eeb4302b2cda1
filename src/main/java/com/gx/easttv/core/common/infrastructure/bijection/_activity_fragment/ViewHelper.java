/*
 * Presenter helper for activity and fragment views whose presence check recreates the hosting
 * activity when an expected presenter is missing.
 */
package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.infrastructure.bijection.base.PresenterHelper;

/**
 * View层内部使用的逻辑处理，在各生命周期中调用对应的presenter。
 * <PresenterType> - 继承于{@link Presenter}
 */
public class ViewHelper<PresenterType extends Presenter>
    extends PresenterHelper<PresenterType> {

    public ViewHelper(Object viewType) {
        super(viewType);
    }

    /**
     * Returns true only when a presenter is held. If none is held but hasPresenter is set, a
     * BeamAppCompatActivity view recreates itself and a PresenterFragment view recreates its
     * activity, and false is still returned.
     */
    @Override
    protected boolean ensurePresenterInstance() {
        //presenter丢失时重建所在的Activity
        if (presenter == null) {
            if (hasPresenter) {
                if (view instanceof BeamAppCompatActivity) {
                    ((BeamAppCompatActivity) view).recreate();
                } else if (view instanceof PresenterFragment) {
                    ((PresenterFragment) view).getActivity().recreate();
                }
            }
            return false;
        } else {
            return true;
        }
    }
}
