package com.melvoto.whitedwarfapp.billing;

/**
 * purchase is null unless the result is a success.
 */
public interface PurchaseListener {
    void onPurchaseResult(BillingResult result, Purchase purchase);
}
