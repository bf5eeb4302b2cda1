package com.my.sdk.stpush.open.message;

import android.os.Parcel;
import android.os.Parcelable;

public class BindAliasCmdMessage extends STCmdMessage {
    public static final Parcelable.Creator<BindAliasCmdMessage> CREATOR = new Parcelable.Creator<BindAliasCmdMessage>() {
        @Override
        public BindAliasCmdMessage createFromParcel(Parcel in) {
            return new BindAliasCmdMessage(in);
        }

        @Override
        public BindAliasCmdMessage[] newArray(int size) {
            return new BindAliasCmdMessage[size];
        }
    };

    public BindAliasCmdMessage() {
    }

    BindAliasCmdMessage(Parcel in) {
        super(in);
    }
}
