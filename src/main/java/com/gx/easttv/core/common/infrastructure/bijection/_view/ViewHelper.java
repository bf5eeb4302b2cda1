/*
 * Binds the presenter helper to an Android View; the Beam layouts in this package create it with
 * themselves as the view.
 */
package com.gx.easttv.core.common.infrastructure.bijection._view;

import android.view.View;

import com.gx.easttv.core.common.infrastructure.bijection.base.PresenterHelper;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.utils.ObjectUtils;

public class ViewHelper<PresenterType extends Presenter> extends PresenterHelper<PresenterType> {
    public ViewHelper(View view){
        super(view);
    }

    /**
     * A presenter counts as present exactly when ObjectUtils.isEmpty rejects the inherited
     * presenter field.
     */
    @Override
    protected boolean ensurePresenterInstance() {
        return !ObjectUtils.isEmpty(presenter);
    }
}
