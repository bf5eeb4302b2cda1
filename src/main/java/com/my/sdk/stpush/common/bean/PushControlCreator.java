/*
 * Parcelable.Creator for PushControl: rebuilds one from a Parcel through PushControl's Parcel
 * constructor, and allocates typed arrays of the requested size.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PushControlCreator implements Parcelable.Creator<PushControl> {
    PushControlCreator() {
    }

    @Override
    public PushControl createFromParcel(Parcel parcel) {
        return new PushControl(parcel);
    }

    @Override
    public PushControl[] newArray(int size) {
        return new PushControl[size];
    }
}
