/*
 * Resolves route paths to activity launches or shared service instances, using static state shared
 * across calls: an initialized flag, the application context, and the lookup maps in
 * RouteRegistry. init must run first; until then, and again after destroy, build and both
 * navigation methods log an error and return null. build turns a path into a RouteCard, and
 * navigation passes the card to prepareCard, which fills it from RouteRegistry.routes, loading a
 * generated per-path class on a miss and creating and caching any custom service. dispatch then
 * returns the service or launches the target activity on the main thread, reporting to the
 * optional callback along the way.
 */
package com.lanrato.riversdk.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.ClassUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.core.NavigationCallback;
import com.lanrato.riversdk.router.core.RouteRegistry;
import com.lanrato.riversdk.router.core.model.RouteCard;
import com.lanrato.riversdk.router.template.IRouteGroup;
import com.lanrato.riversdk.router.template.IRouteInfo;
import com.lanrato.riversdk.router.template.IRouteRoot;
import com.lanrato.riversdk.router.template.IServices;
import com.lanrato.riversdk.router.template.IServicesGroup;
import com.lanrato.riversdk.router.util.ClassScanner;
import com.lanrato.riversdk.router.util.RouterLogger;

/**
 * 路由框架总管理，负责初始化路由框架并管理和定位所有路由卡片，通过路由卡片定位到模块间的Activity及服务实例
 */

public final class RouterManager {

    /**
     * 路由框架是否已经被初始化
     */
    private static volatile boolean initialized = false;

    /**
     * 工程上下文
     */
    private static volatile Context appContext;

    /**
     * 主线程Handle
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 加载路由(已弃用)
     * @param context 上下文
     */
    @Deprecated
    private void loadRoutes(Context context) {
        RouterLogger.info("RiverRouter::", "loadRoutes");

        if (!initialized) {
            RouterLogger.error("RiverRouter::", "Invoke init(context) first!");
            return;
        }

        // The try wraps the whole loop, so one class that fails to load or construct stops the
        // scan and leaves later classes unloaded.
        try {
            for (String className : ClassScanner.getClassNames(context, "com.lanrato.riversdk.router.routes")) {
                // Services classes fill servicesIndex, which getServiceCard later reads by class
                // name; root classes fill groupsIndex, which loadGroupMeta reads by group.
                if (className.startsWith("com.lanrato.riversdk.router.routes.RiverRouter$$Serivces")) {
                    // 加载“com.lanrato.riversdk.router.routes”包下所有“全类名以RiverRouter$$Serivces开头”的服务类
                    Class<?> name = Class.forName(className);
                    IServicesGroup services = (IServicesGroup) name.getConstructor().newInstance();
                    services.loadInto(RouteRegistry.servicesIndex);
                } else if (className.startsWith("com.lanrato.riversdk.router.routes.RiverRouter$$Root")) {
                    // 加载“com.lanrato.riversdk.router.routes”包下所有“全类名以RiverRouter$$Root开头”的类
                    // “key=组名，value=实现IRouteGroup接口的类”
                    Class<?> name = Class.forName(className);
                    IRouteRoot routeRoot = (IRouteRoot) name.getConstructor().newInstance();
                    routeRoot.loadInto(RouteRegistry.groupsIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据路由服务name获取该服务映射到路由卡片
     * @param serviceName 服务名称
     * @return 该服务的路由卡片
     */
    private RouteCard getServiceCard(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            RouterLogger.info("RiverRouter::", "serviceName is empty!!");
            return null;
        }

        RouteInfo service = RouteRegistry.servicesIndex.get(serviceName);
        if (service == null) {
            return null;
        } else {
            // The new card carries only the registered path and group; prepareCard must run before
            // it has a destination, type or service.
            return new RouteCard(service.getPath(), service.getGroup());
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that single creation thread-safe without explicit locking.
     */
    private static class ManagerHolder {
        private static final RouterManager INSTANCE = new RouterManager();
    }

    /**
     * 获取路由管理类实例
     * @return 路由管理类实例
     */
    public static RouterManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    /**
     * 初始化路由框架
     * @param context 上下文
     */
    public synchronized void init(Context context) {
        RouterLogger.info("RiverRouter::", "init");
        // 设置已经被初始化并 设置上下文context
        initialized = true;
        // A later init call replaces this context; it is passed to each newly created service and
        // used by dispatch when the caller gives no context.
        appContext = context;
    }

    /**
     * 根据路由路径生成一个路由卡片
     * @param path 路由路径
     * @return 路由卡片
     */
    public RouteCard build(String path) {
        RouterLogger.info("RiverRouter::", "build path=" + path);
        // Before init this returns null instead of throwing, so a caller chaining on the card
        // needs a null check.
        if (!initialized) {
            RouterLogger.error("RiverRouter::", "Invoke init(context) first!");
            return null;
        }

        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException("RiverRouter::path is invalid!");
        } else {
            // The group may come back null, for example for "/user", and the card is still built
            // with it.
            return new RouteCard(path, extractGroup(path));
        }
    }

    /**
     * 根据路由路径提取出路由组
     * @param path 路由路径
     * @return 路由组，提取失败时为null
     */
    private String extractGroup(String path) {
        // This only logs and does not return, so a bad or null path still reaches the substring
        // below, whose failure is caught.
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
            RouterLogger.error("RiverRouter::", "RiverRouter::Get the default group failed, the path must be start with '/' and contain more than 2 '/'!");
        }

        try {
            // The group is the text between the leading slash and the next one: for "/user/detail"
            // indexOf finds 5 and the group is "user"; for "/user" indexOf is -1 and substring
            // throws, and for "//x" the group is empty and the throw below fires, both ending in a
            // null return.
            String defaultGroup = path.substring(1, path.indexOf("/", 1));
            if (TextUtils.isEmpty(defaultGroup)) {
                throw new RuntimeException("RiverRouter::Get the default group failed! There\'s nothing between 2 '/'!");
            } else {
                return defaultGroup;
            }
        } catch (Exception e) {
            RouterLogger.warn("RiverRouter::", "Failed to Get default group! " + e.getMessage());
            return null;
        }
    }

    /**
     * 根据路由路径和指定的group生成一个路由卡片
     * @param path 路由路径
     * @param group 路由组
     * @return 路由卡片
     */
    public RouteCard build(String path, String group) {
        RouterLogger.info("RiverRouter::", "build path=" + path + " group=" + group);
        if (!initialized) {
            RouterLogger.error("RiverRouter::", "Invoke init(context) first!");
            return null;
        }

        // Unlike build(path), no group is derived here: both values must be non-empty or this
        // throws, but only after the init check.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(group)) {
            return new RouteCard(path, group);
        } else {
            throw new RuntimeException("RiverRouter::path or group is invalid!");
        }
    }

    /**
     * 获取服务或其子类服务的实例
     * @param serviceClazz 服务类
     * @return 该服务类的实例化对象
     */
    private <T> T resolveService(Class<? extends T> serviceClazz) {
        // Every failure, including a null class (getName throws) or a path prepareCard cannot
        // load, is caught and turned into a null result.
        try {
            RouteCard service = getServiceCard(serviceClazz.getName());
            if (null == service) {
                return null;
            }

            // 预处理组织跳转信息
            prepareCard(service);

            // The cast to T is unchecked and erased, so a service of the wrong type surfaces only
            // where the caller assigns the result.
            return (T) service.getService();
        } catch (Exception e) {
            RouterLogger.warn("RiverRouter::", e.getMessage());
            return null;
        }
    }

    /**
     * 获取服务或其子类服务的实例
     * @param service 服务类
     * @return 该服务类的实例化对象
     */
    public <T> T navigation(Class<? extends T> service) {
        RouterLogger.info("RiverRouter::", "navigation service=" + (service != null ? service.getName() : ""));
        if (!initialized) {
            RouterLogger.error("RiverRouter::", "Invoke init(context) first!");
            return null;
        }

        return resolveService(service);
    }

    /**
     * 根据路由卡片组织路由信息，将卡片中的路由目标Activity或则Service实例化对象加入到卡片中
     * @param card 路由卡片
     */
    private synchronized void prepareCard(RouteCard card) {
        // Synchronized on the singleton, so concurrent navigations are serialized while loading
        // route classes and creating services; init, destroy and loadGroupMeta share the same
        // lock.
        if (null == card) {
            throw new RuntimeException("RiverRouter::card is null!");
        } else {
            RouteInfo routeInfo = RouteRegistry.routes.get(card.getPath());
            if (routeInfo == null) {
                // 路由表中没有该路径，按路径加载对应的路由信息类
                String routeClassName = "RiverRouter$$Serivces" + card.getPath().replace('/', '$');
                String routeClassFullName = "com.lanrato.riversdk.router.routes." + routeClassName;
                try {
                    Object routeInstance = ClassUtils.newInstance(routeClassFullName);
                    // A null or non-IRouteInfo result throws inside the try, so it reaches the
                    // caller rewrapped as the fatal loading message.
                    if (!(routeInstance instanceof IRouteInfo)) {
                        throw new RuntimeException("RiverRouter::There is no route match the path [" +
                                card.getPath() + "], in group [" + card.getGroup() + "]");
                    }
                    IRouteInfo routeInfoSource = (IRouteInfo) routeInstance;
                    // Caching under the path lets the recursive call below, and any later call for
                    // this path, skip the class lookup and fill the card in the else branch.
                    RouteRegistry.routes.put(card.getPath(), routeInfoSource.getRouteInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException("RiverRouter::Fatal exception when loading services. [" +
                            e.getMessage() + "]");
                }
                // 路由表更新后再次匹配
                prepareCard(card);
            } else {
                card.setDestination(routeInfo.getDestination());
                card.setType(routeInfo.getType());
                // Only CUSTOM_SERVICE does extra work; its case falls through into default and
                // breaks there.
                switch (routeInfo.getType()) {
                    case CUSTOM_SERVICE:
                        Class<?> destination = routeInfo.getDestination();
                        // Services are cached by destination class, so a service class is
                        // constructed and given appContext only on its first use through this
                        // cache.
                        IServices extractService = RouteRegistry.services.get(destination);
                        if (null == extractService) {
                            try {
                                IServices newService = (IServices) destination.getConstructor().newInstance();
                                newService.init(appContext);
                                // 缓存实例以便下次使用
                                RouteRegistry.services.put(destination, newService);
                                extractService = newService;
                            } catch (Exception e) {
                                // Creation failures are logged but not thrown, so the card gets a
                                // null service, navigation still reports onFound, and dispatch
                                // returns null.
                                e.printStackTrace();
                                RouterLogger.error("RiverRouter::", "Init services failed! " + e.getMessage());
                            }
                        }
                        card.setService(extractService);
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 通过路由卡片定位目标
     * @param context 路由目标Activity的上下文
     * @param card 路由卡片
     * @param requestCode 请求码
     * @param callback 路由回调，可为null
     * @return 服务实例，跳转Activity或失败时为null
     */
    public Object navigation(Context context, RouteCard card, int requestCode, NavigationCallback callback) {
        RouterLogger.info("RiverRouter::", "card=" + StringUtils.toJson(card) + "requestCode=" + requestCode);
        if (!initialized) {
            RouterLogger.error("RiverRouter::", "Invoke init(context) first!");
            return null;
        }

        try {
            // Any failure to resolve the card, including a path with no generated class, is
            // reported through onLost and a null return instead of an exception.
            prepareCard(card);
        } catch (Exception e) {
            RouterLogger.warn("RiverRouter::", e.getMessage());
            RouterLogger.warn("RiverRouter::", "There's no route matched!\n Path = [" + card.getPath()
                        + "]\n Group = [" + card.getGroup() + "]");

            if (null != callback) {
                callback.onLost(card);
            }

            return null;
        }

        if (null != callback) {
            // onFound runs on the calling thread before dispatch, so for an activity it fires
            // before the launch.
            callback.onFound(card);
        }

        return dispatch(context, card, requestCode, callback);
    }

    /**
     * Group-based loader: on a miss it builds the group's IRouteGroup class, which loads that
     * group's routes into routes, then recurses to fill the card.
     */
    @Deprecated
    private synchronized void loadGroupMeta(RouteCard card) {
        if (null == card) {
            throw new RuntimeException("RiverRouter::card is null!");
        } else {
            RouteInfo routeMeta = RouteRegistry.routes.get(card.getPath());
            if (null == routeMeta) {
                // There is no route match the path，so we try to find a temporary group for it.
                Class<?> groupMeta = RouteRegistry.groupsIndex.get(card.getGroup());
                if (null == groupMeta) {
                    throw new RuntimeException("RiverRouter::There is no route match the path [" + card.getPath() + "], in group [" + card.getGroup() + "]");
                } else {
                    try {
                        IRouteGroup iGroupInstance = (IRouteGroup) groupMeta.getConstructor().newInstance();
                        iGroupInstance.loadInto(RouteRegistry.routes);
                        // Removing the group makes each group load once; if the loaded group lacks
                        // this path, the recursive call finds no group entry and throws.
                        RouteRegistry.groupsIndex.remove(card.getGroup());
                    } catch (Exception e) {
                        throw new RuntimeException("RiverRouter::Fatal exception when loading group meta. [" + e.getMessage() + "]");
                    }

                    loadGroupMeta(card);
                }
            } else {
                card.setDestination(routeMeta.getDestination());
                card.setType(routeMeta.getType());
                switch (routeMeta.getType()) {
                    case CUSTOM_SERVICE:
                        Class<?> destination = routeMeta.getDestination();
                        IServices extractService = RouteRegistry.services.get(destination);
                        if (null == extractService) {
                            try {
                                IServices newService = (IServices) destination.getConstructor().newInstance();
                                newService.init(appContext);
                                RouteRegistry.services.put(destination, newService);
                                extractService = newService;
                            } catch (Exception e) {
                                e.printStackTrace();
                                RouterLogger.error("RiverRouter::", "Init services failed! " + e.getMessage());
                            }
                        }

                        card.setService(extractService);
                    default:
                        break;
                }

            }
        }
    }

    /**
     * 依据路由组织信息（路由卡片）完成路由跳转
     * @param context 路由目标Activity的上下文
     * @param card 路由卡片
     * @param requestCode 请求码
     * @param callback 路由回调，可为null
     * @return 服务实例，跳转Activity时为null
     */
    private Object dispatch(Context context, final RouteCard card, final int requestCode, final NavigationCallback callback) {
        // Without a context the stored one is used; if that is not an Activity, buildIntent adds
        // FLAG_ACTIVITY_NEW_TASK unless the card sets flags.
        final Context ctx = context == null ? appContext : context;
        switch (card.getType()) {
            case CUSTOM_SERVICE:
                return card.getService();
            case ACTIVITY:
                // Off the main thread the launch is posted, so navigation returns before the
                // activity starts and onArrival fires later on the main thread.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        launch(ctx, card, buildIntent(ctx, card), requestCode, callback);
                    }
                });
            // The ACTIVITY case falls through to here, so activity navigation always returns null.
            default:
                return null;
        }
    }

    /**
     * 销毁路由框架
     */
    public synchronized void destroy() {
        RouterLogger.info("RiverRouter::", "destroy");
        // After this, build and navigation log an error and return null until init runs again; the
        // stored context is left as it was.
        initialized = false;
        RouteRegistry.clear();
    }

    /**
     * 构建跳转目标Activity的意图
     * @param context 上下文
     * @param card 路由卡片
     * @return 意图
     */
    private Intent buildIntent(Context context, RouteCard card) {
        Intent intent = new Intent(context, card.getDestination());
        int flags = card.getFlags();
        // -1 means no flags were set; explicit flags replace all defaults, so a non-Activity
        // context then gets no FLAG_ACTIVITY_NEW_TASK added.
        if (-1 != flags) {
            intent.setFlags(flags);
        } else if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
            // that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String action = card.getAction();
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }

        return intent;
    }

    /**
     * 通过路由卡片和意图发出跳转命令
     * @param context 路由目标Activity的上下文
     * @param card 路由卡片
     * @param intent 意图
     * @param requestCode 请求码
     * @param callback 路由回调，可为null
     */
    private void launch(Context context, RouteCard card, Intent intent, int requestCode, NavigationCallback callback) {
        // Any requestCode of zero or more means start for result, which needs an Activity; a
        // negative code uses plain startActivity.
        if (requestCode >= 0) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                RouterLogger.warn("RiverRouter::", "Must use [navigation(activity, ...)] to support [startActivityForResult]");
            }
        } else {
            context.startActivity(intent);
        }

        if (null != callback) {
            // onArrival runs after either branch, including the one that only logs the warning.
            callback.onArrival(card);
        }
    }

    /**
     * 运行在主线程上
     * @param runnable 要执行的任务
     */
    private void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, so a main-thread caller sees the activity
        // started before navigation returns.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }

    }
}
