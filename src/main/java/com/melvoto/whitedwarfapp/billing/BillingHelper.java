package com.melvoto.whitedwarfapp.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;

import com.melvoto.whitedwarfapp.util.AppUtils;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Map;

import appstore.AppStore;

/**
 * The app's side of billing: setup, inventory queries and purchase flows, all answered on the main
 * thread. The store it talks to is the stand-in in stubs/. A purchase counts only when the store's
 * signature of it verifies with the public key.
 */
public class BillingHelper {
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";
    private static final int NOT_SET_UP = -1001;
    private static final int BAD_RESPONSE = -1002;
    private static final int VERIFICATION_FAILED = -1003;
    private static final int USER_CANCELLED = -1005;

    private final String publicKey;
    private final Handler main;
    private volatile boolean setupDone = false;
    private boolean querying = false;
    /**
     * The purchase flow waiting for its result: null when none is.
     */
    private PurchaseListener flowListener;
    private int flowRequestCode;
    private String flowItemType;

    public BillingHelper(Context context, String publicKey) {
        this.publicKey = publicKey;
        main = new Handler(context.getMainLooper());
    }

    /**
     * Asks the store whether billing is available; the listener hears its answer on the main thread.
     */
    public void startSetup(final SetupListener listener) {
        final int response = AppStore.isBillingSupported();
        setupDone = response == 0;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new BillingResult(response));
            }
        });
    }

    /**
     * False before setup and after dispose.
     */
    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Set up, with no inventory query or purchase flow under way.
     */
    public boolean isReady() {
        return setupDone && !querying && flowListener == null;
    }

    /**
     * Blocks, so call it off the main thread. Throws IllegalStateException before setup.
     */
    public BillingInventory queryInventory(boolean querySkuDetails, List<String> items) throws JSONException {
        return queryInventory(querySkuDetails, items, null);
    }

    BillingInventory queryInventory(boolean querySkuDetails, List<String> items, List<String> subs) throws JSONException {
        if (!setupDone) {
            throw new IllegalStateException("Billing is not set up");
        }
        BillingInventory inventory = new BillingInventory();
        query(inventory, ITEM_TYPE_INAPP, querySkuDetails, items);
        query(inventory, ITEM_TYPE_SUBS, querySkuDetails, subs);
        return inventory;
    }

    /**
     * Adds the owned purchases of one type whose signatures verify, and the details of skus.
     */
    private void query(BillingInventory inventory, String type, boolean querySkuDetails, List<String> skus) throws JSONException {
        for (Map.Entry<String, String> p : AppStore.getPurchases(type).entrySet()) {
            if (verify(p.getKey(), p.getValue())) {
                Purchase purchase = new Purchase(type, p.getKey(), p.getValue());
                inventory.purchases.put(purchase.getProductId(), purchase);
            } else {
                AppUtils.logDebug("Purchase signature not verified: " + p.getKey());
            }
        }
        if (querySkuDetails && skus != null) {
            for (String sku : skus) {
                String json = AppStore.getSkuDetails(type, sku);
                if (json != null) {
                    inventory.skuDetails.put(sku, new SkuDetails(sku, json));
                }
            }
        }
    }

    /**
     * Queries on a background thread; inventory is null when the result is a failure.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> items,
                                    final List<String> subs, final InventoryListener listener) {
        querying = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingInventory inventory = null;
                int response = setupDone ? 0 : NOT_SET_UP;
                try {
                    if (response == 0) {
                        inventory = queryInventory(querySkuDetails, items, subs);
                    }
                } catch (Exception e) {
                    AppUtils.logError("Error querying inventory", e);
                    response = BAD_RESPONSE;
                }
                final BillingResult result = new BillingResult(response);
                final BillingInventory found = inventory;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        querying = false;
                        listener.onQueryInventoryFinished(result, found);
                    }
                });
            }
        }).start();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseListener listener) {
        launchFlow(sku, ITEM_TYPE_INAPP, requestCode, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, PurchaseListener listener) {
        launchFlow(sku, ITEM_TYPE_SUBS, requestCode, listener);
    }

    /**
     * The store has no purchase screen for an activity to start, so its answer reaches
     * handleActivityResult on the main thread, as that screen's result would.
     */
    private void launchFlow(String sku, String type, final int requestCode, PurchaseListener listener) {
        if (!setupDone) {
            listener.onPurchaseResult(new BillingResult(NOT_SET_UP), null);
            return;
        }
        flowListener = listener;
        flowRequestCode = requestCode;
        flowItemType = type;
        final Intent answer = AppStore.purchase(sku, type);
        main.post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(requestCode, Activity.RESULT_OK, answer);
            }
        });
    }

    /**
     * Ends the purchase flow waiting under requestCode and tells its listener. Returns false, doing
     * nothing, when no flow waits under that code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (flowListener == null || requestCode != flowRequestCode) {
            return false;
        }
        PurchaseListener listener = flowListener;
        flowListener = null;
        int response = BAD_RESPONSE;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            response = USER_CANCELLED;
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            response = data.getIntExtra("RESPONSE_CODE", 0);
            String json = data.getStringExtra("PURCHASE_DATA");
            String signature = data.getStringExtra("PURCHASE_SIGNATURE");
            if (response == 0 && !verify(json, signature)) {
                response = VERIFICATION_FAILED;
            } else if (response == 0) {
                try {
                    purchase = new Purchase(flowItemType, json, signature);
                } catch (JSONException e) {
                    response = BAD_RESPONSE;
                }
            }
        }
        listener.onPurchaseResult(new BillingResult(response), purchase);
        return true;
    }

    /**
     * True only when signature is a valid signature of data under the public key.
     */
    private boolean verify(String data, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            AppUtils.logError("Signature not verified", e);
            return false;
        }
    }

    /**
     * Drops any waiting purchase flow; the helper is not set up afterwards.
     */
    public void dispose() {
        setupDone = false;
        flowListener = null;
    }
}
