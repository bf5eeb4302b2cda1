/*
 * Parcelable.Creator that rebuilds MsgExtra through its Parcel constructor and allocates MsgExtra
 * arrays for array reads.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MsgExtraCreator implements Parcelable.Creator<MsgExtra> {
    @Override
    public MsgExtra createFromParcel(Parcel p) {
        return new MsgExtra(p);
    }

    @Override
    public MsgExtra[] newArray(int size) {
        return new MsgExtra[size];
    }
}
