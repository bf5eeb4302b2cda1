/*
 * Gives an activity a permission requester by attaching a headless fragment under a fixed tag the
 * first time and returning the same fragment on later calls.
 */
package com.github.calsato;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

public class PermissionFragmentHelper {


    public static PermissionRequester get(Activity activity) {
        if (activity == null) {
            throw new IllegalStateException("get(activity)不能为空");
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        android.app.Fragment fragment = fragmentManager.findFragmentByTag("MyPermission");
        if (fragment == null) {
            RequestPermissionFragment requestPermissionFragment = RequestPermissionFragment.newInstance();
            fragmentManager.beginTransaction()
                    .add(requestPermissionFragment, "MyPermission")
                    .commitAllowingStateLoss();
            // Runs the add at once, so the fragment is attached before the caller's request
            // reaches getActivity, and a second call's tag lookup finds it instead of adding
            // another.
            fragmentManager.executePendingTransactions();
            return requestPermissionFragment;
        }
        // The cast assumes anything stored under this tag is a RequestPermissionFragment.
        return (RequestPermissionFragment) fragment;
    }
}
