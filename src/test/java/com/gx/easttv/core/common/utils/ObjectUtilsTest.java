package com.gx.easttv.core.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Emptiness rules the hosts and download checks rest on. */
@RunWith(RobolectricTestRunner.class)
public class ObjectUtilsTest {

    @Test
    public void emptyMeansNullOrNoContentAndBlankMeansWhitespaceOnly() {
        assertTrue(ObjectUtils.isEmpty(null));
        assertTrue(ObjectUtils.isEmpty(""));
        assertTrue(ObjectUtils.isEmpty(Collections.emptyList()));
        assertTrue(ObjectUtils.isEmpty(Collections.emptyMap()));
        assertTrue(ObjectUtils.isEmpty(new String[0]));
        // A fresh outState Bundle must still count, or PresenterFragment never saves its flag.
        assertFalse(ObjectUtils.isEmpty(new Bundle()));
        assertFalse(ObjectUtils.isEmpty(" "));

        assertTrue(ObjectUtils.isBlank(null));
        assertTrue(ObjectUtils.isBlank(" \t\n"));
        assertFalse(ObjectUtils.isBlank(" a "));
    }
}
