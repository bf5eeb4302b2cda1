// Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity, the activity that a Unity
// game's launcher extends. Without the engine it only makes itself UnityPlayer.currentActivity, as
// the engine's activity does when it starts the player.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
