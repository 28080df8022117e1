/*
 * Finishes pay when the given product lacked an amount, currency or title. It builds a new
 * PayProduct from the store's details, keeps only the caller's payload, and hands the result to
 * createOrder.
 */
package com.dravorio.sdk.pay.google;

import com.dravorio.sdk.billing.google.GoogleIapClient;
import com.dravorio.sdk.billing.google.ProductDetails;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.pay.PayProduct;

class ProductQueryCallback implements GoogleIapClient.ProductDetailCallback {

    final GooglePayManager owner;
    /** The product pay() was given; its payload goes on to the order. */
    final PayProduct requested;

    ProductQueryCallback(GooglePayManager owner, PayProduct requested) {
        this.owner = owner;
        this.requested = requested;
    }

    @Override
    public void onProductDetail(ProductDetails productDetails) {
        // A null result means the id was not found; this is reported as 52003 and no order is
        // created.
        if (productDetails == null) {
            Logger.error("Not find product form Google Play !");
            if (owner.paymentListener != null) {
                owner.paymentListener.onPayFinish(52003,
                        "Not find product form Google Play !", null);
            }
            return;
        }
        PayProduct product = new PayProduct();
        product.setProductId(productDetails.getProductId());
        product.setPayload(requested.getPayload());
        // Store amounts are in micros, so 990000 becomes 0.99, computed in float.
        product.setAmount(productDetails.getAmount() / 1000000f);
        product.setCurrency(productDetails.getCurrency());
        product.setPrice(productDetails.getPrice());
        product.setTitle(productDetails.getTitle());
        product.setDescription(productDetails.getDescription());
        owner.createOrder(product);
    }
}
