/*
 * Holds a product's details parsed from a JSON string. The constructor keeps the raw text for
 * toString and copies productId, type, price, title and description, each left empty when its key
 * is missing. Malformed JSON makes the constructor throw JSONException.
 */
package com.melvoto.whitedwarfapp.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String productId;
    String type;
    String price;
    String title;
    String json;
    String description;
    String sku;

    public SkuDetails(String sku, String jsonSkuDetails) throws JSONException {
        this.sku = sku;
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
