/*
 * Stand-in for the app store's billing service, which this machine lacks. It is not that service:
 * it knows the products of the catalogue it is given and takes no payment. Until it is given a
 * catalogue the store can't be reached, and billing is unavailable. It owns nothing until a test
 * records a purchase, and signs nothing, having no key.
 */
package appstore;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class AppStore {
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ITEM_ALREADY_OWNED = 7;

    private static final Map<String, JSONObject> catalogue = new HashMap<>();
    private static boolean reachable = false;
    /** Purchase data by product id. */
    private static final Map<String, String> owned = new LinkedHashMap<>();

    /**
     * Restocks the store with the products of a JSON array (productId, type "inapp" or "subs",
     * price) and no purchases; null empties it and leaves it out of reach.
     */
    public static synchronized void setCatalogue(String json) throws JSONException {
        catalogue.clear();
        owned.clear();
        reachable = json != null;
        if (json == null) {
            return;
        }
        JSONArray products = new JSONArray(json);
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            catalogue.put(p.getString("productId"), p);
        }
    }

    /**
     * 0 when the store can be reached, else BILLING_UNAVAILABLE.
     */
    public static synchronized int isBillingSupported() {
        return reachable ? 0 : BILLING_UNAVAILABLE;
    }

    /**
     * For tests only: records that the user owns a catalogue product, as if bought elsewhere.
     */
    public static synchronized void recordPurchase(String productId) throws JSONException {
        if (!catalogue.containsKey(productId)) {
            throw new IllegalArgumentException("Not in the catalogue: " + productId);
        }
        JSONObject p = new JSONObject();
        p.put("productId", productId);
        p.put("purchaseToken", UUID.randomUUID().toString());
        p.put("purchaseTime", System.currentTimeMillis());
        owned.put(productId, p.toString());
    }

    /**
     * The product's catalogue entry as JSON, or null when no product of that type has the id.
     */
    public static synchronized String getSkuDetails(String type, String productId) {
        JSONObject p = catalogue.get(productId);
        return p != null && p.optString("type").equals(type) ? p.toString() : null;
    }

    /**
     * The purchase data of the owned products of a type, each mapped to its signature: empty.
     */
    public static synchronized Map<String, String> getPurchases(String type) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : owned.entrySet()) {
            if (getSkuDetails(type, e.getKey()) != null) {
                result.put(e.getValue(), "");
            }
        }
        return result;
    }

    /**
     * What the store's purchase screen would return as its result data: RESPONSE_CODE 7 for an
     * owned product, 4 for one not sold, else 3, as no payment can be taken here.
     */
    public static synchronized Intent purchase(String productId, String type) {
        int code = BILLING_UNAVAILABLE;
        if (owned.containsKey(productId)) {
            code = ITEM_ALREADY_OWNED;
        } else if (getSkuDetails(type, productId) == null) {
            code = ITEM_UNAVAILABLE;
        }
        return new Intent().putExtra("RESPONSE_CODE", code);
    }
}
