package com.cyvora.zydnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cyvora.mnjt.AppTestRunner;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The game's update download, its progress to the game, the install. */
@RunWith(AppTestRunner.class)
public class GameUpdateTest {

    static List<JSONObject> progress() throws Exception {
        List<JSONObject> sent = new ArrayList<>();
        for (UnityPlayer.Message m : UnityPlayer.SENT) {
            if (m.method.equals("DownloadAppProgress")) sent.add(new JSONObject(m.payload));
        }
        return sent;
    }

    static boolean done() {
        try {
            List<JSONObject> sent = progress();
            return !sent.isEmpty() && sent.get(sent.size() - 1).getInt("progress") == 100;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void loadUpgradeReportsProgressAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestRunner.launch();
        SDKHelper.loadUpgrade("https://cdn.example/apk/mnjt_2.0.1.apk");
        assertTrue(AppTestRunner.await(() -> done() && !AppTestRunner.outside().isEmpty(), 15000));
        File apk = new File(RxNoHttpManager.getDownloadPath(), "mnjt_2.0.1.apk");
        List<JSONObject> sent = progress();
        assertEquals(apk.length(), sent.get(sent.size() - 1).getLong("currentSize"));
        assertEquals(apk.length(), sent.get(0).getLong("totalSize"));
        Intent install = AppTestRunner.outside().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
