/*
 * Drives the bridge's payment calls against the host's store and checks three things: the codes
 * sent to HandlePay, the orders kept in OrderDbHelper's database and the purchases the store still
 * holds as owned. Most tests call enterGame first, since pay is refused without login.
 * payNextPurchaseWithOwnKey re-initialises GooglePayManager with a fresh public key so that the
 * store's signature on the next purchase verifies. The polling helpers idle the looper with 20 ms
 * sleeps for up to ten seconds and fail with a message on timeout. A stored order reads 0 before
 * the store answers and 1 while verification waits, and it is gone (-1) once verified.
 */
package com.dravorio.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravorio.sdk.GameActivityTestBase;
import com.dravorio.sdk.billing.db.OrderDbHelper;
import com.dravorio.sdk.pay.google.GooglePayManager;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class PaymentJobsTest extends GameActivityTestBase {

    /**
     * Payload-only request: with no title, amount or currency, the price details have to come from
     * the store.
     */
    private static final String GEM100 = "{\"productId\":\"gem100\",\"payload\":\"%s\"}";

    /** Init, login and enterGame, as the game does before it sells anything. */
    private void enterGame() {
        // init must answer code 0, and HandleLogin is awaited, so enterGame runs for a signed-in
        // player.
        assertEquals(0, init("{\"gameId\":\"2048\"}").optInt("code"));
        bridge.login();
        awaitMessage("HandleLogin");
        bridge.enterGame("{\"playerName\":\"p\",\"playerId\":\"p7\",\"serverId\":\"s1\"}");
    }

    /**
     * The test's own key pair: billing is set up again with its public half, and the store signs
     * the next purchase with its private half, so that purchase is paid.
     */
    private void payNextPurchaseWithOwnKey() throws Exception {
        host.store.payNextPurchase(reconnectWithOwnKey());
    }

    /** Billing set up again with the public half of a new key pair; returns the private half. */
    private PrivateKey reconnectWithOwnKey() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        GooglePayManager manager = GooglePayManager.getInstance();
        // release comes before init so the manager connects again with the new public key; its
        // existing paymentListener is passed back so replies still reach the bridge.
        manager.release();
        manager.init(activity, false, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()),
                manager.paymentListener);
        // The 300 ms wait lets the reconnection's messages pass before the test goes on; their
        // names are not used.
        handlersAfter(300);
        return keys.getPrivate();
    }

    /** The purchases the store holds as owned. */
    private List<String> owned() throws Exception {
        // Asks the store, at API version 3, for owned "inapp" purchases and reads the purchase
        // data list out of the returned bundle.
        return host.store.getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    }

    /** Runs the looper until the activity has opened the store's purchase screen. */
    private void awaitPurchaseScreen() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(activity).getLastIntentSenderRequest() == null) {
            assertTrue("no purchase screen", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    /** The state of the stored order with the payload, -1 when none is stored. */
    private int storedState(String payload) {
        try (Cursor c = new OrderDbHelper(activity).getReadableDatabase().rawQuery(
                "SELECT _state FROM orders WHERE payload = ?", new String[]{payload})) {
            // A false moveToFirst means no row, reported as -1; try-with-resources closes the
            // cursor.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** Waits until the store no longer holds any purchase as owned (all consumed). */
    private void awaitNothingOwned() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!owned().isEmpty()) {
            assertTrue("purchase not consumed", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void localizedProductsGivesTheStorePrices() throws Exception {
        enterGame();
        bridge.localizedProducts("[\"gem100\",\"gem500\"]");
        JSONObject reply = awaitMessage("HandleLocalizedProducts");
        assertEquals(0, reply.getInt("code"));
        JSONArray products = reply.getJSONArray("products");
        assertEquals(2, products.length());
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            boolean gem100 = p.getString("productId").equals("gem100");
            assertEquals(gem100 ? "100 Gems" : "500 Gems", p.getString("title"));
            assertEquals(gem100 ? 0.99 : 4.99, p.getDouble("amount"), 0.001);
            assertEquals("USD", p.getString("currency"));
        }
    }

    @Test
    public void unpaidPurchaseStoresTheOrderFirstAndReports52002() throws Exception {
        enterGame();
        bridge.pay("{\"productId\":\"gem500\",\"title\":\"500 Gems\",\"amount\":4.99,\"currency\":\"USD\","
                + "\"payload\":\"unpaid\"}");
        awaitPurchaseScreen();
        // The order is stored with state 0 while the purchase screen is still open, so it is saved
        // before the store answers.
        assertEquals(0, storedState("unpaid"));
        // The store was not told to pay this purchase, so answering it reports 52002.
        host.answerPurchase(activity);
        assertEquals(52002, awaitMessage("HandlePay").getInt("code"));
    }

    @Test
    public void payIsRefusedWithoutLoginAndWithoutBilling() {
        init("{\"gameId\":\"2048\"}");
        bridge.logout();
        awaitMessage("HandleLogout");
        bridge.pay(String.format(GEM100, "logged-out"));
        // After logout pay answers 21001; after disconnect, with billing gone, it answers 52001.
        assertEquals(21001, awaitMessage("HandlePay").optInt("code"));

        bridge.disconnect();
        bridge.pay(String.format(GEM100, "disconnected"));
        assertEquals(52001, awaitMessage("HandlePay").optInt("code"));
    }

    @Test
    public void storeRefusalsMapToPayCodes() throws Exception {
        enterGame();
        // Signed with a key other than the app's: refused as unverified (52005) and consumed.
        host.store.payNextPurchase(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        bridge.pay(String.format(GEM100, "forged"));
        awaitPurchaseScreen();
        host.answerPurchase(activity);
        assertEquals(52005, awaitMessage("HandlePay").getInt("code"));
        // Waiting until nothing is owned confirms that the forged purchase was consumed and does
        // not linger before the next pay.
        awaitNothingOwned();

        // A product the store does not sell: its buy intent is refused, and with no price its
        // details are not found; both 52003.
        bridge.pay("{\"productId\":\"gem999\",\"title\":\"x\",\"amount\":1,\"currency\":\"USD\"}");
        assertEquals(52003, awaitMessage("HandlePay").getInt("code"));
        bridge.pay("{\"productId\":\"gem999\",\"payload\":\"unknown\"}");
        assertEquals(52003, awaitMessage("HandlePay").getInt("code"));
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndTracked() throws Exception {
        enterGame();
        // With setRUMHandleEvent set, the payment is also reported as a HandleEvent message,
        // matched at the end by its order_id.
        bridge.setRUMHandleEvent("{}");
        payNextPurchaseWithOwnKey();
        // No price given: the details come from the store, the payload from the game.
        bridge.pay(String.format(GEM100, "paid"));
        awaitPurchaseScreen();
        host.answerPurchase(activity);

        JSONObject reply = awaitMessage("HandlePay");
        assertEquals(reply.toString(), 0, reply.getInt("code"));
        JSONObject order = reply.getJSONObject("order");
        assertEquals("gem100", order.getString("productId"));
        assertEquals("100 Gems", order.getString("productName"));
        assertEquals("paid", order.getString("payload"));
        assertEquals(0.99, order.getDouble("amount"), 0.001);
        assertTrue(order.getString("transactionId").startsWith("GPA."));
        // -1 means the order row is deleted once the purchase is verified.
        assertEquals(-1, storedState("paid"));
        awaitNothingOwned();
        JSONObject event;
        // Other HandleEvent messages may come first, so they are skipped until one with event
        // "payment" arrives.
        do {
            event = new JSONObject(awaitRaw("HandleEvent"));
        } while (!event.optString("event").equals("payment"));
        assertEquals(order.getString("orderId"), event.getString("order_id"));
    }

    @Test
    public void pendingOrderIsVerifiedAgainAfterTheNetworkReturns() throws Exception {
        enterGame();
        payNextPurchaseWithOwnKey();
        bridge.pay(String.format(GEM100, "pending"));
        awaitPurchaseScreen();
        // The purchase is paid while the device is offline, so it can't be verified yet.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored later; setting it to null makes the
        // device offline when the purchase is answered.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        host.answerPurchase(activity);
        awaitNothingOwned();
        // The purchase is consumed, yet no HandlePay is sent and the order stays stored with state
        // 1, waiting to be verified.
        List<String> handlers = handlersAfter(300);
        assertTrue(handlers.toString(), !handlers.contains("HandlePay"));
        assertEquals(1, storedState("pending"));

        shadowOf(cm).setActiveNetworkInfo(network);
        // A new init with the network back verifies the stored order again, reports it as
        // HandleRepairOrder and deletes its row.
        init("{\"gameId\":\"2048\"}");
        JSONObject reply = awaitMessage("HandleRepairOrder");
        assertEquals(0, reply.getInt("code"));
        assertEquals("pending", reply.getJSONObject("order").getString("payload"));
        assertEquals(-1, storedState("pending"));
    }

    @Test
    public void itemRedeemedInTheStoreIsPickedUpWhileBillingIsConnected() throws Exception {
        enterGame();
        PrivateKey key = reconnectWithOwnKey();
        // The redeemed code creates an owned purchase signed with the test's key; while billing is
        // connected it is picked up and consumed.
        host.store.redeemPromotionCode("gem500", key);
        awaitNothingOwned();

        bridge.disconnect();
        // After disconnect a second redemption is not picked up, so exactly one purchase stays
        // owned.
        host.store.redeemPromotionCode("gem500", key);
        handlersAfter(300);
        assertEquals(1, owned().size());
    }
}
