package com.android.billingclient.api;

/*
 * Stand-in for Google Play Billing's client library: the Play Store's billing service
 * can't run here. Only the members that the app calls; see BillingClient.
 */

import java.util.List;

public final class Purchase {
    private final String packageName;
    private final int purchaseState;
    private final String purchaseToken;
    final String skuType;

    Purchase(String packageName, int purchaseState, String purchaseToken, String skuType) {
        this.packageName = packageName;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.skuType = skuType;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    public static final class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
