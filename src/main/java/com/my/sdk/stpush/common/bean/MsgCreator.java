/*
 * Lets Android rebuild Msg objects from a Parcel through Msg's Parcel constructor and allocate Msg
 * arrays.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MsgCreator implements Parcelable.Creator<Msg> {
    @Override
    public Msg createFromParcel(Parcel p) {
        return new Msg(p);
    }

    @Override
    public Msg[] newArray(int size) {
        return new Msg[size];
    }
}
