/*
 * Holds seven switches as a Parcelable: two close flags, closeGtInit and closeStInit, and five
 * report flags for app list, running, install, online and active. It does not extend Type, so its
 * parcel holds only these booleans. Each is written with writeValue and read back in the same
 * order by the protected constructor, and toString lists every flag for logging.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushControl implements Parcelable {
    public static final Parcelable.Creator<PushControl> CREATOR = new PushControlCreator();

    /**
     * A new instance has both close flags false and all five report flags true; a parcel round
     * trip keeps whatever values were set.
     */
    private boolean closeGtInit = false;

    private boolean closeStInit = false;

    private boolean reportAppList = true;

    private boolean reportRunning = true;

    private boolean reportInstall = true;

    private boolean reportOnline = true;

    private boolean reportActive = true;

    public PushControl() {
    }

    protected PushControl(Parcel p) {
        // writeValue stores each boolean as a tagged Boolean, readValue returns it boxed, and the
        // cast unboxes it; the class loader argument plays no part for Boolean values. The seven
        // reads must stay in writeToParcel's order, or flags would swap.
        this.closeGtInit = (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        this.closeStInit = (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        this.reportAppList= (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        this.reportRunning= (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        this.reportInstall= (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        this.reportOnline= (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        this.reportActive= (boolean) p.readValue(ClassLoader.getSystemClassLoader());
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // A new flag must be added here and in the Parcel constructor at the same position.
        p.writeValue(this.closeGtInit);
        p.writeValue(this.closeStInit);
        p.writeValue(this.reportAppList);
        p.writeValue(this.reportRunning);
        p.writeValue(this.reportInstall);
        p.writeValue(this.reportOnline);
        p.writeValue(this.reportActive);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isCloseGtInit() {
        return closeGtInit;
    }

    public boolean isCloseStInit() {
        return closeStInit;
    }

    public boolean isReportActive() {
        return reportActive;
    }

    public boolean isReportAppList() {
        return reportAppList;
    }

    public boolean isReportInstall() {
        return reportInstall;
    }

    public boolean isReportOnline() {
        return reportOnline;
    }

    public boolean isReportRunning() {
        return reportRunning;
    }

    public void setCloseGtInit(boolean closeGtInit) {
        this.closeGtInit = closeGtInit;
    }

    public void setCloseStInit(boolean closeStInit) {
        this.closeStInit = closeStInit;
    }

    public void setReportActive(boolean reportActive) {
        this.reportActive = reportActive;
    }

    public void setReportAppList(boolean reportAppList) {
        this.reportAppList = reportAppList;
    }

    public void setReportInstall(boolean reportInstall) {
        this.reportInstall = reportInstall;
    }

    public void setReportOnline(boolean reportOnline) {
        this.reportOnline = reportOnline;
    }

    public void setReportRunning(boolean reportRunning) {
        this.reportRunning = reportRunning;
    }

    @Override
    public String toString() {
        // The labels carry an is prefix that matches the getters rather than the field names.
        return "PushControl{" +
                "isCloseGtInit=" + closeGtInit +
                ", isCloseStInit=" + closeStInit +
                ", isReportAppList=" + reportAppList +
                ", isReportRunning=" + reportRunning +
                ", isReportInstall=" + reportInstall +
                ", isReportOnline=" + reportOnline +
                ", isReportActive=" + reportActive +
                '}';
    }
}
