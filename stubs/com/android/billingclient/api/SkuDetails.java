package com.android.billingclient.api;

/*
 * Stand-in for Google Play Billing's client library: the Play Store's billing service
 * can't run here. Only the members that the app calls; see BillingClient.
 */

/** A product on offer: its id, its type (BillingClient.SkuType) and its price as shown. */
public final class SkuDetails {
    final String sku;
    final String type;
    private final String price;

    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
