/*
 * Middle layer of the bean family. It extends SuperType with key, value, file path and url,
 * thumbnail, count, label, index, selected, cid and time fields, a nested StatisticsLog and a list
 * of sub-items. Its Parcel constructor and writeToParcel first delegate to SuperType and then
 * handle these fields. Subclasses such as Msg and PushConfig append their fields after these, so
 * each layer's read and write order must stay aligned.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Type extends SuperType{
    @SuppressWarnings("CREATOR")
    public static final Parcelable.Creator<Type> CREATOR = new TypeCreator();

    protected String key;
    protected String value;
    protected String filePath;
    protected String thumbnail;
    protected String fileUrl;
    protected int count;
    protected String label;
    protected int index;
    protected StatisticsLog statisticsLog;
    protected boolean selected;


    /**
     * Declared with a wildcard so that a list of any Type subclass can be set; it starts empty but
     * setSubItems can replace it with null.
     */
    protected ArrayList<? extends Type> subItems = new ArrayList<>();

    public Type() {
        this.selected = false;
    }

    public Type(Parcel p) {
        super(p);

        this.key = p.readString();
        this.value = p.readString();
        this.filePath = p.readString();
        this.thumbnail = p.readString();
        this.fileUrl = p.readString();
        this.count = p.readInt();
        this.label = p.readString();
        this.index = p.readInt();
        // readArrayList rebuilds each element from the class name that writeList recorded, and
        // returns an untyped list that is assigned to the wildcard field.
        this.subItems = p.readArrayList(Type.class.getClassLoader());
        // A null statisticsLog was written as a null marker, so readParcelable gives null back;
        // otherwise StatisticsLog's own parcel layout is read here.
        this.statisticsLog = p.readParcelable(StatisticsLog.class.getClassLoader());
        // cid and time are private fields declared at the end of the class, but they still travel
        // in the parcel, between statisticsLog and selected.
        this.cid = p.readString();
        this.time = p.readString();
        this.selected = (boolean) p.readValue(ClassLoader.getSystemClassLoader());
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        super.writeToParcel(p, flags);
        p.writeString(this.key);
        p.writeString(this.value);
        p.writeString(this.filePath);
        p.writeString(this.thumbnail);
        p.writeString(this.fileUrl);
        p.writeInt(this.count);
        p.writeString(this.label);
        p.writeInt(this.index);
        p.writeList(this.subItems);
        // Passes the literal flag 1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE, for the nested log
        // instead of the incoming flags.
        p.writeParcelable(this.statisticsLog, 1);
        p.writeString(this.cid);
        p.writeString(this.time);
        p.writeValue(this.selected);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live list, so changes made through it reach the next parcel write.
     */
    public ArrayList<? extends Type> getSubItems() {
        return subItems;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setStatisticsLog(StatisticsLog statisticsLog) {
        this.statisticsLog = statisticsLog;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public StatisticsLog getStatisticsLog() {
        return statisticsLog;
    }

    public void setSubItems(ArrayList<? extends Type> subItems) {
        this.subItems = subItems;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    private String cid;
    private String time;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
