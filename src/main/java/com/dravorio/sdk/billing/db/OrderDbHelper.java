/*
 * Opens or creates the local orders.db file and defines the orders table that OrderDatabase reads
 * and writes.
 */
package com.dravorio.sdk.billing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OrderDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "orders.db";
    /**
     * Schema version handed to SQLiteOpenHelper; onUpgrade runs only when this is raised above the
     * version stored in an existing file.
     */
    private static final int DB_VERSION = 1;

    public OrderDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created. _id
     * auto-increments and _state defaults to 0. The user, order, product, game and channel columns
     * are NOT NULL, so an insert missing any of them fails.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;
        sql = "CREATE TABLE " + OrderColumns.TABLE_NAME + " ("
                + OrderColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + OrderColumns.STATE + " INTEGER NOT NULL DEFAULT 0, "
                + OrderColumns.USER_ID + " VARCHAR NOT NULL, "
                + OrderColumns.PLAYER_ID + " VARCHAR, "
                + OrderColumns.SERVER_ID + " VARCHAR, "
                + OrderColumns.ORDER_ID + " VARCHAR NOT NULL, "
                + OrderColumns.PRODUCT_ID + " VARCHAR NOT NULL, "
                + OrderColumns.PRODUCT_NAME + " VARCHAR NOT NULL, "
                + OrderColumns.PAYLOAD + " TEXT, "
                + OrderColumns.AMOUNT + " VARCHAR, "
                + OrderColumns.CURRENCY + " VARCHAR, "
                + OrderColumns.TRANSACTION_ID + " VARCHAR, "
                + OrderColumns.PURCHASE_DATA + " TEXT, "
                + OrderColumns.DATA_SIGNATURE + " TEXT, "
                + OrderColumns.GAME_ID + " VARCHAR NOT NULL, "
                + OrderColumns.PACKAGE_CHANNEL + " VARCHAR NOT NULL, "
                + OrderColumns.CHANNEL + " VARCHAR NOT NULL, "
                + OrderColumns.TIME_STAMP + " TIMESTAMP NOT NULL"
                + ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
