// Stand-in for Google Play billing's PurchasesResponseListener: the answer to a query of owned
// purchases.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(d billingResult, List<Purchase> purchases);
}
