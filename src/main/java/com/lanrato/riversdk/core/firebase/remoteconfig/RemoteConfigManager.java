package com.lanrato.riversdk.core.firebase.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.AppInfoUtils;
import com.lanrato.riversdk.common.utils.JsonFormatter;
import com.lanrato.riversdk.common.utils.JsonHelper;
import com.lanrato.riversdk.core.firebase.storage.FirebasePrefs;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.monitor.dao.EventDao;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Process-wide singleton. The parsed ConditionEvent is cached in memory, and FirebasePrefs holds
 * the stored JSON.
 */
public class RemoteConfigManager{
    public static final String TAG = "RemoteConfigManager";

    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile RemoteConfigManager instance;

    private ConditionEvent conditionEvent;
    private RemoteConfigManager() {}

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 预测事件上报
     */
    public void reportPredictionEvents(Context context, String predictionEvent) {
        LogHelper.w(TAG, "predictionEvent:\n" + JsonFormatter.format(predictionEvent));
        if (TextUtils.isEmpty(predictionEvent)) {
            return;
        }

        try {

            // Expects [checkPoints, events], where entry i of the first array pairs with entry i
            // of the second, e.g. [["a","b"],["ev_a","ev_b"]].
            JSONArray jsonArray = new JSONArray(predictionEvent);
            JSONArray checkPoints = jsonArray.getJSONArray(0);
            JSONArray predictionEventsArray = jsonArray.getJSONArray(1);
            // On a length mismatch no event is reported at all.
            if(checkPoints.length() != predictionEventsArray.length()){
                LogHelper.w(TAG, "warning:Firebase remote config predictionfunc not match");
            }else{
                for(int i = 0; i <checkPoints.length();i++ ){
                    String checkPoint = checkPoints.getString(i);
                    LogHelper.i(TAG, "checkPoint:" + checkPoint);

                    com.google.firebase.remoteconfig.a_2 remoteConfig = com.google.firebase.remoteconfig.a_2.e();
                    String reportEvent = predictionEventsArray.getString(i);
                    boolean hasReportEvent = EventDao.getInstance().hasReportedEvent(context, reportEvent);
                    // An event is sent only once its check passes and EventDao has no record of it
                    // being reported.
                    if (remoteConfig.a(checkPoint) && !hasReportEvent) {
                        LogHelper.i(TAG, "checkPoint:" + checkPoint + "_value:" + remoteConfig.a(checkPoint) + " reportEvent:" + reportEvent);
                        HashMap<String, Object> params = new HashMap<>();
                        RiverDataMonitor.getInstance().withAnalytics(AnalyticsProvider.FIREBASE)
                                .trackEvent(reportEvent,
                                        params);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 处理转化者事件，保存到本地缓存
     */
    public void saveConditionEvent(Context context,String conditionEventJson) {
        LogHelper.w(TAG, "remoteconfig conditionEvent:\n" + JsonFormatter.format(conditionEventJson));
        if (TextUtils.isEmpty(conditionEventJson)) {
            return;
        }
        try {
            // If parsing throws, neither the cached object nor the stored JSON changes.
            conditionEvent = JsonHelper.getInstance().fromJson(conditionEventJson, ConditionEvent.class);
            FirebasePrefs.getInstance().setConditionEvent(context,conditionEventJson);
        } catch (JsonSyntaxException jsonSyntaxException) {
            jsonSyntaxException.printStackTrace();
        }
    }

    public static String getPopupConfigKey(Context context){
        String packageName = AppInfoUtils.getPackageName(context);
        // Dots are dropped, e.g. "com.example.game" gives "popup_config_comexamplegame".
        String key = "popup_config_" + packageName.replace(".","");
        LogHelper.i(TAG, "condition event key=" + key);
        return key;
    }

    /**
     * firebase remote config 处理单一条件事件
     */
    public void handleSingleConditions(Context context,String conditionsJson) {
        LogHelper.w(TAG, "checkPredictionEvents:\n" + JsonFormatter.format(conditionsJson));
        if (TextUtils.isEmpty(conditionsJson)) {
            return;
        }
        try {
            SingleCondition[] singleConditions = JsonHelper.getInstance().fromJson(conditionsJson, SingleCondition[].class);

            com.google.firebase.remoteconfig.a_2 remoteConfig = com.google.firebase.remoteconfig.a_2.e();
            for (SingleCondition condition : singleConditions) {
                String checkPoint = condition.getEventName();
                String reportEvent = condition.getReportName();
                // With repeat "1" the event fires on every call; otherwise it is skipped once
                // EventDao has it as reported.
                boolean repeat = "1".equals(condition.getRepeat());
                boolean hasReportEvent = EventDao.getInstance().hasReportedEvent(context, reportEvent);

                if (remoteConfig.a(checkPoint) && (repeat || !hasReportEvent)) {
                    LogHelper.i(TAG, "checkPoint:" + checkPoint + "_value:" + remoteConfig.a(checkPoint) + " reportEvent:" + reportEvent + " has been executed");
                    HashMap<String, Object> params = new HashMap<>();
                    RiverDataMonitor.getInstance().withAnalytics(AnalyticsProvider.FIREBASE)
                            .trackEvent(reportEvent,
                                    params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成当前条件事件的key
     */
    public static String getConditionKey(Context context){
        String packageName = AppInfoUtils.getPackageName(context);
        // For example, "com.example.game" gives "condition_comexamplegame".
        String key = "condition_" + packageName.replace(".","");
        LogHelper.i(TAG, "condition event key=" + key);
        return key;
    }

    /**
     * 获取转化者总开关
     */
    public ConditionEvent getConditionEvent(Context context){
        // The in-memory copy wins. Otherwise the JSON saved by saveConditionEvent is parsed and
        // cached.
        if(null != conditionEvent){
            return conditionEvent;
        }

        String conditionEventJson = FirebasePrefs.getInstance().getConditionEvent(context);
        try {
            conditionEvent = JsonHelper.getInstance().fromJson(conditionEventJson, ConditionEvent.class);
        }catch (JsonSyntaxException jsonSyntaxException) {
            jsonSyntaxException.printStackTrace();
            // Malformed stored JSON yields null, so callers must handle null.
            return null;
        }
        return conditionEvent;
    }
}
