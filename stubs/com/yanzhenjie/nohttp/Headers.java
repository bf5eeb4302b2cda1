// Stand-in for NoHttp's Headers: the response headers of a download, name to values.
package com.yanzhenjie.nohttp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Headers extends LinkedHashMap<String, List<String>> {

    public Headers(Map<String, List<String>> headers) {
        super(headers);
    }
}
