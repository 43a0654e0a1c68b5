/*
 * SQLite store behind redelivery, with three tables created once at version 1: orders keyed by
 * transaction id, store purchases keyed by store order id, and integer counters. Reads go through
 * queryOrders and queryPurchases, which rebuild model objects row by row, while
 * ResupplyPersistence writes the rows. Every read opens its cursor in try-with-resources, so the
 * cursor is closed even when a column is missing.
 */
package com.lanrato.riversdk.core.resupply.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchases awaiting delivery: orders by transaction id (the developer payload), store purchases
 * by store order id, and counters by id (-1 counts the orders stored).
 */
public class ResupplyDatabase extends SQLiteOpenHelper {
    public static final String ORDER_TABLE = "resupply_order";
    public static final String PURCHASE_TABLE = "resupply_purchase";
    public static final String COUNTER_TABLE = "resupply_counter";

    public ResupplyDatabase(Context context) {
        // The application context keeps the helper from holding an Activity; the file name and
        // version 1 are fixed, and the schema can change only through onUpgrade.
        super(context.getApplicationContext(), "riversdk_resupply.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // trans_id holds the order's transaction id, which OrderInfo stores as its developer
        // payload; of the product details, only price micros and currency are kept.
        db.execSQL("CREATE TABLE " + ORDER_TABLE + " (trans_id TEXT PRIMARY KEY, order_id TEXT, channel_id TEXT,"
                + " product_id TEXT, price_micros TEXT, currency TEXT, status INTEGER, timestamp TEXT)");
        // Every column is text except consume_status; written with CONFLICT_REPLACE, a second row
        // with the same store order id replaces the first.
        db.execSQL("CREATE TABLE " + PURCHASE_TABLE + " (order_id TEXT PRIMARY KEY, product_id TEXT, developer_payload TEXT,"
                + " purchase_time TEXT, timestamp TEXT, consume_status INTEGER, origin_data TEXT, signature TEXT,"
                + " purchase_token TEXT, package_name TEXT)");
        db.execSQL("CREATE TABLE " + COUNTER_TABLE + " (id INTEGER PRIMARY KEY, value INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns 0 for an id that has no row yet, so the first increment of a counter yields 1.
     */
    public long getCounter(int id) {
        try (Cursor cursor = getReadableDatabase().query(COUNTER_TABLE, new String[]{"value"}, "id=?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public void setCounter(int id, int value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("value", value);
        // CONFLICT_REPLACE makes this an upsert: the row for the id is created or overwritten.
        getWritableDatabase().insertWithOnConflict(COUNTER_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * All stored purchases, in no set order.
     */
    public List<StorePurchaseData> queryStorePurchaseData() {
        return queryPurchases(null, null);
    }

    /**
     * selection and args go to SQLite as a WHERE clause with ? placeholders; null for both reads
     * every row.
     */
    public List<StorePurchaseData> queryPurchases(String selection, String[] args) {
        List<StorePurchaseData> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(PURCHASE_TABLE, null, selection, args, null, null, null)) {
            while (c.moveToNext()) {
                // Rows carry no platform, so each rebuilt purchase is marked Google Play;
                // purchaseState is not stored and stays 0.
                StorePurchaseData data = new StorePurchaseData(PlatformInfo.Platform.GOOGLEPLAY);
                data.setOrderId(c.getString(c.getColumnIndexOrThrow("order_id")));
                data.setProductId(c.getString(c.getColumnIndexOrThrow("product_id")));
                data.setDeveloperPayload(c.getString(c.getColumnIndexOrThrow("developer_payload")));
                data.setPurchaseTime(c.getString(c.getColumnIndexOrThrow("purchase_time")));
                data.setTimestamp(c.getString(c.getColumnIndexOrThrow("timestamp")));
                data.setConsumeStatus(c.getInt(c.getColumnIndexOrThrow("consume_status")));
                data.setOriginPurchaseData(c.getString(c.getColumnIndexOrThrow("origin_data")));
                data.setSignature(c.getString(c.getColumnIndexOrThrow("signature")));
                data.setPurchaseToken(c.getString(c.getColumnIndexOrThrow("purchase_token")));
                data.setPackageName(c.getString(c.getColumnIndexOrThrow("package_name")));
                list.add(data);
            }
        }
        return list;
    }

    /**
     * The newest orders first, at most limit of them.
     */
    public List<OrderInfo> queryOrderInfos(int limit) {
        // The limit goes to SQLite as text: 0 gives an empty list, and a negative number gives
        // every row.
        return queryOrders(null, null, String.valueOf(limit));
    }

    public List<OrderInfo> queryOrders(String selection, String[] args, String limit) {
        List<OrderInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(ORDER_TABLE, null, selection, args, null, null,
                "CAST(timestamp AS INTEGER) DESC", limit)) {
            while (c.moveToNext()) {
                OrderInfo order = new OrderInfo();
                // trans_id goes back into developerPayload, the field getTransId reads.
                order.setDeveloperPayload(c.getString(c.getColumnIndexOrThrow("trans_id")));
                order.setOrderId(c.getString(c.getColumnIndexOrThrow("order_id")));
                order.setChannelId(c.getString(c.getColumnIndexOrThrow("channel_id")));
                order.setProductId(c.getString(c.getColumnIndexOrThrow("product_id")));
                order.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                order.setTimestamp(c.getString(c.getColumnIndexOrThrow("timestamp")));
                // Details are rebuilt with only id, price micros and currency; having no type,
                // they leave the order's type as "inapp".
                PurchaseProductDetails details = new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
                details.setProductId(order.getProductId());
                details.setPriceMicros(c.getString(c.getColumnIndexOrThrow("price_micros")));
                details.setCurrencyCode(c.getString(c.getColumnIndexOrThrow("currency")));
                order.setProductDetails(details);
                list.add(order);
            }
        }
        return list;
    }
}
