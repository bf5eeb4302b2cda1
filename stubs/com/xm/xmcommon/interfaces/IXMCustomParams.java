// Stand-in for the XM common SDK's com.xm.xmcommon.interfaces.IXMCustomParams (no artifact in any
// registry): the user fields an app can hand to the SDK.
package com.xm.xmcommon.interfaces;

import java.util.Map;

public interface IXMCustomParams {
    String getAccid();

    String getBirthday();

    Map<String, String> getExtraUserInfoMap();

    String getLoginToken();

    String getMobile();

    String getMuid();

    String getPlatformId();

    String getRegisterTime();

    String getSex();

    String getUserType();

    boolean isVisitor();
}
