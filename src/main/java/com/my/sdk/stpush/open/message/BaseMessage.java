package com.my.sdk.stpush.open.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A result handed to the app. symbolId names the message in the statistics.
 */
public abstract class BaseMessage implements Parcelable {
    private String symbolId;

    protected BaseMessage() {
    }

    protected BaseMessage(Parcel in) {
        symbolId = in.readString();
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(symbolId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
