package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing sample's purchase: the fields are read from the purchase's JSON as
 * Google Play signs it (orderId, productId, developerPayload).
 */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject fields;

    /**
     * The sample's constructor takes the item type first and also reads time, state and token.
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.fields = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return fields.optString("orderId");
    }

    public String getSku() {
        return fields.optString("productId");
    }

    public String getDeveloperPayload() {
        return fields.optString("developerPayload");
    }
}
