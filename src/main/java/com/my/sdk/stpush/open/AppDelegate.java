package com.my.sdk.stpush.open;

/**
 * Location and region the app hands to the push requests.
 */
public interface AppDelegate {
    double getLatitude();

    double getLongitude();

    String getCountry();

    String getLocality();

    String getAdminArea();
}
