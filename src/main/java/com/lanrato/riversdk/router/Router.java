package com.lanrato.riversdk.router;

import android.content.Context;

import com.lanrato.riversdk.router.core.NavigationCallback;
import com.lanrato.riversdk.router.core.model.RouteCard;

/**
 * 路由框架接口
 * 负责初始化框架，定位模块间的Activity及服务实例
 */

public class Router {

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * makes creating the single instance thread-safe.
     */
    private static class RouterHolder {
        private static final Router INSTANCE = new Router();
    }

    public static Router getInstance() {
        return RouterHolder.INSTANCE;
    }

    /**
     * 销毁路由框架
     */
    public synchronized void destroy() {
        RouterManager.getInstance().destroy();
    }

    /**
     * 初始化路由框架
     * @param context 上下文
     */
    public void init(Context context) {
        RouterManager.getInstance().init(context);
    }

    /**
     * 根据路由路径生成一个路由卡片
     * @param path 路由路径
     * @return 路由卡片
     */
    public RouteCard build(String path) {
        return RouterManager.getInstance().build(path);
    }

    /**
     * 根据路由路径和指定的group生成一个路由卡片
     * @param path 路由路径
     * @param group 路由组
     * @return 路由卡片
     */
    public RouteCard build(String path, String group) {
        return RouterManager.getInstance().build(path, group);
    }

    /**
     * 通过服务类获取服务实例
     * @param service 服务类
     * @return 服务类实例化对象
     */
    public <T> T navigation(Class<? extends T> service) {
        return RouterManager.getInstance().navigation(service);
    }

    /**
     * 通过路由卡片生成一个路由跳转（一般用于跳转Activity跳转）
     * @param context 跳转Activity的上下文
     * @param card 路由卡片
     * @param requestCode 请求码，小于0时直接startActivity
     * @param callback 路由回调，可为null
     * @return 服务实例，跳转Activity时为null
     */
    public Object navigation(Context context, RouteCard card, int requestCode, NavigationCallback callback) {
        return RouterManager.getInstance().navigation(context, card, requestCode, callback);
    }

}
