// Stand-in for the XM log SDK's com.xm.xmlog.XMLogAgent (no artifact in any registry): page timing.
// A page's start is noted; its end is logged through XMLogManager with the time spent on the page.
package com.xm.xmlog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class XMLogAgent {

    private static final Map<String, Long> STARTS = new HashMap<>();

    public static void onPageStart(String pageId) {
        synchronized (STARTS) {
            STARTS.put(pageId, System.currentTimeMillis());
        }
        XMLogManager.getInstance().record(page("page_start", pageId));
    }

    /** An end without a start is logged without a duration. */
    public static void onPageEnd(String pageId) {
        Long start;
        synchronized (STARTS) {
            start = STARTS.remove(pageId);
        }
        Map<String, String> record = page("page_end", pageId);
        if (start != null) {
            record.put("duration", String.valueOf(System.currentTimeMillis() - start));
        }
        XMLogManager.getInstance().record(record);
    }

    private static Map<String, String> page(String event, String pageId) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("event", event);
        record.put("pageid", pageId);
        return record;
    }
}
