/*
 * Tests the Google Play purchase handler that PurchaseBusiness hands out, against a BillingClient
 * the test sets up itself. Each test starts with a reset BillingClient that holds one product,
 * "gem1", and a fresh RSA key whose public half is set as the Google API key. The handler checks
 * purchase signatures against that key. setUp initialises billing and requires a success value of
 * 1 before any test runs. The buy helper queries the product's details and passes them, with a
 * payload, to buyProduct. Whether a purchase is paid, and which private key signs it, is chosen
 * per test through setNextPurchasePaid before buy is called.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.business.PurchaseBusiness;
import com.lanrato.riversdk.core.purchase.business.PurchaseSkuManager;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.router.Router;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Google Play adapter the router hands out, on the billing stand-in: product look-up, an
 * unpaid and a paid purchase, the signature check, consumption.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPurchaseHandlerV9Test {
    private Activity activity;
    private PurchaseHandler handler;
    private KeyPair storeKey;

    /** What a callback received. */
    public static class Answer<T> implements PurchaseCallback<T> {
        public T value;
        public String failure;

        public void onSuccess(T t) {
            value = t;
        }

        /**
         * failure is built as "code msg", so tests compare against strings such as "10005 [1]:The
         * user canceled the purchase.". onError and onCancel overwrite the same field.
         */
        public void onFailure(int code, String msg) {
            failure = code + " " + msg;
        }

        public void onError(int code, String msg, Map<String, Object> extra) {
            failure = code + " " + msg;
        }

        public void onCancel() {
            failure = "cancel";
        }
    }

    /**
     * Each call makes a distinct 1024-bit pair, so a second call gives a key the handler was never
     * configured with.
     */
    static KeyPair newKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The router is started with the application before PurchaseBusiness looks up the handler.
        Router.getInstance().init(activity.getApplication());
        // The reset drops products and owned purchases left by an earlier test, so the emptiness
        // checks on getOwnedPurchases only see this test's purchases.
        BillingClient.reset();
        // The price is in micros: 120000000 / 1000000 = 120 JPY.
        BillingClient.addProduct("gem1", "inapp", 120000000L, "JPY");
        storeKey = newKey();
        // The public key goes in as the Base64 of its standard X.509 encoding, with NO_WRAP so the
        // string has no line breaks.
        PlatformInfo.setGoogleApiKey(Base64.encodeToString(storeKey.getPublic().getEncoded(), Base64.NO_WRAP));
        handler = PurchaseBusiness.getPurchaseHandler(activity);
        Answer<Integer> init = new Answer<>();
        handler.initBilling(activity, PlatformInfo.platforms.get(PlatformInfo.Platform.GOOGLEPLAY), init);
        // A failed init leaves value null, and this equality then fails the test before it starts.
        assertEquals(Integer.valueOf(1), init.value);
    }

    @After
    public void tearDown() {
        // Pairs with the initBilling in setUp and runs even when the test fails.
        handler.release(activity);
    }

    /**
     * The order's product details come from the handler's own query. If that query has not
     * answered, details.value is null and the order carries no product details.
     */
    private Answer<StorePurchaseData> buy(String payload) {
        Answer<PurchaseProductDetails> details = new Answer<>();
        handler.queryProductDetails(activity, "gem1", details);
        OrderInfo order = new OrderInfo();
        order.setDeveloperPayload(payload);
        order.setProductDetails(details.value);
        Answer<StorePurchaseData> bought = new Answer<>();
        handler.buyProduct(activity, order, bought);
        return bought;
    }

    @Test
    public void skuQueryAnswersTheStoreProductsOnly() throws Exception {
        Answer<JSONObject> answer = new Answer<>();
        // Asks for one registered and one unregistered id. The answer maps each found id to a JSON
        // string of its details.
        PurchaseSkuManager.getInstance().querySkuDetails(activity, PlatformInfo.Platform.GOOGLEPLAY, 1, Arrays.asList("gem1", "none"), answer);
        assertEquals(120000000L, new JSONObject(answer.value.getString("gem1")).getLong("price_amount_micros"));
        // An unknown id is left out of the result rather than mapped to an empty value.
        assertFalse(answer.value.has("none"));
    }

    @Test
    public void unpaidPurchaseFailsAsCancelledByTheUser() {
        // No setNextPurchasePaid here, so the purchase goes unpaid and is reported as a user
        // cancellation.
        Answer<StorePurchaseData> bought = buy("SO1");
        assertEquals("10005 [1]:The user canceled the purchase.", bought.failure);
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
    }

    @Test
    public void paidPurchaseCarriesItsPayloadAndIsConsumed() {
        // Signed with the private half of the configured key, so the signature check passes.
        BillingClient.setNextPurchasePaid(storeKey.getPrivate());
        StorePurchaseData purchase = buy("SO7").value;
        assertEquals("SO7", purchase.getDeveloperPayload());
        assertEquals("gem1", purchase.getProductId());
        Answer<StorePurchaseData> consumed = new Answer<>();
        handler.consumePurchase(activity, purchase, consumed);
        // Consumption answers with the same purchase token, and afterwards the store owns nothing.
        assertEquals(purchase.getPurchaseToken(), consumed.value.getPurchaseToken());
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
    }

    @Test
    public void purchaseSignedWithAnotherKeyIsRefused() throws Exception {
        // A freshly generated key never matches storeKey, so verification against the configured
        // public key fails.
        BillingClient.setNextPurchasePaid(newKey().getPrivate());
        Answer<StorePurchaseData> bought = buy("SO8");
        // The actual failure text is the assertion message, so a different refusal shows what came
        // back.
        assertTrue(bought.failure, bought.failure.contains("signature is bad"));
    }
}
