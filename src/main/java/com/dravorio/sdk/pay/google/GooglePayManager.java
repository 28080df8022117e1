/*
 * Singleton entry point for Google Play in-app payments, built on fields shared through
 * GoogleIapClient. init must run first: it stores the activity and callback and starts billing
 * setup. After that, pay checks the connection, the login and the game, fetches store details when
 * the product is incomplete, and asks PayHelper to create an order. OrderCreateCallback then
 * records the order and launches the store flow, whose result returns through onActivityResult to
 * PurchaseFinishListener. release tears this down, and init is needed again afterwards.
 */
package com.dravorio.sdk.pay.google;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dravorio.sdk.AppLifecycle;
import com.dravorio.sdk.account.AccountManager;
import com.dravorio.sdk.billing.db.OrderDatabase;
import com.dravorio.sdk.billing.google.BillingClient;
import com.dravorio.sdk.billing.google.GoogleIapClient;
import com.dravorio.sdk.billing.google.PayHelper;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.pay.PayCallback;
import com.dravorio.sdk.pay.PayProduct;

import java.util.List;

public class GooglePayManager extends GoogleIapClient {

	/**
	 * Lazy holder idiom: INSTANCE is built on the first call, and class initialization makes that
	 * construction happen once and thread-safely.
	 */
	public static GooglePayManager getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Shared by ShowProgressTask, DismissProgressTask and dismissProgress; it is created lazily on
	 * the main thread and set to null by release.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Set by init and read only through isSandbox in this class.
	 */
	private boolean sandbox = false;

	private final static class Holder {
		public static final GooglePayManager INSTANCE = new GooglePayManager();
	} 

	private GooglePayManager() {
	}

	/**
	 * Passed to launchPurchaseFlow by OrderCreateCallback; because the manager is a singleton, one
	 * listener instance serves every purchase.
	 */
	BillingClient.PurchaseListener purchaseListener = new PurchaseFinishListener(this);

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Before init or after release there is no client, so results are dropped.
		if (billingClient == null) {
			return;
		}

		// Only the purchase flow that OrderCreateCallback launches is handled; results with other
		// request codes are ignored here.
		if (requestCode == PURCHASE_REQUEST_CODE) {
			billingClient.handleActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Each call builds a fresh BillingClient for the given key and starts its setup. connected is
	 * not changed here, and pay and queryProducts check that flag before doing anything.
	 */
	public void init(Activity activity, boolean sandboxMode, String publicKey, PayCallback callback) {
		Log.d("pz_google_iap", "Execute initGooglePlay method.");
		if (this.activity != activity) {
			// A receiver registered on another activity went with that activity.
			purchaseUpdateReceiver = null;
		}
		this.activity = activity;
		this.sandbox = sandboxMode;
		paymentListener = callback;
		billingClient = new BillingClient(activity, publicKey);
		billingClient.startSetup(false);
	}

	/**
	 * Posts to the main looper because the dialog must be built and shown on the UI thread, while
	 * callers may be on any thread.
	 */
	public void showProgress(final Context context) {
		new Handler(Looper.getMainLooper()).post(new ShowProgressTask(this, context));
	}

	public void pay(final PayProduct product) {
		Log.d("pz_google_iap", "Execute google pay method. product=" + product.toString());

		// Checks run in order, and each failure reports through onPayFinish with a null order:
		// 52001 when not connected, then 21001 when the user id or game id is empty.
		if (!connected) {
			Log.d("pz_google_iap", "PZGooglePlayIAP is not initialize, Can't perform operation: pay");
			if (paymentListener != null) {
				paymentListener.onPayFinish(52001,
						"Google play init failed !", null);
			}
			return;
		}
		if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUser().getUserId())
				|| TextUtils.isEmpty(AppLifecycle.getInstance().getGameInfo().getGameId())) {
			Logger.debug("User not login or not enter game.");
			if (paymentListener != null) {
				paymentListener.onPayFinish(21001,
						"User not login or not enter game !", null);
			}
			return;
		}
		// A product counts as complete only with a nonzero amount, a currency and a title.
		// Otherwise the store is asked for details and ProductQueryCallback goes on to
		// createOrder, so this call returns before any order exists. For example, an amount of 0
		// with a currency and title set still triggers the lookup.
		if (product.getAmount() == 0 || TextUtils.isEmpty(product.getCurrency())
				|| TextUtils.isEmpty(product.getTitle())) {
			getProductDetail(product.getProductId(), new ProductQueryCallback(this, product));
			return;
		}
		createOrder(product);
	}

	/**
	 * When not connected, reports 52001 with a null list through onLocalizedProducts; otherwise
	 * the query is handed to queryProductList.
	 */
	public void queryProducts(List<String> productIds) {
		Log.d("pz_google_iap", "productIds=" + productIds);

		if (!connected) {
			Log.d("pz_google_iap", "PZGooglePlayIAP is not initialize, Can't perform operation: pay");
			if (paymentListener != null) {
				paymentListener.onLocalizedProducts(52001,
						"Google play init failed !", null);
			}
			return;
		}

		queryProductList(productIds);
	}

	/**
	 * Disconnects billing, stops the refresh timer and closes the order database. init must run
	 * again before billing is used. Purchase updates are no longer heard.
	 */
	public void release() {
		// Disconnect errors are only printed, and the client reference is dropped either way, so
		// later calls see billingClient as null.
		if (billingClient != null) {
			try {
				billingClient.disconnect();
			} catch (BillingClient.BillingAsyncException e) {
				e.printStackTrace();
			}
			billingClient = null;
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		// Unregisters with the stored activity; init clears the receiver whenever the activity
		// changes, which keeps the two matched.
		if (purchaseUpdateReceiver != null) {
			activity.unregisterReceiver(purchaseUpdateReceiver);
			purchaseUpdateReceiver = null;
		}
		OrderDatabase.getInstance().close();
		// Dropping the reference means the next showProgress builds a new dialog with the context
		// it is given.
		progressDialog = null;
		connected = false;
	}

	/**
	 * Public so ProductQueryCallback can continue here after filling in details; it skips the
	 * connection, login and completeness checks that pay performs.
	 */
	public void createOrder(PayProduct product) {
		PayHelper.createOrder(product, new OrderCreateCallback(this));
	}

	/**
	 * Keeps the dialog object, so a later showProgress reuses it.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public boolean isSandbox() {
		return sandbox;
	}

}
