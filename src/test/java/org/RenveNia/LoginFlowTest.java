package org.RenveNia;

import static org.RenveNia.AppHarness.accountPage;
import static org.RenveNia.AppHarness.submitAccount;
import static org.RenveNia.AppHarness.toUnity;
import static org.RenveNia.AppHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Login through the login screens (consent, login choice, account page), the game
 * server's verify, what Unity gets, the getters, and the account switch, in one test.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    private static final String NAME = "mia_w1";
    private static final String PASSWORD = "secret77";

    @Test
    public void accountLoginThroughScreensThenAccountSwitch() throws Exception {
        AppHarness app = AppHarness.startOnce();
        String platformUid = app.server.addUser(NAME, PASSWORD);
        int before = toUnity("LoginCallBack").size();
        Activity screen = app.openLogin();
        assertNotNull("consent is asked first", view(screen, "clause_checkBox_all"));
        accountPage(screen);

        // The account page's own checks: nothing is posted while they refuse.
        submitAccount(screen, "", PASSWORD);
        assertEquals("The account cannot be empty", ShadowToast.getTextOfLatestToast());
        submitAccount(screen, NAME, "123");
        assertEquals("The password must be 6 to 16 characters", ShadowToast.getTextOfLatestToast());
        assertNull(app.server.lastRequest("user/login"));
        // A wrong password: the server's message, no verify, no success for Unity.
        submitAccount(screen, NAME, "wrong-pass");
        assertTrue(AppHarness.idleUntil(10000, () -> "wrong password".equals(ShadowToast.getTextOfLatestToast())));
        AppHarness.idleFor(300);
        assertNull(app.server.lastRequest("yhdzz/login/google"));
        assertFalse(screen.isFinishing());
        assertFalse(hasLoginResult(before, true));

        // The right password: platform login, game-server verify, LoginCallBack true, the getters.
        submitAccount(screen, NAME, PASSWORD);
        assertTrue(AppHarness.idleUntil(15000, () -> hasLoginResult(before, true)));
        Map<String, String> verify = app.server.lastRequest("yhdzz/login/google");
        assertEquals(platformUid, verify.get("uid"));
        assertEquals("zaltevel", verify.get("from"));
        assertTrue(ZaltevelSdkManager.isLogined());
        assertEquals(1, ZaltevelSdkManager.startGame());
        assertEquals(platformUid, ZaltevelSdkManager.getplatformUserId());
        assertFalse(ZaltevelSdkManager.getuserid().isEmpty());
        assertNotEquals(platformUid, ZaltevelSdkManager.getuserid());
        assertFalse(ZaltevelSdkManager.gettoken().isEmpty());
        assertNotEquals(verify.get("token"), ZaltevelSdkManager.gettoken());
        // The first login of this user on the device starts its retention record.
        assertTrue(app.activity.getSharedPreferences("retention_" + ZaltevelSdkManager.getuserid(), Context.MODE_PRIVATE)
                .getLong("first_login_time", -1) > 0);
        assertTrue(screen.isFinishing());

        // The account switch ends the session and tells Unity.
        assertTrue(AppHarness.logout().getBoolean("result"));
        assertFalse(ZaltevelSdkManager.isLogined());
        assertEquals(0, ZaltevelSdkManager.startGame());

        // Consent is asked once: the next login opens at the login choice.
        Activity again = app.openLogin();
        assertNull(view(again, "clause_checkBox_all"));
        assertNotNull(view(again, "login_btn_linerLayout"));
    }

    /** Whether Unity got a LoginCallBack with this result after the first `before` of them. */
    static boolean hasLoginResult(int before, boolean result) {
        List<JSONObject> got = toUnity("LoginCallBack");
        for (JSONObject params : got.subList(before, got.size())) {
            if (params.optBoolean("result", !result) == result) {
                return true;
            }
        }
        return false;
    }
}
