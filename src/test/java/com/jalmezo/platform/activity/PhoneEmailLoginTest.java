/*
 * Takes one email account through register, logout, a password reset by code, a login with the new
 * password, and the account page's forget-password page, all in a single harness run. Each code is
 * read from the server by askCode, which also checks the request type, for example registeremail
 * for the register and resetpwdemail for the reset. The LoginCallBack counts 0 and 1 belong to the
 * register and the later login; the reset does not send a LoginCallBack, so the count stays at 1
 * until the login with the new password.
 */
package com.jalmezo.platform.activity;

import static org.RenveNia.AppHarness.agreeClauses;
import static org.RenveNia.AppHarness.awaitToUnity;
import static org.RenveNia.AppHarness.click;
import static org.RenveNia.AppHarness.logout;
import static org.RenveNia.AppHarness.shows;
import static org.RenveNia.AppHarness.string;
import static org.RenveNia.AppHarness.type;
import static org.RenveNia.AppHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.gameserver.stub.GameServer;

import org.RenveNia.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Email register with a code, phone/email login page, reset password by code, and the account
 * page's forget-password page.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneEmailLoginTest {

    /**
     * Once the register succeeds this is the saved email user, which is why the next login opens
     * on the phone/email page.
     */
    private static final String EMAIL = "player@mail.example";

    @Test
    public void registerResetLoginAndForgetPage() throws Exception {
        AppHarness app = AppHarness.startOnce();
        GameServer server = app.server;
        try {
            Activity a = app.openLogin();
            agreeClauses(a);
            click(a, "login_btn_linerLayout");
            click(a, "first_register_btn");
            String code = askCode(a, server, "registeremail");
            type(a, "security_code_et", code);
            type(a, "password_et", "secret12");
            click(a, "confirm_btn");
            assertTrue(awaitToUnity("LoginCallBack", 0).getBoolean("result"));
            assertEquals(string("dal_register_success"), ShadowToast.getTextOfLatestToast());
            // The register is followed by the platform's own verify request with from set to
            // "zaltevel".
            assertEquals("zaltevel", server.lastRequest("yhdzz/login/google").get("from"));

            // With a saved email user the login opens on the phone/email page; reset the password there.
            logout();
            a = app.openLogin();
            assertTrue(shows(a, "first_login_btn"));
            click(a, "first_forget_btn");
            assertEquals(string("dal_reset_password_title"), text(a, "title_view"));
            code = askCode(a, server, "resetpwdemail");
            type(a, "security_code_et", code);
            type(a, "password_et", "newpass99");
            click(a, "confirm_btn");
            // The variable a is reassigned later, so the lambda needs this copy that is never
            // reassigned.
            Activity page = a;
            // A successful reset returns to the phone/email login page instead of logging in.
            assertTrue(AppHarness.idleUntil(5000, () -> shows(page, "first_login_btn")));
            assertEquals(string("dal_reset_success"), ShadowToast.getTextOfLatestToast());

            // The new password logs in.
            type(a, "first_account_et", EMAIL);
            type(a, "first_password_et", "newpass99");
            click(a, "first_login_btn");
            // The second LoginCallBack, after the one from the register.
            assertTrue(awaitToUnity("LoginCallBack", 1).getBoolean("result"));
            assertEquals(EMAIL, server.lastRequest("user/loginemail").get("email"));

            // Account page -> forget password shows the contact from the login options; back returns.
            logout();
            a = app.openLogin();
            click(a, "first_account_login_btn");
            click(a, "forget_pwd_btn");
            // The contact shown is "support+" followed by the appkey the client sent in its
            // user/active request.
            assertTrue(text(a, "forget_pwd_tv").contains("support+" + server.lastRequest("user/active").get("appkey")));
            click(a, "forget_back");
            assertTrue(shows(a, "login_confirm_btn"));
        } finally {
            app.stop();
        }
    }

    /** Types the email on the register-layout page and asks for a code; returns the code the server sent. */
    private static String askCode(Activity a, GameServer server, String type) {
        type(a, "phone_number_et", EMAIL);
        click(a, "get_code_tv");
        // Waits until the server has issued a code for EMAIL and the get-code button has been
        // disabled, failing after 5000.
        assertTrue(AppHarness.idleUntil(5000, () -> server.lastCode(EMAIL) != null && !view(a, "get_code_tv").isEnabled()));
        assertEquals(type, server.lastRequest("user/sendemail").get("type"));
        // The most recent code the server issued for EMAIL.
        return server.lastCode(EMAIL);
    }

    private static String text(Activity a, String idName) {
        // Reads the current text of the view with this id.
        return ((TextView) view(a, idName)).getText().toString();
    }
}
