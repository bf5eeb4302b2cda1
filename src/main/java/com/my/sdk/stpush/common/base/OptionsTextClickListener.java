package com.my.sdk.stpush.common.base;

import android.view.View;

final class OptionsTextClickListener implements View.OnClickListener {
    final StPushBaseActivity owner;

    OptionsTextClickListener(StPushBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onOptionsTextClick();
    }
}
