// Stand-in for the XM anti-addiction SDK's com.xm.xmantiaddiction.bean.AntiAddictionMsg (no artifact
// in any registry): one answer of the SDK. status: "1" not verified, "2" verification pending,
// "3" verified minor, "4" verified adult, "5" verification failed. Times are in seconds.
package com.xm.xmantiaddiction.bean;

public class AntiAddictionMsg {

    private final String status;
    private final String overTime;
    private final long totalTime;
    private final long onlineTime;

    public AntiAddictionMsg(String status, String overTime, long totalTime, long onlineTime) {
        this.status = status;
        this.overTime = overTime;
        this.totalTime = totalTime;
        this.onlineTime = onlineTime;
    }

    public String getStatus() {
        return status;
    }

    public String getOverTime() {
        return overTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getOnlineTime() {
        return onlineTime;
    }
}
