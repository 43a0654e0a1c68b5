/*
 * Persists purchase-related state in one Android shared-preferences file, named by PREFS_NAME,
 * through PreferenceUtils. The KeyValueStorage methods are the typed primitives. The named getters
 * and setters wrap them with fixed PREF_* keys and fixed defaults, while getStringByKey and
 * putString reach the same file with any key. A pending store purchase is kept there as Gson JSON:
 * setPrePurchaseData writes it, getPrePurchaseData reads it back and clearPrePurchaseData blanks
 * it.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonHelper;
import com.lanrato.riversdk.common.utils.PreferenceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.model.KeyValueStorage;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

public class PurchaseDao implements KeyValueStorage {

    public static final String TAG = "PurchaseDao";

    /**
     * Protected and not final, so code in this package or a subclass can point every accessor here
     * at a different preferences file. All reads and writes use its value at the moment of the
     * call.
     */
    protected static String PREFS_NAME = "RIVERSDK_PURCHASE_SP_STORAGE";

    @Override
    public void setString(Context context, String key, String value) {

        PreferenceUtils.put(context, PREFS_NAME, key, value);
    }

    @Override
    public String getString(Context context, String key, String defValue) {
        // PreferenceUtils is given "" as the fallback for a missing key. The string wrappers below
        // all pass "" as defValue, which matches that fallback.
        return PreferenceUtils.get(context, PREFS_NAME, key, "");
    }

    @Override
    public void setInt(Context context, String key, int value) {

        PreferenceUtils.put(context, PREFS_NAME, key, value);
    }

    @Override
    public int getInt(Context context, String key, int defValue) {
        return PreferenceUtils.get(context, PREFS_NAME, key, defValue);
    }

    @Override
    public void setLong(Context context, String key, long value) {

        PreferenceUtils.put(context, PREFS_NAME, key, value);
    }

    @Override
    public long getLong(Context context, String key, long defValue) {
        return PreferenceUtils.get(context, PREFS_NAME, key, defValue);
    }

    @Override
    public void setBool(Context context, String key, boolean value) {

        PreferenceUtils.put(context, PREFS_NAME, key, value);
    }

    @Override
    public boolean getBool(Context context, String key, boolean defValue) {
        return PreferenceUtils.get(context, PREFS_NAME, key, defValue);
    }

    @Override
    public void setBundle(Context context, Bundle bundle) {
        // Hands the whole Bundle to PreferenceUtils.putAll for the same file that the keyed
        // accessors use.
        PreferenceUtils.putAll(context, PREFS_NAME, bundle);
    }


    /**
     * Key names inside the preferences file. Renaming one orphans any value already saved under
     * the old name.
     */
    private static final String PREF_CP_ORDERID = "PREF_CP_ORDERID";
    private static final String PREF_SERVER_CODE = "PREF_SERVER_CODE";
    private static final String PREF_ROLE_ID = "PREF_ROLE_ID";
    private static final String PREF_ROLE_NAME = "PREF_ROLE_NAME";
    private static final String PREF_ROLE_LEVEL = "PREF_ROLE_LEVEL";
    private static final String PREF_THRIDPAYMENT_STATUS = "PREF_THRIDPAYMENT_STATUS";
    private static final String PREF_PRODUCTID = "PREF_PRODUCTID";
    private static final String PREF_REMARK = "PREF_REMARK";
    private static final String PREF_UPGRADE_BILL = "PREF_UPGRADE_BILL";
    private static final String PREF_FIRST_PURCHASE = "PREF_FIRST_PURCHASE";
    private static final String PREF_IS_FROM_PRE_REGISTER = "PREF_IS_FROM_PRE_REGISTER";

    public String getServerCode(Context context) {

        return getString(context, PREF_SERVER_CODE, "");
    }

    public void setServerCode(Context context, String serverCode) {
        setString(context, PREF_SERVER_CODE, serverCode);
    }

    public String getRoleId(Context context) {
        return getString(context, PREF_ROLE_ID, "");
    }

    public void setRoleId(Context context, String roleId) {
        setString(context, PREF_ROLE_ID, roleId);
    }

    public String getRoleName(Context context) {
        return getString(context, PREF_ROLE_NAME, "");
    }

    public void setRoleName(Context context, String roleName) {
        setString(context, PREF_ROLE_NAME, roleName);
    }

    public String getRoleLevel(Context context) {
        return getString(context, PREF_ROLE_LEVEL, "");
    }

    public void setRoleLevel(Context context, String roleLevel) {
        setString(context, PREF_ROLE_LEVEL, roleLevel);
    }

    public String getProductId(Context context) {
        return getString(context, PREF_PRODUCTID, "");
    }

    public void setProductId(Context context, String productId) {
        setString(context, PREF_PRODUCTID, productId);
    }

    public String getCpOrderId(Context context) {

        return getString(context, PREF_CP_ORDERID, "");
    }

    public void setCpOrderId(Context context, String orderId) {
        setString(context, PREF_CP_ORDERID, orderId);
    }

    /**
     * Accepts any key, so passing one of the PREF_* names reads or overwrites a value that the
     * named accessors manage.
     */
    public String getStringByKey(Context context, String key) {
        return getString(context, key, "");
    }

    public void putString(Context context, String key, String value) {
        setString(context, key, value);
    }

    /**
     * Defaults to false, so the status counts as off until setThirdPaymentStatus writes true.
     */
    public boolean isThirdPaymentStatus(Context context) {
        return getBool(context, PREF_THRIDPAYMENT_STATUS, false);
    }

    public void setThirdPaymentStatus(Context context, boolean isOpenThredPayment) {
        setBool(context, PREF_THRIDPAYMENT_STATUS, isOpenThredPayment);
    }

    public String getRemark(Context context) {

        return getString(context, PREF_REMARK, "");
    }

    public void setRemark(Context context, String remark) {
        setString(context, PREF_REMARK, remark);
    }

    public boolean isUpgradeBill(Context context) {
        return getBool(context, PREF_UPGRADE_BILL, false);
    }

    public void setUpgradeBill(Context context, boolean isUpgradeBill) {
        setBool(context, PREF_UPGRADE_BILL, isUpgradeBill);
    }

    /**
     * Defaults to true, so a user counts as a first-time buyer until a value is written.
     * PurchaseAnalyzeHandlerImpl.completeFirstPurchase writes false.
     */
    public boolean isFirstPurchase(Context context) {
        return this.getBool(context, PREF_FIRST_PURCHASE, true);
    }

    public void setFirstPurchase(Context context, boolean isFirstPurchase) {
        this.setBool(context, PREF_FIRST_PURCHASE, isFirstPurchase);
    }

    private static final String PREF_IS_GET_PRE_REGISTER_REWEARD = "PREF_IS_GET_PRE_REGISTER_REWEARD";

    /**
     * Nothing in this class sets the flag back to false, so the reward reads as received for as
     * long as the file keeps the key.
     */
    public void markPreRegisterRewardReceived(Context context) {
        setBool(context, PREF_IS_GET_PRE_REGISTER_REWEARD, true);
    }

    public boolean isPreRegisterRewardReceived(Context context) {
        return getBool(context, PREF_IS_GET_PRE_REGISTER_REWEARD, false);
    }

    public void setFromPreRegister(Context context, boolean isFromPreRegister) {
        setBool(context, PREF_IS_FROM_PRE_REGISTER, isFromPreRegister);
    }

    public boolean isFromPreRegister(Context context) {
        return getBool(context, PREF_IS_FROM_PRE_REGISTER, false);
    }

    /**
     * Separates a stored false from no value at all, which isFromPreRegister cannot do because it
     * returns false in both cases.
     */
    public boolean hasFromPreRegisterFlag(Context context) {
        return PreferenceUtils.contains(context, PREFS_NAME, PREF_IS_FROM_PRE_REGISTER);
    }

    private static final String PRE_STORE_PURCHASE_DATA = "PRE_STORE_PURCHASE_DATA";

    /**
     * Overwrites the entry with "" instead of removing the key. A null context is ignored.
     */
    public void clearPrePurchaseData(Context context) {
        if (context != null) {
            PreferenceUtils.put(context, PREFS_NAME, PRE_STORE_PURCHASE_DATA, "");
        }
    }

    public void setPrePurchaseData(Context context, StorePurchaseData storePurchaseData) {
        if (context != null && storePurchaseData != null) {
            // Serialized with the shared Gson from JsonHelper, so getPrePurchaseData parses it
            // back with the same settings.
            PreferenceUtils.put(context, PREFS_NAME, PRE_STORE_PURCHASE_DATA, JsonHelper.getGson().toJson(storePurchaseData));
        }
    }

    public StorePurchaseData getPrePurchaseData(Context context) {
        StorePurchaseData data = null;
        // getString falls back to "" here, so a missing entry and a cleared entry both rely on
        // StringUtils.isNotEmpty to skip parsing.
        String purchaseJson = getString(context, PRE_STORE_PURCHASE_DATA, "");
        if (StringUtils.isNotEmpty(purchaseJson)) {
           Gson gson = JsonHelper.getGson();
            try {
                data = gson.fromJson(purchaseJson, StorePurchaseData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                LogHelper.e(TAG, "getPrePurchaseData parse json error!");
            }
        }
        return data;
    }

}
