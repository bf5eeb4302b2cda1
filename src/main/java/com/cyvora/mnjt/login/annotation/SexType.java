/*
 * Integer gender constants (0 unknown, 1 male, 2 female) plus a source-retention marker annotation
 * named Type.
 */
package com.cyvora.mnjt.login.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SexType {

    /* 定义注解的取值范围 */
    //未知 ，无性别
    int other = 0;
    //男
    int boy = 1;
    //女
    int girl = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }
}
