package org.RenveNia;

import static org.RenveNia.AppHarness.awaitToUnity;
import static org.RenveNia.AppHarness.click;
import static org.RenveNia.AppHarness.toUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.Purchase;
import com.jalmezo.platform.common.DALSharePreferenceUtils;
import com.kochava.tracker.Tracker;
import com.kochava.tracker.events.Event;
import com.s.google.HTGooglePay;
import com.s.google.HTGooglePayInfo;
import com.zaltevel.framework.platform.SpadeSDKPlatform;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * ZaltevelSdkManager.pay -> checks -> order from the game server -> Google billing ->
 * server pay verify -> PayCallBack, and the pay event to the ad managers.
 * The app is started once for the class (the SDK keeps its state between the methods).
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    static final String ORDER = "yhdzz/order/google";
    static final String VERIFY = "yhdzz/pay/google";

    private static AppHarness app;
    private static long lastPay;

    @After
    public void unpaid() {
        HTGooglePay.store = HTGooglePay.UNPAID;
    }

    @Test
    public void payIsOrderedFromTheServerAndBilledUnpaid() throws Exception {
        ready();
        List<HTGooglePayInfo> asked = payingStore(false);
        int mark = toUnity("PayCallBack").size();
        pay("gem60", "6", "2");

        assertEquals(false, awaitToUnity("PayCallBack", mark).get("result"));
        Map<String, String> order = app.server.lastRequest(ORDER);
        assertEquals("gem60", order.get("cp_sku"));
        assertEquals("12", order.get("amount"));
        assertEquals("r100", order.get("roleid"));
        assertEquals(ZaltevelSdkManager.getuserid(), order.get("uid"));
        // Billing was asked for the server's item under the server's order number.
        assertEquals("gem60", asked.get(0).sku);
        assertNotNull(asked.get(0).orderNo);
    }

    @Test
    public void paidPurchaseIsVerifiedAndReachesTheAdManagers() throws Exception {
        ready();
        List<HTGooglePayInfo> asked = payingStore(true);
        int mark = toUnity("PayCallBack").size();
        int adjust = Adjust.events.size();
        int kochava = Tracker.events.size();
        pay("gem300", "30", "1");

        assertEquals(true, awaitToUnity("PayCallBack", mark).get("result"));
        Map<String, String> verify = app.server.lastRequest(VERIFY);
        assertEquals(asked.get(0).orderNo, verify.get("order_number"));
        assertEquals("gem300", verify.get("sku"));

        AdjustEvent paid = Adjust.events.get(adjust);
        assertEquals("locpay", paid.eventToken);
        assertEquals(30.0, paid.revenue, 0);
        assertEquals(asked.get(0).orderNo, paid.callbackParameters.get("orderID"));
        Event purchase = Tracker.events.get(kochava);
        assertEquals("Purchase", purchase.eventName);
        assertEquals(30.0, purchase.values.get("price"));
    }

    /** setRoleInfo asks billing for earlier purchases so the server can deliver those it never verified. */
    @Test
    public void purchaseLeftUnverifiedIsDeliveredAtTheNextEnterGame() throws Exception {
        ready();
        List<HTGooglePayInfo> asked = payingStore(false);
        int mark = toUnity("PayCallBack").size();
        pay("gem120", "12", "1");
        assertEquals(false, awaitToUnity("PayCallBack", mark).get("result"));

        final Purchase paidLater = purchase(asked.get(0).orderNo, asked.get(0).sku);
        HTGooglePay.store = new HTGooglePay.Store() {
            public Purchase pay(HTGooglePayInfo info) {
                return null;
            }

            public List<Purchase> queryPurchases() {
                return Collections.singletonList(paidLater);
            }
        };
        mark = toUnity("PayCallBack").size();
        enterGame();

        assertEquals(true, awaitToUnity("PayCallBack", mark).get("result"));
        assertEquals(asked.get(0).orderNo, app.server.lastRequest(VERIFY).get("order_number"));
    }

    @Test
    public void serverRefusingTheVerifyFailsThePay() throws Exception {
        ready();
        HTGooglePay.store = info -> purchase(info.orderNo, "another_item");
        int mark = toUnity("PayCallBack").size();
        pay("gem60", "6", "1");

        assertEquals(false, awaitToUnity("PayCallBack", mark).get("result"));
        assertEquals("another_item", app.server.lastRequest(VERIFY).get("sku"));
    }

    /** The checks (price, count, a logged-in user) answer PayCallBack false before any order is made. */
    @Test
    public void payChecksRefuseBeforeAnyOrder() throws Exception {
        ready();
        payingStore(true);
        for (String[] bad : new String[][]{{"0", "1"}, {"6", "0"}}) {
            Map<String, String> before = app.server.lastRequest(ORDER);
            int mark = toUnity("PayCallBack").size();
            pay("gem60", bad[0], bad[1]);
            assertEquals("price " + bad[0] + " count " + bad[1], false, awaitToUnity("PayCallBack", mark).get("result"));
            AppHarness.idleFor(300);
            assertSame(before, app.server.lastRequest(ORDER));
        }

        assertEquals(true, AppHarness.logout().get("result"));
        Map<String, String> before = app.server.lastRequest(ORDER);
        int mark = toUnity("PayCallBack").size();
        pay("gem60", "6", "1");
        assertEquals(false, awaitToUnity("PayCallBack", mark).get("result"));
        AppHarness.idleFor(300);
        assertSame(before, app.server.lastRequest(ORDER));
    }

    // ---------------------------------------------------------------------------------------
    // Unity's and the user's part (also used by RoleTest)

    /** Starts the app once, logs in when logged out, and enters the game with role r100. */
    static AppHarness ready() throws Exception {
        app = AppHarness.startOnce();
        if (!SpadeSDKPlatform.getInstance().isLogined()) {
            JSONObject login = login(app);
            assertEquals(true, login.get("result"));
        }
        enterGame();
        return app;
    }

    /** A returning user (clauses agreed) taps the Google button on the login screen. */
    static JSONObject login(AppHarness app) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DALSharePreferenceUtils.saveString(context, "clause_checkBox_one", "true");
        DALSharePreferenceUtils.saveString(context, "clause_checkBox_two", "true");
        int before = toUnity("LoginCallBack").size();
        click(app.openLogin(), "google_login_btn");
        return awaitToUnity("LoginCallBack", before);
    }

    /** Enters the game with role r100 and waits until the server has it (requests run in parallel). */
    static void enterGame() {
        Map<String, String> before = app.server.lastRequest("yhdzz/role/google");
        ZaltevelSdkManager.enterGame("3", "Zone 3", "r100", "Hero", "12", "1", "Guild", "2", "500");
        AppHarness.idleUntil(5000, () -> app.server.lastRequest("yhdzz/role/google") != before);
    }

    /** pay as Unity calls it; waits out SpadeSDKPlatform's 2 s guard against double taps. */
    static void pay(String productId, String price, String count) {
        lastPay = AppHarness.pastGuard(lastPay);
        ZaltevelSdkManager.pay(productId, "Gems", "A pack of gems", price, count, "1", "gem", "10", "ext-1",
                "r100", "Hero", "3", "Zone 3", "Guild", "12", "2", "500");
    }

    /** Installs a store that records each purchase request and pays for it (paid) or not. */
    private static List<HTGooglePayInfo> payingStore(boolean paid) {
        List<HTGooglePayInfo> asked = new ArrayList<>();
        HTGooglePay.store = info -> {
            asked.add(info);
            return paid ? purchase(info.orderNo, info.sku) : null;
        };
        return asked;
    }

    /** A Google Play purchase made for the order: billing keeps the order number as obfuscated profile id. */
    static Purchase purchase(String orderNo, String sku) {
        try {
            return new Purchase(new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", RuntimeEnvironment.getApplication().getPackageName())
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("obfuscatedProfileId", orderNo)
                    .toString(), "signature");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
