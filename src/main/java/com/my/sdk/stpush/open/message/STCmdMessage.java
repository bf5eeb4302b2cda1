package com.my.sdk.stpush.open.message;

import android.os.Parcel;

/**
 * Result of a command: the caller's sn and the result code ("0" for success).
 */
public class STCmdMessage extends BaseMessage {
    private String sn;
    private String code;

    public STCmdMessage() {
    }

    protected STCmdMessage(Parcel in) {
        super(in);
        sn = in.readString();
        code = in.readString();
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sn);
        dest.writeString(code);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{sn=" + sn + ", code=" + code + "}";
    }
}
