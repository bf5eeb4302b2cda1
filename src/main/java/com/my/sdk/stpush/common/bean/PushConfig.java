/*
 * Holds a push setup of token, secret, endpoint, appKey and alias strings, parcelled after the
 * inherited Type and SuperType fields. isTokenBlank and isConfigBlank look only at the token,
 * isAnyBlank looks at appKey, secret and endpoint, and clearToken resets the token in place. Each
 * static helper first treats an empty config as blank, or as nothing to clear.
 */
package com.my.sdk.stpush.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.sdk.lib.base.util.ValueUtils;

public class PushConfig extends Type{
    @SuppressWarnings("CREATOR")
    public static final Parcelable.Creator<PushConfig> CREATOR = new PushConfigCreator();

    private String token;
    private String secret;
    private String endpoint;
    private String appKey;
    private String alias;

    public PushConfig() {
    }

    /**
     * Must read the five strings in the order writeToParcel writes them, after super(p) has
     * consumed the inherited fields.
     */
    public PushConfig(Parcel p) {
        super(p);
        this.token = p.readString();
        this.secret = p.readString();
        this.endpoint = p.readString();
        this.appKey = p.readString();
        this.alias = p.readString();
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        super.writeToParcel(p, flags);
        p.writeString(this.token);
        p.writeString(this.secret);
        p.writeString(this.endpoint);
        p.writeString(this.appKey);
        p.writeString(this.alias);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 判断 PushConfig 中的推送 token 是否空白
     * @param pushConfig 待验证的推送配置数据
     * @return true 未配置或配置异常，false 配置正常
     */
    public static boolean isTokenBlank(PushConfig pushConfig) {
        if (ValueUtils.isEmpty(pushConfig)) {
            return true;
        }
        // The blank test is left entirely to ValueUtils.trimToEmptyNull on the untrimmed token.
        return ValueUtils.trimToEmptyNull(pushConfig.getToken());
    }

    /**
     * 验证推送配置数据是否空白
     * @param pushConfig 待验证的推送配置
     * @return true 未配置或配置异常，false 配置正常
     */
    public static boolean isConfigBlank(PushConfig pushConfig) {
        if (ValueUtils.isEmpty(pushConfig)) {
            return true;
        }

        // The empty check above repeats the one in isTokenBlank, so this returns exactly what
        // isTokenBlank returns; alias and the other fields are not consulted.
        return isTokenBlank(pushConfig);
    }

    /**
     * 验证 config 数据是否存在异常字段
     * @param pushConfig 待验证的 config
     * @return true 有字段异常，false 所有字段都可以正常使用
     */
    public static boolean isAnyBlank(PushConfig pushConfig) {
        if (ValueUtils.isEmpty(pushConfig)) {
            return true;
        }

        // Stops at the first field flagged; token and alias are not part of this check.
        return ValueUtils.trimToEmptyNull(pushConfig.getAppKey())
                || ValueUtils.trimToEmptyNull(pushConfig.getSecret())
                || ValueUtils.trimToEmptyNull(pushConfig.getEndpoint());
    }

    public static void clearToken(PushConfig pushConfig) {
        if (ValueUtils.isEmpty(pushConfig)) {
            return;
        }

        // Sets an empty string rather than null, so getToken stays non-null after clearing.
        pushConfig.setToken("");
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecret() {
        return secret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getToken() {
        return token;
    }

    public String getAlias() {
        return alias;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * cidTime is never written to or read from the parcel, so it is lost when a PushConfig passes
     * through one.
     */
    private String cidTime;

    public void setCidTime(String cidTime) {
        this.cidTime = cidTime;
    }
}
