/*
 * Stand-in for the Google Play Store's In-app Billing service (stubs/): the Play Store is outside this
 * project. It sells from its own small catalogue and answers unpaid: the purchase screen comes back
 * cancelled by the user and nothing becomes owned. Only a test's own call to payNextPurchase makes
 * the next purchase paid, or to redeemPromotionCode makes an item owned, signed with the key that test
 * gives.
 *
 * The host registers it for the bind intent of BillingClient and, once the activity has started the
 * purchase screen's intent sender, hands answerPurchase() to Activity.onActivityResult.
 */
package com.dravorio.stubs;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PlayBillingService extends IInAppBillingService.Stub {

    /** The purchase screen's answer: the arguments of Activity.onActivityResult. */
    public static final class PurchaseResult {
        public final int resultCode;
        public final Intent data;

        PurchaseResult(int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    private static final class Product {
        final String sku;
        final String title;
        final String description;
        final long priceMicros;
        final String currency;

        Product(String sku, String title, String description, long priceMicros, String currency) {
            this.sku = sku;
            this.title = title;
            this.description = description;
            this.priceMicros = priceMicros;
            this.currency = currency;
        }
    }

    /** An owned purchase: its product, its purchase data and their signature. */
    private static final class Owned {
        final String sku;
        final String data;
        final String signature;

        Owned(String sku, String data, String signature) {
            this.sku = sku;
            this.data = data;
            this.signature = signature;
        }
    }

    private final Context context;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Product> catalogue = new LinkedHashMap<String, Product>();
    /** Owned purchases by purchase token. */
    private final Map<String, Owned> owned = new LinkedHashMap<String, Owned>();
    /** The purchase screen last handed out, not yet answered: package name, sku, developer payload. */
    private String[] openPurchase;
    private PrivateKey payKey;

    public PlayBillingService(Context context) {
        this.context = context.getApplicationContext();
        addProduct(new Product("gem100", "100 Gems", "A pouch of 100 gems", 990000L, "USD"));
        addProduct(new Product("gem500", "500 Gems", "A chest of 500 gems", 4990000L, "USD"));
    }

    private void addProduct(Product product) {
        catalogue.put(product.sku, product);
    }

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        boolean knownType = "inapp".equals(type) || "subs".equals(type);
        return (apiVersion >= 3 && knownType) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle reply = new Bundle();
        if (apiVersion < 3) {
            reply.putInt("RESPONSE_CODE", 3);
            return reply;
        }
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null) {
            reply.putInt("RESPONSE_CODE", 5);
            return reply;
        }
        // The catalogue holds in-app items only; a subscription query finds nothing.
        ArrayList<String> details = new ArrayList<String>();
        if ("inapp".equals(type)) {
            for (String sku : skus) {
                Product product = catalogue.get(sku);
                if (product != null) {
                    details.add(detailsJson(product));
                }
            }
        }
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    private static String detailsJson(Product product) {
        // The price string is always formatted the US way here, whereas the Play Store formats it
        // for the user's own locale.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(product.currency));
        try {
            JSONObject json = new JSONObject();
            json.put("productId", product.sku);
            json.put("type", "inapp");
            json.put("price", format.format(product.priceMicros / 1000000.0));
            json.put("price_amount_micros", product.priceMicros);
            json.put("price_currency_code", product.currency);
            json.put("title", product.title);
            json.put("description", product.description);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the purchase screen: remembers the request and returns its PendingIntent. 4 for a product
     * not in the catalogue, 7 when it is owned and not yet consumed.
     */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle reply = new Bundle();
        if (apiVersion < 3) {
            reply.putInt("RESPONSE_CODE", 3);
            return reply;
        }
        // A subscription always gives 4 here, whereas the Play Store would open its subscription
        // purchase for a "subs" product.
        if (!"inapp".equals(type) || !catalogue.containsKey(sku)) {
            reply.putInt("RESPONSE_CODE", 4);
            return reply;
        }
        for (Owned purchase : owned.values()) {
            if (purchase.sku.equals(sku)) {
                reply.putInt("RESPONSE_CODE", 7);
                return reply;
            }
        }
        openPurchase = new String[]{packageName, sku, developerPayload};
        Intent screen = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending")
                .putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload);
        reply.putInt("RESPONSE_CODE", 0);
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return reply;
    }

    /**
     * Lists all owned purchases of the type at once, so no continuation token is given.
     */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                                            String continuationToken) {
        Bundle reply = new Bundle();
        if (apiVersion < 3) {
            reply.putInt("RESPONSE_CODE", 3);
            return reply;
        }
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        if ("inapp".equals(type)) {
            for (Owned purchase : owned.values()) {
                items.add(purchase.sku);
                data.add(purchase.data);
                signatures.add(purchase.signature);
            }
        }
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        if (apiVersion < 3) {
            return 3;
        }
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    /**
     * Makes the next answer of the purchase screen paid, signed SHA1withRSA with key. For tests only:
     * nothing in the SDK may call it.
     */
    public synchronized void payNextPurchase(PrivateKey key) {
        this.payKey = key;
    }

    /**
     * The answer of the open purchase screen, which this closes. Unpaid: RESULT_CANCELED with
     * RESPONSE_CODE 1 (user cancelled). Paid (payNextPurchase): RESULT_OK with RESPONSE_CODE 0,
     * INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE; the purchase is then owned until consumed.
     */
    public synchronized PurchaseResult answerPurchase() {
        if (openPurchase == null) {
            throw new IllegalStateException("No purchase screen is open");
        }
        String[] request = openPurchase;
        PrivateKey key = payKey;
        openPurchase = null;
        payKey = null;
        Intent data = new Intent();
        if (key == null) {
            data.putExtra("RESPONSE_CODE", 1);
            return new PurchaseResult(Activity.RESULT_CANCELED, data);
        }
        Owned purchase = own(request[0], request[1], request[2], key);
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra("INAPP_PURCHASE_DATA", purchase.data);
        data.putExtra("INAPP_DATA_SIGNATURE", purchase.signature);
        return new PurchaseResult(Activity.RESULT_OK, data);
    }

    /**
     * Redeems a promotion code for a product of the catalogue outside the app's purchase screen,
     * the purchase signed SHA1withRSA with key; then sends PURCHASES_UPDATED to the app's package, as
     * the Play Store does. For tests only: nothing in the SDK or the console may call it.
     */
    public void redeemPromotionCode(String sku, PrivateKey key) {
        synchronized (this) {
            if (!catalogue.containsKey(sku)) {
                throw new IllegalArgumentException("No product " + sku);
            }
            own(context.getPackageName(), sku, "", key);
        }
        context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .setPackage(context.getPackageName()));
    }

    /** Makes the product owned by the package until consumed: a new purchase signed with key. */
    private Owned own(String packageName, String sku, String developerPayload, PrivateKey key) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        String purchaseData;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", token);
            purchaseData = json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String signature;
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(key);
            signer.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Can't sign with the given key", e);
        }
        Owned purchase = new Owned(sku, purchaseData, signature);
        owned.put(token, purchase);
        return purchase;
    }
}
