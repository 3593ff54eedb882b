/*
 * Tests PurchaseIndex built from three books published at 100, 200 and 300 and given out of order,
 * together with store purchases and backups. It pins the lookup rules. A purchase maps to the
 * latest book published before its start. A backup covers only books strictly between its start
 * and end. Only the yearly and monthly SKUs count as subscriptions. A store purchase wins over a
 * backup for the same book.
 */
package com.melvoto.whitedwarfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.melvoto.whitedwarfapp.api.ApiHelper;
import com.melvoto.whitedwarfapp.api.BackupManager.PurchaseBackup;
import com.melvoto.whitedwarfapp.billing.Purchase;
import com.melvoto.whitedwarfapp.viewer.Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseIndexTest {
    private static final String YEAR = "com.melvoto.whitedwarf.one_year";
    private static final String MONTH = "com.melvoto.whitedwarf.one_month";
    private final Book b100 = book("a", 100);
    private final Book b200 = book("b", 200);
    private final Book b300 = book("c", 300);
    /**
     * Unsorted, so the lookups below cannot depend on input order.
     */
    private final List<Book> books = Arrays.asList(b300, b100, b200);

    private static Book book(String id, long published) {
        // Only _id and publicationTimestamp are set, through the app's own Gson from ApiHelper.
        return ApiHelper.createGson().fromJson("{\"_id\":\"" + id + "\",\"publicationTimestamp\":" + published + "}", Book.class);
    }

    private static Purchase sub(String sku, long time) throws Exception {
        // A store purchase of type subs with token t; only the SKU and purchaseTime vary between
        // calls.
        return new Purchase("subs", "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t\",\"purchaseTime\":" + time + "}", "");
    }

    private static PurchaseBackup backup(long start, long end) {
        // Every backup uses the YEAR SKU and token k; only the start and end times vary.
        return ApiHelper.createGson().fromJson("{\"token\":\"k\",\"productId\":\"" + YEAR + "\",\"startTime\":"
                + start + ",\"endTime\":" + end + "}", PurchaseBackup.class);
    }

    @Test
    public void findBookForTakesTheLatestBookBeforeTheStart() {
        PurchaseIndex index = PurchaseIndex.create(books, Collections.<Purchase>emptyList(), Collections.<PurchaseBackup>emptyList());
        // A start of 50 precedes every book, so nothing is found; 250 finds b200 and 350 finds
        // b300.
        assertNull(index.findBookFor(new PurchaseWrapper(backup(50, 60))));
        assertSame(b200, index.findBookFor(new PurchaseWrapper(backup(250, 260))));
        assertSame(b300, index.findBookFor(new PurchaseWrapper(backup(350, 360))));
    }

    @Test
    public void coveringBoundsAreStrict() {
        PurchaseIndex index = PurchaseIndex.create(books, Collections.<Purchase>emptyList(), Arrays.asList(backup(100, 300)));
        // 100 and 300 equal the backup's own bounds, so b100 and b300 are not covered; only b200
        // at 200 lies strictly inside.
        assertNull(index.findPurchaseCovering(b100));
        assertEquals(YEAR, index.findPurchaseCovering(b200).getProductId());
        assertNull(index.findPurchaseCovering(b300));
    }

    @Test
    public void onlyTheTwoSubscriptionsCountAndPlayComesBeforeBackups() throws Exception {
        Purchase month = sub(MONTH, 150);
        PurchaseIndex index = PurchaseIndex.create(books,
                Arrays.asList(sub("issue_1", 150), month, sub(YEAR, 10)), Arrays.asList(backup(150, 160)));
        // Of issue_1, MONTH and YEAR, only the last two count; YEAR at 10 comes before every book.
        assertEquals(2, index.getSubscriptions().size());
        // The issue purchase, the monthly one and the backup all fall to b100.
        assertSame(month, index.findPurchase(b100));
    }
}
