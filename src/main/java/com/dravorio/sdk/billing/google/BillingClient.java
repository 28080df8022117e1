/*
 * Wraps the Play Store's AIDL billing service. startSetup binds it and reports once to
 * GooglePayManager's setup listener; after that, every call reads the volatile service field.
 * Purchase flow, inventory query and consume share one slot under asyncLock: startAsync claims it
 * and refuses a second claimant, and each path frees it before its listener runs. The purchase
 * flow is split in two: launchPurchaseFlow posts the store request on the main looper and
 * remembers the listener, and handleActivityResult finishes it. Inventory and consume work runs on
 * new threads, and disconnect ends everything and stops further callbacks.
 */
package com.dravorio.sdk.billing.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.dravorio.sdk.pay.google.GooglePayManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Client for Google Play In-app Billing version 3. It binds the Play Store's billing service,
 * queries product details and owned purchases, launches the purchase screen, checks each purchase's
 * signature with the app's public key and consumes purchases.
 *
 * One asynchronous operation runs at a time (purchase flow, inventory query or consume); starting
 * another meanwhile throws BillingAsyncException. Listeners are called on the main looper.
 */
public class BillingClient {

    private static final String TAG = "BillingClient";
    /**
     * Every store call asks for API version 3; setup fails if the store does not support it for
     * in-app items.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Products per getSkuDetails call. Example: 45 skus go out as three calls of 20, 20 and 5.
     */
    private static final int SKU_QUERY_BATCH = 20;

    private final Context context;
    private final String packageName;
    private final String base64PublicKey;
    /**
     * Setup failures, purchase starts and inventory results are posted through this handler, so
     * those listeners run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean debugLog;
    private ServiceConnection serviceConnection;
    /**
     * True only when bindService succeeded, so disconnect unbinds only a real binding.
     */
    private boolean bound;
    /**
     * Set on the first usable connection, so setup is reported once.
     */
    private boolean setupDone;
    /**
     * Volatile because the binder, main and worker threads read and clear it. Each operation reads
     * it once into a local, so a concurrent disconnect can't null it in the middle of a call.
     */
    private volatile IInAppBillingService service;

    /**
     * Guards asyncOperation, purchaseListener, purchaseRequestCode and the disposed write in
     * disconnect.
     */
    private final Object asyncLock = new Object();
    /** Name of the asynchronous operation in progress, null when none. */
    private String asyncOperation;
    /**
     * Request code of the purchase screen started last; handleActivityResult ignores results that
     * carry any other code.
     */
    private int purchaseRequestCode;
    private PurchaseListener purchaseListener;

    /** Set by disconnect; no listener is called afterwards. */
    volatile boolean disposed = false;

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    /**
     * purchase is null on failures; with -1003 it is the parsed purchase that failed verification.
     */
    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * inv holds whatever loaded before an error, so it may be partial when the result code is not
     * 0.
     */
    public interface InventoryListener {
        void onInventoryLoaded(BillingResult result, Inventory inv);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /**
     * The two lists are parallel: results.get(i) belongs to purchases.get(i).
     */
    public interface BatchConsumeListener {
        void onBatchConsumeFinished(List<Purchase> purchases, List<BillingResult> results);
    }

    /**
     * Thrown when an asynchronous operation can't start: the client is not set up, is disconnected,
     * or another operation is in progress.
     */
    public static class BillingAsyncException extends Exception {
        public BillingAsyncException(String message) {
            super(message);
        }
    }

    /**
     * The public key is the app's base64 X.509 RSA key from the Play Console; purchases whose
     * signature it does not verify are refused with -1003.
     */
    public BillingClient(Context context, String base64PublicKey) {
        // The application context is kept, so the client does not hold an activity alive.
        this.context = context.getApplicationContext();
        this.packageName = this.context.getPackageName();
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Binds the Play Store's billing service and checks that it supports in-app items with API
     * version 3. The outcome goes to the SetupFinishedListener of GooglePayManager, the one owner of
     * this client, on the main looper. debugLog turns on this client's debug log.
     */
    public void startSetup(boolean debugLog) {
        // A client is set up only once: after disconnect, or on a second startSetup, it throws
        // instead of binding again.
        if (disposed) {
            throw new IllegalStateException("BillingClient was disconnected");
        }
        if (serviceConnection != null) {
            throw new IllegalStateException("BillingClient setup was already started");
        }
        this.debugLog = debugLog;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (disposed) {
                    return;
                }
                // A null interface reports code 3 but leaves setupDone false, so a later
                // connection can still complete setup.
                IInAppBillingService connected = IInAppBillingService.Stub.asInterface(binder);
                if (connected == null) {
                    reportSetup(new BillingResult(3, "Billing service unavailable on device."));
                    return;
                }
                // A later reconnect of the store only replaces the service; setup is reported once.
                if (setupDone) {
                    service = connected;
                    return;
                }
                setupDone = true;
                BillingResult result;
                try {
                    int response = connected.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    // Only a 0 answer stores the service. Otherwise it stays null, and every
                    // startAsync refuses with the not-set-up message.
                    if (response == 0) {
                        service = connected;
                        result = new BillingResult(0, "Setup successful.");
                    } else {
                        result = new BillingResult(response, "Error checking for billing v3 support.");
                    }
                } catch (RemoteException e) {
                    // -1001 is this client's code for a failed remote call.
                    result = new BillingResult(-1001, "RemoteException while setting up in-app billing.");
                }
                logDebug("Setup finished: " + result);
                reportSetup(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Clearing the service makes new operations fail until the store reconnects and
                // onServiceConnected stores it again.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // When bindService fails, the failure is posted rather than reported at once. The listener
        // therefore still runs on the main looper, after startSetup has returned.
        bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reportSetup(new BillingResult(3, "Billing service unavailable on device."));
                }
            });
        }
    }

    private void reportSetup(BillingResult result) {
        SetupFinishedListener listener = GooglePayManager.getInstance().billingListener;
        // The listener is read from GooglePayManager when the result arrives; if it is still null
        // then, the result is dropped.
        if (!disposed && listener != null) {
            listener.onSetupFinished(result);
        }
    }

    /**
     * Unbinds the service. No listener is called afterwards. The client is disconnected even when
     * the exception is thrown: it tells that an operation was still in progress and its listener
     * will not be called.
     */
    public void disconnect() throws BillingAsyncException {
        String dropped;
        // disposed is set under the lock, so a concurrent handleActivityResult or startAsync sees
        // it and stops.
        synchronized (asyncLock) {
            dropped = asyncOperation;
            asyncOperation = null;
            purchaseListener = null;
            disposed = true;
        }
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
        service = null;
        if (dropped != null) {
            throw new BillingAsyncException("Disconnected while " + dropped + " was in progress.");
        }
    }

    private void startAsync(String operation) throws BillingAsyncException {
        // Check and claim happen under one lock, so two threads can't both start. Example: consume
        // during a purchase throws "Can't start consume because launchPurchaseFlow is in
        // progress."
        synchronized (asyncLock) {
            if (disposed || service == null) {
                throw new BillingAsyncException("Can't start " + operation + ": billing is not set up.");
            }
            if (asyncOperation != null) {
                throw new BillingAsyncException("Can't start " + operation + " because " + asyncOperation
                        + " is in progress.");
            }
            asyncOperation = operation;
        }
        logDebug("Starting async operation: " + operation);
    }

    private void endAsync() {
        synchronized (asyncLock) {
            asyncOperation = null;
        }
    }

    /**
     * ConsumeTask calls this when its consumes are done, before any listener is posted.
     */
    void onConsumeBatchDone() {
        endAsync();
    }

    /**
     * Asks the store for the purchase screen of an in-app item and starts it for a result with
     * requestCode. extraData goes to the store as the developer payload and comes back as the
     * purchase's getOrderId. The answer arrives through handleActivityResult.
     */
    public void launchPurchaseFlow(final Activity activity, final String sku, final int requestCode,
                                   final PurchaseListener listener, final String extraData)
            throws BillingAsyncException {
        // The slot is claimed at once on the caller's thread; the store call itself runs later on
        // the main looper.
        startAsync("launchPurchaseFlow");
        handler.post(new Runnable() {
            @Override
            public void run() {
                startPurchase(activity, sku, requestCode, listener, extraData);
            }
        });
    }

    private void startPurchase(Activity activity, String sku, int requestCode, PurchaseListener listener,
                               String extraData) {
        // If disconnect ran before this post, nothing happens and the listener is never called.
        if (disposed) {
            return;
        }
        IInAppBillingService s = service;
        BillingResult failure;
        try {
            logDebug("Constructing buy intent for " + sku);
            // getResponseCode treats a null bundle as 0, so the s == null check below must come
            // first for -1001 to be reported.
            Bundle buyIntentBundle = s == null ? null
                    : s.getBuyIntent(API_VERSION, packageName, sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            PendingIntent pendingIntent = buyIntentBundle == null ? null
                    : (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
            if (s == null) {
                failure = new BillingResult(-1001, "Billing service is not connected.");
            } else if (response != 0) {
                failure = new BillingResult(response, "Unable to buy item");
            } else if (pendingIntent == null) {
                failure = new BillingResult(-1002, "No buy intent for " + sku);
            } else {
                // Saved before the screen starts, so even a fast result finds the listener and
                // request code.
                synchronized (asyncLock) {
                    purchaseRequestCode = requestCode;
                    purchaseListener = listener;
                }
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                        new Intent(), 0, 0, 0);
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            failure = new BillingResult(-1004, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new BillingResult(-1001, "Remote exception while starting purchase flow");
        }
        // On any failure the slot is freed before the listener runs, so the listener may start a
        // new operation.
        synchronized (asyncLock) {
            purchaseListener = null;
        }
        endAsync();
        if (listener != null) {
            listener.onPurchaseFinished(failure, null);
        }
    }

    /**
     * Takes the purchase screen's answer for the request code of the purchase flow in progress,
     * checks the purchase signature and calls the PurchaseListener. Other request codes are
     * ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        PurchaseListener listener;
        synchronized (asyncLock) {
            // A result after disconnect, with no purchase pending, or with another request code
            // returns here and leaves the slot as it is.
            if (disposed || purchaseListener == null || requestCode != purchaseRequestCode) {
                return;
            }
            listener = purchaseListener;
            purchaseListener = null;
            // The slot is freed before any listener call below, whatever the outcome.
            asyncOperation = null;
        }
        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(-1002, "Null data in IAB result"), null);
            return;
        }
        int response = getResponseCode(data.getExtras());
        logDebug("Purchase result: resultCode " + resultCode + ", response " + response);
        // Example: RESULT_OK with response 7 gives code 7 with "Problem purchasing item." and no
        // purchase.
        if (resultCode == Activity.RESULT_OK && response == 0) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (purchaseData == null || signature == null) {
                listener.onPurchaseFinished(new BillingResult(-1008,
                        "IAB returned null purchaseData or dataSignature"), null);
                return;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
            } catch (JSONException e) {
                listener.onPurchaseFinished(new BillingResult(-1002, "Failed to parse purchase data."), null);
                return;
            }
            // A purchase that fails the check is still handed to the listener, with -1003.
            if (!verifyPurchase(purchaseData, signature)) {
                listener.onPurchaseFinished(new BillingResult(-1003,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return;
            }
            listener.onPurchaseFinished(new BillingResult(0, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // The store's own code (1, user cancelled) when it gave one, else the client's -1005.
            int code = response != 0 ? response : -1005;
            listener.onPurchaseFinished(new BillingResult(code, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(-1006, "Unknown purchase response."), null);
        }
    }

    /**
     * Loads the owned in-app purchases on a background thread.
     */
    public void queryInventoryAsync(final InventoryListener listener) throws BillingAsyncException {
        startAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                int code = queryPurchases(inv, ITEM_TYPE_INAPP);
                final BillingResult result = new BillingResult(code, code == 0
                        ? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
                // The slot is freed on the worker thread before the post, so the listener can
                // start the next operation.
                endAsync();
                // After disconnect the result is dropped.
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInventoryLoaded(result, inv);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Adds every owned purchase of the type to inv. Returns 0, the store's code, -1001 when the
     * service can't be reached, -1002 on a bad answer, or -1003 when a signature did not verify (the
     * purchase is added all the same).
     */
    private int queryPurchases(Inventory inv, String itemType) {
        IInAppBillingService s = service;
        if (s == null) {
            return -1001;
        }
        boolean verificationFailed = false;
        String continuationToken = null;
        try {
            // The store returns owned items in pages; each page's continuation token asks for the
            // next page until the token is empty. If a later page fails, its code is returned, but
            // inv keeps the purchases from earlier pages.
            do {
                Bundle owned = s.getPurchases(API_VERSION, packageName, itemType, continuationToken);
                int response = getResponseCode(owned);
                if (response != 0) {
                    return response;
                }
                ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The two lists must match item by item; a missing or uneven pair counts as a bad
                // answer.
                if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
                    return -1002;
                }
                for (int i = 0; i < dataList.size(); i++) {
                    Purchase purchase = new Purchase(itemType, dataList.get(i), signatureList.get(i));
                    if (!verifyPurchase(purchase.getPurchaseData(), purchase.getDataSignature())) {
                        Log.w(TAG, "Purchase signature verification failed: " + purchase);
                        verificationFailed = true;
                    }
                    // Added even when unverified; -1003 is reported only after all pages are read.
                    inv.addPurchase(purchase);
                }
                continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continuationToken));
        } catch (RemoteException e) {
            return -1001;
        } catch (JSONException e) {
            return -1002;
        }
        // -1003 is returned only when every page succeeded; any store or parse error returns
        // earlier with its own code.
        return verificationFailed ? -1003 : 0;
    }

    /**
     * Adds the store's details of the given products to inv, asking 20 at a time. Blocks; call it
     * off the main thread. Returns 0, the store's code, -1001 or -1002.
     */
    public int querySkuDetails(String itemType, Inventory inv, List<String> skus) {
        // Not guarded by startAsync, so it can run alongside another operation.
        IInAppBillingService s = service;
        if (s == null) {
            return -1001;
        }
        try {
            for (int from = 0; from < skus.size(); from += SKU_QUERY_BATCH) {
                // Copied into an ArrayList because the Bundle key needs one. subList bounds the
                // last batch: with 45 skus, the batch starting at 40 takes items 40 to 44.
                ArrayList<String> batch = new ArrayList<String>(
                        skus.subList(from, Math.min(from + SKU_QUERY_BATCH, skus.size())));
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", batch);
                Bundle details = s.getSkuDetails(API_VERSION, packageName, itemType, query);
                ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
                // No DETAILS_LIST means an error: the store's code, or -1002 if that code is 0.
                // Details from earlier batches stay in inv.
                if (detailsList == null) {
                    int response = getResponseCode(details);
                    return response != 0 ? response : -1002;
                }
                for (String json : detailsList) {
                    inv.addSkuDetails(new ProductDetails(json));
                }
            }
        } catch (RemoteException e) {
            return -1001;
        } catch (JSONException e) {
            return -1002;
        }
        return 0;
    }

    /**
     * Consumes one in-app purchase, blocking. Subscriptions can't be consumed (-1010).
     */
    void consume(Purchase purchase) throws BillingException {
        // Checks run in order (item type, then token, then service), each with its own code.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            throw new BillingException(-1010, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        String token = purchase.getToken();
        if (TextUtils.isEmpty(token)) {
            throw new BillingException(-1007, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        IInAppBillingService s = service;
        if (s == null) {
            throw new BillingException(-1001, "Billing service is not connected.");
        }
        try {
            int response = s.consumePurchase(API_VERSION, packageName, token);
            if (response != 0) {
                // A nonzero store code is thrown as is, for example 8 when the item is not owned.
                throw new BillingException(response, "Error consuming sku " + purchase.getSku());
            }
            logDebug("Successfully consumed sku: " + purchase.getSku());
        } catch (RemoteException e) {
            throw new BillingException(-1001, "Remote exception while consuming. PurchaseInfo: " + purchase, e);
        }
    }

    /**
     * Consumes the purchase on a background thread; the listener gets its result.
     */
    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) throws BillingAsyncException {
        startAsync("consume");
        // ConsumeTask gets the one-item list and this listener; it frees the slot through
        // onConsumeBatchDone.
        new Thread(new ConsumeTask(this, Collections.singletonList(purchase), listener, handler, null)).start();
    }

    /**
     * The same as consumeAsync.
     */
    public void consume(Purchase purchase, ConsumeFinishedListener listener) throws BillingAsyncException {
        consumeAsync(purchase, listener);
    }

    /**
     * Loads the owned in-app purchases and consumes each of them, on a background thread, so that
     * they no longer block buying the same item. The listener gets one call per purchase; none when
     * nothing is owned or the purchases can't be loaded.
     */
    public void consumePendingPurchases(final ConsumeFinishedListener listener) throws BillingAsyncException {
        startAsync("consume pending purchases");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                // Runs on this worker thread, holding the slot claimed above.
                int code = queryPurchases(inv, ITEM_TYPE_INAPP);
                // An unverified purchase is consumed too: it is what blocks the item.
                if (code != 0 && code != -1003) {
                    Log.w(TAG, "Can't load pending purchases: " + getResponseMessage(code));
                    // On failure the slot is freed, and the listener gets no call.
                    endAsync();
                    return;
                }
                // run() is called directly, so the consumes happen on this same thread. The batch
                // listener pairs each purchase with the result at the same index.
                new ConsumeTask(BillingClient.this, inv.getPurchases(), null, handler, new BatchConsumeListener() {
                    @Override
                    public void onBatchConsumeFinished(List<Purchase> purchases, List<BillingResult> results) {
                        for (int i = 0; i < purchases.size(); i++) {
                            if (listener != null) {
                                listener.onConsumeFinished(purchases.get(i), results.get(i));
                            }
                        }
                    }
                }).run();
            }
        }).start();
    }

    /**
     * SHA1withRSA check of the purchase data against the signature with the app's public key.
     * False when either is missing or the key is not valid.
     */
    private boolean verifyPurchase(String purchaseData, String signature) {
        // Any missing piece fails the check.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded on every call; a malformed key throws, and the catch below turns
            // that into false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException e) {
            Log.w(TAG, "Signature check failed: " + e);
            return false;
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Bad base64 in key or signature: " + e);
            return false;
        }
    }

    /**
     * RESPONSE_CODE of a store answer: an Integer, or a Long on some store versions. Missing means
     * 0 (ok).
     */
    static int getResponseCode(Bundle bundle) {
        // Example: Integer 5 gives 5 and Long 5 gives 5; a null bundle or missing code gives 0;
        // any other type gives -1002.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        return -1002;
    }

    public static String getResponseMessage(int code) {
        // Codes 0 to 8 are the store's and the negatives are this client's own; any other code
        // prints as, for example, "42:Unknown".
        switch (code) {
            case 0: return "0:OK";
            case 1: return "1:User Canceled";
            case 2: return "2:Service Unavailable";
            case 3: return "3:Billing Unavailable";
            case 4: return "4:Item unavailable";
            case 5: return "5:Developer Error";
            case 6: return "6:Error";
            case 7: return "7:Item Already Owned";
            case 8: return "8:Item not owned";
            case -1001: return "-1001:Remote exception during initialization";
            case -1002: return "-1002:Bad response received";
            case -1003: return "-1003:Purchase signature verification failed";
            case -1004: return "-1004:Send intent failed";
            case -1005: return "-1005:User cancelled";
            case -1006: return "-1006:Unknown purchase response";
            case -1007: return "-1007:Missing token";
            case -1008: return "-1008:Unknown error";
            case -1010: return "-1010:Invalid consumption attempt";
            default: return code + ":Unknown";
        }
    }

    private void logDebug(String message) {
        // Silent unless startSetup was called with debugLog true.
        if (debugLog) {
            Log.d(TAG, message);
        }
    }
}
