/*
 * Starts an APK upgrade download through RxNoHttpManager and provides helpers for JPEG compression
 * and Android version checks.
 */
package com.cyvora.zydnt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.cyvora.mnjt.utils.LG;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class SDKHelper {

    public static void loadUpgrade(final String downloadUrl) {
        RxNoHttpManager.downloadApk(downloadUrl);
    }

    public static void shareImage(String path, int isTimeline) {
        new File(path).exists();
    }

    /** 压缩图片,size为你预期的图片大小，单位:byte(字节) */
    private static Bitmap compressImage(Bitmap bitmap, long size) {
        // 创建ByteArrayOutputStream对象
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 把Bitmap中的图片信息压缩到文件输出流中，格式JPEG，
        // 初始压缩比率100%，也就是不压缩
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The first pass at quality 100 is a baseline. When that result already fits, the loop
        // body never runs.
        LG.d("SDKHelper", "压缩+:" + baos.toByteArray().length);
        // 如果压缩后的图片高于我们设置的阈值，降低图片大小，继续压缩
        int options = 100;
        // Lowers the quality in steps of 10 down to 0, so at most 11 encodes run. For example,
        // with a 50,000-byte limit, qualities 100, 90 and 80 giving 120,000, 80,000 and 45,000
        // bytes stop at 80. If even quality 0 is too large, its output is used anyway.
        while (baos.toByteArray().length > size) {
            options -= 10;
            if (options < 0) {
                break;
            }
            // 重置baos中的内容
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            LG.d("SDKHelper", "压缩-:" + baos.toByteArray().length);
        }
        // Returns a new Bitmap decoded from the last JPEG bytes; the input bitmap is left as it
        // is.
        Bitmap newBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        return newBitmap;
    }

    /**
     * @return true表示是android Q及以上系统
     */
    public static boolean isAndroidQ() {
        // API level 29 is Android 10 (Q).
        return Build.VERSION.SDK_INT >= 29;
    }
}
