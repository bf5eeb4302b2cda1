package com.cyvora.mnjt.web.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享平台
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ASharePlatform {
}
