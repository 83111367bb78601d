/*
 * Checks whether the app's subscription is active and, if it is not, prepares and launches the
 * purchase flow through the Play Billing library. initBilling builds the shared static client,
 * connects it, and scans the subscription purchases already held by the library. The outcome is
 * posted to the caller's MutableLiveData as true or false. On false, failed also fetches the
 * single subscription product's details into the static skuDetails, which launch needs to open the
 * billing flow. New purchases arrive through the client's listener, are acknowledged, and then
 * post true to the same LiveData. initBilling must run before launch, since both use the static
 * billingClient it assigns.
 */
package tnt.boom.md43deo;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

public class CheckSubscription {

    /**
     * Shared by every method here and assigned only by initBillingClient, so it stays null until
     * initBilling has run.
     */
    public static BillingClient billingClient;
    /**
     * Filled asynchronously after a failed check, and only when the product query returns OK with
     * a non-empty list. Until then launch shows an error toast instead of opening the flow.
     */
    public static SkuDetails skuDetails;

    public static void initBilling(Context context, MutableLiveData<Boolean> mutableLiveData) {
        // The client must exist before startConnection, and the listener it installs captures this
        // mutableLiveData for later purchase results.
        initBillingClient(context, mutableLiveData);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any non-OK setup result nothing is posted, so the LiveData keeps no value and
                // its observers are not called.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    notNull(billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList(), context, mutableLiveData);
                }
            }

            // A lost connection is not retried here; a new check needs another initBilling call.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Posts true for each entry that belongs to this package and is PURCHASED. An unmatched entry
     * calls failed only when it is the last one, found with indexOf. Example: [other package,
     * purchased] posts true once, while an empty or null list goes straight to failed.
     */
    private static void notNull(List<Purchase> purchaseList, Context context, MutableLiveData<Boolean> mutableLiveData) {
        if (purchaseList != null) {
            if (purchaseList.size() != 0) {
                for (Purchase purchase : purchaseList) {
                    if (purchase.getPackageName().equals(context.getPackageName())
                            && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        mutableLiveData.setValue(true);
                    } else if (purchaseList.indexOf(purchase) == purchaseList.size() - 1) {
                        failed(mutableLiveData);
                    }
                }
            } else {
                failed(mutableLiveData);
            }
        } else {
            failed(mutableLiveData);
        }
    }

    /**
     * Marks the check as failed first, then requests the details of the one subscription product
     * so that a later launch has something to show.
     */
    static private void failed(MutableLiveData<Boolean> mutableLiveData) {
        mutableLiveData.setValue(false);
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).
                        setSkusList(Collections.singletonList("index_of_identity")).build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Only the first returned entry is kept, since just one product id is
                            // requested.
                            if (list != null && list.size() != 0) {
                                skuDetails = list.get(0);
                            }
                        }
                    }
                });
    }

    private static void initBillingClient(Context context, MutableLiveData<Boolean> mutableLiveData) {
        // The library requires enablePendingPurchases before build. The listener receives the
        // results of flows started by launch.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                // Canceled or errored results, or a null list, are ignored, so the LiveData is
                // left unchanged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (Purchase purchase : list) {
                        if (purchase.getPackageName().equals(context.getPackageName())
                                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            acknowledgePurchase(purchase);
                        }
                    }
                }
            }
            // Play Billing expects new purchases to be acknowledged. True is posted only once the
            // acknowledgement returns OK, not when the purchase itself arrives.
            private void acknowledgePurchase(Purchase purchase) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    mutableLiveData.setValue(true);
                                }
                            }
                        });
            }
        }).build();
    }

    /**
     * Needs an Activity to host the billing screen. The purchase result comes back through the
     * listener set in initBillingClient, not through this call.
     */
    public static void launch(Activity context) {
        if (skuDetails != null) {
            billingClient.launchBillingFlow(context, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        } else {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
    }
}
