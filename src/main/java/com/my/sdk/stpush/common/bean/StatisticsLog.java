/*
 * Records one statistics session as a Parcelable: a session id, eight string lists for page,
 * click, expose, error, stay, custom, drop and pending entries, and flags for logging, upload,
 * debug, crash, session, events and page tracking. It does not extend Type, which holds one as a
 * nested parcelable. Parcelling writes three flags, the session id, the eight lists, then four
 * more flags, and the Parcel constructor reads that same sequence. Getters and setters hand out
 * and store the list objects themselves rather than copies.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StatisticsLog implements Parcelable {
    @SuppressWarnings("CREATOR")
    public static final Parcelable.Creator<StatisticsLog> CREATOR = new StatisticsLogCreator();

    /**
     * A new instance has loggingEnabled true and every other flag false; uploadPending gets false
     * from Java's default.
     */
    private boolean loggingEnabled = true;
    private boolean uploadPending;
    private boolean debugMode = false;

    private String sessionId;
    /**
     * Each list starts empty, but a setter can replace it with null; writeList then records null,
     * and the reader also gets null.
     */
    private ArrayList<String> pageLogs = new ArrayList<>();
    private ArrayList<String> clickLogs = new ArrayList<>();
    private ArrayList<String> exposeLogs = new ArrayList<>();
    private ArrayList<String> errorLogs = new ArrayList<>();
    private ArrayList<String> stayLogs = new ArrayList<>();
    private ArrayList<String> customLogs = new ArrayList<>();
    private ArrayList<String> dropLogs = new ArrayList<>();
    private ArrayList<String> pendingLogs = new ArrayList<>();
    private boolean crashReported = false;
    private boolean sessionStarted = false;
    private boolean eventsEnabled = false;
    private boolean pageTracked = false;


    public StatisticsLog() {
    }

    /**
     * Must match writeToParcel exactly. The first three flags are loggingEnabled, debugMode and
     * uploadPending, which is not the declaration order, so new fields should be appended to both
     * methods at the same spot.
     */
    public StatisticsLog(Parcel p) {
        // Each flag comes back from readValue as a boxed Boolean and is unboxed by the cast.
        this.loggingEnabled = (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        this.debugMode = (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        this.uploadPending = (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        this.sessionId = p.readString();
        // readArrayList returns a fresh untyped ArrayList, assigned here without a check; the
        // String class loader suffices because the elements are plain strings.
        this.pageLogs = p.readArrayList(String.class.getClassLoader());
        this.clickLogs = p.readArrayList(String.class.getClassLoader());
        this.exposeLogs = p.readArrayList(String.class.getClassLoader());
        this.errorLogs = p.readArrayList(String.class.getClassLoader());
        this.stayLogs = p.readArrayList(String.class.getClassLoader());
        this.customLogs = p.readArrayList(String.class.getClassLoader());
        this.dropLogs = p.readArrayList(String.class.getClassLoader());
        this.pendingLogs = p.readArrayList(String.class.getClassLoader());
        this.crashReported = (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        this.sessionStarted = (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        this.eventsEnabled = (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        this.pageTracked = (boolean) p.readValue(ClassLoader.getSystemClassLoader());
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeValue(this.loggingEnabled);
        p.writeValue(this.debugMode);
        p.writeValue(this.uploadPending);
        // A null sessionId is written as a null string and read back as null.
        p.writeString(this.sessionId);
        p.writeList(this.pageLogs);
        p.writeList(this.clickLogs);
        p.writeList(this.exposeLogs);
        p.writeList(this.errorLogs);
        p.writeList(this.stayLogs);
        p.writeList(this.customLogs);
        p.writeList(this.dropLogs);
        p.writeList(this.pendingLogs);
        p.writeValue(this.crashReported);
        p.writeValue(this.sessionStarted);
        p.writeValue(this.eventsEnabled);
        p.writeValue(this.pageTracked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public void setUploadPending(boolean uploadPending) {
        this.uploadPending = uploadPending;
    }

    public void setEventsEnabled(boolean eventsEnabled) {
        this.eventsEnabled = eventsEnabled;
    }

    public void setSessionStarted(boolean sessionStarted) {
        this.sessionStarted = sessionStarted;
    }

    public void setCrashReported(boolean crashReported) {
        this.crashReported = crashReported;
    }

    public void setPageTracked(boolean pageTracked) {
        this.pageTracked = pageTracked;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Returns the live list, so entries added through it change this object and what the next
     * writeToParcel emits.
     */
    public ArrayList<String> getCustomLogs() {
        return customLogs;
    }

    public ArrayList<String> getPendingLogs() {
        return pendingLogs;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public boolean isUploadPending() {
        return uploadPending;
    }

    public boolean isEventsEnabled() {
        return eventsEnabled;
    }

    public boolean isSessionStarted() {
        return sessionStarted;
    }

    public boolean isCrashReported() {
        return crashReported;
    }

    public boolean isPageTracked() {
        return pageTracked;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public ArrayList<String> getStayLogs() {
        return stayLogs;
    }

    public ArrayList<String> getDropLogs() {
        return dropLogs;
    }

    public ArrayList<String> getPageLogs() {
        return pageLogs;
    }

    public String getSessionId() {
        return sessionId;
    }

    public ArrayList<String> getClickLogs() {
        return clickLogs;
    }

    public ArrayList<String> getErrorLogs() {
        return errorLogs;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up here
     * too.
     */
    public void setPendingLogs(ArrayList<String> pendingLogs) {
        this.pendingLogs = pendingLogs;
    }

    public ArrayList<String> getExposeLogs() {
        return exposeLogs;
    }

    public void setStayLogs(ArrayList<String> stayLogs) {
        this.stayLogs = stayLogs;
    }

    public void setDropLogs(ArrayList<String> dropLogs) {
        this.dropLogs = dropLogs;
    }

    public void setPageLogs(ArrayList<String> pageLogs) {
        this.pageLogs = pageLogs;
    }

    public void setClickLogs(ArrayList<String> clickLogs) {
        this.clickLogs = clickLogs;
    }

    public void setErrorLogs(ArrayList<String> errorLogs) {
        this.errorLogs = errorLogs;
    }

    public void setCustomLogs(ArrayList<String> customLogs) {
        this.customLogs = customLogs;
    }

    public void setExposeLogs(ArrayList<String> exposeLogs) {
        this.exposeLogs = exposeLogs;
    }
}
