/*
 * Share plugin used for debugging. share checks the network, then parses the JSON under "data" on
 * the main thread and reports code 23 with the callbackHandler echoed back; with no network it
 * reports code 1 instead. Identity queries are delegated to DebugWrapper. Debug logging is gated
 * by Wrapper's debug mode, and the test methods only log or return fixed values.
 */
package com.peltetra.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import payment.stats.LogFactory;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDebug implements InterfaceShare {
	protected final static String LOG_TAG = "ShareDebug";

	private Context mContext = null;

	public ShareDebug(Context context) {
		this.mContext = context;
	}

	/**
	 * Yields false both when there is no active network and when the lookup throws.
	 */
	private boolean networkReachable() {
		boolean bRet = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			bRet = (null != netInfo) ? netInfo.isAvailable() : false;
		} catch (Exception e) {
			LogE("Fail to check network status", e);
		}
		LogD("NetWork reachable : " + bRet);
		return bRet;
	}

	/**
	 * Prints only when Wrapper reports debug mode; LogE is not gated.
	 */
	protected void LogD(String msg) {
		if (Wrapper.isDebugMode()) {
			try {
				LogFactory.getLogger(LOG_TAG).debug(msg);
			} catch (Exception e) {
				LogE("LogD error", e);
			}
		}
	}

	protected void LogE(String msg, Exception e) {
		if (e == null) {
			LogFactory.getLogger(LOG_TAG).error(msg);
		} else {
			LogFactory.getLogger(LOG_TAG).error(msg, e);
		}
	}

	/**
	 * The arguments are copied into finals for the runnable, and the result reaches ShareWrapper
	 * later on the main thread.
	 */
	public void customFunctionResult(String result, String msg) {
		LogD("customFunctionResult( " + result + ", " + msg + ") invoked!" );
		final String key = result;
		final String tmpMsg = msg;
		PluginWrapper.postOnMainThread(new Runnable() {
			@Override
			public void run() {
				ShareWrapper.onCustomFunctionResult(ShareDebug.this, key, tmpMsg);
			}
		});
	}

	public String funcationRetStringTest() {
		return "Share";
	}

	public void funcationTest() {
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(mContext, "funcationTest---"
						+ "Share", Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	@Override
	public String getPluginId() {
		LogD("getPluginId invoked" );
		return DebugWrapper.getInstance().getPluginId(
				ShareDebug.class.getSimpleName());
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion invoked" );
		return DebugWrapper.getInstance().getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion invoked" );
		return DebugWrapper.getInstance().getSDKVersion();
	}

	@Override
	public void setDebugMode(boolean b) {

	}

	@Override
	public void share(Hashtable cpInfo) {
		LogD("share invoked " + cpInfo.toString());
		// The network check runs on the caller's thread, and its failure is reported at once,
		// before anything is scheduled.
		if (!networkReachable()) {
			shareResult(1, "Network error!");
			return;
		}
		final Hashtable<String, String> shareInfo = cpInfo;
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				String cpInfoJson = shareInfo.get("data");
				try {
					JSONObject cpInfo = new JSONObject(cpInfoJson);
					// optString yields "" when the key is absent.
					String callbackHandler = cpInfo.optString("callbackHandler");
					LogD("callbackHandler = " + callbackHandler);
					// The handler value is inserted without quotes, e.g. callbackHandler 7
					// produces {"success":1,"callbackHandler":7}. A JSON parse failure only prints
					// the stack trace and reports no result.
					shareResult(23, "{\"success\":1,\"callbackHandler\":" + callbackHandler + "}");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void shareResult(int result, String msg) {
		// The result is delivered to ShareWrapper before it is logged.
		ShareWrapper.onShareResult(this, result, msg);
		LogD("shareResult result : " + result + " msg : " + msg);
	}

	public void testCustomFunction() {
		LogD("调用无参无返回自定义接口成功");
	}


	public void testCustomFunction(String param) {
		LogD("调用有参无返回自定义接口成功" + param);
	}


	public String testCustomFunction1() {
		LogD("调用无参有返回自定义接口成功");
		// Returns a fixed string, whatever the state.
		return "111111";
	}

	public String testCustomFunction1(String param) {
		LogD("调用有参有返回自定义接口成功");
		return param;
	}
}
