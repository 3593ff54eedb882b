/*
 * Wraps a cached value with the time it was stored and how long it stays valid. Expiry is
 * localCacheTime plus duration, and a duration of PERMANENT (-1) never expires. Both values are
 * set only through setDuration.
 */
package com.melvoto.whitedwarfapp.api;

import com.melvoto.whitedwarfapp.util.ProguardKeep;

@ProguardKeep
/** Simple wrapper for caching responses from the server */
public class CachedResponse<T> {
    public static long PERMANENT = -1;
    private T response;
    private long duration;
    private long localCacheTime;

    public CachedResponse(T response) {
        this.response = response;
    }

    public T getResponse() {
        return response;
    }

    public boolean isPermanent() {
        return duration == PERMANENT;
    }

    public long getExpiryTime() {
        return localCacheTime + duration;
    }

    public void setDuration(long duration) {
        this.localCacheTime = System.currentTimeMillis();
        this.duration = duration;
    }
}
