/*
 * Wraps the RiverSDKApi SDK for the framework's user and payment plugins behind a lazily created
 * shared instance. initSDK must run first: it records the context and plugin ids and routes
 * activity lifecycle events into the SDK. It then initializes the SDK on the main thread, reports
 * the outcome to the caller's listener, logs first-launch events once per install and registers an
 * account-switch callback. userLogin runs the SDK auto-login and stores the user id, timestamp and
 * encoded sign in the r_ fields. getAccessToken then sends those fields to the server through
 * UserWrapper, which fills the user id, prefix, type and logged-in flag.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import payment.stats.AccessTokenCallback;

import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

public class River37JapanWrapper {
	private static final String LOG_TAG = "River37JapanWrapper";
	/**
	 * Created on the first getInstance call; the constructor is public, so separately constructed
	 * objects keep their own state apart from this one.
	 */
	private static River37JapanWrapper mInstance;
	private String mClassName;
	private String mPluginId;
	private String mPluginName;



	/**
	 * These three start empty and are filled only by a successful getAccessToken response.
	 */
	private String sUid;
	private String userIDPrefix;
	private String userType;
	private boolean isLogined;

	private final String SDK_VERSION = "1.0.0";
	/**
	 * Evaluates to "2.0.0_1.0.0".
	 */
	private final String PLUGIN_VERSION = "2.0.0" + "_" + SDK_VERSION;
	private boolean mDebug = false;
	private Context mContext = null;
	private boolean isInited = false;
	private InterfaceUser mUserAdapter = null;
	private InterfaceIAP mIAPAdapter = null;
	/**
	 * Assigned only inside initSDK's main-thread runnable; userLogin and the lifecycle callbacks
	 * dereference it, so they depend on that runnable having run.
	 */
	public RiverSDKApi riverSDKApi;

	/**
	 * The r_ fields are passed in this order to UserWrapper.getAccessTokenInfo; initSDK sets
	 * r_sdkserver_name to the plugin name, auto-login sets r_pid, r_login_time and r_sign, and the
	 * rest keep these defaults.
	 */
	private String r_sdkserver_name = "";
	private String r_token = "";
	private String r_refresh_token = "";
	private String r_pid = "";
	private String r_nickname = "";
	private String r_userType = "1";
	private String r_customData = "";
	private String r_login_time = "";
	private String r_sign = "";
	private String r_platform_sdk_data = "";
	private String r_ext1 = "";
	private String r_ext2 = "";
	private String r_ext3 = "";

	public static River37JapanWrapper getInstance() {
		if (null == mInstance) {
			mInstance = new River37JapanWrapper();
		}
		return mInstance;
	}

	public River37JapanWrapper() {
		this.isLogined = false;
		this.r_sdkserver_name = "";
		this.r_token = "";
		this.r_refresh_token = "";
		this.r_pid = "";
		this.r_nickname = "";
		this.r_userType = "1";
		this.r_customData = "";
		this.r_login_time = "";
		this.r_sign = "";
		this.r_platform_sdk_data = "";
		this.r_ext1 = "";
		this.r_ext2 = "";
		this.r_ext3 = "";
		this.sUid = "";
		this.userIDPrefix = "";
		this.userType = "";
	}
	private SharedPreferences mFirstTimePrefs;
	private boolean mFistTime;
	//判断是否第一次执行
	private boolean isFirstTime(String key){
		mFirstTimePrefs = mContext.getSharedPreferences("customAnalysis", Context.MODE_PRIVATE);
		mFistTime = mFirstTimePrefs.getBoolean(key,true);
		if (mFistTime) {
			SharedPreferences.Editor editor = mFirstTimePrefs.edit();
			editor.putBoolean(key ,false);
			// apply persists in the background, but the in-memory preferences already hold false,
			// so a second call in the same process returns false.
			editor.apply();
			return mFistTime;
		} else {
			return false;
		}
	}
	/**
	 * Unlike the push and share plugins, this logs regardless of any debug flag.
	 */
	protected void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			LogE(msg, e);
		}
	}

	protected void LogE(String msg, Exception e) {
		if (e == null) {
			Log.e(LOG_TAG, msg);
		} else {
			Log.e(LOG_TAG, msg, e);
		}
	}

	public void getAccessToken(final ILoginCallback listener) {
		Hashtable getAccessTokenParams = UserWrapper.getAccessTokenInfo(
				r_sdkserver_name, r_token, r_refresh_token, r_pid,
				r_nickname, r_userType, r_customData, r_login_time, r_sign,
				r_platform_sdk_data, r_ext1, r_ext2, r_ext3);
		// The parameter table is logged in full, including r_sign.
		LogD("getAccessTokenParams:" + getAccessTokenParams.toString());

		UserWrapper.getAccessToken(mContext, getAccessTokenParams,
				new AccessTokenCallback() {
					@Override
					public void onError() {
						isLogined = false;
						listener.onFailed(
								5,
								"getAccessToken onError");
					}

					@Override
					public void onResponse(final String response) {
						LogD("getAccessToken response:" + response);

						LoginCallbackDataInfo infoObj = UserWrapper
								.handlerLoginDataFromServer(response);

						// A null result from parsing the server response counts as failure and
						// also reports code 5.
						if (null != infoObj) {
							isLogined = true;
							userIDPrefix = infoObj.pid_prefix;
							userType = infoObj.user_type;
							sUid = infoObj.pid;
							// On success the listener receives code 2 with the parsed login info
							// as a string.
							listener.onSuccessed(
									2,
									infoObj.toString());
						} else {
							isLogined = false;
							listener.onFailed(
									5,
									"getAccessToken error");
						}
					}
				});
	}

	public String getLoginUserType() {
		LogD("getLoginUserType() invoked! return: " + userType);
		return userType;
	}

	public String getPluginId() {
		return mPluginId;
	}

	public String getPluginName() {

		return mPluginName;
	}

	public String getPluginVersion() {

		return PLUGIN_VERSION;
	}

	public String getSDKVersion() {

		return SDK_VERSION;
	}

	public String getUserID() {
		return this.sUid;
	}

	public String getUserIDPrefix() {
		LogD("getUserIDPrefix() invoked! return: " + userIDPrefix);
		return userIDPrefix;
	}

	public String getUserIDWithPrefix() {

		LogD("getUserIDWithPrefix() invoked! return: " + getUserIDPrefix()
				+ getUserID());
		// Plain concatenation, e.g. prefix "jp" and id "123" give "jp123"; before login both are
		// empty, so the result is "".
		return getUserIDPrefix() + getUserID();
	}

	public boolean initSDK(Context ctx, String pluginClassName,
			Hashtable<String, String> cpInfo, Object adapter,
			final ILoginCallback listener) {

		// The adapter is stored even on repeat calls, so a user plugin and an IAP plugin can each
		// register through their own call; an adapter of neither type is ignored.
		if (adapter instanceof InterfaceUser) {
			mUserAdapter = (InterfaceUser) adapter;
		} else if (adapter instanceof InterfaceIAP) {
			mIAPAdapter = (InterfaceIAP) adapter;
		}
		// Repeat calls return at once and never invoke the new listener, because only the first
		// call's listener receives the init result.
		if (isInited) {
			return isInited;
		}
		// Set before the asynchronous init, so this method returns true as soon as the work is
		// scheduled, not when the SDK succeeds. The failure callback resets it to false so a later
		// call can try again.
		isInited = true;
		mContext = ctx;
		mClassName = pluginClassName;
		mPluginId = PluginWrapper.getSuportPluginId(mClassName);
		LogD(mPluginId+" mPluginId ");
		mPluginName = PluginWrapper.getSuportPluginname(mClassName);
		r_sdkserver_name = mPluginName;
		// Lifecycle forwarding is registered before the runnable creates riverSDKApi.
		setActivityCallback();
		/*
		 * 开启初始化
		 */
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				riverSDKApi = RiverSDKApi.getInstance("jp37");
				riverSDKApi.sqSDKInit((Activity) mContext,
						new SDKCallback() {

							@Override
							public void onResult(int flag,
									Map<String, String> map) {
								// Flag 1 means success; any other flag is treated as failure.
								if (flag == 1) {
									LogD("----------sqSDKInit-------------"
											+ map.get("packageName") + "  :"
											+ map.get("gid") + "  :"
											+ map.get("pid") + " :"
											+ map.get("ptCode") + " :"
											+ map.get("device"));

									listener.onSuccessed(0, "init success");
									isInited=true;
//====================首次启动游戏=====================================
									LogD("firstLogin before ===>launchgame_new_firsttime");
									// "firstLogin" and "firstInit" are separate preference keys,
									// so each tracking event fires once per install.
									if(isFirstTime("firstLogin")){
										//自定义事件AppsFlyer FireBase
										riverSDKApi.sqSDKTrackGameEvent("custom_loss","launchgame_new_firsttime","1");
										LogD("AppsFlyer FireBase firstLogin Success ===>launchgame_new_firsttime");
									}
//====================首次初始化游戏=====================================
									LogD("firstInit before ===>launchgame_new_firsttime");
									if(isFirstTime("firstInit")){
										//自定义事件AppsFlyer FireBase
										riverSDKApi.sqSDKTrackGameEvent("custom_loss","loading_schedule","1");
										LogD("AppsFlyer FireBase firstInit Success ===>loading_schedule");
									}


									// 设置切换账号监听回调
									riverSDKApi
											.sqSDKSetSwitchAccountCallback(new SDKCallback() {
												@Override
												public void onResult(
														int flag,
														Map<String, String> map) {
													// Flag 1 reports action 15 to the user adapter, and
													// any other flag reports 16; the SDK's message is
													// only logged.
													if (1 == flag) {
														UserWrapper
																.onActionResult(
																		mUserAdapter,
																		15,
																		"account switch success");
													} else {

														String msg = map
																.get("msg");
														LogD("account switch failed, msg:---->"
																+ msg);
														UserWrapper
																.onActionResult(
																		mUserAdapter,
																		16,
																		"account switch fail");
													}

												}

											});
								} else {
									LogD("init failed");
									listener.onFailed(1, "init failed");
									isInited = false;
								}
							}

						});
				// Called in the same runnable right after the init request, without waiting for
				// the init callback.
				riverSDKApi.onCreate((Activity) mContext);
			}
		});

		return isInited;
	}

	/**
	 * Binding flags copied from the auto-login result map; they stay null until a login succeeds.
	 */
	private String mIs_gp_bind;
	private String mIs_fb_bind;
	private String mIs_tw_bind;


	/**
	 * 检测用户是否已绑定第三方账号
	 * @return
	 * 绑定：true
	 * 未绑定：false
	 */
	public boolean isBindAccount() {
		Log.d(LOG_TAG, "isBindAccount: ");

		// Bound means at least one flag equals "1"; null or any other value counts as unbound,
		// e.g. gp "0", fb "1", tw null gives true.
		if(!"1".equals(mIs_gp_bind)&&!"1".equals(mIs_fb_bind)&&!"1".equals(mIs_tw_bind)){
			//未绑定
			Log.d(LOG_TAG, "isBindAccount: 未绑定");

			return false;
		}else{
			//绑定
			Log.d(LOG_TAG, "isBindAccount: 绑定");

			return true;
		}
	}


	public boolean isInited() {
		return isInited;
	}



	public boolean isLogined() {
		return isLogined;
	}

	/**
	 * Returns false when there is no active network or when the lookup throws.
	 */
	public boolean networkReachable(Context activity) {

		try {
			ConnectivityManager cm = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (null == netInfo) {
				return false;
			}
			return netInfo.isAvailable();
		} catch (Exception e) {
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Each forwarded event passes mContext cast to Activity; the empty handlers drop those events.
	 */
	protected void setActivityCallback() {
		PluginWrapper.setActivityCallback(new IActivityCallback() {

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				riverSDKApi.onActivityResult((Activity) mContext, requestCode,
						resultCode, data);
			}

			@Override
			public void onBackPressed() {

			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {

			}

			@Override
			public void onCreate(Bundle savedInstanceState) {

			}

			@Override
			public void onDestroy() {
				River37JapanWrapper.this.riverSDKApi
						.onDestroy((Activity) mContext);
			}

			@Override
			public void onNewIntent(Intent intent) {
				River37JapanWrapper.this.riverSDKApi
						.onNewIntent((Activity) mContext, intent);
			}

			@Override
			public void onPause() {
				River37JapanWrapper.this.riverSDKApi
						.onPause((Activity) mContext);
			}

			@Override
			public void onRequestPermissionsResult(int requestCode,
					String[] permissions, int[] grantResults) {

			}

			@Override
			public void onRestart() {
				River37JapanWrapper.this.riverSDKApi
						.onRestart((Activity) mContext);
			}

			@Override
			public void onResume() {
				River37JapanWrapper.this.riverSDKApi
						.onResume((Activity) mContext);
			}

			@Override
			public void onSaveInstanceState(Bundle outState) {

			}

			@Override
			public void onStart() {
				River37JapanWrapper.this.riverSDKApi
						.onStart((Activity) mContext);
			}

			@Override
			public void onStop() {
				River37JapanWrapper.this.riverSDKApi
						.onStop((Activity) mContext);
			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {

			}

		});
	}

	public void userLogin(final ILoginCallback listener) {
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// Must run after initSDK's runnable has assigned riverSDKApi.
				riverSDKApi.sqSDKAutoLogin((Activity) mContext,  
						new SDKCallback() {

							@Override
							public void onResult(int flag, Map<String, String> map) {

								// Only userId, timeStamp and sign are kept for the token request;
								// the other map values are only logged or stored as binding flags.
								if (1 == flag) {
									com.lanrato.riversdk.core.login.model.UserType uType = com.lanrato.riversdk.core.login.model.UserType
											.toUserType(map.get("userType"));
									String userId = map.get("userId");
									String sign = map.get("sign");
									String timeStamp = map.get("timeStamp");
									String dev = map.get("device");
									String gameCode = map.get("gameCode");
									String channelId = map.get("channelId");
									mIs_gp_bind = map.get("is_gp_bind");
									mIs_fb_bind = map.get("is_fb_bind");
									mIs_tw_bind = map.get("is_tw_bind");
									String gp_name = map.get("gp_name");
									String fb_name = map.get("fb_name");
									String tw_name = map.get("tw_name");

									// The sign is masked in this log line, while the other values
									// are printed as they are.
									Log.e(LOG_TAG, "userType:" + uType
											+ "    " + "\nuserId:" + userId
											+ "    " + "\nsign:" + "***"
											+ "    " + "\ntimeStamp:"
											+ timeStamp + "    " + "\ndev:"
											+ dev + "    " + "\ngameCode:"
											+ gameCode + "    "
											+ "\nchannelId:" + channelId
											+ "    " + "\nmIs_gp_bind:"
											+ mIs_gp_bind + "    "
											+ "\nmIs_fb_bind:" + mIs_fb_bind
											+ "    " + "\nmIs_tw_bind:"
											+ mIs_tw_bind);

									r_pid = userId;
									r_login_time = timeStamp;
									try {
										// r_sign holds the URL-encoded form, e.g. '+' becomes
										// "%2B" and '/' becomes "%2F"; if encoding throws, the
										// previous value stays.
										r_sign = URLEncoder.encode(sign, "utf-8"); // 对 sign 进行 utf-8 编码
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// The listener is answered only after the server exchange, so
									// success here does not reach the caller directly.
									getAccessToken(listener);
								} else {
									// On failure the SDK's message is shown as a toast and passed
									// to the listener with code 5.
									String errMsg = map.get("msg");
									ToastUtil.toastByData(mContext, errMsg);
									listener.onFailed(
											5,
											errMsg);
								}
							}
						});
			}
		});
	}
}
