package com.melvoto.whitedwarfapp.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: itemType is "inapp" or "subs", json the store's purchase
 * data and signature the store's signature of it.
 */
public class Purchase {
    String productId;
    String token;
    long purchaseTime;

    public Purchase(String itemType, String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        token = o.optString("purchaseToken");
        purchaseTime = o.optLong("purchaseTime");
    }

    public String getProductId() {
        return productId;
    }

    public String getToken() {
        return token;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
