package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.meltafen.model.AppConfigModel;
import com.unity3d.player.UnityPlayer;
import com.xm.xmcommon.base.XMGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/** S1: the app starts from its manifest, the SDK sets itself up, and MainActivity shows the game. */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void startSetsUpTheSdkAndLaterLaunchesRunTheConsentedInits() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UnionApplication);
        // SDKApp: meta-data into AppConfig, the GMKey's config address answered by the server.
        assertEquals("googleplay", AppConfigModel.init().getString("PackageType"));
        assertEquals("1001", AppConfigModel.init().getString("GameId"));
        assertTrue(AppTestRunner.await(() -> !AppConfigModel.init().getString("APIDomain", "").isEmpty(), 10000));
        // Server-time sync: the offset from the server's clock is kept.
        assertTrue(AppTestRunner.await(() -> AppCompatMMKV.decodeLong(com.cyvora.mnjt.biztool.http.ServerTs.SERVER_TIME, 0L) != 0L, 5000));
        assertTrue(LocalServer.requests().stream().anyMatch(r -> r.path.equals("/pubTool/getTime")));
        List<String> tables = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("KsgtSDK_2.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        assertTrue(tables.toString(), tables.containsAll(List.of("AppConfig", "AppData", "User", "Order")));

        // A later launch with consent stored starts what the first consent started.
        assertFalse(XMGlobal.isSdkInit());
        AppCompatMMKV.encode("m_agree_policy", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, MainActivity.instance);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(XMGlobal.isSdkInit());
        assertTrue(AppCompatMMKV.decodeBool("KEY_IS_FIRST_BY_COLD_START", false));
    }
}
