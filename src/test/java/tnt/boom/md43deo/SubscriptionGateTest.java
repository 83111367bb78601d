/*
 * Exercises the paywall activity reasdkihg against the in-memory billing store that TestStore
 * fills. With nothing owned, the paywall shows the offer text with an enlarged span and a support
 * link, plus terms and privacy buttons. An owned subscription for this package, or a payment that
 * goes through, starts the splash screen bibilao and finishes the paywall. The store and
 * CheckSubscription.skuDetails are static and outlive a test, so both are reset before each test.
 */
package tnt.boom.md43deo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.TestStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionGateTest {
    private static final String SUPPORT = "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US";

    @Before
    public void knownState() {
        TestStore.reset();
        CheckSubscription.skuDetails = null;
    }

    /**
     * Idles the main looper after setup so that work posted while the paywall starts has run
     * before any assert.
     */
    private static reasdkihg launch() {
        reasdkihg activity = Robolectric.buildActivity(reasdkihg.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String nextViewed(reasdkihg activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static void assertOpensSplash(reasdkihg activity) {
        assertEquals(bibilao.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unpaidUserSeesPaywallWithEnlargedOfferAndClickableSupportLink() {
        reasdkihg activity = launch();
        assertNotNull(activity.findViewById(R.id.openVideo));
        TextView text = activity.findViewById(R.id.text);
        Spanned shown = (Spanned) text.getText();
        // The phrase "per weekly subscription" has 23 characters, so the first size span must end
        // right after it.
        assertEquals(shown.toString().indexOf("per weekly subscription") + 23,
                shown.getSpanEnd(shown.getSpans(0, shown.length(), RelativeSizeSpan.class)[0]));
        // Calling the span's onClick directly stands for a tap on the link, which should start an
        // ACTION_VIEW intent for the support page.
        shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals(SUPPORT, nextViewed(activity));
        // Following the support link leaves the paywall open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loadedOfferShowsItsPriceInTheOfferText() {
        // The store returns an offer only if its SKU is among those requested and its type is
        // subscriptions; TestStore.offer always uses the subscription type.
        TestStore.offer("index_of_identity", "$2.99");
        reasdkihg activity = launch();
        String shown = ((TextView) activity.findViewById(R.id.text)).getText().toString();
        // The price appears three times, joined by single spaces, between four string resources.
        assertEquals(activity.getString(R.string.conv1) + " $2.99 " + activity.getString(R.string.conv2) + " $2.99 "
                + activity.getString(R.string.conv3) + " $2.99 " + activity.getString(R.string.conv4), shown);
    }

    @Test
    public void paywallActionsOpenTheirPagesAndSubscribeWithoutOfferToastsError() {
        reasdkihg activity = launch();
        activity.findViewById(R.id.term).performClick();
        assertEquals("https://docs.example/document/terms", nextViewed(activity));
        activity.findViewById(R.id.priv).performClick();
        assertEquals("https://docs.example/document/privacy", nextViewed(activity));
        // No offer was put in the store, so there are no SKU details and subscribing shows an
        // "Error" toast.
        subscribe(activity);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    private static void subscribe(reasdkihg activity) {
        // The subscribe control is taken as the last child of the text's parent, so this depends
        // on the layout's child order.
        ViewGroup paywall = (ViewGroup) activity.findViewById(R.id.text).getParent();
        paywall.getChildAt(paywall.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void completedPurchaseIsAcknowledgedAndOpensSplash() {
        TestStore.offer("index_of_identity", "$2.99");
        // Once payments go through, launchBillingFlow records a purchase under this app's package
        // and reports OK to the listener.
        TestStore.letPaymentsGoThrough();
        reasdkihg activity = launch();
        subscribe(activity);
        assertOpensSplash(activity);
    }

    @Test
    public void ownedSubscriptionOfThisPackageOpensSplash() {
        // The purchase is found when the paywall queries subscriptions at launch.
        TestStore.own(RuntimeEnvironment.getApplication().getPackageName());
        assertOpensSplash(launch());
    }

    @Test
    public void subscriptionOfAnotherPackageLeavesPaywall() {
        // A purchase under a different package name does not open the splash.
        TestStore.own("another.app");
        reasdkihg activity = launch();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.text));
    }

    @Test
    public void noPurchaseListCountsAsUnpaid() throws Exception {
        // The static client is set so that it is non-null while the private method runs.
        CheckSubscription.billingClient = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build();
        MutableLiveData<Boolean> paid = new MutableLiveData<>();
        Method check = CheckSubscription.class.getDeclaredMethod("notNull", List.class, Context.class, MutableLiveData.class);
        check.setAccessible(true);
        // The receiver is null because the method is static; the purchase list is null, which is
        // the case under test.
        check.invoke(null, null, RuntimeEnvironment.getApplication(), paid);
        assertEquals(Boolean.FALSE, paid.getValue());
    }
}
