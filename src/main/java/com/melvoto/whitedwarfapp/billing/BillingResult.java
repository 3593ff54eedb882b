package com.melvoto.whitedwarfapp.billing;

/**
 * The outcome of a billing operation. 0 is success; the store's codes are positive (1 user
 * cancelled, 3 billing unavailable, 4 item unavailable, 7 already owned) and the helper's own are
 * negative (-1005 cancelled inside the helper).
 */
public class BillingResult {
    private final int response;

    public BillingResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
