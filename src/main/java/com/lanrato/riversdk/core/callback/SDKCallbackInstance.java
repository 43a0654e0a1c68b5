/*
 * Process-wide registry that maps each SDKCallbackType to one ResultCallback. Callers register a
 * callback once per type and later fetch it by type to deliver results. registerCallback stores a
 * logging wrapper instead of the raw callback: a LogShowViewCallbackProxy for the WEBVIEW,
 * USERCENTER and FAQ view types, and a LoggedCallback for every other type. The two lookups differ
 * when nothing is registered. One returns a caller-supplied default. The other builds a fallback
 * that only logs an error, so delivery never hits a missing entry.
 */
package com.lanrato.riversdk.core.callback;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class SDKCallbackInstance{
    private static final String TAG = "SDKCallbackInstance";
    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock stops two threads from each creating one.
     */
    private static volatile SDKCallbackInstance instance = null;
    /**
     * Static, so every SDKCallbackInstance shares the same registrations; at most one entry exists
     * per type.
     */
    private static Map<SDKCallbackType, ResultCallback> callbacks = new HashMap<>();

    public enum SDKCallbackType {
        /**
         * 绑定
         */
        BIND,
        /**
         * 解绑
         */
        UNBIND,
        /**
         * 客服
         */
        FAQ,
        /**
         * 初始化
         */
        INIT,
        /**
         * 登录
         */
        LOGIN,
        /**
         * 登出
         */
        LOGOUT,
        /**
         * 切换
         */
        SWITCH,
        /**
         * 公告
         */
        NOTICE,
        /**
         * 支付
         */
        PURCHASE,
        /**
         * 分享
         */
        SHARE,
        /**
         * 用户中心
         */
        USERCENTER,
        WEBVIEW,

        GET_SKUDETAIL,//获取道具详情

        FB_SOCIAL,//Facebook社交相关回调

        ACCOUNT_BINDINFO //查询哪些帐号和游戏账号关联的回调


    }

    public static SDKCallbackInstance getInstance() {

        if (instance == null) {
            synchronized (SDKCallbackInstance.class) {
                if (instance == null) {
                    instance = new SDKCallbackInstance();
                }
            }
        }
        return instance;
    }

    /**
     * A key that maps to null falls through to defaultCallback just as a missing key does; a null
     * type throws instead of returning the default.
     */
    public ResultCallback getCallback(SDKCallbackType type, ResultCallback defaultCallback) {
        if (type == null) {
            throw new RuntimeException("SDKCallbackType is null!");
        }
        if(callbacks.containsKey(type) && callbacks.get(type) != null){
            return callbacks.get(type);
        }
        return defaultCallback;
    }

    /**
     * Unlike the other lookups, a null type gives false here instead of throwing.
     */
    public boolean hasCallback(SDKCallbackType type) {
        if(type==null){
            return false;
        }
        return callbacks.containsKey(type);
    }

    /**
     * The returned value is the stored wrapper (LoggedCallback or LogShowViewCallbackProxy), not
     * the callback originally registered; an unknown or null type returns null.
     */
    public ResultCallback removeCallback(SDKCallbackType type){
        if(type==null){
            LogHelper.w(TAG, "SDKCallbackType is null!");
            return null;
        }
        if(callbacks.containsKey(type)){
            return callbacks.remove(type);
        }else{
            return null;
        }
    }

    public void registerCallback(SDKCallbackType type, ResultCallback callback){
        if(type==null){
            throw new RuntimeException("SDKCallbackType is null!");
        }
        if(callback==null){
            throw new RuntimeException("callback is null!");
        }

        // Registering again for the same type replaces the earlier wrapper. The three view types
        // get the proxy that forwards onViewShow and onViewDismiss.
        if(type==SDKCallbackType.WEBVIEW || type==SDKCallbackType.USERCENTER || type==SDKCallbackType.FAQ){
            callbacks.put(type, new LogShowViewCallbackProxy(type, callback));
        }else{
            callbacks.put(type, new LoggedCallback(type, callback));
        }
    }

    /**
     * Never returns null for a non-null type.
     */
    public ResultCallback getCallback(final SDKCallbackType type) {

        if (type == null) {
            throw new RuntimeException("SDKCallbackType is null!");
        }

        LogHelper.i(TAG, type, callbacks);

        if(callbacks.containsKey(type) && callbacks.get(type) != null){
            return callbacks.get(type);
        }else if(type==SDKCallbackType.WEBVIEW || type==SDKCallbackType.USERCENTER || type==SDKCallbackType.FAQ){
            return new ShowViewCallback() {
                @Override
                public void onViewShow() {
                    LogHelper.e(TAG, "callback["+type+"] not found in map!! will use default ShowViewCallback!!! onViewShow");
                }

                @Override
                public void onViewDismiss() {
                    LogHelper.e(TAG, "callback["+type+"] not found in map!! will use default ShowViewCallback!!! onViewDismiss");
                }
            };
        }else{
            return new SDKCallback() {
                @Override
                public void onResult(int statusCode, Map<String, String> params) {
                    LogHelper.e(TAG, "callback["+type+"] not found in map!! will use default SDKCallback!!!");
                    // With statusCode 5 and params holding msg "x", this logs "statusCode5 msg=x";
                    // null params or no msg key log "msg=null".
                    LogHelper.e(TAG, "use default SDKCallback onResult:statusCode"+statusCode+" msg="+((params!=null&&params.containsKey("msg"))?params.get("msg"):"null"));
                }
            };
        }
    }

}
