package com.my.sdk.stpush.common.base;

import android.view.View;

final class BackTextClickListener implements View.OnClickListener {
    final StPushBaseActivity owner;

    BackTextClickListener(StPushBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.updateBackButton();
    }
}
