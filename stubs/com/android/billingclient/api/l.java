// Stand-in for Google Play billing's SkuDetailsResponseListener, under the name the code calls (l).
package com.android.billingclient.api;

import java.util.List;

public interface l {

    void onSkuDetailsResponse(d billingResult, List<j> skuDetailsList);
}
