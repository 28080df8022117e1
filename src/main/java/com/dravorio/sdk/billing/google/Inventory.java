/*
 * Keeps purchases and product details in two maps keyed by SKU or product id, so adding a second
 * entry with the same key replaces the first. The list getters copy the map contents into new
 * ArrayLists, so changing a returned list does not change the inventory.
 */
package com.dravorio.sdk.billing.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> purchases = new HashMap();
    Map<String, ProductDetails> skuDetails = new HashMap();

    Inventory() {
    }

    public List<String> getSkus() {
        return new ArrayList(this.purchases.keySet());
    }

    public void addPurchase(Purchase p) {
        this.purchases.put(p.getSku(), p);
    }

    public void addSkuDetails(ProductDetails d) {
        this.skuDetails.put(d.getProductId(), d);
    }

    /**
     * Removing a SKU that is not present does nothing.
     */
    public void removePurchase(String sku) {
        if (this.purchases.containsKey(sku)) {
            this.purchases.remove(sku);
        }
    }

    public List<Purchase> getPurchases() {
        return new ArrayList(this.purchases.values());
    }

    /**
     * Compares each purchase's item type exactly with equals; returns an empty list when none
     * match.
     */
    public List<String> getSkusOfType(String type) {
        List<String> result = new ArrayList();
        for (Purchase p : this.purchases.values()) {
            if (p.getItemType().equals(type)) {
                result.add(p.getSku());
            }
        }
        return result;
    }

    public Purchase getPurchase(String sku) {
        return this.purchases.get(sku);
    }

    public ProductDetails getSkuDetails(String sku) {
        return this.skuDetails.get(sku);
    }

    public boolean hasSkuDetails(String sku) {
        return this.skuDetails.containsKey(sku);
    }

    public boolean hasPurchase(String sku) {
        return this.purchases.containsKey(sku);
    }
}
