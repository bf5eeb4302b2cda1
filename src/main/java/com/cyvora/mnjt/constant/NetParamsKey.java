/*
 * Defines the string keys used for user data parameters.
 */
package com.cyvora.mnjt.constant;

public interface NetParamsKey {
    String KEY_USER_INFO = "userinfo"; // 基础数据
    String KEY_USER_TYPE = "usertype"; // 用户类型
    String KEY_ACCID = "accid"; // 用户ID
    String KEY_IS_TOURIST = "istourist"; // 是否是游客

}
