/*
 * Root Parcelable of this bean family: Type extends it, and Msg, MsgExtra and PushConfig extend
 * Type. It holds display fields such as title, date, digest, several urls, name, sender, author
 * and priority, plus the visible, read and pinned flags and a list of child items. writeToParcel
 * writes all of these before any subclass writes its own, so this field order fixes where every
 * subclass's data begins. Two protected helpers give subclasses empty and blank text checks.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gx.easttv.core.common.utils.text.StringUtils2;

import java.util.ArrayList;

public class SuperType implements Parcelable {
    @SuppressWarnings("CREATOR")
    public static final Parcelable.Creator<SuperType> CREATOR = new SuperTypeCreator();

    protected boolean visible;
    protected String title;
    protected String date;
    protected String digest;
    protected String url;
    protected String name;
    protected String sender;
    protected String author;
    protected int priority;
    protected String imageUrl;
    protected String iconUrl;
    protected String linkUrl;

    protected String detail;

    /**
     * visible, read and pinned all start false, priority starts at 0, and every string is null
     * until set.
     */
    protected boolean read = false;
    protected boolean pinned = false;
    /**
     * Children may be SuperType or any subclass; getChildren and setChildren share this list
     * object with callers.
     */
    protected ArrayList<SuperType> children = new ArrayList<>();
    protected String description;
    protected String tag;
    protected String actionUrl;

    public SuperType() {
    }

    /**
     * Reads fields in writeToParcel's order, which is not the declaration order: name and priority
     * come first, and the three flags follow url. A mismatch between the two methods would shift
     * every later value, including all subclass fields.
     */
    public SuperType(Parcel p) {
        this.name = p.readString();
        this.priority = p.readInt();
        this.sender = p.readString();
        this.author = p.readString();
        this.imageUrl = p.readString();
        this.iconUrl = p.readString();
        this.detail = p.readString();
        this.linkUrl = p.readString();
        this.title = p.readString();
        this.date = p.readString();
        this.digest = p.readString();
        this.url = p.readString();
        // readValue returns each flag as a boxed Boolean, which the cast unboxes.
        this.visible = (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        this.read = (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        this.pinned = (boolean) p.readValue(ClassLoader.getSystemClassLoader());
        // writeList stores each child together with its class name, and readArrayList uses this
        // class loader to find that class and its CREATOR, so subclass children come back as their
        // own types; a null list reads back as null.
        this.children = p.readArrayList(SuperType.class.getClassLoader());
        this.actionUrl = p.readString();
        this.description = p.readString();
        this.tag = p.readString();
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(this.name);
        p.writeInt(this.priority);
        p.writeString(this.sender);
        p.writeString(this.author);
        p.writeString(this.imageUrl);
        p.writeString(this.iconUrl);
        p.writeString(this.detail);
        p.writeString(this.linkUrl);
        p.writeString(this.title);
        p.writeString(this.date);
        p.writeString(this.digest);
        p.writeString(this.url);
        p.writeValue(this.visible);
        p.writeValue(this.read);
        p.writeValue(this.pinned);
        p.writeList(this.children);
        p.writeString(this.actionUrl);
        p.writeString(this.description);
        p.writeString(this.tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getSender() {
        return sender;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<SuperType> getChildren() {
        return children;
    }

    public String getDate() {
        return date;
    }

    public String getDigest() {
        return digest;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isRead() {
        return read;
    }

    public String getDetail() {
        return detail;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getAuthor() {
        return author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setChildren(ArrayList<SuperType> children) {
        this.children = children;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getDescription() {
        return description;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getTag() {
        return tag;
    }


    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    /**
     * Passes the text to StringUtils2.isEmpty without trimming.
     */
    protected boolean isEmptyText(String content) {
        return StringUtils2.isEmpty(content);
    }

    /**
     * 检测内容是否空白
     *
     * @param content 待检测的数据
     * @return true 空白, false 有效
     */
    protected boolean isBlank(String content) {
        // Trims through StringUtils2.trimToEmpty before the same emptiness test isEmptyText uses,
        // so the two checks differ only by that trim.
        return StringUtils2.isEmpty(StringUtils2.trimToEmpty(content));
    }

}
