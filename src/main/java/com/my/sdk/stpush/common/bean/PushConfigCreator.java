/*
 * Parcelable.Creator for PushConfig: rebuilds one from a Parcel through PushConfig's Parcel
 * constructor, and allocates typed arrays of the requested size.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PushConfigCreator implements Parcelable.Creator<PushConfig> {
    PushConfigCreator() {
    }

    @Override
    public PushConfig createFromParcel(Parcel parcel) {
        return new PushConfig(parcel);
    }

    @Override
    public PushConfig[] newArray(int size) {
        return new PushConfig[size];
    }
}
