/*
 * Drives the register page of the login screen with one phone number. Each refusal made on the
 * device is checked by its toast and by the absence of the matching server request. A refusal by
 * the server and then a success are read from the LoginCallBack messages Unity received. The steps
 * share the activity, the server and the code it sent, so they must run in this order: the code is
 * requested before any confirm.
 */
package com.jalmezo.platform.activity;

import static org.RenveNia.AppHarness.agreeClauses;
import static org.RenveNia.AppHarness.awaitToUnity;
import static org.RenveNia.AppHarness.click;
import static org.RenveNia.AppHarness.shows;
import static org.RenveNia.AppHarness.string;
import static org.RenveNia.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gameserver.stub.GameServer;

import org.RenveNia.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Rules of the register page (shared by reset and binding): bad format, short password and a missing
 * code are refused before sending; a wrong code is refused by the server
 * (Unity hears a failed login); then the right code registers the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterRulesTest {

    /**
     * Used for both the SMS request and the registration; the server's lastCode is looked up by
     * this number.
     */
    private static final String PHONE = "5550123";

    @Test
    public void phoneRegisterRules() throws Exception {
        // startOnce returns the app already started in this JVM, if there is one.
        AppHarness app = AppHarness.startOnce();
        GameServer server = app.server;
        try {
            Activity a = app.openLogin();
            agreeClauses(a);
            click(a, "login_btn_linerLayout");
            click(a, "first_register_btn");

            type(a, "phone_number_et", "55x0123");
            click(a, "get_code_tv");
            assertEquals(string("dal_account_format_error"), ShadowToast.getTextOfLatestToast());
            assertNull(server.lastRequest("user/sendsms"));

            type(a, "phone_number_et", PHONE);
            click(a, "get_code_tv");
            // The SMS request is answered off the main thread, so idleUntil keeps the looper
            // running until the server has issued a code.
            assertTrue(AppHarness.idleUntil(5000, () -> server.lastCode(PHONE) != null));
            Map<String, String> sms = server.lastRequest("user/sendsms");
            assertEquals("registermobile", sms.get("type"));
            assertFalse(sms.get("country_code").isEmpty());
            String code = server.lastCode(PHONE);

            type(a, "security_code_et", code);
            // A valid code with a five-character password isolates the length rule.
            type(a, "password_et", "12345");
            click(a, "confirm_btn");
            assertEquals(string("dal_pwd_length"), ShadowToast.getTextOfLatestToast());

            // With an empty code and a long enough password, only the missing-code rule applies.
            type(a, "security_code_et", "");
            type(a, "password_et", "secret12");
            click(a, "confirm_btn");
            assertEquals(string("dal_please_input_verify_code"), ShadowToast.getTextOfLatestToast());
            // None of the three refusals so far sent a registration request.
            assertNull(server.lastRequest("user/registermobile"));

            // Records the toast count, so the wait below only passes on a toast shown after this
            // point.
            int toasts = ShadowToast.shownToastCount();
            // Picks a six-digit code that differs from the real one: if the server issued
            // "000000", "111111" is typed instead.
            type(a, "security_code_et", code.equals("000000") ? "111111" : "000000");
            click(a, "confirm_btn");
            assertTrue(AppHarness.idleUntil(5000, () -> ShadowToast.shownToastCount() > toasts));
            assertNotEquals(string("dal_register_success"), ShadowToast.getTextOfLatestToast());
            assertTrue(shows(a, "confirm_btn"));
            // A refused login-platform request reports a failed login to Unity; the page stays.
            assertFalse(awaitToUnity("LoginCallBack", 0).getBoolean("result"));

            type(a, "security_code_et", code);
            click(a, "confirm_btn");
            // Index 1 is the callback after the failed one.
            assertTrue(awaitToUnity("LoginCallBack", 1).getBoolean("result"));
            assertEquals(PHONE, server.lastRequest("user/registermobile").get("mobile"));
        } finally {
            app.stop();
        }
    }
}
