package com.my.sdk.stpush.open.message;

import android.os.Parcel;
import android.os.Parcelable;

public class UnBindTagsCmdMessage extends STCmdMessage {
    public static final Parcelable.Creator<UnBindTagsCmdMessage> CREATOR = new Parcelable.Creator<UnBindTagsCmdMessage>() {
        @Override
        public UnBindTagsCmdMessage createFromParcel(Parcel in) {
            return new UnBindTagsCmdMessage(in);
        }

        @Override
        public UnBindTagsCmdMessage[] newArray(int size) {
            return new UnBindTagsCmdMessage[size];
        }
    };

    public UnBindTagsCmdMessage() {
    }

    UnBindTagsCmdMessage(Parcel in) {
        super(in);
    }
}
