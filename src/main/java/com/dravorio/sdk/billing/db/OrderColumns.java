/*
 * Names the orders table and each of its columns as string constants, so the schema in
 * OrderDbHelper and the inserts, updates and queries in OrderDatabase all use the same names.
 */
package com.dravorio.sdk.billing.db;

public final class OrderColumns {
    public static final String TABLE_NAME = "orders";

    public static final String ID = "_id";
    /**
     * Order state is 0 by schema default when a row is inserted and set to 1 by updateOrder; only
     * rows with 1 are returned by the pending-order query.
     */
    public static final String STATE = "_state";
    public static final String USER_ID = "user_id";
    public static final String PLAYER_ID = "player_id";
    public static final String SERVER_ID = "server_id";
    public static final String ORDER_ID = "order_id";
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_NAME = "product_name";
    public static final String PAYLOAD = "payload";
    public static final String AMOUNT = "amount";
    public static final String CURRENCY = "currency";
    public static final String TRANSACTION_ID = "transaction_id";
    public static final String PURCHASE_DATA = "purchase_data";
    public static final String DATA_SIGNATURE = "data_signature";
    public static final String GAME_ID = "game_id";
    public static final String PACKAGE_CHANNEL = "package_channel";
    public static final String CHANNEL = "channel";
    public static final String TIME_STAMP = "_time_stamp";
}
