/* Stand-in for the billing helper's inventory: the purchases the stand-in store reports. */
package com.talterel.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
