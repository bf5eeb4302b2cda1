// Stand-in for the XM anti-addiction SDK's
// com.xm.xmantiaddiction.interfaces.IRealNameAuthenticationCallback (no artifact in any registry):
// the answer to a real-name submission.
package com.xm.xmantiaddiction.interfaces;

import com.xm.xmantiaddiction.bean.AntiAddictionMsg;

public interface IRealNameAuthenticationCallback {
    void onSuccess(AntiAddictionMsg msg);

    void onError();
}
