/*
 * Downloads one image and lets the user post it as a photo through the Facebook share dialog or
 * save it as a JPEG on external storage. The constructor shows the panel, adjusts the URL, starts
 * the download on a background thread and wires four buttons, two per action. Both actions return
 * immediately while mBitmap is still null. Results go to OnShareListener as a boolean.
 */
package com.meltafen.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.meltafen.GMInterface;
import com.meltafen.Res;
import com.meltafen.common;
import com.meltafen.model.dialog.GMDialog;
import com.meltafen.utils.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 分享界面
 */
public class ShareView extends SDKBaseView {
    private String mImageUrl;
    /**
     * Written by the download thread and read by button handlers on the main thread. It stays null
     * if the download or decoding fails.
     */
    private Bitmap mBitmap;

    private GMInterface.OnShareListener mOnShareListener;

    public ShareView(Context context, String ImageUrl, GMInterface.OnShareListener onShareListener) {
        // With back-closing off, the base close button closes every panel. The close button itself
        // is shown.
        super(context, "activity_share_view", false, true);
        super.show();
        Log.e("SDKApp", "====SDK Log==== 成功打开分享界面");

        mImageUrl = ImageUrl;
        mOnShareListener = onShareListener;
        if (mImageUrl.indexOf("http") == -1) {
            mImageUrl = "https:" + mImageUrl;
        }
        loadImage();
        Button_Event();
    }

    private void Button_Event() {
        Log.e("SDKApp", "====SDK Log==== 分享界面绑定按钮事件");
        _view.findViewById(Res.Id(mContext, "btnFacebookShareImg")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookShare_Event();
            }
        });
        _view.findViewById(Res.Id(mContext, "btnFacebookShareText")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookShare_Event();
            }
        });
        _view.findViewById(Res.Id(mContext, "btnSaveImg")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        _view.findViewById(Res.Id(mContext, "btnSaveText")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    private void loadImage() {
        Log.e("SDKApp", "====SDK Log==== 分享界面加载图片中...");
        // Runs the blocking HTTP read off the main thread and posts only the ImageView update back
        // to it.
        new Thread(() -> {
            try {
                // Any failure below is only logged by the catch blocks and leaves mBitmap null, so
                // both share buttons stay inert.
                InputStream is = ((HttpURLConnection) (new URL(mImageUrl)).openConnection()).getInputStream();
                mBitmap = BitmapFactory.decodeStream(is);
                is.close();
                common.postMainThread(() -> {
                    // 设定图片
                    ((ImageView) _view.findViewById(Res.Id(mContext, "imgMain"))).setImageBitmap(mBitmap);
                    Log.e("SDKApp", "====SDK Log==== 分享界面加载图片成功");
                });

            } catch (ConnectTimeoutException ex) {
                ex.printStackTrace();
                Log.e("Http_GET", "GMLog:  Http_GET ConnectTimeoutException:" + ex.getMessage());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e("Http_GET", "GMLog:  Http_GET MalformedURLException:" + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("Http_GET", "GMLog:  Http_GET IOException:" + e.getMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("Http_GET", "GMLog:  Http_GET Exception:" + ex.getMessage());
            }
        }).start();
    }

    /**
     * If the package checked here is not installed, a tip is shown and nothing else happens. The
     * listener receives true as soon as the dialog is shown, not when a post completes.
     */
    private void FacebookShare_Event() {
        if (mBitmap == null)
            return;

        if (!common.checkAppInstall(mContext, "com.facebook.katana")) {
            GMDialog.init(mContext).tip(Res.getString(mContext, "sdk_noinstall_facebok"));
            return;
        }
        Log.e("SDKApp", "====SDK Log==== 正在分享到FB动态上");
        SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(mBitmap).build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
        // This cast requires the panel to have been created with an Activity context.
        ShareDialog shareDialog = new ShareDialog((Activity) mContext);
        shareDialog.show(sharePhotoContent, ShareDialog.Mode.AUTOMATIC);
        mOnShareListener.run(true);
    }

    private void saveImage() {
        if (mBitmap == null)
            return;

        // Requests storage read and write permissions. A refusal shows a tip and reports nothing
        // to the listener.
        PermissionUtils.check((Activity) mContext,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void run(boolean isAllow) {
                        if (!isAllow) {
                            GMDialog.init(mContext).tip(Res.getString(mContext, "sdk_tip_setpermission"));
                            return;
                        }
                        boolean success = false;
                        String dirPath = Environment.getExternalStorageDirectory().toString();
                        // A millisecond timestamp keeps file names distinct between saves; any
                        // older file with the same name is deleted first.
                        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
                        try {
                            // Images go into a ksgt folder at the external storage root, which is
                            // created when it is missing.
                            File dirFile = new File(dirPath + "/ksgt/");
                            if (!dirFile.exists()) { // 如果文件夹不存在
                                dirFile.mkdirs();
                            }

                            File f = new File(dirFile, fileName);
                            if (f.exists()) {
                                f.delete();
                            }
                            FileOutputStream out;
                            out = new FileOutputStream(f);
                            // Compresses as JPEG at quality 90; success is whatever compress
                            // returns.
                            success = mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                            out.close();

                            // Also inserts a copy into the media store and broadcasts a scan
                            // request for the file, so it gets indexed.
                            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), f.getAbsolutePath(),
                                    fileName, null);
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + dirPath + "/ksgt/" + fileName)));
                        } catch (Exception ex) {
                            // Any exception, including one from the media-store step after the
                            // file is written, reports false and shows the failure tip.
                            mOnShareListener.run(false);
                            GMDialog.init(mContext).tip(Res.getString(mContext, "sdk_tip_savefail"));
                            return;
                        }
                        // Reached only without an exception. The listener gets the compress
                        // result, and the matching tip follows.
                        mOnShareListener.run(success);
                        if (success) {
                            GMDialog.init(mContext).tip(Res.getString(mContext, "sdk_tip_savesuccess"));
                        } else {
                            GMDialog.init(mContext).tip(Res.getString(mContext, "sdk_tip_savefail"));
                        }
                    }
                });

    }

}
