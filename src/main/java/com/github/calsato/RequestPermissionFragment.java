/*
 * Headless platform fragment that checks and requests runtime permissions for its activity.
 * request reports permissions already held, registers the callback under a random request code,
 * and asks the system for the rest. onRequestPermissionsResult finds the callback by that code,
 * reports each permission, then calls granted or denied once, and drops the code. The callbacks
 * map is the state shared by these two calls.
 */
package com.github.calsato;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RequestPermissionFragment extends Fragment implements PermissionRequester {
    private SparseArray<PermissionCallback> callbacks = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the callbacks map across configuration changes, so a result
        // that arrives after a rotation still finds its callback.
        setRetainInstance(true);
    }

    public static RequestPermissionFragment newInstance() {
        return new RequestPermissionFragment();
    }


    /**
     * Stores the callback under a code that no pending request uses and returns that code.
     */
    public int registerCallback(PermissionCallback callback) {
        if (callbacks == null) {
            callbacks = new SparseArray<>();
        }
        int requestCode = generateRequestCode();
        callbacks.put(requestCode, callback);
        return requestCode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array leaves the callback registered and not called.
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        boolean allowGranted = true;
        String deniedPermission = null;
        // Results that are neither granted nor denied are skipped, and denied receives the first
        // denied permission in order; for A, B, C with results granted, denied, denied the calls
        // are eachGranted(A), eachDenied(B), eachDenied(C), then denied(B).
        for (int index = 0; index < grantResults.length; index++) {
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                callback.eachGranted(permissions[index]);
            } else if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                callback.eachDenied(permissions[index]);
                allowGranted = false;
                if (deniedPermission == null) {
                    deniedPermission = permissions[index];
                }
            }
        }
        if (allowGranted) {
            callback.granted();
        } else {
            callback.denied(deniedPermission);
        }
        // Removing the entry after dispatch lets the code be reused.
        callbacks.remove(requestCode);
    }

    // 先尝试10次四位数的请求码，之后改用三位数
    private int generateRequestCode() {
        int requestCode;
        Random random = new Random();
        for (int index = 0; ; index++) {
            if (index < 10) {
                requestCode = random.nextInt(9000) + 1000;
            } else {
                requestCode = random.nextInt(900) + 100;
            }
            // Draws until the code is not pending: the first ten tries come from 1000 to 9999, and
            // later tries only from 100 to 999, so the loop ends once any code in that range is
            // free.
            if (callbacks.indexOfKey(requestCode) < 0) {
                break;
            }
        }
        return requestCode;
    }

    @Override
    public void request(String[] permissions, PermissionCallback callback) {
        if (permissions == null || permissions.length == 0 || callback == null) {
            return;
        }
        Activity activity = getActivity();
        List<String> applyPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Permissions already held go to eachGranted at once and are left out of the system
            // request.
            if (ActivityCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                applyPermissions.add(permission);
            } else {
                callback.eachGranted(permission);
            }
        }
        if (applyPermissions.size() <= 0) {
            // When every permission is already held, the callback finishes synchronously and no
            // code is registered.
            callback.granted();
        } else {
            String[] applyArray = new String[applyPermissions.size()];
            applyPermissions.toArray(applyArray);
            int requestCode = registerCallback(callback);
            // requestPermissions on the platform Fragment exists only from API level 23, hence the
            // version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(applyArray, requestCode);
            }
        }
    }
}
