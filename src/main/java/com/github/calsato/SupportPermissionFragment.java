/*
 * AndroidX fragment that checks and requests runtime permissions for its activity. request reports
 * permissions already held, registers the callback under a random request code and asks the system
 * for the rest. onRequestPermissionsResult finds the callback by that code, reports each
 * permission, then calls granted or denied once, and removes the code. The callbacks map is the
 * only state the two calls share.
 */
package com.github.calsato;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SupportPermissionFragment extends Fragment implements PermissionRequester {
    private SparseArray<PermissionCallback> callbacks = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so that pending callbacks survive configuration changes and the result still
        // finds its entry.
        setRetainInstance(true);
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
        // Only granted and denied results are handled, and denied receives the first denied
        // permission; for A, B with results denied, granted the calls are eachDenied(A),
        // eachGranted(B), then denied(A).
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
        // Removing the entry after dispatch frees the code for later requests.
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
            // Ten tries from 1000 to 9999, then only 100 to 999, until a code that is not pending
            // turns up.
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
        FragmentActivity activity = getActivity();
        List<String> applyPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Permissions already held are reported through eachGranted right away and left out of
            // the request.
            if (ActivityCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                applyPermissions.add(permission);
            } else {
                callback.eachGranted(permission);
            }
        }
        if (applyPermissions.size() <= 0) {
            // Nothing left to ask for: granted is called synchronously and no code is registered.
            callback.granted();
        } else {
            String[] applyArray = new String[applyPermissions.size()];
            applyPermissions.toArray(applyArray);
            int requestCode = registerCallback(callback);
            // AndroidX's requestPermissions handles older API levels itself, so no version check
            // is needed.
            requestPermissions(applyArray, requestCode);
        }
    }
}
