package com.meltafen.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.meltafen.common;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截图工具: draws a view into a bitmap and saves it to the gallery, in the folder the share screen
 * saves to.
 */
public class CutCurtainUtil {

    public static Bitmap bitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean saveImage(Bitmap bitmap) {
        File dirFile = new File(Environment.getExternalStorageDirectory(), "ksgt");
        dirFile.mkdirs();
        File f = new File(dirFile, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return false;
            }
            MediaStore.Images.Media.insertImage(common.mContext.getContentResolver(), f.getAbsolutePath(), f.getName(), null);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
