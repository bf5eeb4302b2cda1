/*
 * Carries one push message through Android Parcels: numeric code, level, state, type, subType and
 * channel, an optional MsgExtra, text content, and msgId, sn and resultCode strings. Because it
 * extends Type, each parcel holds the SuperType fields, then the Type fields, then the fields
 * here, and MsgCreator rebuilds it through the Parcel constructor. Static checks screen a message
 * by channel, state and type, and createMsgId produces a fresh id.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.sdk.util.Tools;
import app.sdk.lib.base.util.ValueUtils;

import java.util.UUID;

public class Msg extends Type{
    @SuppressWarnings("CREATOR")
    public static final Parcelable.Creator<Msg> CREATOR = new MsgCreator();

    private int code;
    /**
     * level, state, type, subType and channel all start at 0, so a new Msg passes
     * isChannelExcluded but fails isStateExcluded and isTypeExcluded until state and type are set.
     */
    private int level = 0;
    private int state = 0;
    private int type = 0;
    private int subType = 0;
    private int channel = 0;

    private MsgExtra extra;
    private String content;
    public Msg() {}

    /**
     * Reads in exactly the order writeToParcel writes. super(p) must run first because Type's
     * fields come before these in the parcel, and a new field must be appended to both methods at
     * the same position.
     */
    public Msg(Parcel p) {
        super(p);
        this.code = p.readInt();
        this.level = p.readInt();
        this.state = p.readInt();
        this.type = p.readInt();
        this.subType = p.readInt();
        this.channel = p.readInt();
        this.extra = p.readParcelable(MsgExtra.class.getClassLoader());
        this.content = p.readString();
        this.msgId = p.readString();
        this.sn = p.readString();
        this.resultCode = p.readString();
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        super.writeToParcel(p, flags);
        p.writeInt(this.code);
        p.writeInt(this.level);
        p.writeInt(this.state);
        p.writeInt(this.type);
        p.writeInt(this.subType);
        p.writeInt(this.channel);
        // A null extra is written as a null marker, and readParcelable returns null for it. The
        // literal flag 1 equals Parcelable.PARCELABLE_WRITE_RETURN_VALUE and is passed instead of
        // the incoming flags.
        p.writeParcelable(this.extra, 1);
        p.writeString(this.content);
        p.writeString(this.msgId);
        p.writeString(this.sn);
        p.writeString(this.resultCode);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }


    /**
     * Hashes a random UUID, the object's identity hash code and the current time with Tools.md5,
     * so two calls on the same Msg give different ids. An empty msg yields an empty string, and
     * this method does not store the result in msgId.
     */
    public static String createMsgId(Msg msg) {
        if (ValueUtils.isEmpty(msg)) {
            return "";
        }
        String key = UUID.randomUUID().toString() + msg.hashCode() + System.currentTimeMillis();
        return Tools.md5(key);
    }

    /**
     * 检测推送通道是否不在支持范围内
     * @param msg 待检测的 msg
     * @return true 通道既不是 0 也不是 1，false 通道为 0 或 1，或 msg 为空
     */
    public static boolean isChannelExcluded(Msg msg) {
        if (ValueUtils.isEmpty(msg)) {
            return false;
        }

        return 1 != msg.getChannel() && 0 != msg.getChannel();
    }

    /**
     * Accepts only state 1 or 2. Any other value, including the default 0, returns true, and so
     * does an empty msg, which is the opposite of isChannelExcluded's empty case.
     */
    public static boolean isStateExcluded(Msg msg) {
        if (ValueUtils.isEmpty(msg)) {
            return true;
        }

        int state = msg.getState();
        return !(1 == state || 2 == state);
    }

    /**
     * Accepts types 1 through 7. For example, type 8 or the default 0 returns true, as does an
     * empty msg.
     */
    public static boolean isTypeExcluded(Msg msg) {
        if (ValueUtils.isEmpty(msg)) {
            return true;
        }

        int type = msg.getType();
        return !(1 == type || 3 == type || 2 == type
                || 4 == type || 5 == type || 6 == type || 7 == type);
    }

    public int getCode() {
        return code;
    }

    public int getState() {
        return state;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public int getChannel() {
        return channel;
    }

    public MsgExtra getExtra() {
        return extra;
    }

    public String getContent() {
        return content;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setExtra(MsgExtra extra) {
        this.extra = extra;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String sn;
    private String resultCode;
    private String msgId;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
