package com.my.sdk.stpush.common.base;

import android.view.View;

final class PromTextClickListener implements View.OnClickListener {
    final StPushBaseActivity owner;

    PromTextClickListener(StPushBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onPromClick();
    }
}
