package com.my.sdk.stpush.open.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Result of a query: the tags the server holds for this client (null when none came back).
 */
public class QueryTagsCmdMessage extends STCmdMessage {
    public static final Parcelable.Creator<QueryTagsCmdMessage> CREATOR = new Parcelable.Creator<QueryTagsCmdMessage>() {
        @Override
        public QueryTagsCmdMessage createFromParcel(Parcel in) {
            return new QueryTagsCmdMessage(in);
        }

        @Override
        public QueryTagsCmdMessage[] newArray(int size) {
            return new QueryTagsCmdMessage[size];
        }
    };

    private ArrayList<String> tags;

    public QueryTagsCmdMessage() {
    }

    QueryTagsCmdMessage(Parcel in) {
        super(in);
        tags = in.createStringArrayList();
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(tags);
    }

    @Override
    public String toString() {
        return super.toString() + "tags=" + tags;
    }
}
