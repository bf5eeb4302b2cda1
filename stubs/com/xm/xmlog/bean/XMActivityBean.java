// Stand-in for the XM log SDK's com.xm.xmlog.bean.XMActivityBean (no artifact in any registry): one
// activity event (entry id, entry type, activity, sub-activity, material, action type).
package com.xm.xmlog.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class XMActivityBean {

    private final String actentryid;
    private final String entrytype;
    private final String actid;
    private final String subactid;
    private final String materialid;
    private final String type;

    private XMActivityBean(Builder builder) {
        actentryid = builder.actentryid;
        entrytype = builder.entrytype;
        actid = builder.actid;
        subactid = builder.subactid;
        materialid = builder.materialid;
        type = builder.type;
    }

    /** The fields that were set, by their names in the log. */
    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        put(map, "actentryid", actentryid);
        put(map, "entrytype", entrytype);
        put(map, "actid", actid);
        put(map, "subactid", subactid);
        put(map, "materialid", materialid);
        put(map, "type", type);
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    @Override
    public String toString() {
        return toMap().toString();
    }

    public static class Builder {
        private String actentryid;
        private String entrytype;
        private String actid;
        private String subactid;
        private String materialid;
        private String type;

        public Builder setActentryid(String actentryid) {
            this.actentryid = actentryid;
            return this;
        }

        public Builder setEntrytype(String entrytype) {
            this.entrytype = entrytype;
            return this;
        }

        public Builder setActid(String actid) {
            this.actid = actid;
            return this;
        }

        public Builder setSubactid(String subactid) {
            this.subactid = subactid;
            return this;
        }

        public Builder setMaterialid(String materialid) {
            this.materialid = materialid;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public XMActivityBean build() {
            return new XMActivityBean(this);
        }
    }
}
