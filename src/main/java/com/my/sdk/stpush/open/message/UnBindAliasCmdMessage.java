package com.my.sdk.stpush.open.message;

import android.os.Parcel;
import android.os.Parcelable;

public class UnBindAliasCmdMessage extends STCmdMessage {
    public static final Parcelable.Creator<UnBindAliasCmdMessage> CREATOR = new Parcelable.Creator<UnBindAliasCmdMessage>() {
        @Override
        public UnBindAliasCmdMessage createFromParcel(Parcel in) {
            return new UnBindAliasCmdMessage(in);
        }

        @Override
        public UnBindAliasCmdMessage[] newArray(int size) {
            return new UnBindAliasCmdMessage[size];
        }
    };

    public UnBindAliasCmdMessage() {
    }

    UnBindAliasCmdMessage(Parcel in) {
        super(in);
    }
}
