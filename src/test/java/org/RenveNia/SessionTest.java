package org.RenveNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.appsflyer.AppsFlyerLib;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.s.core.notification.SNotificationCenter;
import com.superera.SupereraAnalysisSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/**
 * The start, Unity's queries and messages, lifecycle forwarding and the exit
 * dialog. One app start for the class (method a, the methods run in name order).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest {

    private static AppHarness app;

    private static AppHarness app() throws Exception {
        return app = AppHarness.startOnce();
    }

    @Test
    public void a_startSetsUpAdManagersSdkAndLoginPlatform() throws Exception {
        app();
        // SPlatformApplication: ad managers from the platform params asset.
        assertEquals("localadjusttk", Adjust.config.appToken);
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, Adjust.config.environment);
        assertEquals("local-appsflyer-token", AppsFlyerLib.getInstance().devKey);
        // MainActivity: plugin init started AppsFlyer and reported code 1 to the shell's listener.
        assertTrue(AppsFlyerLib.getInstance().started);
        // The start is accepted when any log line under the SDK's tag begins with this prefix.
        assertTrue(ShadowLog.getLogsForTag(ZaltevelSdkManager.TAG).stream()
                .anyMatch(l -> l.msg.startsWith("msg:初始化成功回调")));
        // A null latest dialog means no dialog was shown while the app started.
        assertNull("no parameter error dialog", ShadowDialog.getLatestDialog());

        // Ready: a login opens the platform's screens, with the login options asked for the app's key.
        ZaltevelSdkManager.login("en", "");
        // awaitStarted returns the next activity intent the app started, so this is the screen
        // that login opened.
        assertEquals(DALPlatformLoginActivity.class.getName(), app.awaitStarted().getComponent().getClassName());
        Map<String, String> active = app.server.lastRequest("user/active");
        assertEquals("local-app-key", active.get("appkey"));
        assertEquals("local", active.get("channel"));
    }

    @Test
    public void b_queriesAndMessagesAnswerUnity() throws Exception {
        app();
        assertEquals("1", ZaltevelSdkManager.getplatformId());
        assertEquals("4.2", ZaltevelSdkManager.getChannelSDKVersion());
        assertFalse(ZaltevelSdkManager.getSDKVersion().isEmpty());

        int before = UnityPlayer.messages.size();
        ZaltevelSdkManager.onKeyboardUp("300");
        // Four inputs are sent but only three messages are expected: the GET_EMAIL_SUCCESS post
        // with null produces none.
        SNotificationCenter.getInstance().post("GET_PHONENUM_SUCCESS", "821012345678");
        SNotificationCenter.getInstance().post("GET_EMAIL_SUCCESS", "mia@game.example");
        SNotificationCenter.getInstance().post("GET_EMAIL_SUCCESS", null);
        // The wait lets the queued handlers run before the count is read.
        AppHarness.idleFor(100);
        assertEquals(before + 3, UnityPlayer.messages.size());
        assertMessage(before, "{\"action\":\"KeyBoardUp\",\"params\":{\"height\":\"300\"}}");
        assertMessage(before + 1, "{\"action\":\"getPhoneNumber\",\"params\":{\"phoneNumber\":\"821012345678\"}}");
        assertMessage(before + 2, "{\"action\":\"getEmail\",\"params\":{\"email\":\"mia@game.example\"}}");
    }

    @Test
    public void c_lifecycleReachesAdManagers() throws Exception {
        app();
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // The start itself leaves both Adjust and the Superera SDK in the resumed state, so a
        // pause has a state to change.
        assertTrue("resumed at start", Adjust.resumed && SupereraAnalysisSDK.inForeground);
        // callActivityOnPause runs the activity's onPause, which must forward the pause to both ad
        // managers.
        instrumentation.callActivityOnPause(app.activity);
        assertFalse(Adjust.resumed);
        assertFalse(SupereraAnalysisSDK.inForeground);
        instrumentation.callActivityOnResume(app.activity);
        assertTrue(Adjust.resumed);
        assertTrue(SupereraAnalysisSDK.inForeground);
    }

    @Test
    public void d_exitAsksFirstThenTellsUnity() throws Exception {
        app();
        int before = UnityPlayer.messages.size();
        ZaltevelSdkManager.loginExit();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // The negative button cancels, so no message reaches Unity and the count stays at before.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idleFor(100);
        assertEquals("cancel keeps the game", before, UnityPlayer.messages.size());

        // A new call opens a new dialog; its positive button confirms the exit, sending exactly
        // one ExitGame message.
        ZaltevelSdkManager.loginExit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idleFor(100);
        assertEquals(before + 1, UnityPlayer.messages.size());
        assertTrue(UnityPlayer.messages.get(before)[2].startsWith("{\"action\":\"ExitGame\""));
    }

    private static void assertMessage(int index, String json) {
        // m[0] is the target object, m[1] the method and m[2] the JSON text, compared as an exact
        // string.
        String[] m = UnityPlayer.messages.get(index);
        assertEquals("SdkInterface", m[0]);
        assertEquals("clientToCs", m[1]);
        assertEquals(json, m[2]);
    }
}
