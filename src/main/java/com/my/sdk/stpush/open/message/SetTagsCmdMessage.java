package com.my.sdk.stpush.open.message;

import android.os.Parcel;
import android.os.Parcelable;

public class SetTagsCmdMessage extends STCmdMessage {
    public static final Parcelable.Creator<SetTagsCmdMessage> CREATOR = new Parcelable.Creator<SetTagsCmdMessage>() {
        @Override
        public SetTagsCmdMessage createFromParcel(Parcel in) {
            return new SetTagsCmdMessage(in);
        }

        @Override
        public SetTagsCmdMessage[] newArray(int size) {
            return new SetTagsCmdMessage[size];
        }
    };

    public SetTagsCmdMessage() {
    }

    SetTagsCmdMessage(Parcel in) {
        super(in);
    }
}
