// Stand-in for Google Play billing's ConsumeResponseListener: the answer to a consume.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(d billingResult, String purchaseToken);
}
