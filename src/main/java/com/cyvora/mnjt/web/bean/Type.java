/*
 * Extends the list bean with buy and share ids, image URLs, a local resource id, an index, nested
 * sub types and a cache flag. Parceling calls the parent first and then writes or reads these
 * fields in one matching order. Its own CREATOR lets parcels that carry a Type, including children
 * in a parent's list, be rebuilt as Type with all fields.
 */
package com.cyvora.mnjt.web.bean;

import android.os.Parcel;

import java.util.ArrayList;

public class Type extends SuperType {

    /**
     * 购买链接pid
     */
    protected String pidBuy;
    /**
     * 分享链接 pid
     */
    protected String pidShare;
    /**
     * 网络图片
     */
    protected String picUrl;

    /**
     * 网络图片（白色）
     */
    protected String whitePicUrl;

    /**
     * 本地资源
     */
    protected int resId;

    /**
     * 序号
     */
    protected int index;
    protected String indexStr;

    /**
     * 子类型
     */
    protected ArrayList<? extends Type> subTypeList = new ArrayList<>();
    /**
     * Field initializers run before any constructor body in both constructors; in the Parcel
     * constructor they run after super(in), so the empty subTypeList and false isFromCache are
     * then overwritten by the reads.
     */
    public Type() {
    }

    /**
     * 是否是从缓存中读取
     */
    protected boolean isFromCache = false;

    /**
     * Shadows SuperType.CREATOR, so a parcel that names Type is rebuilt through the Type
     * constructor.
     */
    public static final Creator<Type> CREATOR = new Creator<Type>() {

        @Override
        public Type[] newArray(int size) {
            return new Type[size];
        }

        @Override
        public Type createFromParcel(Parcel source) {
            return new Type(source);
        }

    };

    /**
     * The parent fields are read first, matching writeToParcel, which calls super before writing
     * these eight fields in this order.
     */
    public Type(Parcel in) {
        super(in);

        pidBuy = in.readString();
        pidShare = in.readString();

        picUrl = in.readString();
        whitePicUrl = in.readString();
        index = in.readInt();
        indexStr = in.readString();
        resId = in.readInt();
        // Each element was written with its own class name, so this loader restores sub types as
        // the classes they were written as.
        subTypeList = in.readArrayList(Type.class.getClassLoader());
        // Written from a primitive boolean, so the Boolean cast never unboxes null.
        isFromCache = (Boolean) in.readValue(ClassLoader.getSystemClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(pidBuy);
        dest.writeString(pidShare);

        dest.writeString(picUrl);
        dest.writeString(whitePicUrl);
        dest.writeInt(index);
        dest.writeString(indexStr);
        dest.writeInt(resId);
        dest.writeList(subTypeList);
        dest.writeValue(isFromCache);
    }

    public String getPidShare() {
        return pidShare;
    }

    public void setPidShare(String pidShare) {
        this.pidShare = pidShare;
    }

    public String getPidBuy() {
        return pidBuy;
    }

    public void setPidBuy(String pidBuy) {
        this.pidBuy = pidBuy;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getWhitePicUrl() {
        return whitePicUrl;
    }

    public void setWhitePicUrl(String whitePicUrl) {
        this.whitePicUrl = whitePicUrl;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * With the wildcard type, callers can read elements as Type but cannot add any except null.
     */
    public ArrayList<? extends Type> getSubTypeList() {
        return subTypeList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getIndexStr() {
        return indexStr;
    }

    public void setIndexStr(String indexStr) {
        this.indexStr = indexStr;
    }

    public void setSubTypeList(ArrayList<? extends Type> subTypeList) {
        this.subTypeList = subTypeList;
    }

    public boolean isFromCache() {
        return isFromCache;
    }

    public void setFromCache(boolean fromCache) {
        isFromCache = fromCache;
    }

    /**
     * Lists its own fields and then appends the parent's text; subTypeList is left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Type{");
        sb.append("pidBuy='").append(pidBuy).append('\'');
        sb.append(", pidShare='").append(pidShare).append('\'');
        sb.append(", picUrl='").append(picUrl).append('\'');
        sb.append(", whitePicUrl='").append(whitePicUrl).append('\'');
        sb.append(", resId=").append(resId);
        sb.append(", index=").append(index);
        sb.append(", indexStr='").append(indexStr).append('\'');
        sb.append(", isFromCache=").append(isFromCache);
        sb.append('}').append(" ").append(super.toString());
        return sb.toString();
    }



}
