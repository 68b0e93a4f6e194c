package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the device's store (billing is not rebuilt). It answers from the products it was
 * given; a purchase is never made here, so the app stays unpaid unless a test's own call marks the
 * product owned.
 */
public class StoreStandIn extends IInAppBillingService.Stub {
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final Set<String> owned = new HashSet<>();

    public StoreStandIn addProduct(String productId, long priceAmountMicros, String currencyCode) throws JSONException {
        // Details carry only these three fields; the store's also include the formatted price,
        // title, type and description.
        products.put(productId, new JSONObject().put("productId", productId)
                .put("price_amount_micros", String.valueOf(priceAmountMicros))
                .put("price_currency_code", currencyCode));
        return this;
    }

    public void setOwned(String productId) {
        owned.add(productId);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(id)) details.add(products.get(id).toString());
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        // The bundle never holds a BUY_INTENT, unlike the store's answer to a buy request, so no
        // purchase flow can start.
        result.putInt("RESPONSE_CODE", owned.contains(sku) ? 7 : 1);
        return result;
    }
}
