/*
 * Drives in-app billing against the store and reconciles purchases with the game's own server.
 * When setup succeeds, it opens the order database, starts a one-minute refresh timer, registers
 * for purchase broadcasts and queries the inventory. Each owned purchase is written to the
 * database and consumed, and then the stored pending orders are verified. That verification runs
 * on the bounded executor and sends a server request per order. activity, billingClient and
 * paymentListener must be set before setup finishes, because the callbacks use them directly. The
 * executor tasks, the Timer thread and the listener all share pendingPurchase and billingListener.
 */
package com.dravorio.sdk.billing.google;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dravorio.sdk.billing.db.OrderDatabase;
import com.dravorio.sdk.device.ActivityUtils;
import com.dravorio.sdk.device.ThreadPoolHolder;
import com.dravorio.sdk.pay.PayCallback;
import com.dravorio.sdk.pay.PayOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GoogleIapClient {

	public static final int PURCHASE_REQUEST_CODE = 100088;
    public static final String logTag = "pz_google_iap";
	private static final String subsType = "subs";
	private static final String inappType = "inapp";

	public BillingClient billingClient;
    public Activity activity;
    public PayCallback paymentListener;
    /**
     * Set to null once a consume finishes with success or response code 8. While it holds a
     * purchase, OrderRefreshTask tries to consume it again on every timer run.
     */
    public Purchase pendingPurchase;
	public BillingListener billingListener = new BillingListener();
    /**
     * Becomes true only after a successful setup, never before the order database and the timer
     * are started.
     */
    protected boolean connected = false;
	protected Timer refreshTimer;
	protected PurchaseUpdateReceiver purchaseUpdateReceiver;

	/**
	 * One object receives the setup, inventory, consume and broadcast callbacks, so the inventory
	 * query, the consume and the re-query all report back here.
	 */
	private class BillingListener implements BillingClient.SetupFinishedListener
			, BillingClient.InventoryListener
            , BillingClient.ConsumeFinishedListener
            , PurchaseUpdateReceiver.PurchaseUpdateListener {

		@Override
		public void onSetupFinished(BillingResult result) {
			Log.i(logTag, "onIabSetupFinished result=" + result);
			// The database is initialised before the inventory query, because onInventoryLoaded
			// writes each purchase into it.
			if (result.isSuccess()) {
                OrderDatabase.getInstance().init(activity);
                startRefreshTimer();
				connected = true;
				registerPurchaseUpdateReceiver(this);
				try {
					if (billingListener == null) {
						billingListener = new BillingListener();
					}
					billingClient.queryInventoryAsync(billingListener);
				} catch (BillingClient.BillingAsyncException ex) {
					ex.printStackTrace();
				}
			} else {
				// paymentListener is called without a null check here, so it must be set before
				// setup completes.
				paymentListener.onPayFinish(52001, "GooglePlay IAP Connect Error 1", null);
			}
		}

		@Override
		public void onInventoryLoaded(BillingResult result, Inventory inv) {
			Log.d(logTag, "onQueryInventoryFinished result=" + result + ", inv=" + inv);
			// On a failed query nothing is consumed and pending orders are not verified; the next
			// timer run still verifies them.
			if (result.isFailure()) {
				Log.w(logTag, result.getMessage());
				return;
			}

			List<Purchase> purchases = inv.getPurchases();
			Log.i(logTag, "product size:" + purchases.size());
			if (purchases.size() > 0) {
				for (Purchase purchase : purchases) {
					// The purchase is stored before the consume starts, so the order survives even
					// if consuming or verifying fails.
					int updateCount = OrderDatabase.getInstance().updateOrder(purchase);
					Log.d(logTag, "Update order count=" + updateCount);
					try {
						if (billingListener == null) {
							billingListener = new BillingListener();
						}
						billingClient.consumeAsync(purchase, billingListener);
					} catch (BillingClient.BillingAsyncException ex) {
						ex.printStackTrace();
					}
				}
			}
			// This runs whether or not any purchases were found, so orders stored earlier are
			// retried on each inventory load.
			verifyPendingOrders();
		}

		@Override
		public void onConsumeFinished(Purchase purchase, BillingResult result) {
			Log.d(logTag, "onConsumeFinished purchase=" + purchase + ", result=" + result);
            // A response code of 8 is accepted like success, which also stops the timer from
            // retrying this purchase.
            if (result.isSuccess() || (result.getResponseCode() == 8)) {
                Log.i(logTag, "onConsumeFinished success");
				pendingPurchase = null;
            }
		}

		@Override
		public void onPurchasesUpdated() {
			Log.d(logTag, "onPurchasesUpdated");
			try {
				// Re-querying leads back to onInventoryLoaded, so purchases announced by broadcast
				// are stored and consumed the same way.
				billingClient.queryInventoryAsync(billingListener);
			} catch (BillingClient.BillingAsyncException ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Hears the Play Store's PURCHASES_UPDATED broadcast while billing is connected; one receiver
	 * at most, until release unregisters it. The Play Store is another app, so it is exported.
	 */
	private void registerPurchaseUpdateReceiver(PurchaseUpdateReceiver.PurchaseUpdateListener listener) {
		if (purchaseUpdateReceiver != null) {
			return;
		}
		purchaseUpdateReceiver = new PurchaseUpdateReceiver(listener);
		IntentFilter filter = new IntentFilter(PurchaseUpdateReceiver.purchasesUpdatedAction);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(purchaseUpdateReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			activity.registerReceiver(purchaseUpdateReceiver, filter);
		}
	}

    private Map<String, Object> buildVerifyParams(PayOrder order) {
        Map<String, Object> bodyData = new HashMap<String, Object>();
        bodyData.put("fpid", order.getUserId());
        bodyData.put("game_uid", order.getPlayerId());
        bodyData.put("appid", order.getGameId());
        bodyData.put("appservid", order.getServerId());
        bodyData.put("package_channel", order.getPackageChannel());
        bodyData.put("channel", order.getChannel());
        bodyData.put("order_id", order.getOrderId());
        bodyData.put("developer_payload", order.getPayload());
        bodyData.put("amount", order.getAmount());
        bodyData.put("currency", order.getCurrency());
        bodyData.put("transaction_id", order.getTransactionId());
        bodyData.put("receipt_data", order.getReceipt());
        return bodyData;
    }

    public void verifyOrder(PayOrder order, boolean isRepair) {
		// Locking on the client serialises verifications coming from executor tasks and the timer,
		// so two threads never send or delete the same order at once.
		synchronized(this) {
			// Without a network it returns without telling any listener, and the order stays
			// stored until a later run.
			if (!ActivityUtils.isNetworkAvailable(activity)) {
				return;
			}

			// 10000 is reported only when the response is empty or cannot be parsed; otherwise the
			// server's own code is passed on.
			int errCode = 10000;
            String resData = PayHelper.verifyOrderRequest(buildVerifyParams(order));
            if (!TextUtils.isEmpty(resData)) {
				try {
					JSONObject respJson = new JSONObject(resData);
					int code = respJson.optInt("code");
					String message = respJson.optString("message");
					// Only codes 0 and 30008 remove the order. Any other code leaves it stored to
					// be verified again.
					if ((code == 0) || (code == 30008)) {
						OrderDatabase.getInstance().deleteOrder(order.getOrderId());
					}

					if (paymentListener != null) {
                        // A repair reports only success; failed repairs stay silent and are
                        // retried later.
                        if (!isRepair) {
                            paymentListener.onPayFinish(code, message, order);
                        } else if (code == 0) {
                            paymentListener.onRepairOrder(code, "Repair order successful !", order);
                        }
					}
				} catch (JSONException e) {
                    if ((paymentListener != null) && !isRepair) {
						paymentListener.onPayFinish(errCode, "Parse verify order data failed !", null);
					}
					e.printStackTrace();
				}
			} else if ((paymentListener != null) && !isRepair) {
                paymentListener.onPayFinish(errCode, "Verify order failed !", null);
			}
		}
	}

	public interface ProductDetailCallback {
		void onProductDetail(ProductDetails pd);
	}

	/**
	 * The callback runs on an executor thread, not the caller's thread.
	 */
	public void getProductDetail(String productId, ProductDetailCallback listener) {
		ThreadPoolHolder.boundedExecutor.execute(new ProductDetailTask(this, productId, listener));
	}

	public void queryProductList(final List<String> idList) {
		ThreadPoolHolder.boundedExecutor.execute(new ProductListTask(this, idList));
	}

	public void verifyPendingOrders() {
		List<PayOrder> orders = OrderDatabase.getInstance().queryPendingOrders();
		// An empty list queues no task.
		if (orders.size() > 0) {
			ThreadPoolHolder.boundedExecutor.execute(new PendingOrderVerifier(this, orders));
		}
	}

	public void startRefreshTimer() {
		refreshTimer = new Timer();
		// The first run comes 1000 ms after the call and later runs come every 60000 ms, all on
		// the Timer's own thread.
		refreshTimer.schedule(new OrderRefreshTask(this), 1000, 60000);
	}
}
