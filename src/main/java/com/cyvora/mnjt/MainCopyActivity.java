package com.cyvora.mnjt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The restart trampoline of UnityBridgingJava.RestartApp: started just before the old process is
 * killed, it launches the game afresh and goes away.
 */
public class MainCopyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
