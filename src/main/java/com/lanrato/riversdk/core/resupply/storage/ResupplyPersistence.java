/*
 * Static row-level helpers over ResupplyDatabase for redelivery. Look-ups return the first match
 * or null, saves replace whole rows by primary key, and updates change chosen columns of an
 * existing row. Saving a new order also raises the stored-order counter -1.
 */
package com.lanrato.riversdk.core.resupply.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.db.ResupplyDatabase;

import java.util.List;

/**
 * Reads and writes the rows of the redelivery database.
 */
public class ResupplyPersistence {

    public static StorePurchaseData queryStorePurchaseData(ResupplyDatabase db, String gpOrderId) {
        // String.valueOf turns a null id into "null", so it finds only a row stored under that
        // text; a miss returns null.
        List<StorePurchaseData> list = db.queryPurchases("order_id=?", new String[]{String.valueOf(gpOrderId)});
        return list.isEmpty() ? null : list.get(0);
    }

    public static void saveStorePurchaseData(ResupplyDatabase db, StorePurchaseData data) {
        ContentValues values = new ContentValues();
        values.put("order_id", data.getOrderId());
        values.put("product_id", data.getProductId());
        values.put("developer_payload", data.getDeveloperPayload());
        values.put("purchase_time", data.getPurchaseTime());
        values.put("timestamp", data.getTimestamp());
        values.put("consume_status", data.getConsumeStatus());
        values.put("origin_data", data.getOriginPurchaseData());
        values.put("signature", data.getSignature());
        values.put("purchase_token", data.getPurchaseToken());
        values.put("package_name", data.getPackageName());
        // REPLACE on the order_id key overwrites the whole row, so any field the new record lacks
        // becomes NULL and does not keep its old value.
        db.getWritableDatabase().insertWithOnConflict(ResupplyDatabase.PURCHASE_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The latest order of the product made at or before the given time.
     */
    public static OrderInfo queryOrderInfoByProduct(ResupplyDatabase db, String productId, String time) {
        // Both sides are cast to integers, so times compare as numbers; with newest-first order
        // and limit 1, the latest match wins. E.g. orders at 100 and 200 with time "150" return
        // the one at 100, and time "50" returns null.
        List<OrderInfo> list = db.queryOrders("product_id=? AND CAST(timestamp AS INTEGER)<=CAST(? AS INTEGER)",
                new String[]{String.valueOf(productId), String.valueOf(time)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static OrderInfo queryOrderInfo(ResupplyDatabase db, String transId) {
        List<OrderInfo> list = db.queryOrders("trans_id=?", new String[]{String.valueOf(transId)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Stores the order; a new one also counts towards the stored orders (counter -1).
     */
    public static void saveOrderInfo(ResupplyDatabase db, OrderInfo order) {
        // Checked before the write, since after the REPLACE the order would always be found.
        boolean isNew = queryOrderInfo(db, order.getTransId()) == null;
        PurchaseProductDetails details = order.getProductDetails();
        ContentValues values = new ContentValues();
        values.put("trans_id", order.getTransId());
        values.put("order_id", order.getOrderId());
        values.put("channel_id", order.getChannelId());
        values.put("product_id", order.getProductId());
        // Without product details, the price and currency columns stay NULL.
        values.put("price_micros", details == null ? null : details.getPriceMicros());
        values.put("currency", details == null ? null : details.getCurrencyCode());
        values.put("status", order.getStatus());
        values.put("timestamp", order.getTimestamp());
        db.getWritableDatabase().insertWithOnConflict(ResupplyDatabase.ORDER_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (isNew) {
            // The long counter is cast to int and incremented; deleting an order leaves it
            // unchanged.
            db.setCounter(-1, (int) db.getCounter(-1) + 1);
        }
    }

    public static void deleteOrderInfo(ResupplyDatabase db, String transId) {
        // Deletes at most one row, as trans_id is the key; no counter changes.
        db.getWritableDatabase().delete(ResupplyDatabase.ORDER_TABLE, "trans_id=?", new String[]{transId});
    }

    public static void deleteStorePurchaseData(ResupplyDatabase db, String gpOrderId) {
        db.getWritableDatabase().delete(ResupplyDatabase.PURCHASE_TABLE, "order_id=?", new String[]{gpOrderId});
    }

    public static void updateOrderStatus(ResupplyDatabase db, String transId, int status) {
        // Status goes in through updateOrder as text; the column's INTEGER affinity stores numeric
        // text such as "1" as an integer.
        updateOrder(db, transId, "status", status);
    }

    public static void updateConsumeStatus(ResupplyDatabase db, String gpOrderId, int status) {
        ContentValues values = new ContentValues();
        values.put("consume_status", status);
        // Touches only an existing row; an unknown order id changes nothing.
        db.getWritableDatabase().update(ResupplyDatabase.PURCHASE_TABLE, values, "order_id=?", new String[]{gpOrderId});
    }

    public static void updateDeveloperPayload(ResupplyDatabase db, String gpOrderId, String payload) {
        ContentValues values = new ContentValues();
        values.put("developer_payload", payload);
        db.getWritableDatabase().update(ResupplyDatabase.PURCHASE_TABLE, values, "order_id=?", new String[]{String.valueOf(gpOrderId)});
    }

    public static void updateProductDetails(ResupplyDatabase db, String transId, String productId, String priceMicros, String currency) {
        ContentValues values = new ContentValues();
        values.put("product_id", productId);
        values.put("price_micros", priceMicros);
        values.put("currency", currency);
        // Unlike saveOrderInfo, this neither creates a row nor touches the counter.
        db.getWritableDatabase().update(ResupplyDatabase.ORDER_TABLE, values, "trans_id=?", new String[]{String.valueOf(transId)});
    }

    public static void updateSdkOrderId(ResupplyDatabase db, String transId, String sdkOrderId) {
        // Only order_id changes; status and timestamp keep their stored values.
        updateOrder(db, transId, "order_id", sdkOrderId);
    }

    private static void updateOrder(ResupplyDatabase db, String transId, String column, Object value) {
        ContentValues values = new ContentValues();
        // String.valueOf makes every value text, and a null value becomes "null" instead of NULL.
        values.put(column, String.valueOf(value));
        db.getWritableDatabase().update(ResupplyDatabase.ORDER_TABLE, values, "trans_id=?", new String[]{String.valueOf(transId)});
    }
}
