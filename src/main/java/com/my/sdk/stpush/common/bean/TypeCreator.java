/*
 * Parcelable.Creator for Type: rebuilds instances through Type's Parcel constructor and allocates
 * Type arrays of a given size.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TypeCreator implements Parcelable.Creator<Type> {
    TypeCreator() {
    }

    @Override
    public Type createFromParcel(Parcel parcel) {
        return new Type(parcel);
    }

    @Override
    public Type[] newArray(int size) {
        return new Type[size];
    }
}
