package com.my.sdk.stpush.open.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pass-through message: its payload is the app's own.
 */
public class STPenetrateMessage extends BaseMessage {
    public static final Parcelable.Creator<STPenetrateMessage> CREATOR = new Parcelable.Creator<STPenetrateMessage>() {
        @Override
        public STPenetrateMessage createFromParcel(Parcel in) {
            return new STPenetrateMessage(in);
        }

        @Override
        public STPenetrateMessage[] newArray(int size) {
            return new STPenetrateMessage[size];
        }
    };

    private String taskId;
    private String messageId;
    private byte[] penetrate;
    private boolean formThirdPlatform;

    public STPenetrateMessage() {
    }

    STPenetrateMessage(Parcel in) {
        super(in);
        taskId = in.readString();
        messageId = in.readString();
        penetrate = in.createByteArray();
        formThirdPlatform = in.readInt() == 1;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public byte[] getPenetrate() {
        return penetrate;
    }

    public void setPenetrate(byte[] penetrate) {
        this.penetrate = penetrate;
    }

    public boolean isFormThirdPlatform() {
        return formThirdPlatform;
    }

    public void setFormThirdPlatform(boolean formThirdPlatform) {
        this.formThirdPlatform = formThirdPlatform;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(taskId);
        dest.writeString(messageId);
        dest.writeByteArray(penetrate);
        dest.writeInt(formThirdPlatform ? 1 : 0);
    }
}
