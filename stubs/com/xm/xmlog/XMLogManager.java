// Stand-in for the XM log SDK's com.xm.xmlog.XMLogManager (no artifact in any registry). Events are
// logged (printed and kept in order, readable through getRecords()) once init() has run; the app
// calls init() when the user agrees to the privacy policy, and events from before that wait for it.
package com.xm.xmlog;

import com.xm.xmlog.bean.XMActivityBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XMLogManager {

    private static final XMLogManager INSTANCE = new XMLogManager();

    private final List<Map<String, String>> pending = new ArrayList<>();
    private final List<Map<String, String>> records = new ArrayList<>();
    private boolean initialized;

    public static XMLogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        initialized = true;
        for (Map<String, String> record : pending) {
            log(record);
        }
        pending.clear();
    }

    public void reportActivityLog(XMActivityBean bean) {
        if (bean == null) {
            return;
        }
        Map<String, String> record = new LinkedHashMap<>();
        record.put("event", "activity");
        record.putAll(bean.toMap());
        record(record);
    }

    /** The app tells the SDK that READ_PHONE_STATE is granted, so the device's IMEI may now be read. */
    public void onReadPhoneStatePermissionGranted() {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("event", "read_phone_state_granted");
        record(record);
    }

    /** The events logged so far, oldest first; each has its kind under "event". */
    public synchronized List<Map<String, String>> getRecords() {
        return new ArrayList<>(records);
    }

    synchronized void record(Map<String, String> record) {
        record.put("time", String.valueOf(System.currentTimeMillis()));
        if (initialized) {
            log(record);
        } else {
            pending.add(record);
        }
    }

    private void log(Map<String, String> record) {
        records.add(record);
        System.out.println("XMLog " + record);
    }
}
