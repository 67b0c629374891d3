// Part of the Google Play in-app billing stand-in (see IabHelper): what the user owns.
package com.fentenex.paysdk.check.paymanage.util;

import java.util.List;

public class Inventory {
    private List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    /**
     * This returns the list given at construction. The real class returns a new list on each call.
     */
    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}
