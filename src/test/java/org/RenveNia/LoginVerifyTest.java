package org.RenveNia;

import static org.RenveNia.AppHarness.accountPage;
import static org.RenveNia.AppHarness.submitAccount;
import static org.RenveNia.AppHarness.toUnity;
import static org.RenveNia.LoginFlowTest.hasLoginResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gameserver.stub.GameServer;
import com.zaltevel.framework.SpadeSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The login's error path: the game server refuses the platform's token (30000). The first refusal
 * opens the login screens again without a word to Unity; the second one fails the login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginVerifyTest {

    @Test
    public void refusedTokenIsRetriedOnceThenLoginFails() throws Exception {
        AppHarness app = AppHarness.start();
        // The game server knows the account but never saw the token the platform issued.
        GameServer game = GameServer.start();
        try {
            String uid = app.server.addUser("leo_w1", "secret88");
            game.addUser("leo_w1", "secret88");
            SpadeSDK.getInstance().setApiURL(game.url());
            SpadeSDK.getInstance().setSpareURLs(new String[]{game.url()});
            AppHarness.idleFor(300);
            int before = toUnity("LoginCallBack").size();

            submitAccount(accountPage(app.openLogin()), "leo_w1", "secret88");
            Activity again = app.awaitLoginScreen();
            assertEquals(before, toUnity("LoginCallBack").size());

            submitAccount(accountPage(again), "leo_w1", "secret88");
            assertTrue(AppHarness.idleUntil(15000, () -> hasLoginResult(before, false)));
            assertFalse(hasLoginResult(before, true));
            assertEquals("login token timeout", ShadowToast.getTextOfLatestToast());
            assertEquals(uid, game.lastRequest("yhdzz/login/google").get("uid"));
            assertFalse(ZaltevelSdkManager.isLogined());
            assertEquals(0, ZaltevelSdkManager.startGame());
        } finally {
            game.stop();
            app.stop();
        }
    }
}
