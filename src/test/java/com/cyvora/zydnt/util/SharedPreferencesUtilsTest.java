package com.cyvora.zydnt.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads return the default until a value is stored, in the default's type. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilsTest {

    @Test
    public void storedValuesComeBackAndNullRemoves() {
        Context context = RuntimeEnvironment.getApplication();
        String empty = "{\"list\":[]}";
        assertEquals(empty, SharedPreferencesUtils.getParam(context, "u1", empty));

        SharedPreferencesUtils.setParam(context, "u1", "{\"list\":[1]}");
        SharedPreferencesUtils.setParam(context, "n", 3);
        assertEquals("{\"list\":[1]}", SharedPreferencesUtils.getParam(context, "u1", empty));
        assertEquals(3, SharedPreferencesUtils.getParam(context, "n", 0));

        SharedPreferencesUtils.setParam(context, "u1", null);
        assertEquals(empty, SharedPreferencesUtils.getParam(context, "u1", empty));
    }
}
