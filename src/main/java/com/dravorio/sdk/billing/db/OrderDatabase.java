/*
 * Stores payment orders in a local SQLite table through one shared instance. init must run first
 * to build the OrderDbHelper; until then every read and write logs an error and returns an empty
 * or failure value. An order is inserted with state 0. updateOrder then attaches the purchase's
 * transaction id, data and signature and sets state 1, which makes the row visible to
 * queryPendingOrders. Reads rebuild PayOrder objects through readOrder.
 */
package com.dravorio.sdk.billing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravorio.sdk.billing.google.Purchase;
import com.dravorio.sdk.pay.PayOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDatabase {
    private static final String TAG;
    /**
     * These are the columns both queries read back; _id, _state and _time_stamp are not among
     * them, so a rebuilt PayOrder carries no row id, state or time.
     */
    private String[] columns;
    /**
     * Set by init; null means init has not run, which each data method checks first.
     */
    private OrderDbHelper dbHelper;

    /**
     * The instance is created when getInstance first touches this holder class, and class
     * initialization guarantees that happens once.
     */
    private static final class SingletonHolder {
        public static final OrderDatabase INSTANCE = new OrderDatabase();
    }

    public static final OrderDatabase getInstance() {
        return SingletonHolder.INSTANCE;
    }

    static {
        TAG = OrderDatabase.getInstance().getClass().getSimpleName();
    }

    private OrderDatabase() {
        columns = new String[]{
                OrderColumns.USER_ID,
                OrderColumns.PLAYER_ID,
                OrderColumns.GAME_ID,
                OrderColumns.SERVER_ID,
                OrderColumns.PACKAGE_CHANNEL,
                OrderColumns.CHANNEL,
                OrderColumns.ORDER_ID,
                OrderColumns.PAYLOAD,
                OrderColumns.AMOUNT,
                OrderColumns.CURRENCY,
                OrderColumns.TRANSACTION_ID,
                OrderColumns.PRODUCT_ID,
                OrderColumns.PRODUCT_NAME,
                OrderColumns.PURCHASE_DATA,
                OrderColumns.DATA_SIGNATURE
        };
    }

    /**
     * Returns the new row id, or -1 when init has not run or the insert fails. Transaction id,
     * purchase data and signature stay empty and _state takes its default 0, so the row is not
     * pending until updateOrder runs.
     */
    public long insertOrder(final PayOrder order) {
        if (dbHelper == null) {
            Log.e(TAG, "mDBHelper is null, Please call createDbHelper method before !");
            return -1;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(OrderColumns.USER_ID, order.getUserId());
        values.put(OrderColumns.PLAYER_ID, order.getPlayerId());
        values.put(OrderColumns.SERVER_ID, order.getServerId());
        values.put(OrderColumns.ORDER_ID, order.getOrderId());
        values.put(OrderColumns.PRODUCT_ID, order.getProductId());
        values.put(OrderColumns.PRODUCT_NAME, order.getProductName());
        values.put(OrderColumns.PAYLOAD, order.getPayload());
        values.put(OrderColumns.AMOUNT, order.getAmount());
        values.put(OrderColumns.CURRENCY, order.getCurrency());
        values.put(OrderColumns.GAME_ID, order.getGameId());
        values.put(OrderColumns.PACKAGE_CHANNEL, order.getPackageChannel());
        values.put(OrderColumns.CHANNEL, order.getChannel());
        // Seconds since the epoch; integer division drops the milliseconds, e.g. 12,345,678 ms
        // becomes 12,345.
        values.put(OrderColumns.TIME_STAMP, System.currentTimeMillis() / 1000);
        return db.insert(OrderColumns.TABLE_NAME, null, values);
    }

    /**
     * Builds a PayOrder from the cursor's current row by looking up each column by name, so the
     * cursor must include every name read here, as the columns array does.
     */
    private PayOrder readOrder(Cursor cursor) {
        PayOrder order = new PayOrder();
        order.setUserId(cursor.getString(cursor.getColumnIndex(OrderColumns.USER_ID)));
        order.setPlayerId(cursor.getString(cursor.getColumnIndex(OrderColumns.PLAYER_ID)));
        order.setGameId(cursor.getString(cursor.getColumnIndex(OrderColumns.GAME_ID)));
        order.setServerId(cursor.getString(cursor.getColumnIndex(OrderColumns.SERVER_ID)));
        order.setPackageChannel(cursor.getString(cursor.getColumnIndex(OrderColumns.PACKAGE_CHANNEL)));
        order.setChannel(cursor.getString(cursor.getColumnIndex(OrderColumns.CHANNEL)));
        order.setOrderId(cursor.getString(cursor.getColumnIndex(OrderColumns.ORDER_ID)));
        order.setPayload(cursor.getString(cursor.getColumnIndex(OrderColumns.PAYLOAD)));
        // The amount column is declared VARCHAR, so the value comes back as a string and is parsed
        // to a float, e.g. "4.99" gives 4.99f.
        order.setAmount(Float.valueOf(cursor.getString(cursor.getColumnIndex(OrderColumns.AMOUNT))));
        order.setCurrency(cursor.getString(cursor.getColumnIndex(OrderColumns.CURRENCY)));
        order.setTransactionId(cursor.getString(cursor.getColumnIndex(OrderColumns.TRANSACTION_ID)));
        order.setProductId(cursor.getString(cursor.getColumnIndex(OrderColumns.PRODUCT_ID)));
        order.setProductName(cursor.getString(cursor.getColumnIndex(OrderColumns.PRODUCT_NAME)));
        // JSONObject.put with a null value removes the key, so an order that never went through
        // updateOrder gets an empty receipt.
        JSONObject receipt = new JSONObject();
        try {
            receipt.put(OrderColumns.PURCHASE_DATA, cursor.getString(
                    cursor.getColumnIndex(OrderColumns.PURCHASE_DATA)));
            receipt.put(OrderColumns.DATA_SIGNATURE, cursor.getString(
                    cursor.getColumnIndex(OrderColumns.DATA_SIGNATURE)));
        } catch (JSONException ignored) {}
        order.setReceipt(receipt);
        return order;
    }

    /**
     * Returns orders whose state is 1, newest first by time stamp, or an empty list when init has
     * not run or nothing matches.
     */
    public List<PayOrder> queryPendingOrders() {
        List<PayOrder> orders = new ArrayList<>();
        if (dbHelper == null) {
            Log.e(TAG, "mDBHelper is null, Please call createDbHelper method before !");
            return orders;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(OrderColumns.TABLE_NAME, columns, OrderColumns.STATE + " = 1", null,
                null, null, OrderColumns.TIME_STAMP + " DESC");
        if (cursor == null) {
            return orders;
        }
        while (cursor.moveToNext()) {
            orders.add(readOrder(cursor));
        }
        cursor.close();
        return orders;
    }

    /**
     * Matches on the purchase's order id with no state filter; if several rows share the id only
     * the first is read. Returns null when init has not run or no row matches.
     */
    public PayOrder queryOrder(Purchase purchase) {
        if (dbHelper == null) {
            Log.e(TAG, "mDBHelper is null, Please call createDbHelper method before !");
            return null;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(
                OrderColumns.TABLE_NAME,
                columns,
                OrderColumns.ORDER_ID + " = ?",
                new String[]{purchase.getOrderId()},
                null,
                null,
                null);

        if (cursor == null) {
            return null;
        }
        PayOrder order = null;
        if (cursor.moveToFirst()) {
            order = readOrder(cursor);
        }
        cursor.close();
        return order;
    }

    /**
     * Uses the application context so the helper does not hold on to an activity; each call
     * replaces the current helper.
     */
    public void init(Context context) {
        synchronized (this) {
            dbHelper = new OrderDbHelper(context.getApplicationContext());
        }
    }

    /**
     * dbHelper stays set afterwards, so later calls do not take the not-initialized branch.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Updates every row with the purchase's order id and sets state 1 so queryPendingOrders
     * returns it. Returns the number of rows changed, 0 if none match, or -1 when init has not
     * run.
     */
    public int updateOrder(Purchase purchase) {
        if (dbHelper == null) {
            Log.e(TAG, "mDBHelper is null, Please call createDbHelper method before !");
            return -1;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(OrderColumns.TRANSACTION_ID, purchase.getTransactionId());
        values.put(OrderColumns.PURCHASE_DATA, purchase.getPurchaseData());
        values.put(OrderColumns.DATA_SIGNATURE, purchase.getDataSignature());
        values.put(OrderColumns.TIME_STAMP, System.currentTimeMillis() / 1000);
        values.put(OrderColumns.STATE, 1);
        return db.update(OrderColumns.TABLE_NAME, values,
                OrderColumns.ORDER_ID + " = ?", new String[]{purchase.getOrderId()});
    }

    /**
     * Removes every row with this order id; without init it only logs and returns.
     */
    public void deleteOrder(String orderId) {
        if (dbHelper == null) {
            Log.e(TAG, "mDBHelper is null, Please call createDbHelper method before !");
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(OrderColumns.TABLE_NAME, OrderColumns.ORDER_ID + " = ?", new String[]{orderId});
    }


}
