/*
 * Exercises BillingHelper against the AppStore in-memory store, whose catalogue is set before each
 * test. The tests cover setup chained into an inventory query, purchase flows answered by the
 * store, and the results that handleActivityResult builds itself. Each test calls startSetup
 * before anything else. Answers come from background work that is posted to the main looper, so
 * the tests idle that looper, either once or through await, before checking what the listeners
 * collected.
 */
package com.melvoto.whitedwarfapp.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appstore.AppStore;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    private static final String MONTH = "com.melvoto.whitedwarf.one_month";
    private BillingHelper helper;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Only issue_1 and the monthly subscription have prices; issue_2 and the yearly product
        // are queried but have no entry.
        AppStore.setCatalogue("[{\"productId\":\"issue_1\",\"type\":\"inapp\",\"price\":\"£3.99\"},"
                + "{\"productId\":\"" + MONTH + "\",\"type\":\"subs\",\"price\":\"£2.49\"}]");
        // Purchase flows need a created Activity to launch from.
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // The key StoreCallback passes.
        helper = new BillingHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
    }

    /** Runs the main looper until done holds, as background answers arrive. */
    private static void await(boolean[] done) throws InterruptedException {
        // Runs at most 500 rounds of about 10 ms each, roughly five seconds, so the assertion
        // fails instead of the test hanging.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done[0]);
    }

    @Test
    public void setupThenQueryPricesTheCatalogueAndOwnsNothing() throws Exception {
        final BillingInventory[] found = new BillingInventory[1];
        final boolean[] done = new boolean[1];
        // As StoreCallback, StoreSetupListener and LibraryFragment.purchaseBook chain them.
        helper.startSetup(setup -> {
            assertTrue(setup.isSuccess());
            // The query starts from inside the setup listener, so it runs only after setup has
            // answered.
            helper.queryInventoryAsync(true, Arrays.asList("issue_1", "issue_2"),
                    Arrays.asList("com.melvoto.whitedwarf.one_year", MONTH), (result, inventory) -> {
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        assertTrue(result.isSuccess());
                        found[0] = inventory;
                        done[0] = true;
                    });
            // While the async query is still running, the helper reports not ready; it is ready
            // again once the query listener has run.
            assertFalse(helper.isReady());
        });
        await(done);
        assertEquals("£3.99", found[0].getSkuDetails("issue_1").getPrice());
        assertEquals("£2.49", found[0].getSkuDetails(MONTH).getPrice());
        // No details: StorePurchaseListener marks it NOT_YET_AVAILABLE, '(Coming soon)'.
        assertNull(found[0].getSkuDetails("issue_2"));
        // No purchase was recorded in the store, so nothing is owned.
        assertNull(found[0].getPurchase("issue_1"));
        assertTrue(found[0].getAllPurchases().isEmpty());
        assertTrue(helper.isReady());
    }

    @Test
    public void purchaseEndsUnpaidAndOwnedOnceTheStoreHoldsOne() throws Exception {
        final List<Integer> codes = new ArrayList<>();
        // Setup is started, but its answer is not awaited before the flow is launched.
        helper.startSetup(setup -> { });
        helper.launchPurchaseFlow(activity, "issue_1", 481571, (result, purchase) -> codes.add(result.getResponse()));
        shadowOf(Looper.getMainLooper()).idle();
        AppStore.recordPurchase("issue_1");
        helper.launchPurchaseFlow(activity, "issue_1", 481571, (result, purchase) -> codes.add(result.getResponse()));
        shadowOf(Looper.getMainLooper()).idle();
        // The first flow, with nothing bought, ends with BILLING_UNAVAILABLE. After
        // recordPurchase, the same SKU ends with ITEM_ALREADY_OWNED, in that order.
        assertEquals(Arrays.asList(AppStore.BILLING_UNAVAILABLE, AppStore.ITEM_ALREADY_OWNED), codes);
        // The stand-in signs nothing, so its purchase never passes the key check.
        assertNull(helper.queryInventory(false, null).getPurchase("issue_1"));
    }

    @Test
    public void flowResultsTheHelperMakes() throws Exception {
        final List<BillingResult> results = new ArrayList<>();
        helper.startSetup(setup -> { });
        helper.launchPurchaseFlow(activity, "issue_1", 481571, (result, purchase) -> results.add(result));
        Intent unsigned = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("PURCHASE_DATA", "{\"productId\":\"issue_1\"}").putExtra("PURCHASE_SIGNATURE", "");
        // A request code other than the flow's own is not handled and returns false, which leaves
        // the flow waiting; the matching code then handles it.
        assertFalse(helper.handleActivityResult(2351, Activity.RESULT_OK, unsigned));
        assertTrue(helper.handleActivityResult(481571, Activity.RESULT_OK, unsigned));
        helper.launchPurchaseFlow(activity, "issue_1", 481571, (result, purchase) -> results.add(result));
        // A cancelled result with no data ends the second flow.
        helper.handleActivityResult(481571, Activity.RESULT_CANCELED, null);
        // The store's own answers then find no flow waiting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        // Both codes come from the helper itself: the first from the unsigned OK answer, the
        // second from the cancellation.
        assertEquals(-1003, results.get(0).getResponse());
        assertEquals(-1005, results.get(1).getResponse());
    }
}
