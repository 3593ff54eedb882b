/*
 * Callback that receives the BillingResult of a billing setup attempt.
 */
package com.melvoto.whitedwarfapp.billing;

public interface SetupListener {
    void onSetupFinished(BillingResult result);
}
