package com.cyvora.mnjt.web.share;

/**
 * 分享类型
 *
 * 0 字符
 * 1 图片
 * 2 网页含有标题 描述 网址
 */
public interface ShareType {

    /**
     * The codes are strings, so compare them with equals, not ==.
     */
    String SHARE_TXT = "0";

    String SHARE_IMAGE = "1";

    String SHARE_WEB = "2";
}
