/*
 * Parcelable.Creator for StatisticsLog: rebuilds one from a Parcel through StatisticsLog's Parcel
 * constructor, and allocates typed arrays of the requested size.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class StatisticsLogCreator implements Parcelable.Creator<StatisticsLog> {
    StatisticsLogCreator() {
    }

    @Override
    public StatisticsLog createFromParcel(Parcel parcel) {
        return new StatisticsLog(parcel);
    }

    @Override
    public StatisticsLog[] newArray(int size) {
        return new StatisticsLog[size];
    }
}
