/*
 * Runs a guest login through the login activity, logs out, then logs in as a guest again and
 * checks that the same platform and game user ids come back. The recorded server requests show
 * what the client sent: user/guest carries no username the first time and a username on the
 * return. The try/finally stops the harness even when an assertion fails.
 */
package com.jalmezo.platform.activity;

import static org.RenveNia.AppHarness.agreeClauses;
import static org.RenveNia.AppHarness.awaitToUnity;
import static org.RenveNia.AppHarness.click;
import static org.RenveNia.AppHarness.logout;
import static org.RenveNia.AppHarness.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.RenveNia.AppHarness;
import org.RenveNia.ZaltevelSdkManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Guest login on the guest page; a returning guest gets the same account. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestLoginAndReturningGuest() throws Exception {
        AppHarness app = AppHarness.startOnce();
        try {
            Activity a = app.openLogin();
            agreeClauses(a);
            click(a, "guest_login_btn");
            assertTrue(shows(a, "guest_confirm_login_btn"));
            click(a, "guest_confirm_login_btn");
            // The second argument to awaitToUnity is the number of earlier LoginCallBack messages
            // to wait past: 0 waits for the first login, 1 at the second login for the next.
            assertTrue(awaitToUnity("LoginCallBack", 0).getBoolean("result"));
            assertTrue(a.isFinishing());
            // A first-time guest has no saved account, so no username is sent.
            assertNull(app.server.lastRequest("user/guest").get("username"));
            Map<String, String> verify = app.server.lastRequest("yhdzz/login/google");
            assertEquals("zaltevel", verify.get("from"));
            assertEquals("GUEST", verify.get("login_type"));
            // Kept so the returning guest's platform id can be compared with it.
            String platformUid = verify.get("uid");
            String gameUid = ZaltevelSdkManager.getuserid();
            assertFalse(gameUid.isEmpty());
            assertTrue(ZaltevelSdkManager.isLogined());

            // Switch account, then guest again: the saved guest is sent back and the same user returns.
            logout();
            assertFalse(ZaltevelSdkManager.isLogined());
            a = app.openLogin();
            assertTrue(shows(a, "guest_login_btn"));
            click(a, "guest_login_btn");
            click(a, "guest_confirm_login_btn");
            assertTrue(awaitToUnity("LoginCallBack", 1).getBoolean("result"));
            // The saved guest account is now sent back to the server.
            assertNotNull(app.server.lastRequest("user/guest").get("username"));
            assertEquals(platformUid, app.server.lastRequest("yhdzz/login/google").get("uid"));
            assertEquals(gameUid, ZaltevelSdkManager.getuserid());
        } finally {
            app.stop();
        }
    }
}
