package uk.co.torbeto.gwepubviewer;

import java.util.ArrayList;

/**
 * The queue only accepts PageBitmapRequest. Other objects fail the cast in add.
 */
class RequestQueue extends ArrayList {
    private final int defaultLimit = 10;
    private int limit = -1;

    @Override
    public boolean add(final Object o) {
        return addRequest((PageBitmapRequest) o);
    }

    public RequestQueue(final int limit) {
        this.limit = limit;
    }

    // Drops the oldest request once the queue is over its limit
    public boolean addRequest(final PageBitmapRequest r) {
        // A limit of 0 or less means 10. One entry is dropped only once the size exceeds max, so
        // the queue holds up to max + 1 entries.
        int max = limit > 0 ? limit : defaultLimit;

        if (size() > max) {
            remove(0);
        }

        return super.add(r);
    }

    /**
     * Pops the newest request, so the most recently asked pages render first.
     */
    public PageBitmapRequest popLatest() {
        return size() == 0 ? null : (PageBitmapRequest) remove(size() - 1);
    }
}
