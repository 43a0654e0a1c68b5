/*
 * Validates payment and analytics parameter objects, returning false at the first field that fails
 * a check. Each check method serializes its input with Gson into a JSON object under the key
 * "productInfo". It then tests the fields in a fixed order, and on a failure it sends a
 * ReportEntry through ReportClient and passes the message to showToast. showToast always logs the
 * text at warn level, and only when Wrapper.getToastMode() is true does it post to the main thread
 * an update of one shared Toast. The only state shared between calls is that cached Toast and the
 * activity read from PluginWrapper.
 */
package payment.stats;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class AnalyticsValidator {
    /**
     * Read once, when the class is initialized; later calls reuse this value and never query
     * PluginWrapper again.
     */
    static final Activity activity = (Activity) PluginWrapper.getContext();
    /**
     * One Toast instance is shared by every call, so a new message replaces the text of the toast
     * already showing instead of queueing a second one.
     */
    private static Toast toast;

    public static void showToast(final String text) {
        LogFactory.getLogger("TIPS").warn(text);
        if (Wrapper.getToastMode()) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The toast is created lazily, inside the main-thread runnable, on the first
                    // message shown; its centered gravity is set only here and is kept by every
                    // later reuse.
                    if (AnalyticsValidator.toast == null) {
                        AnalyticsValidator.toast = Toast.makeText(AnalyticsValidator.activity, text, Toast.LENGTH_SHORT);
                        AnalyticsValidator.toast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    // Duration and text are reset on each call because the instance is reused and
                    // still holds the previous message.
                    AnalyticsValidator.toast.setDuration(Toast.LENGTH_SHORT);
                    AnalyticsValidator.toast.setText(text);
                    AnalyticsValidator.toast.show();
                }
            });
        }
    }

    /**
     * Checks, in order: price, productId, productName, coinNum, optional productCount, zoneId,
     * gameUserId, roleUserName, optional roleLevel and optional roleVipLevel. Only the first
     * failure is reported and toasted. Unlike the two methods below, a passing check also sends a
     * report, with an empty message.
     */
    public static boolean checkProductInfo(ProductInfo info) {
        JSONObject object = new JSONObject();
        try {
            // The snapshot is built before any check so that every report carries the full input;
            // if put throws, the exception is only printed and reports carry an empty object.
            object.put("productInfo", new Gson().toJson(info));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String check;
        if (TextUtils.isEmpty(info.getPrice())) {
            check = "支付失败，参数错误：price不能为null或空字符串";
            ReportClient.report(new ReportEntry("checkProductInfo", check, object));
            showToast(check);
            return false;
        } else if (!info.getPrice().matches("^[0-9]+\\.{0,1}[0-9]{0,2}$")) {
            check = "支付失败，参数错误：price格式不正确";
            ReportClient.report(new ReportEntry("checkProductInfo", check, object));
            showToast(check);
            return false;
        } else if (TextUtils.isEmpty(info.getProductId())) {
            check = "支付失败，参数错误：productId不能为null或空字符串";
            ReportClient.report(new ReportEntry("checkProductInfo", check, object));
            showToast(check);
            return false;
        } else if (TextUtils.isEmpty(info.getProductName())) {
            check = "支付失败，参数错误：productName不能为null或空字符串";
            ReportClient.report(new ReportEntry("checkProductInfo", check, object));
            showToast(check);
            return false;
        } else if (TextUtils.isEmpty(info.getCoinNum())) {
            check = "支付失败，参数错误：coinNum不能为null或空字符串";
            ReportClient.report(new ReportEntry("checkProductInfo", check, object));
            showToast(check);
            return false;
        } else if (!info.getCoinNum().matches("^[0-9]*$")) {
            check = "支付失败，参数错误：coinNum格式不正确，须由纯数字组成";
            ReportClient.report(new ReportEntry("checkProductInfo", check, object));
            showToast(check);
            return false;
        } else if (!TextUtils.isEmpty(info.getProductCount()) && !info.getProductCount().matches("^[0-9]*$")) {
            check = "支付失败，参数错误：productCount格式不正确，须由纯数字组成";
            ReportClient.report(new ReportEntry("checkProductInfo", check, object));
            showToast(check);
            return false;
        } else if (TextUtils.isEmpty(info.getZoneId())) {
            check = "支付失败，参数错误：zoneId不能为null或空字符串";
            ReportClient.report(new ReportEntry("checkProductInfo", check, object));
            showToast(check);
            return false;
        } else if (!info.getZoneId().matches("^[0-9]*$")) {
            check = "支付失败，参数错误：zoneId格式不正确，须由纯数字组成";
            ReportClient.report(new ReportEntry("checkProductInfo", check, object));
            showToast(check);
            return false;
        } else if (TextUtils.isEmpty(info.getGameUserId())) {
            check = "支付失败，参数错误：gameUserId不能为null或空字符串";
            ReportClient.report(new ReportEntry("checkProductInfo", check, object));
            showToast(check);
            return false;
        } else if (info.getGameUserId().length() > 100) {
            check = "支付失败，参数错误：gameUserId长度不能超过 100 个字符";
            ReportClient.report(new ReportEntry("checkProductInfo", check, object));
            showToast(check);
            return false;
        } else if (TextUtils.isEmpty(info.getRoleUserName())) {
            check = "支付失败，参数错误：roleUserName不能为null或空字符串";
            ReportClient.report(new ReportEntry("checkProductInfo", check, object));
            showToast(check);
            return false;
        } else if (!TextUtils.isEmpty(info.getRoleLevel()) && !info.getRoleLevel().matches("^[0-9]*$")) {
            check = "支付失败，参数错误：roleLevel格式不正确，须由纯数字组成";
            ReportClient.report(new ReportEntry("checkProductInfo", check, object));
            showToast(check);
            return false;
        } else if (TextUtils.isEmpty(info.getRoleVipLevel()) || info.getRoleVipLevel().matches("^[0-9]*$")) {
            ReportClient.report(new ReportEntry("checkProductInfo", "", object));
            return true;
        } else {
            check = "支付失败，参数错误：roleVipLevel格式不正确，须由纯数字组成";
            ReportClient.report(new ReportEntry("checkProductInfo", check, object));
            showToast(check);
            return false;
        }
    }

    /**
     * A null input fails before the JSON snapshot exists, so it is toasted but not reported. The
     * remaining checks run in order: gameUserID, gameUserName, optional roleLevel, optional
     * roleVipLevel, zoneID, price, coinNum and optional productCount. Success returns true without
     * sending any report.
     */
    public static boolean checkAnalyticsInfo(AnalyticsInfo info) {
        if (info == null) {
            showToast("支付统计失败，参数错误：AnalyticsInfo不能为null");
            return false;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("productInfo", new Gson().toJson(info));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String check;
        if (TextUtils.isEmpty(info.getGameUserID())) {
            check = "支付统计失败，参数错误：gameUserID不能为null或空字符串";
            ReportClient.report(new ReportEntry("支付统计", check, object));
            showToast(check);
            return false;
        } else if (TextUtils.isEmpty(info.getGameUserName())) {
            check = "支付统计失败，参数错误：gameUserName不能为null或空字符串";
            ReportClient.report(new ReportEntry("支付统计", check, object));
            showToast(check);
            return false;
        } else if (!TextUtils.isEmpty(info.getRoleLevel()) && !info.getRoleLevel().matches("^[0-9]*$")) {
            check = "支付统计失败，参数错误：roleLevel格式不正确，须由纯数字组成";
            ReportClient.report(new ReportEntry("支付统计", check, object));
            showToast(check);
            return false;
        } else if (!TextUtils.isEmpty(info.getRoleVipLevel()) && !info.getRoleVipLevel().matches("^[0-9]*$")) {
            check = "支付统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成";
            ReportClient.report(new ReportEntry("支付统计", check, object));
            showToast(check);
            return false;
        } else if (TextUtils.isEmpty(info.getZoneID())) {
            check = "支付统计失败，参数错误：zoneID不能为null或空字符串";
            ReportClient.report(new ReportEntry("支付统计", check, object));
            showToast(check);
            return false;
        } else if (TextUtils.isEmpty(info.getPrice())) {
            check = "支付统计失败，参数错误：price不能为null或空字符串";
            ReportClient.report(new ReportEntry("支付统计", check, object));
            showToast(check);
            return false;
        } else if (!info.getPrice().matches("^[0-9]+\\.{0,1}[0-9]{0,2}$")) {
            check = "支付统计失败，参数错误：price格式不正确";
            ReportClient.report(new ReportEntry("支付统计", check, object));
            showToast(check);
            return false;
        } else if (TextUtils.isEmpty(info.getCoinNum())) {
            check = "支付统计失败，参数错误：coinNum不能为null或空字符串";
            ReportClient.report(new ReportEntry("支付统计", check, object));
            showToast(check);
            return false;
        } else if (!info.getCoinNum().matches("^[0-9]*$")) {
            check = "支付统计失败，参数错误：coinNum格式不正确，须由纯数字组成";
            ReportClient.report(new ReportEntry("支付统计", check, object));
            showToast(check);
            return false;
        } else if (TextUtils.isEmpty(info.getProductCount()) || info.getProductCount().matches("^[0-9]*$")) {
            return true;
        } else {
            check = "支付统计失败，参数错误：productCount格式不正确，须由纯数字组成";
            ReportClient.report(new ReportEntry("支付统计", check, object));
            showToast(check);
            return false;
        }
    }

    /**
     * label prefixes both the toast text and the report tag, but the message stored in the report
     * omits it. A null label is appended as the text "null" by both StringBuilder and string
     * concatenation. The checks cover user and role fields, zoneID and registTimestamp, with no
     * price or coin fields.
     */
    public static boolean checkUserAnalyticsData(AnalyticsInfo info, String label) {
        StringBuilder stringBuilder;
        String message;
        // No report is sent for a null input, because the JSON snapshot has not been built yet.
        if (info == null) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(label);
            stringBuilder.append("统计失败，参数错误：AnalyticsInfo不能为null");
            showToast(stringBuilder.toString());
            return false;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("productInfo", new Gson().toJson(info));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(info.getGameUserID())) {
            message = "统计失败，参数错误：gameUserID不能为null或空字符串";
            ReportClient.report(new ReportEntry(label + "统计checkUserAnalyticsData", message, object));
            stringBuilder = new StringBuilder();
            stringBuilder.append(label);
            stringBuilder.append(message);
            showToast(stringBuilder.toString());
            return false;
        } else if (TextUtils.isEmpty(info.getGameUserName())) {
            message = "统计失败，参数错误：gameUserName不能为null或空字符串";
            ReportClient.report(new ReportEntry(label + "统计checkUserAnalyticsData", message, object));
            stringBuilder = new StringBuilder();
            stringBuilder.append(label);
            stringBuilder.append(message);
            showToast(stringBuilder.toString());
            return false;
        } else if (!TextUtils.isEmpty(info.getRoleLevel()) && !info.getRoleLevel().matches("^[0-9]*$")) {
            message = "统计失败，参数错误：roleLevel格式不正确，须由纯数字组成";
            ReportClient.report(new ReportEntry(label + "统计checkUserAnalyticsData", message, object));
            stringBuilder = new StringBuilder();
            stringBuilder.append(label);
            stringBuilder.append(message);
            showToast(stringBuilder.toString());
            return false;
        } else if (!TextUtils.isEmpty(info.getRoleVipLevel()) && !info.getRoleVipLevel().matches("^[0-9]*$")) {
            message = "统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成";
            ReportClient.report(new ReportEntry(label + "统计checkUserAnalyticsData", message, object));
            stringBuilder = new StringBuilder();
            stringBuilder.append(label);
            stringBuilder.append(message);
            showToast(stringBuilder.toString());
            return false;
        } else if (TextUtils.isEmpty(info.getZoneID())) {
            message = "统计失败，参数错误：zoneID不能为null或空字符串";
            ReportClient.report(new ReportEntry(label + "统计checkUserAnalyticsData", message, object));
            stringBuilder = new StringBuilder();
            stringBuilder.append(label);
            stringBuilder.append(message);
            showToast(stringBuilder.toString());
            return false;
        } else if (info.getRegistTimestamp() == null) {
            message = "统计失败，参数错误：registTimestamp不能为null";
            ReportClient.report(new ReportEntry(label + "统计checkUserAnalyticsData", message, object));
            stringBuilder = new StringBuilder();
            stringBuilder.append(label);
            stringBuilder.append(message);
            showToast(stringBuilder.toString());
            return false;
        } else if ("".equals(info.getRegistTimestamp()) || (info.getRegistTimestamp().length() == 10 && info.getRegistTimestamp().matches("^[0-9]*$"))) {
            return true;
        } else {
            message = "统计失败，参数错误：registTimestamp格式不正确，须由10位纯数字组成";
            ReportClient.report(new ReportEntry(label + "统计checkUserAnalyticsData", message, object));
            stringBuilder = new StringBuilder();
            stringBuilder.append(label);
            stringBuilder.append(message);
            showToast(stringBuilder.toString());
            return false;
        }
    }
}
