package com.melvoto.whitedwarfapp.billing;

/**
 * inventory is null when the result is a failure.
 */
public interface InventoryListener {
    void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
}
