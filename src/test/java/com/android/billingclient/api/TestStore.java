package com.android.billingclient.api;

/** The tests' hand on the billing stand-in's store: offers, owned purchases and payments that go through. */
public final class TestStore {

    public static void reset() {
        BillingClient.offers.clear();
        BillingClient.purchases.clear();
        BillingClient.paymentsGoThrough = false;
    }

    public static void offer(String sku, String price) {
        BillingClient.offers.add(new SkuDetails(sku, BillingClient.SkuType.SUBS, price));
    }

    public static void own(String packageName) {
        BillingClient.purchases.add(new Purchase(packageName, Purchase.PurchaseState.PURCHASED, "token", BillingClient.SkuType.SUBS));
    }

    public static void letPaymentsGoThrough() {
        BillingClient.paymentsGoThrough = true;
    }
}
