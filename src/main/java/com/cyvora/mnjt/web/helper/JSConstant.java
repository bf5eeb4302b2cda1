/*
 * Holds four event-type codes as strings, "1" through "4", so callers compare named constants
 * rather than literals.
 */
package com.cyvora.mnjt.web.helper;

public class JSConstant {
    //1:实名认证，2：绑定手机号，3：会员购买，4：获取游戏信息
    public static final String eventTypeCompleteRealName = "1";
    public static final String eventTypeCompleteBindMobile = "2";
    public static final String eventTypeCompleteBuyVip = "3";
    public static final String eventTypeGetGameInfo = "4";
}
