/*
 * Exercises the purchase backup round trip against the stub server that StubApi.start runs
 * in-process and points the app at through system properties. The test saves an email, uploads two
 * purchases under it through a Retrofit callback, then calls restoreBackups and reads the local
 * purchase file back. The callback stores either the response or the RetrofitError in one
 * AtomicReference, so StubApi.idleUntil can keep running the main looper until either one arrives.
 */
package com.melvoto.whitedwarfapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvoto.whitedwarfapp.billing.Purchase;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {

    @Test
    public void purchasesUploadedUnderTheSavedEmailAreRestoredToTheLocalFile() throws Exception {
        StubApi.start(0);
        // saveEmailIfAbsent returns true only while no email is stored; the second address is
        // refused and the first stays saved.
        assertTrue(BackupManager.saveEmailIfAbsent("reader@example.com"));
        assertFalse(BackupManager.saveEmailIfAbsent("other@example.com"));
        assertEquals("reader@example.com", BackupManager.getSavedEmail());

        // Only token-1 is recorded on the server, with 1000 and 2000 as its times; token-2 is
        // unknown to the server, yet both purchases still come back on restore.
        StubServer.recordPurchase("com.melvoto.whitedwarf.one_year", "token-1", 1000L, 2000L);
        Purchase bought = new Purchase("subs", "{\"productId\":\"com.melvoto.whitedwarf.one_year\",\"purchaseToken\":\"token-1\"}", "");
        Purchase unknown = new Purchase("inapp", "{\"productId\":\"com.melvoto.whitedwarf.issue_2\",\"purchaseToken\":\"token-2\"}", "");
        AtomicReference<Object> answer = new AtomicReference<>();
        BackupManager.uploadPurchases(Arrays.asList(new BackupManager.PurchaseBackup(bought),
                new BackupManager.PurchaseBackup(unknown)), new Callback<BackupManager.BackupResponse>() {
            @Override
            public void success(BackupManager.BackupResponse response, Response raw) {
                answer.set(response);
            }

            @Override
            public void failure(RetrofitError error) {
                answer.set(error);
            }
        });
        StubApi.idleUntil(() -> answer.get() != null);
        // A failed upload would leave a RetrofitError here, and the cast would throw and fail the
        // test.
        assertFalse(((BackupManager.BackupResponse) answer.get()).isError());
        // Uploading writes nothing locally; only restoreBackups fills the local file.
        assertTrue(BackupManager.loadLocalPurchases().isEmpty());

        BackupManager.restoreBackups();
        List<BackupManager.PurchaseBackup> local = BackupManager.loadLocalPurchases();
        assertEquals(2, local.size());
        // The restored order is not fixed, so the entry is picked by its token.
        BackupManager.PurchaseBackup restored = local.get(0).getToken().equals("token-1") ? local.get(0) : local.get(1);
        assertEquals("com.melvoto.whitedwarf.one_year", restored.getProductId());
        // The times come from the server's record, since the uploaded purchase JSON carries none.
        assertEquals(1000L, restored.getStartTime());
        assertEquals(2000L, restored.getEndTime());
    }
}
