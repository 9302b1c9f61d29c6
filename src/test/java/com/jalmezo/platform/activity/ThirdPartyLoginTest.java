package com.jalmezo.platform.activity;

import static com.jalmezo.platform.activity.LoginScreens.awaitLogin;
import static com.jalmezo.platform.activity.LoginScreens.click;
import static com.jalmezo.platform.activity.LoginScreens.consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.RenveNia.ZaltevelSdkManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Job 4: the Google and Facebook buttons sign in, the game server verifies, Unity gets LoginCallBack. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Test
    public void googleThenFacebook() throws Exception {
        LoginScreens s = new LoginScreens();
        try {
            Activity a = s.login();
            consent(a);
            click(a, "google_login_btn");
            assertTrue(a.isFinishing());
            assertTrue(awaitLogin(0).getBoolean("result"));
            Map<String, String> verify = s.app.server.lastRequest("yhdzz/login/google");
            assertEquals("google", verify.get("from"));
            assertEquals("GOOGLE", verify.get("login_type"));
            assertFalse(verify.get("id_token").isEmpty());
            String googleUser = ZaltevelSdkManager.getplatformUserId();
            assertFalse(googleUser.isEmpty());

            s.logout();
            a = s.login();
            click(a, "facebook_login_btn");
            assertTrue(a.isFinishing());
            assertTrue(awaitLogin(1).getBoolean("result"));
            verify = s.app.server.lastRequest("yhdzz/login/google");
            assertEquals("facebook", verify.get("from"));
            assertEquals("FACEBOOK", verify.get("login_type"));
            assertFalse(verify.get("access_token").isEmpty());
            assertFalse(googleUser.equals(ZaltevelSdkManager.getplatformUserId()));
            assertTrue(ZaltevelSdkManager.isLogined());
        } finally {
            s.app.stop();
        }
    }
}
