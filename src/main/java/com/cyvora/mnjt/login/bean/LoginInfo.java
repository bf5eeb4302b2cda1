package com.cyvora.mnjt.login.bean;

/**
 * What a third-party sign-in hands back, sent on to the user centre (otherLogin, bindOther).
 */
public class LoginInfo {

    private String unionid;
    private String openId;
    /**
     * LoginThirdPlatformHelp.GENDER_*: 0 other, 1 boy, 2 girl.
     */
    private int sex;
    private String figureurl;
    private String nickname;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
