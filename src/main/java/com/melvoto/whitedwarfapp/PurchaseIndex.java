package com.melvoto.whitedwarfapp;

import com.melvoto.whitedwarfapp.billing.Purchase;
import com.melvoto.whitedwarfapp.api.BackupManager.PurchaseBackup;
import com.melvoto.whitedwarfapp.viewer.Book;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides lookups of which subscription each Book belongs to
 */
public class PurchaseIndex {

    /**
     * All available issues
     */
    private List<Book> books;
    /**
     * Standard Play subscriptions
     */
    private List<Purchase> subscriptions;
    /**
     * Backups
     */
    private List<PurchaseBackup> backups;

    /**
     * Static instance
     */
    private static PurchaseIndex instance;

    /**
     * Creates and stores the global instance
     */
    public static PurchaseIndex create(List<Book> books, List<Purchase> subscriptions, List<PurchaseBackup> backups) {
        // Each call replaces the shared instance; getInstance returns null until the first call.
        instance = new PurchaseIndex(books, subscriptions, backups);
        return instance;
    }

    public static PurchaseIndex getInstance() {
        return instance;
    }

    PurchaseIndex(List<Book> books, List<Purchase> subscriptions, List<PurchaseBackup> backups) {
        // Copied and sorted ascending by publication time, which findBookFor depends on.
        this.books = new ArrayList<>(books);
        Collections.sort(this.books, new BookDateComparator(this));

        this.subscriptions = new ArrayList<>();
        // Only the yearly and monthly SKUs are kept; other purchases never count as subscriptions.
        for (Purchase s : subscriptions) {
            if (s.getProductId().equals("com.melvoto.whitedwarf.one_year") || s.getProductId().equals("com.melvoto.whitedwarf.one_month")) {
                this.subscriptions.add(s);
            }
        }

        this.backups = new ArrayList<>();
        // The input list is copied, so later changes to it are not seen here.
        this.backups.addAll(backups);
    }

    public List<Purchase> getSubscriptions() {
        return subscriptions;
    }

    /**
     * Find a purchase for this book
     */
    public Purchase findPurchase(Book b) {

        // Look for an explicit purchase first
        List<PurchaseWrapper> all = new ArrayList<>();
        for (Purchase s : subscriptions) {
            all.add(new PurchaseWrapper(s));
        }
        for (PurchaseBackup backup : backups) {
            all.add(new PurchaseWrapper(backup));
        }

        // Play subscriptions are checked before backups, so the first match wins.
        for (PurchaseWrapper wrapper : all) {
            Book matches = findBookFor(wrapper);
            if (matches != null && matches.equals(b)) {
                return wrapper.toPurchase();
            }
        }

        // Look for a range that covers the book
        return findPurchaseCovering(b);
    }

    /**
     * Finds the book that this purchase applied to
     */
    Book findBookFor(PurchaseWrapper wrapper) {

        // Finds the newest book published before startTime. With books at 100, 200 and 300, a
        // start of 250 gives 200, a start of 350 gives 300 and a start of 50 gives null.
        long startTime = wrapper.getStartTime();

        // An empty list has no match
        if (books.size() == 0) {
            return null;

            // if the last book is before the start time, the purchase applies to the last book
        } else if (books.get(books.size() - 1).getPublicationTimestamp() < startTime) {
            return books.get(books.size() - 1);

        } else if (books.get(0).getPublicationTimestamp() > startTime) {
            // if the first book is after the start time, then it can't be applied
            return null;
        }

        // search for the books range now
        for (int i = 1; i < books.size(); i++) {
            // This is the first book after startTime, so its predecessor is the answer.
            if (books.get(i).getPublicationTimestamp() > startTime) {
                return books.get(i - 1);
            }
        }
        // If we reach the end, it didn't work out.
        return null;
    }

    /**
     * Find a purchase whose date range covers the book
     */
    Purchase findPurchaseCovering(Book book) {

        List<PurchaseWrapper> all = new ArrayList<>();
        for (Purchase s : subscriptions) {
            all.add(new PurchaseWrapper(s));
        }
        for (PurchaseBackup backup : backups) {
            all.add(new PurchaseWrapper(backup));
        }

        for (PurchaseWrapper s : all) {
            long time = book.getPublicationTimestamp();
            long start = s.getStartTime();
            long end = s.getEndTime();

            // Both bounds are strict, so a book published exactly at the start or end is not
            // covered.
            if (time > start && time < end) {
                return s.toPurchase();
            }
        }

        return null;
    }

}
