package com.my.sdk.stpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.cyvora.mnjt.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first commit's R ids reach the resources that aapt built for them. */
@RunWith(AppTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedIdsResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0xff222222, context.getColor(R.color.st_push_222222));
        assertEquals("st_push_web_err_retry", context.getResources().getResourceEntryName(R.string.st_push_web_err_retry));
        View h5 = LayoutInflater.from(context).inflate(R.layout.st_push_activity_h5, null);
        assertTrue(h5.findViewById(R.id.st_push_web) instanceof WebView);
        assertEquals(com.cyvora.mnjt.lib.R.style.BaseUnityTheme, context.getResources().getIdentifier("BaseUnityTheme", "style", context.getPackageName()));
    }
}
