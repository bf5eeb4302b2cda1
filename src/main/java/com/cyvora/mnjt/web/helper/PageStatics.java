/*
 * Carries a page id and an "isInto" flag as strings, filled from a JSON object by parse and passed
 * between Android components as a Parcelable. The parcel constructor reads fields in the same
 * order that writeToParcel writes them, after the superclass part.
 */
package com.cyvora.mnjt.web.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvora.mnjt.web.bean.Type;

import org.json.JSONObject;

public class PageStatics  extends Type {

    public static final Parcelable.Creator<PageStatics> CREATOR = new Parcelable.Creator<PageStatics>() {
        public PageStatics[] newArray(int size) {
            return new PageStatics[size];
        }

        public PageStatics createFromParcel(Parcel source) {
            return new PageStatics(source);
        }
    };
    /** 页面id */
    private String pageId;
    /** 是否弹出页面 */
    private String isInto;

    /**
     * org.json's optString gives an empty string for a missing key, so a parsed instance holds no
     * null fields; o itself must not be null.
     */
    public static PageStatics parse(JSONObject o) {
        PageStatics h5TypeInfo = new PageStatics();
        h5TypeInfo.setPageId(o.optString("pageId"));
        h5TypeInfo.setIsInto(o.optString("isInto"));
        return h5TypeInfo;

    }


    public PageStatics(){

    }

    public PageStatics(Parcel in) {
        // Superclass data comes first, then pageId, then isInto, mirroring writeToParcel; changing
        // the order on either side misreads the parcel.
        super(in);
        this.pageId = in.readString();
        this.isInto = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pageId);
        dest.writeString(this.isInto);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getIsInto() {
        return isInto;
    }

    public void setIsInto(String isInto) {
        this.isInto = isInto;
    }
}
