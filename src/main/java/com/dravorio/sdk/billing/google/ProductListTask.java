/*
 * Fetches store details for a list of product ids on an executor thread and converts them into
 * PayProduct items. The items go to paymentListener together with the in-app query's code, or with
 * 52001 if a query throws.
 */
package com.dravorio.sdk.billing.google;

import com.dravorio.sdk.pay.PayProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ProductListTask implements Runnable {

    final GoogleIapClient client;
    final List productIds;

    ProductListTask(GoogleIapClient client, List productIds) {
        this.client = client;
        this.productIds = productIds;
    }

    @Override
    public void run() {
        final List<PayProduct> list = new ArrayList<PayProduct>();
        Inventory inv = new Inventory();
        try {
            int code = client.billingClient.querySkuDetails("inapp", inv, productIds);
            if (code == 0) {
                // The subscription query adds to the same inventory. The code passed on stays the
                // in-app one, and the list holds every detail that both queries stored.
                client.billingClient.querySkuDetails("subs", inv, productIds);
                Map<String, ProductDetails> pds = inv.skuDetails;
                for (String key : pds.keySet()) {
                    ProductDetails pd = pds.get(key);
                    PayProduct item = new PayProduct();
                    item.setProductId(pd.getProductId());
                    item.setTitle(pd.getTitle());
                    item.setDescription(pd.getDescription());
                    item.setPrice(pd.getPrice());
                    item.setCurrency(pd.getCurrency());
                    // The cast comes before the division, so the result is a float: for example
                    // 990000 micros becomes 0.99.
                    item.setAmount((float)pd.getPriceAmountMicros() / 1000000);
                    list.add(item);
                }

                if (client.paymentListener != null) {
                    client.paymentListener.onLocalizedProducts(code, "Acquire product list successful !", list);
                }
            } else if (client.paymentListener != null) {
                client.paymentListener.onLocalizedProducts(code, "Acquire product list failed !", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (client.paymentListener != null) {
                client.paymentListener.onLocalizedProducts(52001, "Acquire product list failed !", null);
            }
        }
    }

}
