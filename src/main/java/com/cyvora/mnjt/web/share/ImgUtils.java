/*
 * Saves an image, given either as an http(s) URL or as a local file path, into a chosen directory
 * and asks the media scanner to index the result. saveImage checks the context, the storage state
 * and the URL. It then copies local paths through moveLocalImage or streams remote images from
 * DownloadImage into a file. Both paths end with sendRefreshSystemGallery and report through
 * ImageSaveListener. Local copies report on the caller's thread, while remote results other than
 * onError are posted through DownloadImageHelper's handler.
 */
package com.cyvora.mnjt.web.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.Md5Utils;
import com.gx.easttv.core.common.utils.ObjectUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.web.share.downloadimage.DownloadImage;
import com.cyvora.mnjt.web.share.downloadimage.DownloadImageHelper;
import com.cyvora.mnjt.web.share.downloadimage.DownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImgUtils {

    /**
     * Both paths are relative to the external storage root; getSaveImgPath resolves SAVE_IMG_PATH.
     */
    public static final String SAVE_CAMERA_PATH = "DCIM/Camera";//系统相机拍的照片存放的目录
    public static final String SAVE_IMG_PATH = "DCIM/maiya";//保存的目录

    /**
     * onSaveSuccess receives the written image file itself, not its directory.
     */
    public interface ImageSaveListener {
        void onSaveSuccess(File dir);

        void onSaveFail();
    }

    /**
     * 获取用户保存图片的目录
     */
    public static String getSaveImgPath() {
        // mkdirs creates every missing parent folder; the absolute path is returned whether or not
        // creation succeeded.
        File saveImgDir = new File(Environment.getExternalStorageDirectory(), SAVE_IMG_PATH);
        if (!saveImgDir.exists()) {
            saveImgDir.mkdirs();
        }

        return saveImgDir.getAbsolutePath();
    }

    /**
     * 判断glide能否进行加载/浮窗回调等操作
     */
    private static boolean isGlideEnable(Context context, ImageView imageView) {
        // Only checks that both arguments are non-null.
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(imageView)) {
            return false;
        }
        return true;
    }

    /**
     * 判断glide能否进行加载/浮窗回调等操作
     */
    private static boolean isGlideEnable(Context context) {
        // Validity is decided entirely by ContextUtils.isInvalid.
        return !ContextUtils.isInvalid(context);
    }

    /**
     * 检查是否是本地图片图
     */
    private static boolean isLocalImage(String filePath) {
        // Matching is case-sensitive, and only these two prefixes count as remote, so any other
        // string, including other URI schemes, is handled as a file path.
        if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            return false;
        }
        return true;
    }

    /**
     * check SDCard is exist
     */
    public static boolean isSDCardExsit() {
        // True only when external storage is mounted read-write; a read-only mount fails this
        // check.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 保存网络图片
     *
     * @param fileNameMd5  文件名称是否通过MD5加密（true:加密）
     */
    public static void saveImage(final Context context, String imgUrl, final String savePath, final String saveFileName, boolean fileNameMd5, final ImageSaveListener listener) {
        // Checks run in order: an invalid context first, then missing storage or an empty URL.
        // Each one reports onSaveFail at once when a listener is given.
        if (!isGlideEnable(context)) {
            if (!ObjectUtils.isNull(listener)) {
                listener.onSaveFail();
            }
            return;
        }

        if (!isSDCardExsit() || TextUtils.isEmpty(imgUrl)) {
            LG.i("saveImage-!CommonUtils.isSDCardExsit() || TextUtils.isEmpty(url)");
            if (!ObjectUtils.isNull(listener)) {
                listener.onSaveFail();
            }
            return;
        }

        //本地图片
        if (isLocalImage(imgUrl)) {
            // Local sources are copied synchronously, so the listener fires before saveImage
            // returns.
            moveLocalImage(context, imgUrl, savePath, saveFileName, listener);
            return;
        }

        //网络图片
        DownloadImage.downloadImageFromUrl(imgUrl, new DownloadListener() {

            @Override
            public void onError() {
                // Unlike the other failure paths, this one is not posted through
                // DownloadImageHelper's handler, so it runs on whatever thread DownloadImage calls
                // it from.
                if (listener != null) {
                    listener.onSaveFail();
                }
            }

            @Override
            public void onSuccessOnIO(InputStream inputStream) {
                if (inputStream == null) {
                    //保存图片失败！！请重新尝试
                    DownloadImageHelper.get().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSaveFail();
                            }
                        }
                    });
                    return;
                }

                OutputStream outputStream = null;
                try {

                    File saveImgDir = new File(savePath);
                    if (!saveImgDir.exists()) {
                        // mkdir creates only the last folder. If the parent of savePath is
                        // missing, the FileOutputStream below throws and failure is reported.
                        saveImgDir.mkdir();
                    }
                    // With fileNameMd5 set, the file is named by Md5Utils.md5(saveFileName)
                    // instead of saveFileName itself; no extension is added here.
                    final File saveImgFile = new File(saveImgDir, fileNameMd5 ? Md5Utils.md5(saveFileName) : saveFileName);

                    outputStream = new FileOutputStream(saveImgFile);
                    int byteread;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the stream, which ends the 1 KB copy loop.
                    while ((byteread = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, byteread);
                    }

                    //保存到系统相册
                    sendRefreshSystemGallery(context, saveImgFile);

                    // Success is posted only after the bytes are written and the scan broadcast
                    // has been sent.
                    if (!ObjectUtils.isNull(listener)) {
                        //保存成功
                        DownloadImageHelper.get().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSaveSuccess(saveImgFile);
                            }
                        });
                    }

                } catch (Exception e) {
                    //保存图片失败！！请重新尝试
                    DownloadImageHelper.get().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSaveFail();
                            }
                        }
                    });

                } finally {
                    // Both streams are closed here for every outcome, including the error branch;
                    // close failures are only printed and do not change the reported result.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    /**
     * 将本地图片移动到指定目录
     */
    public static void moveLocalImage(Context context, String srcImgFile, String savePath, String saveFileName, final ImageSaveListener listener) {
        // Copies rather than moves: the source file is left in place. Every callback runs
        // synchronously on the calling thread.
        if (!isGlideEnable(context)) {
            if (!ObjectUtils.isNull(listener)) {
                listener.onSaveFail();
            }
            return;
        }
        InputStream bitmapInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File localImgFile = new File(srcImgFile);
            // Missing paths and directories are rejected before anything is created.
            if (!localImgFile.exists() || !localImgFile.isFile()) {
                LG.i("moveLocalImage-!localFile.exists() || !localFile.isFile()");
                if (!ObjectUtils.isNull(listener)) {
                    listener.onSaveFail();
                }
                return;
            }
            File saveImgDir = new File(savePath);
            if (!saveImgDir.exists()) {
                saveImgDir.mkdir();
            }
            // A name without a dot takes the source's extension from its last dot. Example: source
            // /sdcard/a/pic.jpg with name share gives share.jpg. If the source path has no dot,
            // lastIndexOf returns -1, subSequence throws, and the catch reports onSaveFail.
            saveFileName = saveFileName.contains(".") ? saveFileName : saveFileName + (localImgFile.getAbsolutePath()
                    .subSequence(localImgFile.getAbsolutePath().lastIndexOf("."), localImgFile.getAbsolutePath().length())
                    .toString());
            final File saveImgFile = new File(saveImgDir, saveFileName);

            bitmapInputStream = new FileInputStream(localImgFile);
            fileOutputStream = new FileOutputStream(saveImgFile);
            byte[] buffer = new byte[1024];
            int byteread;
            while ((byteread = bitmapInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, byteread);
            }
            //保存到系统相册
            sendRefreshSystemGallery(context, saveImgFile);
            if (!ObjectUtils.isNull(listener)) {
                // Success is reported only after the copy and the scan broadcast.
                listener.onSaveSuccess(saveImgFile);
            }
        } catch (Exception e) {
            LG.i("saveImage-onLoadFailed>>" + e);
            if (!ObjectUtils.isNull(listener)) {
                listener.onSaveFail();
            }
        } finally {
            try {
                if (bitmapInputStream != null) {
                    bitmapInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 刷新系统相册
     */
    public static void sendRefreshSystemGallery(Context context, String saveFilePath) {
        // A null context or an empty path is ignored without a callback; otherwise the path is
        // wrapped in a File and handled by the overload below.
        if (ObjectUtils.isNull(context) || ObjectUtils.isEmpty(saveFilePath)) {
            return;
        }

        File file = new File(saveFilePath);
        sendRefreshSystemGallery(context, file);
    }

    /**
     * 刷新系统相册
     */
    public static void sendRefreshSystemGallery(Context context, File saveFile) {
        if (ObjectUtils.isNull(context) || ObjectUtils.isNull(saveFile)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(saveFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
}
