package com.my.sdk.stpush.common.base;

import android.view.View;

final class OptionsIconClickListener implements View.OnClickListener {
    final StPushBaseActivity owner;

    OptionsIconClickListener(StPushBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onOptionsIconClick();
    }
}
