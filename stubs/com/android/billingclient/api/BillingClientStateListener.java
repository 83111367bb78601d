package com.android.billingclient.api;

/*
 * Stand-in for Google Play Billing's client library: the Play Store's billing service
 * can't run here. Only the members that the app calls; see BillingClient.
 */

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
