package app.sdk.lib.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.sdk.util.Tools;

import com.cyvora.mnjt.utils.StringUtils;
import com.gx.easttv.core.common.utils.text.StringUtils2;
import com.velnono.House;
import com.velnono.HousePHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The blank and empty rules of the shared value and string helpers, and the request codec. */
@RunWith(RobolectricTestRunner.class)
public class BlankRulesTest {

    @Test
    public void isEmptyCoversNullTextCollectionsMapsAndArrays() {
        assertTrue(ValueUtils.isEmpty(null));
        assertTrue(ValueUtils.isEmpty(""));
        assertTrue(ValueUtils.isEmpty(Collections.emptyList()));
        assertTrue(ValueUtils.isEmpty(Collections.emptyMap()));
        assertTrue(ValueUtils.isEmpty(new String[0]));
        assertFalse(ValueUtils.isEmpty(" "));
        assertFalse(ValueUtils.isEmpty(new String[]{"a"}));
        assertFalse(ValueUtils.isEmpty(new Object()));
    }

    @Test
    public void blankTextIsTrimmedToEmpty() {
        assertTrue(ValueUtils.trimToEmptyNull(null));
        assertTrue(ValueUtils.trimToEmptyNull(" \t"));
        assertFalse(ValueUtils.trimToEmptyNull(" a "));
        assertTrue(ValueUtils.trimToEmpty(" "));
        assertEquals("", StringUtils2.trimToEmpty(null));
    }

    @Test
    public void splitIsByCharactersAndDropsEmptyTokens() {
        assertArrayEquals(new String[]{"com", "example", "demo"}, StringUtils2.split("com.example..demo.", "."));
        assertArrayEquals(new String[]{"a=1", "b"}, StringUtils.split("a=1&&b", "&"));
        assertEquals("a,b", StringUtils2.substringAfter(",a,b", ","));
        assertEquals("https://h/p", StringUtils.substringBefore("https://h/p?x=1", "?"));
        assertTrue(StringUtils2.containsAny("a b", " #"));
        assertFalse(StringUtils2.containsAny("ab", " #"));
        assertTrue(StringUtils.startsWithAny("https://h", new String[]{"http://", "https://"}));
        assertFalse(StringUtils.startsWithAny("ftp://h", "http://", "https://"));
        assertTrue(StringUtils.endsWithIgnoreCase("a.APK", ".apk"));
    }

    @Test
    public void requestCodecRoundTripsAndSignsBp() {
        String json = "{\"uid\":\"7\",\"name\":\"名\"}";
        String[] parts = House.epj(json).split("#");
        assertEquals(Tools.md5(parts[0]), parts[1]);
        assertEquals(json, House.drj(parts[0]));
        assertEquals(json, HousePHelper.drp("{\"code\":\"" + House.epp(json) + "\"}"));
        assertEquals("", HousePHelper.drp("not json"));
    }
}
