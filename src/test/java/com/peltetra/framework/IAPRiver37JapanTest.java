/*
 * Tests the page's payments end to end. setUp makes a fresh RSA store key, resets BillingClient
 * with the product "gem1" and starts a StandInServer on HTTPS port 443 as the store server. Each
 * test calls start, which clears the SDK's static state by reflection, relaunches the Shell with
 * the production plugins and the key's public half in the manifest, and logs in. A test then sends
 * PAY and waits with await for the page's payCallback. Results are read from BillingClient's owned
 * purchases, the ResupplyDatabase's order rows and the analytics log.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.resupply.db.ResupplyDatabase;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.jp37.model.BindStatusCache;
import com.lanrato.riversdk.jp37.purchase.business.JPPurchaseReqUtils;
import com.lanrato.riversdk.router.Router;
import com.lanrato.riversdk.router.RouterTest;
import com.peltetra.framework.controller.ControlTime;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.lang.reflect.Field;
import java.net.BindException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import rsdk.webgame.MainActivity;
import standin.StandInServer;
import start.Shell;

/**
 * Payments of the page through the production plugin set, from the app's start, on the billing
 * stand-in and the store server stand-in (over HTTPS, as the SDK reaches its placeholder hosts).
 */
@RunWith(RobolectricTestRunner.class)
public class IAPRiver37JapanTest {
    /**
     * A shell line: the pay command with a JSON array holding one string, itself the order's JSON
     * (gem1 at 120 JPY, server s1, role r1, private data cp9). It is escaped twice, once for Java
     * and once for the inner JSON.
     */
    private static final String PAY = "pay [\"{\\\"productId\\\":\\\"gem1\\\",\\\"price\\\":\\\"120\\\",\\\"currency\\\":\\\"JPY\\\","
            + "\\\"serverId\\\":\\\"s1\\\",\\\"gameUserId\\\":\\\"r1\\\",\\\"gameUserName\\\":\\\"hero\\\",\\\"roleLevel\\\":\\\"3\\\","
            + "\\\"privateData\\\":\\\"cp9\\\"}\"]";
    /**
     * Matched with startsWith, so a test can append the expected message or leave it open.
     */
    private static final String PAID = "js: RSDKClient.payCallback(RSDKCode.RET_PAY_SUCCESS,";
    private static final String FAILED = "js: RSDKClient.payCallback(RSDKCode.RET_PAY_FAIL,";
    private KeyPair storeKey;
    private StandInServer store;
    private Shell shell;
    private String port;

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        storeKey = generator.generateKeyPair();
        BillingClient.reset();
        BillingClient.addProduct("gem1", "inapp", 120000000L, "JPY");
        // Most tests use a store that delivers. The redelivery test replaces it.
        startStore(true);
    }

    @After
    public void tearDown() {
        shell.stop();
        store.stop();
        // Clears the switch the third-party test sets, so later tests start without it.
        System.clearProperty("standin.thirdPayment");
    }

    /** The store server on the HTTPS port of its placeholder host; delivery may be down. */
    private void startStore(boolean delivering) throws Exception {
        // The JDK's TLS server cannot set up with Android's Conscrypt provider first in line.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider("Conscrypt");
            // With Conscrypt removed, the default SSLContext is built from the JDK's providers and
            // kept. Conscrypt then goes back first in line for the app.
            SSLContext.getDefault().createSSLEngine();
            Security.insertProviderAt(conscrypt, 1);
        }
        store = new StandInServer();
        if (!delivering) {
            // With delivery down, the callback answers 503, so paid orders stay undelivered.
            store.route("store.example/google_play/callback", exchange -> StandInServer.send(exchange, 503, "text/plain", "down"));
        }
        // Up to 3000 tries, 100 ms apart, waits roughly five minutes for port 443.
        for (int tries = 0; ; tries++) {
            try {
                store.startHttps(443, System.getProperty("standin.keystore"), System.getProperty("standin.storepass").toCharArray());
                return;
            } catch (BindException e) {
                if (tries == 3000) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * Starts the app as a new process does (the SDK's singletons made afresh, the app's files kept,
     * the router that the last activity's end destroyed started as the application does), with the
     * store's key configured; the player logs in.
     */
    private void start() throws Exception {
        Field wrapper = River37JapanWrapper.class.getDeclaredField("mInstance");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        Field apis = RiverSDKApi.class.getDeclaredField("INSTANCES");
        apis.setAccessible(true);
        ((Map<?, ?>) apis.get(null)).clear();
        Field resupply = ResupplyManager.class.getDeclaredField("instance");
        resupply.setAccessible(true);
        resupply.set(null, null);
        Field bindCache = BindStatusCache.class.getDeclaredField("instance");
        bindCache.setAccessible(true);
        bindCache.set(null, null);
        Field lastCall = ControlTime.class.getDeclaredField("mLastTime");
        lastCall.setAccessible(true);
        // The throttle's last time goes back to a newly built ControlTime's value, so earlier
        // calls stop counting.
        lastCall.set(ControlTime.getInstance(), lastCall.get(new ControlTime()));
        // No page of an earlier run waits for push results.
        Field push = RSDKPlatform.class.getDeclaredField("mPushListener");
        push.setAccessible(true);
        push.set(RSDKPlatform.getInstance(), null);
        // The application's own router start is waited for, so this init runs after it.
        RouterTest.awaitRouterStart();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        shell = new Shell();
        Map<String, String> settings = new HashMap<>();
        settings.put("shell.plugins", "production");
        // Purchases signed with storeKey's private half pass the check against this key.
        settings.put("meta.GOOGLE_API_KEY", Base64.encodeToString(storeKey.getPublic().getEncoded(), Base64.NO_WRAP));
        if (port != null) {
            // The manifest's URLs were pointed at the first start's port.
            settings.put("shell.port", port);
        }
        port = shell.launch(settings).get(0).replaceAll(".*localhost:(\\d+) .*", "$1");
        // Every test begins logged in, so a purchase never waits on a login.
        await("login [\"\"]", "js: RSDKClient.loginCallback(RSDKCode.RET_LOGIN_SUCCESS,");
        // Past the framework's throttle of calls.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    /** Runs the line, then lets the app run until the page gets a line starting with expected. */
    private List<String> await(String line, String expected) throws Exception {
        List<String> lines = new ArrayList<>(shell.run(line));
        // After the line, up to 20 grant lines let the app run until some line starts with
        // expected. All lines are kept so callers can inspect them.
        for (int i = 0; i < 20 && !has(lines, expected); i++) {
            lines.addAll(shell.run("@permissions grant"));
        }
        // The message lists every line seen, which shows what the page got instead.
        assertTrue(lines.toString(), has(lines, expected));
        return lines;
    }

    private static boolean has(List<String> lines, String expected) {
        for (String line : lines) {
            if (line.startsWith(expected)) {
                return true;
            }
        }
        return false;
    }

    private List<OrderInfo> undeliveredOrders() {
        List<OrderInfo> orders = new ArrayList<>();
        for (OrderInfo order : new ResupplyDatabase(RuntimeEnvironment.getApplication()).queryOrderInfos(100)) {
            // A status below 1 counts as not yet delivered. A delivered order has status 1.
            if (order.getStatus() < 1) {
                orders.add(order);
            }
        }
        return orders;
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        start();
        // An unpaid purchase reaches the page as a failure with the message 'pay cancel'.
        await(PAY, FAILED + "'pay cancel')");
    }

    @Test
    public void paidPurchaseIsOrderedDeliveredConsumedAndCounted() throws Exception {
        start();
        BillingClient.setNextPurchasePaid(storeKey.getPrivate());
        await(PAY, PAID + "'pay success')");
        // Nothing owned means the paid purchase was consumed after delivery.
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
        List<OrderInfo> orders = new ResupplyDatabase(RuntimeEnvironment.getApplication()).queryOrderInfos(100);
        assertEquals(1, orders.size());
        // The order id the store server issued is "SO" followed by digits.
        assertTrue(orders.get(0).getOrderId(), orders.get(0).getOrderId().matches("SO\\d+"));
        assertEquals(1, orders.get(0).getStatus());
        boolean counted = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsCyroza")) {
            // The completed_pay event is logged under the analytics tag, and any matching entry
            // counts.
            counted |= item.msg.startsWith("logEvent( completed_pay, ");
        }
        assertTrue(counted);
    }

    @Test
    public void thirdPartyPaymentOffersTheRechargePage() throws Exception {
        // Set before start, so the launched app runs with the switch open.
        System.setProperty("standin.thirdPayment", "open");
        start();
        // The switch read by a purchase is the one the purchase before it stored.
        await(PAY, FAILED);
        // The clock moves past the throttle before the second purchase.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        List<String> lines = shell.run(PAY);
        // The second PAY shows a dialog instead of failing straight away. Its neutral button opens
        // the recharge page, after which the payment still reports a failure.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(lines.toString(), dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        lines = await("@permissions grant", FAILED);
        assertTrue(lines.toString(), lines.contains("activity: com.lanrato.riversdk.core.webveiew.WebViewActivity"));
        assertTrue(lines.toString(), has(lines, "load: https://jppassport.publisher.example/login/dirLogin?gameId=2&country=US"
                + "&forward=https%3A%2F%2Fjpstore.publisher.example%2Fmobile%2Fpaytype%3F"));
    }

    @Test
    public void skuDetailsOfTheStoreProducts() throws Exception {
        start();
        final List<String> answers = new ArrayList<>();
        // Calls the SDK directly with the page's activity. "none" is not a registered product.
        River37JapanWrapper.getInstance().riverSDKApi.sqSDKRequestGoogleSkuDetail((Activity) MainActivity.webView.getContext(),
                Arrays.asList("gem1", "none"), new SDKCallback() {
                    @Override
                    public void onResult(int flag, Map<String, String> map) {
                        answers.add(flag + " " + map.keySet());
                        answers.add(map.get("gem1"));
                    }
                });
        // One grant line lets the answer arrive before the checks.
        shell.run("@permissions grant");
        // Flag 1, and the map holds only the product that was found.
        assertEquals("1 [gem1]", answers.get(0));
        assertEquals(120000000L, new JSONObject(answers.get(1)).getLong("price_amount_micros"));
    }

    /** The caller's extra parameters go with the order request. */
    @Test
    public void orderRequestCarriesTheCallersExtraParameters() throws Exception {
        // CopyOnWriteArrayList, because the server's handler thread adds to it while the test
        // thread reads.
        final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
        store.route("store.example/google_play/submit", exchange -> {
            orders.add(StandInServer.params(exchange));
            // The store's answer is a refusal, and the callbacks ignore it: only the request's
            // parameters are checked.
            StandInServer.send(exchange, 200, "application/json", "{\"result\":0,\"msg\":\"seen\"}");
        });
        start();
        PurchaseProductDetails details = new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
        details.setProductId("gem1");
        details.setPriceMicros("120000000");
        details.setCurrencyCode("JPY");
        Bundle extra = new Bundle();
        extra.putString("channel", "web");
        new JPPurchaseReqUtils(new PurchaseDao()).requestOrderId((Activity) MainActivity.webView.getContext(),
                new PurchaseInfo(1, "r1", "hero", "3", "s1", "gem1", "cp9", "gem1", "JPY", "120", "", ""), details, extra,
                new RequestCallback<String>() {
                    public void onSuccess(int code, String orderId) { }
                    public void onFailure(int code, String msg) { }
                    public void onError(int code, String msg) { }
                });
        // The request goes out on another thread. Polling up to 100 × 50 ms waits at most five
        // seconds for it to arrive.
        for (int i = 0; i < 100 && orders.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("web", orders.get(0).get("channel"));
    }

    @Test
    public void undeliveredPurchaseIsDeliveredAtTheNextStart() throws Exception {
        store.stop();
        // The store setUp started is replaced by one whose delivery is down.
        startStore(false);
        start();
        BillingClient.setNextPurchasePaid(storeKey.getPrivate());
        await(PAY, PAID);
        // The page reports success, yet the order row stays undelivered.
        assertEquals(1, undeliveredOrders().size());
        shell.stop();
        store.stop();
        // After the app stops, a delivering store takes port 443. The second start keeps the app's
        // files, so the undelivered order is still stored.
        startStore(true);
        start();
        // Redelivery runs in the background.
        for (int i = 0; i < 20 && !undeliveredOrders().isEmpty(); i++) {
            shell.run("@permissions grant");
        }
        assertTrue(undeliveredOrders().isEmpty());
    }

    @Test
    public void leftoverPurchaseIsConsumedAtStart() throws Exception {
        // A purchase the store holds from before, not yet consumed.
        final List<SkuDetails> products = new ArrayList<>();
        // A client built directly, with a listener that ignores updates, makes a purchase the SDK
        // never started.
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            }
        }).build();
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Arrays.asList("gem1")).setType("inapp").build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                        // products.get(0) below relies on this answer having arrived before
                        // launchBillingFlow is called.
                        products.addAll(list);
                    }
                });
        BillingClient.setNextPurchasePaid(storeKey.getPrivate());
        // No activity is passed. The purchase is paid and signed with storeKey, so the SDK can
        // verify it later.
        client.launchBillingFlow(null, BillingFlowParams.newBuilder().setSkuDetails(products.get(0)).setObfuscatedAccountId("SO-left").build());
        // One purchase is owned and not consumed before the app starts.
        assertEquals(1, BillingClient.getOwnedPurchases().size());
        start();
        // One grant line after start lets the start-up handling of owned purchases run.
        shell.run("@permissions grant");
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
    }
}
