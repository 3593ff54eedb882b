/*
 * Orders books by publication timestamp, oldest first. PurchaseIndex uses it to sort its book list
 * so that date-range searches can walk the list in order.
 */
package com.melvoto.whitedwarfapp;

import com.melvoto.whitedwarfapp.viewer.Book;

import java.util.Comparator;

class BookDateComparator implements Comparator {

    final PurchaseIndex owner;

    BookDateComparator(PurchaseIndex owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object a, Object b) {
        // This is a raw Comparator, so any argument that is not a Book throws ClassCastException.
        Book issueA = (Book) a;
        Book issueB = (Book) b;


        return compareDates(issueA, issueB);
    }

    /**
     * Compares the publication dates of two books
     */
    public int compareDates(Book a, Book b) {
        long millisA = a.getPublicationTimestamp();
        long millisB = b.getPublicationTimestamp();
        // Only the sign of the difference is returned. For example, timestamps 1000 and 3000 give
        // -2000, so the result is -1.
        long difference = millisA - millisB;
        if (difference == 0) {
            return 0;
        } else if (difference < 0) {
            return -1;
        } else {
            return 1;
        }
    }

}
