/*
 * Looks up the details of one product off the caller's thread. It tries the in-app type first and
 * the subscription type only if that query does not return 0.
 */
package com.dravorio.sdk.billing.google;

import java.util.ArrayList;
import java.util.List;

class ProductDetailTask implements Runnable {

    final GoogleIapClient.ProductDetailCallback callback;
    final GoogleIapClient client;
    final String productId;

    ProductDetailTask(GoogleIapClient client, String productId, GoogleIapClient.ProductDetailCallback listener) {
        this.client = client;
        this.productId = productId;
        this.callback = listener;
    }

    @Override
    public void run() {
        Inventory inv = new Inventory();
        List skuList = new ArrayList<String>();
        skuList.add(productId);
        try {
            int code = client.billingClient.querySkuDetails("inapp", inv, skuList);
            // Only a return code of 0 counts as found; any other code falls through to the next
            // product type.
            if (code == 0) {
                if (callback != null) {
                    callback.onProductDetail(inv.getSkuDetails(productId));
                }
                return;
            }

            code = client.billingClient.querySkuDetails("subs", inv, skuList);
            if (code == 0) {
                if (callback != null) {
                    callback.onProductDetail(inv.getSkuDetails(productId));
                }
                return;
            }

            // When both types fail, or a query throws, the callback is never called; instead
            // paymentListener receives code 52001 with no order.
            if (client.paymentListener != null) {
                client.paymentListener.onPayFinish(52001,
                        "Acquire product detail failed !", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (client.paymentListener != null) {
                client.paymentListener.onPayFinish(52001,
                        "Acquire product detail failed !", null);
            }
        }
    }

}
