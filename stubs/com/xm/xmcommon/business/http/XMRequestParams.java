// Stand-in for the XM common SDK's com.xm.xmcommon.business.http.XMRequestParams (no artifact in any
// registry): what one request is made of. The maps are kept as given, not copied.
package com.xm.xmcommon.business.http;

import java.util.Map;

public class XMRequestParams {

    private final String url;
    private final String method;
    private final Map<String, String> paramMap;
    private final Map<String, String> headerMap;
    private final int retryCount;

    private XMRequestParams(Builder builder) {
        url = builder.url;
        method = builder.method;
        paramMap = builder.paramMap;
        headerMap = builder.headerMap;
        retryCount = builder.retryCount;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public static class Builder {
        private String url;
        private String method;
        private Map<String, String> paramMap;
        private Map<String, String> headerMap;
        private int retryCount;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setParamMap(Map<String, String> paramMap) {
            this.paramMap = paramMap;
            return this;
        }

        public Builder setHeaderMap(Map<String, String> headerMap) {
            this.headerMap = headerMap;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public XMRequestParams build() {
            return new XMRequestParams(this);
        }
    }
}
