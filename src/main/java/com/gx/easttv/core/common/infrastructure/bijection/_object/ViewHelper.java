/*
 * Lets any object, with an optional extra value, act as the view that a presenter helper serves;
 * the one-argument constructor passes null as the extra.
 */
package com.gx.easttv.core.common.infrastructure.bijection._object;

import com.gx.easttv.core.common.infrastructure.bijection.base.PresenterHelper;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.utils.ObjectUtils;

public class ViewHelper<PresenterType extends Presenter> extends PresenterHelper<PresenterType> {
    public ViewHelper(Object view){
        this(view, null);
    }

    public ViewHelper(Object view, Object extra){
        super(view, extra);
    }

    @Override
    protected boolean ensurePresenterInstance() {
        // A presenter counts as present exactly when ObjectUtils.isEmpty rejects the inherited
        // presenter field.
        return !ObjectUtils.isEmpty(presenter);
    }
}
