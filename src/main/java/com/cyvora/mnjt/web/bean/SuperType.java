/*
 * Base data bean for list entries: ids, titles, description, type, selection and read flags, sort
 * and duplicate keys, and nested child entries. It implements Parcelable by writing its fields in
 * a fixed order in writeToParcel and reading them back in the same order in the Parcel
 * constructor. Type extends it and appends its own fields after these, so the order here is a
 * contract for subclasses too. The remaining methods are plain accessors, two string checks and a
 * toString for logging.
 */
package com.cyvora.mnjt.web.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvora.mnjt.utils.StringUtils;

import java.util.ArrayList;

public class SuperType implements Parcelable {


    /**
     * Position of this entry's parent; stored and parceled only.
     */
    protected int parentPosition;
    protected String parentId;
    protected String id;
    /**
     * 每家信息中表id
     */
    protected String rowId;
    /**
     * 每家信息中表rowKey
     */
    protected String rowKey;

    protected String title;
    protected String shortTitle;
    protected String desc;
    protected String createTime;
    protected String type;
    /**
     * 选中标志
     */
    protected boolean selected;
    protected boolean isResponse = false;
    protected boolean isRead = false;

    /**
     * Child entries of the same bean type, written with writeList and read back as an ArrayList.
     */
    protected ArrayList<SuperType> superTypes = new ArrayList<SuperType>();

    protected String sortLetters;
    /**
     * 对比的唯一key
     */
    protected String duplicateKey;

    protected String extraCacheKey;

    public SuperType() {
    }


    /**
     * Rebuilds a SuperType from a parcel; subclasses declare their own CREATOR so their extra
     * fields are read too.
     */
    public static final Creator<SuperType> CREATOR = new Creator<SuperType>() {

        @Override
        public SuperType[] newArray(int size) {
            return new SuperType[size];
        }

        @Override
        public SuperType createFromParcel(Parcel source) {
            return new SuperType(source);
        }

    };

    /**
     * Reads must match writeToParcel one for one: int parentPosition, nine strings, three boxed
     * booleans, the child list, then three strings. Adding a field means adding it at the same
     * position in both methods.
     */
    public SuperType(Parcel in) {

        parentPosition = in.readInt();
        parentId = in.readString();

        id = in.readString();
        rowId = in.readString();
        rowKey = in.readString();

        title = in.readString();

        shortTitle = in.readString();

        desc = in.readString();
        createTime = in.readString();
        type = in.readString();

        // The booleans go through writeValue and readValue as boxed Boolean; they come from
        // primitive fields, so the cast never unboxes null.
        selected = (Boolean) in.readValue(ClassLoader.getSystemClassLoader());
        isResponse = (Boolean) in.readValue(ClassLoader.getSystemClassLoader());
        isRead = (Boolean) in.readValue(ClassLoader.getSystemClassLoader());
        // Each child was written as a Parcelable with its class name, so this loader finds that
        // class's CREATOR, and a Type child comes back as a Type.
        superTypes =in.readArrayList(SuperType.class.getClassLoader());
        sortLetters = in.readString();
        duplicateKey = in.readString();
        extraCacheKey = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(parentPosition);
        dest.writeString(parentId);

        dest.writeString(id);
        dest.writeString(rowId);
        dest.writeString(rowKey);

        dest.writeString(title);

        dest.writeString(shortTitle);

        dest.writeString(desc);
        dest.writeString(createTime);
        dest.writeString(type);

        dest.writeValue(selected);
        dest.writeValue(isResponse);
        dest.writeValue(isRead);

        dest.writeList(superTypes);
        dest.writeString(sortLetters);
        dest.writeString(duplicateKey);
        dest.writeString(extraCacheKey);
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getRowKey() {
        return rowKey;
    }

    public void setRowKey(String rowKey) {
        this.rowKey = rowKey;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public ArrayList<SuperType> getSuperTypes() {
        return superTypes;
    }

    public void setSuperTypes(ArrayList<SuperType> superTypes) {
        this.superTypes = superTypes;
    }

    public boolean isResponse() {
        return isResponse;
    }

    public void setResponse(boolean response) {
        isResponse = response;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    protected boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    /**
     * Returns whether the text is empty after StringUtils.trimToEmpty, not the trimmed text.
     */
    protected boolean trimToEmpty(String text) {
        return StringUtils.isEmpty(StringUtils.trimToEmpty(text));
    }

    public String getDuplicateKey() {
        return duplicateKey;
    }

    public void setDuplicateKey(String duplicateKey) {
        this.duplicateKey = duplicateKey;
    }

    public String getExtraCacheKey() {
        return extraCacheKey;
    }

    public void setExtraCacheKey(String extraCacheKey) {
        this.extraCacheKey = extraCacheKey;
    }

    /**
     * Covers every scalar field; the child list is left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SuperType{");
        sb.append("parentPosition=").append(parentPosition);
        sb.append(", parentId='").append(parentId).append('\'');
        sb.append(", id='").append(id).append('\'');
        sb.append(", rowId='").append(rowId).append('\'');
        sb.append(", rowKey='").append(rowKey).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", shortTitle='").append(shortTitle).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", desc='").append(desc).append('\'');
        sb.append(", createTime='").append(createTime).append('\'');
        sb.append(", selected=").append(selected);
        sb.append(", isResponse=").append(isResponse);
        sb.append(", isRead=").append(isRead);
        sb.append(", sortLetters='").append(sortLetters).append('\'');
        sb.append(", duplicateKey='").append(duplicateKey).append('\'');
        sb.append(", extraCacheKey='").append(extraCacheKey).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
