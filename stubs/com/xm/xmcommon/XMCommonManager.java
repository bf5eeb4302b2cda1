// Stand-in for the XM common SDK's com.xm.xmcommon.XMCommonManager (no artifact in any registry).
// The app calls init() once the user has agreed to the privacy policy; from then on XMParam hands
// out the device identifiers.
package com.xm.xmcommon;

import com.xm.xmcommon.base.XMGlobal;

public class XMCommonManager {

    private static final XMCommonManager INSTANCE = new XMCommonManager();

    public static XMCommonManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        XMGlobal.setSdkInit(XMGlobal.getContext() != null);
    }
}
