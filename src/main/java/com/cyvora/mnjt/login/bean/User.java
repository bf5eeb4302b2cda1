package com.cyvora.mnjt.login.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * The account the user centre answers a login with (Gson bean). AccountManager keeps it as JSON,
 * with the token taken from the response envelope and the bound platform added.
 */
public class User {

    private String accid;
    private String token;
    /**
     * How the account signed in: "0" visitor, "1" mobile, "2" wx, "3" qq, "33" the SDK login.
     */
    private String userPlatform;
    private boolean online;
    /**
     * The platforms bound to the account.
     */
    private List<InfoBean> info;
    /**
     * Real-name status as the game reads it, e.g. "0" verified.
     */
    private String status;
    /**
     * "true" for an adult.
     */
    private String isadult;
    private String historyaccid;
    private String historyusertype;

    /**
     * A user is usable once it has an accid; the token may come later from the envelope.
     */
    public static boolean checkUser(User user) {
        return user != null && !TextUtils.isEmpty(user.accid);
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserPlatform() {
        return userPlatform;
    }

    public void setUserPlatform(String userPlatform) {
        this.userPlatform = userPlatform;
    }

    public boolean getOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsadult() {
        return isadult;
    }

    public void setIsadult(String isadult) {
        this.isadult = isadult;
    }

    public String getHistoryaccid() {
        return historyaccid;
    }

    public String getHistoryusertype() {
        return historyusertype;
    }

    /**
     * One platform bound to the account.
     */
    public static class InfoBean {
        private String usertype;

        public String getUsertype() {
            return usertype;
        }
    }
}
