/*
 * Turns purchase outcomes from the Google Play and ONE store flows into failure reports. Each
 * report is saved to the Firebase Realtime Database and also passed to PurchaseEventRecorder as a
 * JSON summary. The three public report methods choose an event type string from the store
 * platform. Purchase objects are first flattened into a Bundle together with account and game
 * identifiers, and RequestEntity.obtain converts that Bundle before it reaches reportEvent; a raw
 * map goes to reportEvent directly. The class is routed under "/analyze/purchase" in group "core"
 * and holds a PurchaseDao, which it uses only to clear the persisted first-purchase flag.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.utils.PurchaseAnalyzeHandler;
import com.lanrato.riversdk.router.annotation.RiverRoute;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
@RiverRoute(group = "core", path = "/analyze/purchase")
public class PurchaseAnalyzeHandlerImpl implements PurchaseAnalyzeHandler {

	private static final String TAG = "PurchaseAnalyzeHandlerImpl";

	/**
	 * Event type strings passed on to PurchaseEventRecorder.record, so the recorder can tell the
	 * two stores apart.
	 */
	public static final String ONE_STORE = "oneStore";
	public static final String GOOGLE_PLAY = "googlePlay";

	private PurchaseDao purchaseDao = null;

	public PurchaseAnalyzeHandlerImpl() {
		purchaseDao = new PurchaseDao();
	}

	@Override
	public void init(Context applicationContext) {

	}

	@Override
	public String getName() {
		return "PurchaseAnalyzeHandler";
	}

	@Override
	public void reportPurchaseInfo(Context applicationContext, int failedCode, int errorCode, String msg,
									Platform storePlatform, PurchaseInfo purchaseInfo) {
		// Any platform other than GOOGLEPLAY or ONESTORE falls through both branches and produces
		// no report at all.
		if (storePlatform == Platform.GOOGLEPLAY) {
			sendPurchaseInfoEvent(applicationContext, failedCode, msg, GOOGLE_PLAY, purchaseInfo);
		} else if (storePlatform == Platform.ONESTORE) {
			sendPurchaseInfoEvent(applicationContext, failedCode, msg, ONE_STORE, purchaseInfo);
		}
	}

	@Override
	public void reportStorePurchaseData(Context applicationContext, int failedCode, int errorCode, String msg,
			Platform storePlatform, StorePurchaseData purchaseData) {
		if (storePlatform == Platform.GOOGLEPLAY) {
			sendStorePurchaseEvent(applicationContext, failedCode, msg, GOOGLE_PLAY, purchaseData);
		} else if (storePlatform == Platform.ONESTORE) {
			sendStorePurchaseEvent(applicationContext, failedCode, msg, ONE_STORE, purchaseData);
		}
	}

	@Override
	public void reportPurchaseMap(Context applicationContext, int failedCode, int errorCode, String msg,
									Platform storePlatform, Map<String, String> reportMap) {
		// The caller's map is passed on as it is, so reportEvent adds its "msg" entry to that same
		// map object.
		if (storePlatform == Platform.GOOGLEPLAY) {
			reportEvent(applicationContext, failedCode,msg, GOOGLE_PLAY, reportMap);
		} else if (storePlatform == Platform.ONESTORE) {
			reportEvent(applicationContext, failedCode,msg, ONE_STORE, reportMap);
		}
	}

    /**
     * The stored flag reads as true until it is written. The first call therefore flips it to
     * false, and every later call changes nothing.
     */
    public void completeFirstPurchase(Context applicationContext) {
        if (purchaseDao != null && purchaseDao.isFirstPurchase(applicationContext)) {
            purchaseDao.setFirstPurchase(applicationContext, false);
        }
    }

	private void sendPurchaseInfoEvent(android.content.Context applicationContext, int failedCode, String msg,
									String eventType, PurchaseInfo purchaseInfo) {
		// Account and game identifiers are read from process-wide singletons when the report is
		// built, not from the purchase object.
		String loginaccount = LaunchTracker.getInstance().getLoginAccount();
		// The config value PRODUCTID is reported under the field name gameId.
		String productId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
		String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");
		Bundle reportData = new Bundle();
		// With a null purchaseInfo the report is still sent, carrying only the account and game
		// fields.
		if (purchaseInfo != null) {
			reportData.putString("productId", purchaseInfo.getProductId());
			reportData.putString("serverId", purchaseInfo.getServerId());
			reportData.putString("roleId", purchaseInfo.getRoleId());
			reportData.putString("roleName", purchaseInfo.getRoleName());
			reportData.putString("roleLevel", purchaseInfo.getRoleLevel());
			reportData.putString("cpOrderId", purchaseInfo.getCpOrderId());
			reportData.putString("remark", purchaseInfo.getRemark());
			reportData.putString("serverId", purchaseInfo.getServerId());
		}
		reportData.putString("loginAccount", loginaccount);
		reportData.putString("gameId", productId);
		reportData.putString("gameCode", gameCode);

		reportEvent(applicationContext, failedCode, msg,eventType, RequestEntity.obtain(reportData));
	}

	private void sendStorePurchaseEvent(Context applicationContext, int failedCode, String msg, String eventType,
									  StorePurchaseData storePurchaseData) {
		String userId = LaunchTracker.getInstance().getUserId();
		String loginaccount = LaunchTracker.getInstance().getLoginAccount();
		String productId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
		String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");
		Bundle reportData = new Bundle();
		if (storePurchaseData != null) {
			reportData.putString("productId", storePurchaseData.getProductId());
			reportData.putString("purchaseData", storePurchaseData.getOriginPurchaseData());
			reportData.putString("dataSignature", storePurchaseData.getSignature());
			// The store data's developer payload is what gets reported as orderId.
			reportData.putString("orderId", storePurchaseData.getDeveloperPayload());
		}
		reportData.putString("loginAccount", loginaccount);
		reportData.putString("userId", userId);
		reportData.putString("gameId", productId);
		reportData.putString("gameCode", gameCode);
		reportEvent(applicationContext, failedCode, msg,eventType, RequestEntity.obtain(reportData));
	}

	private void reportEvent(Context applicationContext, int failedCode, String errorMsg, String eventType, Map<String, String> reportMap) {
		LogHelper.i(TAG, "report eventKey=" + eventType + " flag=" + failedCode + " msg=" + errorMsg);

		// Without a map, nothing is saved or recorded and only a warning is logged.
		if (reportMap == null) {
			LogHelper.w(TAG, "report eventKey=" + eventType + " flag=" + failedCode + " reportMap is null！");
			return;
		}

		String userId = LaunchTracker.getInstance().getUserId();
		// Example: failedCode 2 and userId "u7" give "2-u7-" followed by
		// ActivityUtils.getTimeStamp(). saveMap then sanitizes this string before using it as the
		// database key.
		String uniqueKey = failedCode + "-" + userId + "-" + ActivityUtils.getTimeStamp();

		// With failedCode 2 and errorMsg "timeout" this is "2 fail msg=timeout". It is put into
		// the map before saving, so the stored node carries it as well.
		String failMsg = failedCode + " fail msg=" + errorMsg;
		reportMap.put("msg", failMsg);


		FirebaseDbHelper.getInstance().saveMap(applicationContext, uniqueKey, reportMap);

		// The summary repeats only selected fields for the local recorder. Android's
		// JSONObject.put removes a key whose value is null, so absent fields are left out instead
		// of being written as null.
		JSONObject summary =  new JSONObject();
		try {
			summary.put("msg", failMsg);
			summary.put("errorCode", failedCode);
			summary.put("userId", userId);
			summary.put("gameId", reportMap.get("gameId"));
			summary.put("gameCode", reportMap.get("gameCode"));
			summary.put("packageName", reportMap.get("packageName"));
			summary.put("loginAccount", reportMap.get("loginAccount"));
			// The sendStorePurchaseEvent path supplies purchaseData; other reports include it only
			// if their map already contains the key.
			if (reportMap.containsKey("purchaseData")) {
				summary.put("purchaseData", reportMap.get("purchaseData"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This still runs if building the summary threw, and it records whatever fields were added
		// before the failure.
		PurchaseEventRecorder.record(applicationContext, eventType, summary.toString());
	}
}
