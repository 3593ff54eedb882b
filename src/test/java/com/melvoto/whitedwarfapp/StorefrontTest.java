/*
 * End-to-end tests of the storefront against StubApi, StubServer and an AppStore catalogue holding
 * one issue and the yearly subscription. launch goes through NoticeActivity with the notice marked
 * as skipped, then waits until the latest issue's purchase state is known. Shared helpers idle the
 * main looper before reading texts or the snackbar, fetch the newest alert dialog by title, and
 * click dialog buttons. startHeldDownload captures a download's background tasks so a test can act
 * before they run. The tests cover prices, store failure, the full library, buying, downloading,
 * stopping, reading, exporting, the backup prompt and the overflow menu.
 */
package com.melvoto.whitedwarfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvoto.whitedwarfapp.api.BackupManager;
import com.melvoto.whitedwarfapp.api.StubApi;
import com.melvoto.whitedwarfapp.billing.Purchase;
import com.melvoto.whitedwarfapp.viewer.Book;
import com.melvoto.whitedwarfapp.viewer.WhiteDwarfViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import appstore.AppStore;
import server.StubServer;
import uk.co.torbeto.gwepubviewer.BookState;
import uk.co.torbeto.gwepubviewer.BookStorage;
import uk.co.torbeto.gwepubviewer.models.Identifiable.PurchasedState;

@RunWith(RobolectricTestRunner.class)
public class StorefrontTest {
    /**
     * issue_3 is an in-app item at £4.99, the price the latest issue's buy button must show;
     * one_year is a subscription.
     */
    static final String CATALOGUE = "[{productId: 'com.melvoto.whitedwarf.issue_3', type: 'inapp', price: '£4.99'},"
            + "{productId: 'com.melvoto.whitedwarf.one_year', type: 'subs', price: '£29.99'}]";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh server and this catalogue; a test may replace the
        // catalogue afterwards, as the store-failure test does with null.
        StubApi.start(0);
        AppStore.setCatalogue(CATALOGUE);
    }

    /** Starts the app as the launcher does, after the notice was skipped once. */
    static StorefrontActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the skip flag is stored before NoticeActivity is created
        // and forwards straight to the storefront.
        context.getSharedPreferences("notice", Context.MODE_PRIVATE).edit().putBoolean("skip", true).commit();
        Intent main = new Intent(Intent.ACTION_MAIN).setClass(context, NoticeActivity.class);
        Activity notice = Robolectric.buildActivity(NoticeActivity.class, main).setup().get();
        // Robolectric only records the started intent, so the storefront is built from it here.
        Intent next = shadowOf(notice).getNextStartedActivity();
        assertEquals(StorefrontActivity.class.getName(), next.getComponent().getClassName());
        StorefrontActivity store = Robolectric.buildActivity(StorefrontActivity.class, next).setup().get();
        // Waits until latestBook exists and its state has left UNKNOWN, so the price and the
        // button text are settled before the test reads them.
        StubApi.idleUntil(() -> store.latestBook != null && store.latestBook.getPurchasedState() != PurchasedState.UNKNOWN);
        return store;
    }

    static String text(Activity activity, int id) {
        // Idles first so pending UI posts land; returns null when the view is absent, which lets
        // snackbar be polled before any snackbar appears.
        ShadowLooper.idleMainLooper();
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    static RecyclerView library(Activity activity) {
        ShadowLooper.idleMainLooper();
        return (RecyclerView) activity.findViewById(R.id.library_recycler);
    }

    @Test
    public void storefrontShowsTheLatestIssueAndTheLibraryRowWithStorePrices() throws Exception {
        StorefrontActivity store = launch();

        assertEquals("Issue 3", text(store, R.id.storefront_latest_name));
        assertEquals("£4.99", store.latestBuyText.getText().toString());
        RecyclerView row = library(store);
        assertEquals(2, row.getAdapter().getItemCount());
        IssueViewHolder first = (IssueViewHolder) row.findViewHolderForAdapterPosition(0);
        assertEquals("Issue 2", ((TextView) first.itemView.findViewById(R.id.library_row_title)).getText().toString());
        // The first library row is Issue 2, and its price button reads (Coming soon) rather than a
        // store price.
        assertEquals("(Coming soon)", first.priceButton.getText().toString());
        assertTrue(store.latestBook.getPurchasedState() == PurchasedState.NOT_PURCHASED);
    }

    static String snackbar(Activity activity) {
        // Looks up the design library's snackbar text id, so it finds text only while a snackbar
        // is attached.
        return text(activity, android.support.design.R.id.snackbar_text);
    }

    /** Clicks a dialog button, whose listener runs from the main looper. */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the download dialog's button with background tasks held, and returns them unrun. */
    static List<Runnable> startHeldDownload(AlertDialog dialog) {
        List<Runnable> held = new ArrayList<>();
        // The executor is overridden only around the click, so only the tasks that click starts
        // are captured; the thread pool is restored at once for everything after.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return held;
    }

    static AlertDialog dialog(String title) {
        // Fails unless the newest alert dialog has this title, so call it right after the action
        // that opens the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void aStoreOutOfReachFailsSetupAndShowsNoPrices() throws Exception {
        // With a null catalogue the store setup fails. The activity is built directly, without
        // going through the notice.
        AppStore.setCatalogue(null);
        StorefrontActivity store = Robolectric.buildActivity(StorefrontActivity.class).setup().get();

        StubApi.idleUntil(() -> "Error setting up store".equals(snackbar(store)));
        // No price reached the buy button, so its text stays empty.
        assertEquals("", store.latestBuyText.getText().toString());
    }

    @Test
    public void viewAllShowsEveryIssueAndGoesBack() throws Exception {
        StorefrontActivity store = launch();
        store.findViewById(R.id.storefront_view_all).performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        ViewAllLibraryActivity all = Robolectric.buildActivity(ViewAllLibraryActivity.class, next).setup().get();

        // All three issues appear in a grid, where the storefront's library row held two.
        StubApi.idleUntil(() -> library(all).getAdapter() != null && library(all).getAdapter().getItemCount() == 3);
        assertTrue(library(all).getLayoutManager() instanceof GridLayoutManager);
        all.findViewById(R.id.view_all_back).performClick();
        assertTrue(all.isFinishing());
    }

    @Test
    public void tappingTheLatestIssueActsOnItsState() throws Exception {
        StorefrontActivity store = launch();

        // Nothing is owned yet, so the tap tries a purchase, and it fails.
        store.latestBuyText.performClick();
        StubApi.idleUntil(() -> "Purchase error. Not charged.".equals(snackbar(store)));
        // Once the store records issue_3 as owned, the same tap turns the button to Download.
        AppStore.recordPurchase("com.melvoto.whitedwarf.issue_3");
        store.latestBuyText.performClick();
        StubApi.idleUntil(() -> "Download".equals(store.latestBuyText.getText().toString()));

        // The store's word alone verifies no receipt, so the server refuses the download.
        store.latestBuyText.performClick();
        // The held download tasks run straight away, so the whole download, and its refusal, runs
        // before the next wait.
        startHeldDownload(dialog("Cancel Download")).forEach(Runnable::run);
        // downloadTask is cleared when the task ends; the Whoops dialog then reports the failure,
        // and the button still reads Download.
        StubApi.idleUntil(() -> store.downloadTask == null);
        dialog("Whoops");
        assertEquals("Download", store.latestBuyText.getText().toString());
    }

    @Test
    public void anOwnedIssueStoppedAfterUnpackingReadsAfterARefreshOpensAndExports() throws Exception {
        // A saved email and a yearly subscription recorded on the server, with start and end in
        // milliseconds and then uploaded as a backup, make issue 3 owned with no store purchase.
        BackupManager.saveEmailIfAbsent("owner@example.com");
        StubServer.recordPurchase("com.melvoto.whitedwarf.one_year", "year-token", 1400000000000L, 1500000000000L);
        BackupManager.uploadPurchase(new BackupManager.PurchaseBackup(new Purchase("subs",
                "{productId: 'com.melvoto.whitedwarf.one_year', purchaseToken: 'year-token'}", "")), null);
        StorefrontActivity store = launch();
        assertEquals("Download", store.latestBuyText.getText().toString());

        store.latestBuyText.performClick();
        List<Runnable> download = startHeldDownload(dialog("Cancel Download"));
        // Kept now, because downloadTask is cleared once the stop is handled.
        BookDownloadTask task = store.downloadTask;
        assertEquals("Downloading...", store.latestBuyText.getText().toString());
        assertEquals(View.VISIBLE, store.findViewById(R.id.storefront_latest_progress).getVisibility());
        // Tapping the button while it reads Downloading... opens the Download in progress dialog.
        store.latestBuyText.performClick();
        // Stop is tapped while the download runs: its answer is queued behind the tap.
        dialog("Download in progress").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        download.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        // The task is cancelled and cleared, and the snackbar confirms the stop.
        assertTrue(task.isCancelled());
        assertNull(store.downloadTask);
        assertEquals("Download Cancelled", snackbar(store));
        // The stop came after the issue was unpacked: a refresh binds that state, not the stopped task.
        Book shown = store.latestBook;
        // refreshLibrary replaces latestBook, so waiting for a different object waits for the
        // refresh to bind.
        store.refreshLibrary();
        StubApi.idleUntil(() -> store.latestBook != shown);
        // Read, because the issue is stored as EXTRACTED even though its task was cancelled.
        assertEquals("Read", store.latestBuyText.getText().toString());
        assertEquals(BookState.EXTRACTED, BookStorage.getBookState("issue3", store));

        store.latestBuyText.performClick();
        Intent reader = shadowOf(store).getNextStartedActivity();
        assertEquals(WhiteDwarfViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("issue3", reader.getStringExtra("BOOK_ID"));

        // A long click on Read starts an export, which ends by starting a chooser.
        store.latestBuyText.performLongClick();
        StubApi.idleUntil(() -> shadowOf(store).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(store).getNextStartedActivity().getAction());
    }

    @Test
    public void aRowDownloadThatFinishesWhileItsStopDialogIsOpenCanStillBeStopped() throws Exception {
        StorefrontActivity store = launch();
        IssueViewHolder row = (IssueViewHolder) library(store).findViewHolderForAdapterPosition(0);
        // Registers a task for the row's book without running it, with a null billing helper and
        // the adapter as its listener, so the row counts as downloading.
        LibraryFragment.registerDownload(row.book.getId(), new BookDownloadTask(row.book, new ProgressBar(store), null, row.library.adapter));
        row.priceButton.performClick();
        AlertDialog stop = dialog("Download in progress");

        // The task reports completion while the stop dialog is open; stopping afterwards must
        // still report Download Cancelled.
        row.library.adapter.onDownloadComplete(row.book, "", false);
        click(stop, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Download Cancelled", snackbar(store));
    }

    @Test
    public void decliningTheBackupAccountStillRefreshesTheStore() throws Exception {
        StorefrontActivity store = launch();
        Book shown = store.latestBook;
        store.refreshLibrary();
        // Before refreshing, refreshLibrary asks whether to set a backup account.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Set a backup account to keep your issues after your subscription ends?", shadowOf(prompt).getMessage().toString());

        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        // Declining still leads to the refresh, seen as latestBook being replaced.
        StubApi.idleUntil(() -> store.latestBook != shown);
    }

    @Test
    public void subscribeSaysSubscriptionsAreUnavailableAndMoreInfoOpensTheNotice() throws Exception {
        StorefrontActivity store = launch();
        store.findViewById(R.id.storefront_subscribe).performClick();
        // The positive button opens NoticeActivity.
        click(dialog("Subscriptions Unavailable"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(NoticeActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overflowMenuBacksUpRestoresAndOpensTheNoticeAndLegal() throws Exception {
        // Posts a backup record straight to the endpoint named by the magazine.backup.endpoint
        // property before launch, so restore has something to fetch.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("magazine.backup.endpoint") + "/purchase").openConnection();
        post.setDoOutput(true);
        // The record holds kept-token for the monthly subscription under the same email that the
        // chooser result below returns.
        post.getOutputStream().write("{token: 'kept-token', productId: 'com.melvoto.whitedwarf.one_month', email: 'menu@example.com'}".getBytes());
        assertEquals(200, post.getResponseCode());
        StorefrontActivity store = launch();
        PopupMenu popup = new PopupMenu(store, store.findViewById(R.id.storefront_overflow));
        store.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
        // Menu items are passed straight to the listener pair rather than shown in the popup.
        MenuItemListener menu = new MenuItemListener(new OverflowMenuListener(store));

        menu.onMenuItemClick(popup.getMenu().findItem(R.id.menu_backup_subscriptions));
        click(dialog("Backup Subscriptions"), DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(store).getNextStartedActivityForResult().intent;
        // An OK result with an account name completes the chooser the backup dialog started; the
        // backup then uploads and confirms with a snackbar.
        shadowOf(store).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "menu@example.com"));
        StubApi.idleUntil(() -> "Subscriptions backed up".equals(snackbar(store)));
        assertEquals("menu@example.com", BackupManager.getSavedEmail());

        menu.onMenuItemClick(popup.getMenu().findItem(R.id.menu_restore_purchases));
        // Restore brings back exactly the one server record, carrying its token.
        StubApi.idleUntil(() -> BackupManager.loadLocalPurchases().size() == 1);
        assertEquals("kept-token", BackupManager.loadLocalPurchases().get(0).getToken());

        menu.onMenuItemClick(popup.getMenu().findItem(R.id.menu_upcoming_changes));
        assertEquals(NoticeActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // Legal opens a dialog rather than an activity; dialog fails the test unless its title is
        // Legal.
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.menu_legal));
        dialog("Legal");
    }
}
