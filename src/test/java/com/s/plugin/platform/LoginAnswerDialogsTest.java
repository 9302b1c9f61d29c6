/*
 * Each test sets how the server answers a guest login (a new version, activation codes or a login
 * limit), runs the guest login until an alert dialog shows, and presses its buttons. It then
 * checks Unity's LoginCallBack and the screens the app started. The app is shared across the
 * methods through the static field and startOnce. app() logs the guest out first, so every test
 * begins logged out. Three of the four tests put the server setting back at their end so later
 * logins go through plainly.
 */
package com.s.plugin.platform;

import static org.RenveNia.AppHarness.lastToUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import org.RenveNia.AppHarness;
import org.RenveNia.ZaltevelSdkManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Login verify answers that need a dialog (SLoginVerifyHandler). Each test logs the guest in
 * through the screens and answers the dialog that the game server's reply brings up.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAnswerDialogsTest {

    /**
     * Set by app(), which each test calls before the helpers below read it.
     */
    private static AppHarness app;

    private static AppHarness app() throws Exception {
        app = AppHarness.startOnce();
        // Logs out only when logged in, because logout waits for a LoginOutCallBack.
        if (ZaltevelSdkManager.isLogined()) {
            AppHarness.logout();
        }
        return app;
    }

    /** Guest login up to the dialog that the server's answer brings up. */
    private static AlertDialog loginUntilDialog() {
        UnityPlayer.messages.clear(); // what Unity gets for this login only
        app.guestLogin();
        // The server's answer arrives on a network thread, so idleUntil runs the looper until the
        // dialog is posted.
        assertTrue("a dialog shows", AppHarness.idleUntil(5000, () -> dialog() != null));
        return dialog();
    }

    /** The latest alert dialog if it is showing, else null. */
    private static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // ProgressDialog extends AlertDialog and is excluded so that a loading spinner is not
        // taken for the answer dialog; a dismissed dialog gives null.
        return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Lets the work posted by the click run before the test checks its effects.
        AppHarness.idleFor(100);
    }

    @Test
    public void newVersionOpensBrowserAndOptionalOneCanBeSkipped() throws Exception {
        app();
        app.server.setLatestVersion(5, "2.0.0", "https://downloads.example/game.apk", false, true, 0);
        AlertDialog update = loginUntilDialog();
        assertEquals("Update 2.0.0", shadowOf(update).getTitle().toString());
        press(update, AlertDialog.BUTTON_POSITIVE);
        // The positive button of the optional update starts a browser view of the download
        // address.
        Intent browser = app.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://downloads.example/game.apk", browser.getDataString());
        assertFalse("not logged in while updating", lastToUnity("LoginCallBack").optBoolean("result"));

        // The first attempt did not log in, so logging in again brings the update dialog back.
        AlertDialog again = loginUntilDialog();
        press(again, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(AppHarness.idleUntil(3000, () -> lastToUnity("LoginCallBack") != null));
        assertTrue("skipping an optional update logs in", lastToUnity("LoginCallBack").optBoolean("result"));
        app.server.setLatestVersion(0, "", "", false, true, 0);
    }

    @Test
    public void forcedUpdateCannotBeSkippedAndDownloadsApkInApp() throws Exception {
        app();
        String apkUrl = app.server.url() + "yhdzz/affiche";
        app.server.setLatestVersion(5, "3.0.0", apkUrl, true, true, 1);
        AlertDialog update = loginUntilDialog();
        // With the negative button hidden and the dialog not cancelable, the user cannot get past
        // a forced update.
        assertEquals(View.GONE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(update).isCancelable());
        press(update, AlertDialog.BUTTON_POSITIVE);

        File apk = new File(Environment.getExternalStorageDirectory(), "SDownload/yhdzz_update.apk");
        // The download runs off the main thread; awaitStarted waits up to 15 s for the install
        // screen.
        Intent install = app.awaitStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertTrue("downloaded from the update url", new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("Announcements"));
        assertFalse(lastToUnity("LoginCallBack").optBoolean("result"));
        app.server.setLatestVersion(0, "", "", false, true, 0);
    }

    @Test
    public void activationCodeIsAskedAgainUntilServerAcceptsOne() throws Exception {
        app();
        app.server.setActivationCodes("GOOD-CODE");
        AlertDialog ask = loginUntilDialog();
        ((EditText) shadowOf(ask).getView()).setText("BAD-CODE");
        press(ask, AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppHarness.idleUntil(3000, () -> "invalid activation code".equals(ShadowToast.getTextOfLatestToast())));
        // No new login is made; the dialog shown after the toast is the repeated request for a
        // code.
        AlertDialog again = dialog();
        assertNotNull("asked again after a wrong code", again);
        // A wrong code neither logs in nor fails the login: Unity has received no LoginCallBack at
        // all.
        assertNull(lastToUnity("LoginCallBack"));

        ((EditText) shadowOf(again).getView()).setText("GOOD-CODE");
        press(again, AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppHarness.idleUntil(3000, () -> lastToUnity("LoginCallBack") != null));
        assertTrue(lastToUnity("LoginCallBack").optBoolean("result"));
        // The accepted code is sent to the activation path as cardno.
        assertEquals("GOOD-CODE", app.server.lastRequest("yhdzz/activate/google").get("cardno"));
    }

    @Test
    public void loginLimitAndPlatformNoticeRefuseTheLogin() throws Exception {
        app();
        app.server.setLoginLimit(30003, "Server full, try later");
        AlertDialog limit = loginUntilDialog();
        // The dialog shows the message text given to the server's login limit.
        assertEquals("Server full, try later", shadowOf(limit).getMessage().toString());
        press(limit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppHarness.idleUntil(3000, () -> lastToUnity("LoginCallBack") != null));
        assertFalse(lastToUnity("LoginCallBack").optBoolean("result"));

        // With this second setting the login is refused as well, and the button also opens the
        // store page.
        app.server.setLoginLimit(40000, "Please use the new app");
        AlertDialog notice = loginUntilDialog();
        press(notice, AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppHarness.idleUntil(3000, () -> lastToUnity("LoginCallBack") != null));
        assertFalse(lastToUnity("LoginCallBack").optBoolean("result"));
        Intent store = app.nextStarted();
        // The store address is built from the application's package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                store.getDataString());
        app.server.setLoginLimit(0, null);
    }
}
