// Part of the Google Play in-app billing stand-in (see IabHelper): one paid purchase.
package com.fentenex.paysdk.check.paymanage.util;

public class Purchase {
    private String itemType;
    private String sku;

    Purchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /**
     * The real class prints its original purchase JSON here instead.
     */
    public String toString() {
        return "Purchase(type:" + itemType + "):" + sku;
    }
}
