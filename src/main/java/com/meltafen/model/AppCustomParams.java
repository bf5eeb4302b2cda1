/*
 * Supplies user parameters through the IXMCustomParams interface. Only getMuid returns data, which
 * it reads from RAMData under "TEMP_UserId"; every other getter returns null, and isVisitor
 * returns false.
 */
package com.meltafen.model;

import com.xm.xmcommon.interfaces.IXMCustomParams;

import java.util.Map;

public class AppCustomParams implements IXMCustomParams {
    @Override
    public String getAccid() {
        return null;
    }

    @Override
    public String getBirthday() {
        return null;
    }

    @Override
    public Map<String, String> getExtraUserInfoMap() {
        return null;
    }

    @Override
    public String getLoginToken() {
        return null;
    }

    @Override
    public String getMobile() {
        return null;
    }

    @Override
    public String getMuid() {
        return RAMData.getString("TEMP_UserId");
    }

    @Override
    public String getPlatformId() {
        return null;
    }

    @Override
    public String getRegisterTime() {
        return null;
    }

    @Override
    public String getSex() {
        return null;
    }

    @Override
    public String getUserType() {
        return null;
    }

    @Override
    public boolean isVisitor() {
        return false;
    }
}
