package com.jalmezo.platform.activity;

import static org.RenveNia.AppHarness.awaitToUnity;
import static org.RenveNia.AppHarness.click;
import static org.RenveNia.AppHarness.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALUser;

import org.RenveNia.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With a saved email user the login opens on the phone/email page; its back button leads to
 * the login choice, whose buttons still work (guest login).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginChoiceBackTest {

    @Test
    public void backFromPhoneEmailPageThenGuestLogin() throws Exception {
        AppHarness app = AppHarness.startOnce();
        try {
            DALUser saved = new DALUser();
            saved.userId = "70001";
            saved.email = "player@mail.example";
            DALDBHelper.getInstance().update(new DALDBUser(), saved);

            Activity a = app.openLogin();
            assertTrue(shows(a, "first_login_btn"));
            click(a, "first_back_btn");
            AppHarness.guestLogin(a);
            assertTrue(awaitToUnity("LoginCallBack", 0).getBoolean("result"));
        } finally {
            app.stop();
        }
    }
}
