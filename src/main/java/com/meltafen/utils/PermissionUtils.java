/*
 * Checks runtime permissions for an Activity and reports the outcome through one static listener,
 * so only one check can be pending at a time. check() either reports success at once or asks the
 * system for the whole array. The host Activity must forward its onRequestPermissionsResult here
 * for the answer to reach the listener.
 */
package com.meltafen.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class PermissionUtils {
    public static OnPermissionListener _OnPermissionListener;
    public static boolean isCallback = false;
    public interface OnPermissionListener {
        void run(boolean B);
    }

    public static final int REQUEST_CODE_CONTACT = 0x3DF6;

    //检查权限
    public static void check(Activity activity , String[] permissions , OnPermissionListener OnPermissionListener) {
        isCallback = false;
        _OnPermissionListener = OnPermissionListener;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean state = false;

            // The first ungranted permission triggers one request for the full array and stops the
            // loop; an empty array leaves state false, so neither a request nor a callback
            // happens.
            for (String item : permissions) {
                if (activity.checkSelfPermission(item) == PackageManager.PERMISSION_GRANTED) {
                    state = true;
                } else {
                    ActivityCompat.requestPermissions(activity , permissions , REQUEST_CODE_CONTACT);
                    state = false;
                    break;
                }
            }

            if (state) {
                //通过权限判断,回调
                Callback(true);
            }
        } else {
            Callback(true);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // requestCode and permissions are not compared, and an empty grantResults counts as
            // denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            Callback(granted);
        } else  {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Callback(false);
            } else {
                Callback(true);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////回调函数/////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    private static void Callback(boolean B) {
        // isCallback is set to the result itself, so after true any later callbacks are dropped
        // until the next check(), while after false a later true still reaches the listener.
        if (isCallback)
            return ;

        //设置锁定标识
        isCallback = B;

        //回调函数
        if (_OnPermissionListener != null) {
            _OnPermissionListener.run(B);
        }
    }
}
