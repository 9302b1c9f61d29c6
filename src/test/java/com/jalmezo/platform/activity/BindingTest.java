package com.jalmezo.platform.activity;

import static org.RenveNia.AppHarness.accountPage;
import static org.RenveNia.AppHarness.awaitToUnity;
import static org.RenveNia.AppHarness.click;
import static org.RenveNia.AppHarness.lastToUnity;
import static org.RenveNia.AppHarness.submitAccount;
import static org.RenveNia.AppHarness.toUnity;
import static org.RenveNia.AppHarness.type;
import static org.RenveNia.AppHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.RenveNia.AppHarness;
import org.RenveNia.ZaltevelSdkManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * After an account login with no phone the login screen hands over to the binding guide
 * (DALPhoneNumBindingActivity), which binds a phone or an email with the code the server sent;
 * Unity's bindingEmail function opens the same pages.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    private static AppHarness app;
    private static String uid;
    /** The page the login screen started after the login. */
    private static Intent guide;

    /** Starts the app once and logs in on the account login page with an account that has no phone. */
    private static void loggedIn() throws Exception {
        if (app != null) {
            return;
        }
        app = AppHarness.startOnce();
        uid = app.server.addUser("bindme01", "secret01");
        int before = toUnity("LoginCallBack").size();
        submitAccount(accountPage(app.openLogin()), "bindme01", "secret01");
        guide = app.awaitStarted();
        assertTrue("logged in before binding", awaitToUnity("LoginCallBack", before).optBoolean("result"));
    }

    /** Opens the binding page from its intent and goes from the guide to the bind form. */
    private static Activity bindForm(Intent intent) {
        Activity page = Robolectric.buildActivity(DALPhoneNumBindingActivity.class, intent).setup().get();
        assertEquals("bindme01", ((TextView) view(page, "username_tv")).getText().toString());
        click(page, "binding_btn");
        return page;
    }

    /** Asks for a code for target; returns the code the server issued. */
    private static String askCode(Activity page, String target) {
        type(page, "phone_number_et", target);
        click(page, "get_code_tv");
        AppHarness.idleUntil(5000, () -> app.server.lastCode(target) != null);
        return app.server.lastCode(target);
    }

    @Test
    public void loginWithoutPhoneOpensGuideThatBindsPhone() throws Exception {
        loggedIn();
        assertEquals(DALPhoneNumBindingActivity.class.getName(), guide.getComponent().getClassName());
        assertFalse("account user, not third-party", guide.getBooleanExtra("third", true));
        Activity page = bindForm(guide);
        // Back to the guide and on again: the guide's frame holds its one page.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHarness.idle();
        assertEquals(1, ((ViewGroup) view(page, "base_login_view_container")).getChildCount());
        click(page, "binding_btn");

        String code = askCode(page, "5550001");
        assertEquals("bindmobile", app.server.lastRequest("user/sendsms").get("type"));
        type(page, "security_code_et", code);
        click(page, "confirm_btn");
        assertTrue(AppHarness.idleUntil(5000, page::isFinishing));
        assertEquals("5550001", lastToUnity("getPhoneNumber").optString("phoneNumber"));
        assertEquals(uid, app.server.lastRequest("user/bindmobile").get("uid"));
    }

    @Test
    public void bindingEmailFunctionBindsWithServerCodeOnly() throws Exception {
        loggedIn();
        app.dropStarted(); // the guide left by the login
        ZaltevelSdkManager.isFunctionSupported("bindingEmail");
        Activity page = bindForm(app.awaitStarted());

        // An address another account uses gets no code.
        app.server.addUser("taken@example.com", "secret02");
        assertNull(askCode(page, "taken@example.com"));
        assertEquals("taken@example.com is already in use", ShadowToast.getTextOfLatestToast());

        String code = askCode(page, "bind@example.com");
        assertEquals("bindemail", app.server.lastRequest("user/sendemail").get("type"));
        // A wrong code is refused and the page stays.
        type(page, "security_code_et", code.equals("111111") ? "222222" : "111111");
        click(page, "confirm_btn");
        assertTrue(AppHarness.idleUntil(5000, () -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(page.isFinishing());
        assertFalse("bind@example.com".equals(lastToUnity("getEmail").optString("email")));

        type(page, "security_code_et", code);
        click(page, "confirm_btn");
        assertTrue(AppHarness.idleUntil(5000, page::isFinishing));
        assertEquals("bind@example.com", lastToUnity("getEmail").optString("email"));
        assertEquals(uid, app.server.lastRequest("user/bindemail").get("uid"));
    }
}
