package com.gx.easttv.core.common.utils;

/**
 * 由下载链接生成文件名
 */
public final class UrlNameUtils {

    /**
     * A file base name for a URL: its MD5, the same for the same URL and safe in any file system.
     */
    public static String fromUrl(String url) {
        return Md5Utils.md5(url);
    }
}
