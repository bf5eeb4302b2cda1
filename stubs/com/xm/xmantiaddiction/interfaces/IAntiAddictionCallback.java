// Stand-in for the XM anti-addiction SDK's
// com.xm.xmantiaddiction.interfaces.IAntiAddictionCallback (no artifact in any registry): receives
// the anti-addiction state of the logged-in user.
package com.xm.xmantiaddiction.interfaces;

import com.xm.xmantiaddiction.bean.AntiAddictionMsg;

public interface IAntiAddictionCallback {
    void onMessage(AntiAddictionMsg msg);
}
