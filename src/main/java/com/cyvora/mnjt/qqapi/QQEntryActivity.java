package com.cyvora.mnjt.qqapi;

import android.app.Activity;
import android.os.Bundle;

import com.cyvora.mnjt.widget.SubscribeDialog;

/**
 * Opened by the VIP badge over ad screens: shows the VIP subscription page and closes with it.
 */
public class QQEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SubscribeDialog dialog = new SubscribeDialog(this, (SubscribeDialog.ICallback) null);
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }
}
