/*
 * Receives payment-flow results from GooglePayManager and its helper callbacks; failures arrive
 * through onPayFinish with a null order.
 */
package com.dravorio.sdk.pay;

import java.util.List;

public interface PayCallback {

	void onLocalizedProducts(int errorCode, String errorMessage,
							 List<PayProduct> products);

	void onPayFinish(int errorCode, String errorMessage, PayOrder order);

	void onRepairOrder(int errorCode, String errorMessage, PayOrder order);
}
