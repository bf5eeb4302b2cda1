package com.my.sdk.stpush.open.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Result of a query: the alias the server holds for this client (null when none came back).
 */
public class QueryAliasCmdMessage extends STCmdMessage {
    public static final Parcelable.Creator<QueryAliasCmdMessage> CREATOR = new Parcelable.Creator<QueryAliasCmdMessage>() {
        @Override
        public QueryAliasCmdMessage createFromParcel(Parcel in) {
            return new QueryAliasCmdMessage(in);
        }

        @Override
        public QueryAliasCmdMessage[] newArray(int size) {
            return new QueryAliasCmdMessage[size];
        }
    };

    private ArrayList<String> alias;

    public QueryAliasCmdMessage() {
    }

    QueryAliasCmdMessage(Parcel in) {
        super(in);
        alias = in.createStringArrayList();
    }

    public ArrayList<String> getAlias() {
        return alias;
    }

    public void setAlias(ArrayList<String> alias) {
        this.alias = alias;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(alias);
    }

    @Override
    public String toString() {
        return super.toString() + "alias=" + alias;
    }
}
