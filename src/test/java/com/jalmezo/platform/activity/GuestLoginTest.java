package com.jalmezo.platform.activity;

import static com.jalmezo.platform.activity.LoginScreens.awaitLogin;
import static com.jalmezo.platform.activity.LoginScreens.click;
import static com.jalmezo.platform.activity.LoginScreens.consent;
import static com.jalmezo.platform.activity.LoginScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.RenveNia.ZaltevelSdkManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Job 3: guest login on the guest page; a returning guest gets the same account. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestLoginAndReturningGuest() throws Exception {
        LoginScreens s = new LoginScreens();
        try {
            Activity a = s.login();
            consent(a);
            click(a, "guest_login_btn");
            assertTrue(shows(a, "guest_confirm_login_btn"));
            click(a, "guest_confirm_login_btn");
            assertTrue(awaitLogin(0).getBoolean("result"));
            assertTrue(a.isFinishing());
            assertNull(s.app.server.lastRequest("user/guest").get("username"));
            Map<String, String> verify = s.app.server.lastRequest("yhdzz/login/google");
            assertEquals("zaltevel", verify.get("from"));
            assertEquals("GUEST", verify.get("login_type"));
            String platformUid = verify.get("uid");
            String gameUid = ZaltevelSdkManager.getuserid();
            assertFalse(gameUid.isEmpty());
            assertTrue(ZaltevelSdkManager.isLogined());

            // Switch account, then guest again: the saved guest is sent back and the same user returns.
            s.logout();
            assertFalse(ZaltevelSdkManager.isLogined());
            a = s.login();
            assertTrue(shows(a, "guest_login_btn"));
            click(a, "guest_login_btn");
            click(a, "guest_confirm_login_btn");
            assertTrue(awaitLogin(1).getBoolean("result"));
            assertNotNull(s.app.server.lastRequest("user/guest").get("username"));
            assertEquals(platformUid, s.app.server.lastRequest("yhdzz/login/google").get("uid"));
            assertEquals(gameUid, ZaltevelSdkManager.getuserid());
        } finally {
            s.app.stop();
        }
    }
}
