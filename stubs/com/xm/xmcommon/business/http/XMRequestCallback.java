// Stand-in for the XM common SDK's com.xm.xmcommon.business.http.XMRequestCallback (no artifact in
// any registry): the answer of an XMHttpRequestManager request.
package com.xm.xmcommon.business.http;

public interface XMRequestCallback {
    void onSuccess(String jsonStr);

    void onFailure(String errMsg);
}
