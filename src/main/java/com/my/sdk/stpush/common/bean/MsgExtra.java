/*
 * Holds a single enabled flag as a Msg attachment, written after all Type and SuperType fields.
 * writeValue stores the boolean as a Boolean, and the reading constructor unboxes it from the same
 * position.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgExtra extends Type{
    @SuppressWarnings("CREATOR")
    public static final Parcelable.Creator<MsgExtra> CREATOR = new MsgExtraCreator();
    private boolean enabled;

    public MsgExtra() {
    }

    public MsgExtra(Parcel p) {
        super(p);
        this.enabled = (boolean) p.readValue(ClassLoader.getSystemClassLoader());
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        super.writeToParcel(p, flags);
        p.writeValue(this.enabled);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
