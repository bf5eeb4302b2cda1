package com.cyvora.mnjt.web.share;

/**
 * 0当前状态不是分享状态
 * 1qq分享
 * 2qq空间分享
 * 3微信分享
 * 4微信朋友圈
 */
public interface SharePlatform {
    /**
     * NULL (-1) lies outside the documented 0 to 4 range.
     */
    int NULL = -1;
    int DEFAULT = 0;
    int QQ = 1;
    int QZONE = 2;
    int WX = 3;
    int WX_TIMELINE = 4;
}
