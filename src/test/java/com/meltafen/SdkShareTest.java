package com.meltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cyvora.mnjt.AppTestRunner;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.AppEventModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The share task (its event, picture, Facebook share and saving) and the Facebook group link. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkShareTest {

    @Test
    public void shareTaskAndFacebookGroup() throws Exception {
        Activity activity = SdkScreens.start();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        shadowOf(activity.getPackageManager()).installPackage(facebook);

        // A stored event config of an older version is replaced by the server's.
        String eventId = AppConfigModel.init().getString("Task_ShareEventId");
        AppEventModel.init().insert(new LinkedHashMap<>(Map.of("eventId", eventId, "version", "0", "data", "{}")));
        List<Boolean> shared = new ArrayList<>();
        SDKApp.taskInShareView(activity, shared::add);
        ImageView picture = SdkScreens.await(activity, "imgMain", 10000);
        assertNotNull(picture);
        assertTrue(AppTestRunner.await(() -> picture.getDrawable() instanceof BitmapDrawable, 10000));
        assertEquals(List.of("1"), AppEventModel.init().where("eventId", eventId).select().stream()
                .map(row -> String.valueOf(row.get("version"))).collect(Collectors.toList()));
        SdkScreens.click(activity, "btnFacebookShareImg");
        assertEquals(List.of(true), shared);

        List<Integer> opened = new ArrayList<>();
        SDKApp.openFBGroup(activity, new GMInterface.onResult() {
            @Override
            public void onSuccess(int code, Object data) {
                opened.add(code);
            }

            @Override
            public void onError(int code, String msg) {
                opened.add(code);
            }
        });
        assertTrue(AppTestRunner.await(() -> !opened.isEmpty() && !AppTestRunner.outside().isEmpty(), 5000));
        Intent intent = AppTestRunner.outside().get(0);
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("fb://facewebmodal/f?href=https://www.facebook.com/groups/"));

        // Saving the picture asks for storage; once the user allows it, the picture is saved.
        SdkScreens.click(activity, "btnSaveImg");
        assertEquals(List.of(true), shared);
        AppTestRunner.allowPermissions();
        assertEquals(List.of(true, true), shared);
    }
}
