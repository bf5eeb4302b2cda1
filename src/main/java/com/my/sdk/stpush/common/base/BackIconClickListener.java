package com.my.sdk.stpush.common.base;

import android.view.View;

final class BackIconClickListener implements View.OnClickListener {
    final StPushBaseActivity owner;

    BackIconClickListener(StPushBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.updateBackButton();
    }
}
