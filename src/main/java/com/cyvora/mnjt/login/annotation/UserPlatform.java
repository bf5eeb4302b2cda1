/*
 * String codes for account platforms, which AccountManager receives when a binding succeeds, plus
 * a source-only marker annotation.
 */
package com.cyvora.mnjt.login.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface UserPlatform {

    /* 定义注解的取值范围 */
    String VISITOR = "0";//游客
    String MOBILE = "1";//手机
    String WX = "2";//微信
    String QQ = "3";//QQ
    String OKGAME = "33";

    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }
}
