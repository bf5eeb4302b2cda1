// Stand-in for Google Play billing's BillingClientStateListener, under the name the code calls (c).
package com.android.billingclient.api;

public interface c {

    void onBillingSetupFinished(d billingResult);

    void onBillingServiceDisconnected();
}
