/* Stand-in for the billing helper's purchase record: only the sku is kept. */
package com.talterel.billing.util;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
