package com.jalmezo.platform.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.RenveNia.AppHarness;
import org.RenveNia.ZaltevelSdkManager;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper (not a test) of the login-screen tests: plays Unity and the user. The app can be started
 * only once per JVM (the SDK keeps the first activity), so each test class runs one start.
 */
final class LoginScreens {

    final AppHarness app;
    /** SpadeSDKPlatform drops a login asked within 2 s of the last one, as Unity's double taps. */
    private long lastLogin;

    LoginScreens() throws Exception {
        app = AppHarness.start();
        AppHarness.idleFor(300);
    }

    /** Unity asks for the login; returns the login screen that opens. */
    Activity login() {
        AppHarness.idleFor(Math.max(0, lastLogin + 2100 - System.currentTimeMillis()));
        lastLogin = System.currentTimeMillis();
        ZaltevelSdkManager.login("en", "");
        assertTrue("login screen started", AppHarness.idleUntil(5000, () ->
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Activity screen = app.openNextScreen();
        assertNotNull(screen);
        idle();
        return screen;
    }

    /** Unity switches account; waits for LoginOutCallBack. */
    void logout() {
        int before = unity("LoginOutCallBack").size();
        ZaltevelSdkManager.loginOut("");
        assertTrue(AppHarness.idleUntil(5000, () -> unity("LoginOutCallBack").size() > before));
    }

    /** Ticks every box of the clause page and agrees. */
    static void consent(Activity a) {
        click(a, "select_all");
        click(a, "submit");
    }

    static View view(Activity a, String idName) {
        return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    /** True when the page holding this view is the one shown. */
    static boolean shows(Activity a, String idName) {
        View v = view(a, idName);
        return v != null && v.isShown();
    }

    static void click(Activity a, String idName) {
        View v = view(a, idName);
        assertNotNull(idName + " on screen", v);
        assertTrue(idName + " clickable", v.performClick());
        idle();
    }

    static void type(Activity a, String idName, String text) {
        ((TextView) view(a, idName)).setText(text);
    }

    static String string(String name) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The params of each clientToCs message with this action that Unity received, oldest first. */
    static List<JSONObject> unity(String action) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                JSONObject json = parse(m[2]);
                if ("SdkInterface".equals(m[0]) && "clientToCs".equals(m[1]) && json != null
                        && action.equals(json.optString("action"))) {
                    found.add(json.optJSONObject("params"));
                }
            }
        }
        return found;
    }

    /** Waits for the next LoginCallBack after `before` of them; returns its params. */
    static JSONObject awaitLogin(int before) {
        assertTrue("LoginCallBack arrives", AppHarness.idleUntil(8000, () -> unity("LoginCallBack").size() > before));
        return unity("LoginCallBack").get(before);
    }

    private static JSONObject parse(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            return null;
        }
    }
}
