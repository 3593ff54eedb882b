/*
 * Applies the inventory query result to the store. It builds a purchase index from the listed
 * books, the store's purchases and the locally saved backups, backs up any subscriptions, then
 * sets each book's price and purchased state. The adapter is refreshed once, and a hosting
 * StorefrontActivity receives the clicked book, its download task and the inventory. Nothing
 * happens once the fragment has detached, and a failed query only shows a snackbar.
 */
package com.melvoto.whitedwarfapp;

import android.support.design.widget.Snackbar;

import com.melvoto.whitedwarfapp.billing.BillingInventory;
import com.melvoto.whitedwarfapp.billing.BillingResult;
import com.melvoto.whitedwarfapp.billing.InventoryListener;
import com.melvoto.whitedwarfapp.billing.Purchase;
import com.melvoto.whitedwarfapp.billing.SkuDetails;
import com.melvoto.whitedwarfapp.api.BackupManager;
import com.melvoto.whitedwarfapp.viewer.Book;

import java.util.ArrayList;
import java.util.List;

import uk.co.torbeto.gwepubviewer.models.Identifiable.PurchasedState;

class StorePurchaseListener implements InventoryListener {

    final LibraryFragment fragment;
    final Book book;

    StorePurchaseListener(LibraryFragment libraryFragment, Book clicked) {
        fragment = libraryFragment;
        this.book = clicked;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
        // update the UI with prices and purchase states
        if (!fragment.isDetached()) {
            if (result.isFailure()) {
                if (fragment.recycler != null) {
                    Snackbar.make(fragment.recycler, "Error setting up store", Snackbar.LENGTH_SHORT).show();
                }
            } else {
                // force this book into the list
                List<Book> productIds = new ArrayList<Book>();
                productIds.addAll(fragment.adapter.books);
                if (!productIds.contains(book)) {
                    productIds.add(book);
                }

                // create the purchase index
                List<BackupManager.PurchaseBackup> localPurchases = BackupManager.loadLocalPurchases();
                // PurchaseIndex must be created before backupPurchases and the loop, because both
                // read it through getInstance.
                PurchaseIndex.create(productIds, inventory.getAllPurchases(), localPurchases);
                backupPurchases();

                // A book with no SKU details is marked not yet available and keeps its old price.
                // Otherwise the price is set, and ownership comes first from a store purchase and
                // then from the purchase index. For example, a book with details but only a
                // locally backed-up purchase is still PURCHASED if the index finds it.
                for (Book br : productIds) {
                    SkuDetails details = inventory.getSkuDetails(br.getProductIdentifier());
                    if (details == null) {
                        br.setPurchasedState(PurchasedState.NOT_YET_AVAILABLE);
                    } else {
                        br.setPrice(details.getPrice());
                        Purchase purchase = inventory.getPurchase(br.getProductIdentifier());
                        if (purchase != null) {
                            // we own this book
                            br.setPurchasedState(PurchasedState.PURCHASED);
                        } else if (PurchaseIndex.getInstance().findPurchase(br) != null) {
                            // it matches the purchase index, so we have it
                            br.setPurchasedState(PurchasedState.PURCHASED);
                        } else {
                            // we don't own this book
                            br.setPurchasedState(PurchasedState.NOT_PURCHASED);
                        }
                    }
                }
                // One full refresh runs after all states have changed, instead of one per row.
                fragment.adapter.notifyDataSetChanged();

                // notify the store fragment
                android.support.v4.app.FragmentActivity activity = fragment.getActivity();
                // Only a StorefrontActivity host gets the callback. The task is null when the
                // clicked book is not downloading.
                if (activity instanceof StorefrontActivity) {
                    BookDownloadTask task =
                            fragment.adapter.getDownloadTask(book.getId());
                    ((StorefrontActivity) activity).onPricesLoaded(book, task, inventory);
                }
            }
        }
    }

    /**
     * With at least one subscription, this offers the backup prompt (at most once per fragment,
     * since it passes false) and uploads every subscription purchase, passing null as the second
     * argument.
     */
    private void backupPurchases() {
        // back up the subscription purchases
        List<Purchase> subs = PurchaseIndex.getInstance().getSubscriptions();
        if (subs.size() != 0) {
            fragment.showBackupPrompt(false);
            List<BackupManager.PurchaseBackup> purchases = new ArrayList<BackupManager.PurchaseBackup>();
            for (Purchase p : subs) {
                purchases.add(new BackupManager.PurchaseBackup(p));
            }
            BackupManager.uploadPurchases(purchases, null);
        }
    }

}
