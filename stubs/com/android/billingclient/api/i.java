// Stand-in for Google Play billing's PurchasesUpdatedListener, under the name the code calls (i).
package com.android.billingclient.api;

import java.util.List;

public interface i {

    void onPurchasesUpdated(d billingResult, List<Purchase> purchases);
}
