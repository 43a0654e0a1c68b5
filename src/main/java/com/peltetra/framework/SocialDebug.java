/*
 * Implements the social plugin interface with canned debug responses in place of a real social
 * backend. Several calls only log through LogD, which writes only while Wrapper.isDebugMode() is
 * true. Others push fixed JSON to SocialWrapper.onSocialResult under codes 24 (invite), 26 (friend
 * list), 29 (own profile) and 1 (score). The test and funcation* methods return fixed or echoed
 * values or show a toast. customFunctionResult forwards a method name and message to SocialWrapper
 * on the main thread.
 */
package com.peltetra.framework;

import android.content.Context;
import android.widget.Toast;

import payment.stats.LogFactory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialDebug implements InterfaceSocial {
	protected static final String LOG_TAG = "SocialDebug";
	/**
	 * Used to initialise DebugWrapper and as the context for funcationTest's toast.
	 */
	private Context mContext;

	public SocialDebug(Context context) {
		LogD("SocialDebug() invoked!");
		this.mContext = context;
	}

	/**
	 * Ignored; logging follows Wrapper.isDebugMode() instead.
	 */
	@Override
	public void setDebugMode(boolean debug) {}

	/**
	 * Hands the context, log tag and developer info to DebugWrapper, with null for the two
	 * remaining arguments.
	 */
	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		DebugWrapper.getInstance().initSDK(this.mContext, LOG_TAG, cpInfo, null, null);
	}
	
	protected void LogD(String msg) {
		if (Wrapper.isDebugMode()) {
			try {
				LogFactory.getLogger(LOG_TAG).debug(msg);
			} catch (Exception e) {
				LogE("LogD error", e);
			}
		}
	}

	/**
	 * Unlike LogD, this logs whether or not debug mode is on.
	 */
	protected void LogE(String msg, Exception e) {
		if (e == null) {
			LogFactory.getLogger(LOG_TAG).error(msg);
		} else {
			LogFactory.getLogger(LOG_TAG).error(msg, e);
		}
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked");
		return DebugWrapper.getInstance().getSDKVersion();
	}

	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked");
		return DebugWrapper.getInstance().getPluginId();
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked");
		return DebugWrapper.getInstance().getPluginVersion();
	}
	
	/**
	 * The log string is built before LogD checks debug mode, so a null accountId throws
	 * NullPointerException even when logging is off.
	 */
	public void bindAccount(String accountId){
		LogD("bindAccount( "+ accountId.toString()+") invoked!");
	}

	/**
	 * Reports {"code":0,"data":{"result":"0","uid":[]}} under code 24 and always returns "". If a
	 * JSONException occurs it is only printed, and no result is sent.
	 */
	@Override
	public String inviteFriend(Map<String, String> paramHashtable) {
		LogD("inviteFriend( "+ paramHashtable.toString()+") invoked!");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("code", 0);
			JSONObject data = new JSONObject();
			data.putOpt("result", "0");
			data.putOpt("uid", new JSONArray());
			jsonObject.putOpt("data", data);
			SocialWrapper.onSocialResult(this, 24, jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Reports a fixed four-friend JSON list under code 26. It then returns ten unrelated maps,
	 * with names "a0" to "a9" and ages "0" to "9".
	 */
	@Override
	public Vector<Map<String, String>> getFriends(Map<String, String> paramHashtable) {
		LogD("getFriends("+paramHashtable.toString()+") invoked!");
		// 以下内容为测试代码
		SocialWrapper.onSocialResult(this,26, "[{\"name\":\"test\",\"id\":\"100000000000001\",\"picture\":\"https://img.example/p50x50/default_avatar.jpg\",\"installed\":true},{\"name\":\"SampleFriend\",\"id\":\"100000000000002\",\"picture\":\"https://img.example/p50x50/default_avatar.jpg\",\"installed\":true},{\"name\":\"DemoFriend\",\"id\":\"100000000000003\",\"picture\":\"https://img.example/p50x50/avatar_3.jpg\",\"installed\":true},{\"name\":\"ExampleFriend\",\"id\":\"100000000000004\",\"picture\":\"https://img.example/p50x50/avatar_4.jpg\",\"installed\":true}]");
		
		Map<String, String> map = null;
		Vector<Map<String, String>> vector = new Vector<Map<String, String>>();
		for (int i = 0; i < 10; i ++) {
			// A fresh map on each pass, so the ten vector entries do not share one map.
			map = new HashMap<String, String>();
			map.put("name", "a" + i);
			map.put("age", ""+i);
			
			vector.addElement(map);
		}
		
		return vector;
	}

	public void unlockAchievement(Map<String, String> paramHashtable) {
		LogD("unlockAchievement invoked!");
		
	}

	/**
	 * Ignores leaderboardId and score and always reports code 1 with a fixed message.
	 */
	public void submitScore(String leaderboardId, int score) {
		LogD("submitScore invoked!");
		SocialWrapper.onSocialResult(this,1,"提交社交分数");
		
	}

	public void showLeaderboard() {
		LogD("showLeaderboard invoked!");
		
	}

	public void showAchievements() {
		LogD("showAchievements invoked!");
		
	}

	/**
	 * Reports a fixed profile JSON under code 29 without using activityid, apart from logging it;
	 * getMyInfo does the same.
	 */
	public void fbGetMyInfo(String activityid) {
		LogD("fbGetMyInfo( "+ activityid.toString()+") invoked!");
		String ss = "{\"name\":\"Sample Player\",\"id\":\"100000000000000\",\"picture\":\"http:\\/\\/img.example\\/p50x50\\/my_avatar.jpg\",\"mytoken\":\"YOUR_ACCESS_TOKEN\",\"installed\":true}";
		SocialWrapper.onSocialResult(this, 29, ss);
	}

	public void fbInviteFriends(String activityid) {
		LogD("fbInviteFriends( "+ activityid.toString()+") invoked!");
		
	}

	/**
	 * Sends the same four-friend payload and code 26 as getFriends and getFriendsInfo.
	 */
	public void fbGetFriendsInfo(String activityid) {
		LogD("fbGetFriendsInfo( "+ activityid.toString()+") invoked!");
		SocialWrapper.onSocialResult(this,26, "[{\"name\":\"test\",\"id\":\"100000000000001\",\"picture\":\"https://img.example/p50x50/default_avatar.jpg\",\"installed\":true},{\"name\":\"SampleFriend\",\"id\":\"100000000000002\",\"picture\":\"https://img.example/p50x50/default_avatar.jpg\",\"installed\":true},{\"name\":\"DemoFriend\",\"id\":\"100000000000003\",\"picture\":\"https://img.example/p50x50/avatar_3.jpg\",\"installed\":true},{\"name\":\"ExampleFriend\",\"id\":\"100000000000004\",\"picture\":\"https://img.example/p50x50/avatar_4.jpg\",\"installed\":true}]");
	}
	
	public void testCustomFunction(String testString) {
		LogD("调用有参无返回自定义接口成功" + testString);
	}
	
	public void testCustomFunction(){
		LogD("调用无参无返回自定义接口成功");
	}
	
	/**
	 * Returns its argument unchanged.
	 */
	public String testCustomFunction1(String testString){
		LogD("调用有参有返回自定义接口成功");
		return testString;
	}
	
	public String testCustomFunction1(){
		LogD("调用无参有返回自定义接口成功");
		return "111111";
	}
	
	/**
	 * Logs under the fbGetFriendsInfo name and sends the same payload, so the log alone cannot
	 * tell the two methods apart.
	 */
	public void getFriendsInfo(String activityid){
		LogD("fbGetFriendsInfo( "+ activityid.toString()+") invoked!");
		SocialWrapper.onSocialResult(this,26, "[{\"name\":\"test\",\"id\":\"100000000000001\",\"picture\":\"https://img.example/p50x50/default_avatar.jpg\",\"installed\":true},{\"name\":\"SampleFriend\",\"id\":\"100000000000002\",\"picture\":\"https://img.example/p50x50/default_avatar.jpg\",\"installed\":true},{\"name\":\"DemoFriend\",\"id\":\"100000000000003\",\"picture\":\"https://img.example/p50x50/avatar_3.jpg\",\"installed\":true},{\"name\":\"ExampleFriend\",\"id\":\"100000000000004\",\"picture\":\"https://img.example/p50x50/avatar_4.jpg\",\"installed\":true}]");
	}
	
	public void getMyInfo(String activityid){
		LogD("fbGetMyInfo( "+ activityid.toString()+") invoked!");
		String ss = "{\"name\":\"Sample Player\",\"id\":\"100000000000000\",\"picture\":\"http:\\/\\/img.example\\/p50x50\\/my_avatar.jpg\",\"mytoken\":\"YOUR_ACCESS_TOKEN\",\"installed\":true}";
		SocialWrapper.onSocialResult(this, 29, ss);
	}
	
	/**
	 * The toast is run through PluginWrapper's main-thread helper, so this can be called from any
	 * thread.
	 */
	public void funcationTest(){
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mContext, "funcationTest---Social", Toast.LENGTH_SHORT).show();				
			}
		});
	}
	
	public String funcationRetStringTest(){
		return "Social";
	}
	
	/**
	 * The parameters are final so the Runnable can capture them, and SocialDebug.this passes the
	 * plugin itself rather than the Runnable.
	 */
	public void customFunctionResult(final String method, final String msg){
		LogD("customFunctionResult( "+ method+", "+msg+") invoked!");
		PluginWrapper.postOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				SocialWrapper.onCustomFunctionResult(SocialDebug.this, method, msg);
			}
		});
	}
}
