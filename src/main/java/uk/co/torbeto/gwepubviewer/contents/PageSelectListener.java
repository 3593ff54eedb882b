/*
 * Callback a host activity implements to jump to a page chosen by its index.
 */
package uk.co.torbeto.gwepubviewer.contents;

public interface PageSelectListener {
    void onPageSelected(int pageIndex);
}
