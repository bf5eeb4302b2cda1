package com.my.sdk.stpush.open.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification shown (or about to be shown) to the user.
 */
public class STNotificationMessage extends BaseMessage {
    public static final Parcelable.Creator<STNotificationMessage> CREATOR = new Parcelable.Creator<STNotificationMessage>() {
        @Override
        public STNotificationMessage createFromParcel(Parcel in) {
            return new STNotificationMessage(in);
        }

        @Override
        public STNotificationMessage[] newArray(int size) {
            return new STNotificationMessage[size];
        }
    };

    private String messageId;
    private String title;
    private String content;

    public STNotificationMessage() {
    }

    STNotificationMessage(Parcel in) {
        super(in);
        messageId = in.readString();
        title = in.readString();
        content = in.readString();
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(messageId);
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public String toString() {
        return "STNotificationMessage{messageId=" + messageId + ", title=" + title + ", content=" + content + "}";
    }
}
