package org.RenveNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Jobs 2 and 8: login through the login screens (consent, login choice, account page), the game
 * server's verify, what Unity gets, the getters, and the account switch. One test: Robolectric renews
 * the application per test method, and screens started from an earlier method's activity are not seen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    private static final String NAME = "mia_w1";
    private static final String PASSWORD = "secret77";
    private static long lastLoginCall;

    @Test
    public void accountLoginThroughScreensThenAccountSwitch() throws Exception {
        AppHarness app = AppHarness.start();
        String platformUid = app.server.addUser(NAME, PASSWORD);
        AppHarness.idleFor(300);
        int before = UnityPlayer.messages.size();
        Activity screen = openLogin(app);
        assertNotNull("consent is asked first", screen.findViewById(id(screen, "clause_checkBox_all")));
        accountPage(screen);

        // The account page's own checks: nothing is posted while they refuse.
        submit(screen, "", PASSWORD);
        assertEquals("The account cannot be empty", ShadowToast.getTextOfLatestToast());
        submit(screen, NAME, "123");
        assertEquals("The password must be 6 to 16 characters", ShadowToast.getTextOfLatestToast());
        assertNull(app.server.lastRequest("user/login"));
        // A wrong password: the server's message, no verify, no success for Unity.
        submit(screen, NAME, "wrong-pass");
        assertTrue(AppHarness.idleUntil(10000, () -> "wrong password".equals(ShadowToast.getTextOfLatestToast())));
        AppHarness.idleFor(300);
        assertNull(app.server.lastRequest("yhdzz/login/google"));
        assertFalse(screen.isFinishing());
        assertFalse(hasLoginResult(before, true));

        // The right password: platform login, game-server verify, LoginCallBack true, the getters.
        submit(screen, NAME, PASSWORD);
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
        assertTrue(screen.isFinishing());

        // Job 8: the account switch ends the session and tells Unity.
        int out = UnityPlayer.messages.size();
        ZaltevelSdkManager.loginOut("");
        assertTrue(AppHarness.idleUntil(5000, () -> indexOf("LoginOutCallBack", out) >= 0));
        assertTrue(params(indexOf("LoginOutCallBack", out)).getBoolean("result"));
        assertFalse(ZaltevelSdkManager.isLogined());
        assertEquals(0, ZaltevelSdkManager.startGame());

        // Consent is asked once: the next login opens at the login choice.
        Activity again = openLogin(app);
        assertNull(again.findViewById(id(again, "clause_checkBox_all")));
        assertNotNull(again.findViewById(id(again, "login_btn_linerLayout")));
    }

    // ---- helpers: Unity's and the user's part ----

    /** Unity asks for the login; returns the login screen that opens. */
    static Activity openLogin(AppHarness app) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop screens started earlier (e.g. the binding guide)
        }
        // SpadeSDKPlatform drops login calls within 2 s of the last one.
        long wait = 2100 - (System.currentTimeMillis() - lastLoginCall);
        if (wait > 0) {
            AppHarness.idleFor(wait);
        }
        lastLoginCall = System.currentTimeMillis();
        ZaltevelSdkManager.login("en", "");
        assertTrue(AppHarness.idleUntil(15000, LoginFlowTest::nextScreenIsLogin));
        Activity screen = app.openNextScreen();
        AppHarness.idleFor(100);
        return screen;
    }

    static boolean nextScreenIsLogin() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && DALPlatformLoginActivity.class.getName().equals(next.getComponent().getClassName());
    }

    /** Consent (when asked), login choice, phone/email page, account page. */
    static Activity accountPage(Activity screen) {
        assertTrue(screen instanceof DALPlatformLoginActivity);
        if (screen.findViewById(id(screen, "clause_checkBox_all")) != null) {
            click(screen, "clause_checkBox_all");
            click(screen, "submit");
        }
        click(screen, "login_btn_linerLayout");
        click(screen, "first_account_login_btn");
        assertNotNull(screen.findViewById(id(screen, "account_et")));
        return screen;
    }

    static void submit(Activity screen, String name, String password) {
        ((EditText) screen.findViewById(id(screen, "account_et"))).setText(name);
        ((EditText) screen.findViewById(id(screen, "password_et"))).setText(password);
        click(screen, "login_confirm_btn");
    }

    private static void click(Activity screen, String name) {
        View view = screen.findViewById(id(screen, name));
        assertNotNull(name, view);
        view.performClick();
        AppHarness.idleFor(60);
    }

    private static int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    /** Index of the first clientToCs message with this action at or after from, or -1. */
    static int indexOf(String action, int from) {
        synchronized (UnityPlayer.messages) {
            for (int i = from; i < UnityPlayer.messages.size(); i++) {
                String[] m = UnityPlayer.messages.get(i);
                if ("SdkInterface".equals(m[0]) && "clientToCs".equals(m[1]) && m[2].contains("\"action\":\"" + action + "\"")) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Whether Unity got a LoginCallBack with this result at or after from. */
    static boolean hasLoginResult(int from, boolean result) {
        for (int i = indexOf("LoginCallBack", from); i >= 0; i = indexOf("LoginCallBack", i + 1)) {
            if (params(i).optBoolean("result", !result) == result) {
                return true;
            }
        }
        return false;
    }

    static JSONObject params(int index) {
        try {
            return new JSONObject(UnityPlayer.messages.get(index)[2]).getJSONObject("params");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
