/*
 * Plain holder for a plugin's version code, priority and main flag, which PluginScanner fills from
 * reflected fields and compares in isUpToDate.
 */
package com.my.sdk.stpush.business.device;

public class PluginInfo {

    private int versionCode;
    private int priority;
    private boolean isMain;

    public int getPriority() {
        return priority;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isMain() {
        return isMain;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setMain(boolean main) {
        isMain = main;
    }
}
