package com.my.sdk.core.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Request parameters: each key keeps the values added under it, in order.
 */
public class HttpConfigHolder {

    private final Map<String, List<Object>> values;

    HttpConfigHolder(Map<String, List<Object>> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Set<Map.Entry<String, List<Object>>> entrySet() {
        return values.entrySet();
    }

    public Set<String> keys() {
        return values.keySet();
    }

    /**
     * The first value added under the key, or null.
     */
    public Object getValue(String key) {
        List<Object> list = values.get(key);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static class Builder {
        private final Map<String, List<Object>> values = new LinkedHashMap<>();

        /**
         * Appends the value; with replace set to true it takes the place of the earlier values.
         */
        public Builder add(String key, Object value, boolean... replace) {
            if (key == null) {
                return this;
            }
            List<Object> list = values.get(key);
            if (list == null || (replace.length > 0 && replace[0])) {
                list = new ArrayList<>();
                values.put(key, list);
            }
            list.add(value == null ? "" : value);
            return this;
        }

        public Builder add(String key, String value, boolean... replace) {
            return add(key, (Object) value, replace);
        }

        public Builder add(String key, int value, boolean... replace) {
            return add(key, (Object) value, replace);
        }

        public Builder add(String key, long value, boolean... replace) {
            return add(key, (Object) value, replace);
        }

        public Builder add(String key, short value, boolean... replace) {
            return add(key, (Object) value, replace);
        }

        public Builder add(String key, float value, boolean... replace) {
            return add(key, (Object) value, replace);
        }

        public Builder add(String key, double value, boolean... replace) {
            return add(key, (Object) value, replace);
        }

        public Builder add(String key, boolean value, boolean... replace) {
            return add(key, (Object) value, replace);
        }

        public Builder addAll(HttpConfigHolder holder, boolean... replace) {
            if (holder != null) {
                for (Map.Entry<String, List<Object>> entry : holder.entrySet()) {
                    boolean replaceFirst = replace.length > 0 && replace[0];
                    for (Object value : entry.getValue()) {
                        add(entry.getKey(), value, replaceFirst);
                        replaceFirst = false;
                    }
                }
            }
            return this;
        }

        public Builder clear() {
            values.clear();
            return this;
        }

        public HttpConfigHolder build() {
            Map<String, List<Object>> copy = new LinkedHashMap<>();
            for (Map.Entry<String, List<Object>> entry : values.entrySet()) {
                copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            return new HttpConfigHolder(copy);
        }
    }
}
