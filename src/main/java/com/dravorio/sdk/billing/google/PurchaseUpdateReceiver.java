/*
 * Forwards each received broadcast to its listener without reading the intent. The action constant
 * is what the client filters on when it registers this receiver.
 */
package com.dravorio.sdk.billing.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchaseUpdateReceiver extends BroadcastReceiver {

	public interface PurchaseUpdateListener {
        void onPurchasesUpdated();
    }

	public static final String purchasesUpdatedAction = "com.android.vending.billing.PURCHASES_UPDATED";
	private final PurchaseUpdateListener listener;

	public PurchaseUpdateReceiver(PurchaseUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A receiver built with a null listener simply ignores broadcasts.
		if (listener != null) {
			listener.onPurchasesUpdated();
		}
	}

}
