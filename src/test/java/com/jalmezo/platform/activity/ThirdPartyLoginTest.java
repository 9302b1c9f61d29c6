/*
 * Logs in with Google, logs out, then logs in with Facebook, each time from a freshly opened login
 * screen. Each step checks that the screen finishes, that Unity's LoginCallBack reports success,
 * and what the server's verify request carried. Both providers post to the same verify path; the
 * requests differ in "from", "login_type" and the token field.
 */
package com.jalmezo.platform.activity;

import static org.RenveNia.AppHarness.agreeClauses;
import static org.RenveNia.AppHarness.awaitToUnity;
import static org.RenveNia.AppHarness.click;
import static org.RenveNia.AppHarness.logout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.RenveNia.AppHarness;
import org.RenveNia.ZaltevelSdkManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The Google and Facebook buttons sign in, the game server verifies, Unity gets LoginCallBack. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Test
    public void googleThenFacebook() throws Exception {
        AppHarness app = AppHarness.startOnce();
        try {
            Activity a = app.openLogin();
            agreeClauses(a);
            click(a, "google_login_btn");
            // A successful provider sign-in finishes the login screen.
            assertTrue(a.isFinishing());
            assertTrue(awaitToUnity("LoginCallBack", 0).getBoolean("result"));
            Map<String, String> verify = app.server.lastRequest("yhdzz/login/google");
            assertEquals("google", verify.get("from"));
            assertEquals("GOOGLE", verify.get("login_type"));
            assertFalse(verify.get("id_token").isEmpty());
            String googleUser = ZaltevelSdkManager.getplatformUserId();
            assertFalse(googleUser.isEmpty());

            // Waits for LoginOutCallBack, so the next login starts logged out.
            logout();
            // The clauses were agreed during the Google login and are not asked again.
            a = app.openLogin();
            click(a, "facebook_login_btn");
            assertTrue(a.isFinishing());
            // Index 1 is the callback after the Google one at index 0.
            assertTrue(awaitToUnity("LoginCallBack", 1).getBoolean("result"));
            // Facebook is verified through the same path as Google.
            verify = app.server.lastRequest("yhdzz/login/google");
            assertEquals("facebook", verify.get("from"));
            assertEquals("FACEBOOK", verify.get("login_type"));
            assertFalse(verify.get("access_token").isEmpty());
            assertFalse(googleUser.equals(ZaltevelSdkManager.getplatformUserId()));
            assertTrue(ZaltevelSdkManager.isLogined());
        } finally {
            app.stop();
        }
    }
}
