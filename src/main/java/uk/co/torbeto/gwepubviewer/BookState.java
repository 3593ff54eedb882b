/*
 * The three storage states a book can be reported in.
 */
package uk.co.torbeto.gwepubviewer;

public enum BookState {
    NOT_EXIST, DOWNLOADED, EXTRACTED
}
