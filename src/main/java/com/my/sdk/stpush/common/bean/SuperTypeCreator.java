/*
 * Parcelable.Creator for SuperType: rebuilds one from a Parcel through SuperType's Parcel
 * constructor, and allocates typed arrays of the requested size.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class SuperTypeCreator implements Parcelable.Creator<SuperType> {
    SuperTypeCreator() {
    }

    @Override
    public SuperType createFromParcel(Parcel parcel) {
        return new SuperType(parcel);
    }

    @Override
    public SuperType[] newArray(int size) {
        return new SuperType[size];
    }
}
