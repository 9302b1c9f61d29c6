package com.s.plugin.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.unity3d.player.UnityPlayer;

import org.RenveNia.AppHarness;
import org.RenveNia.ZaltevelSdkManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/** Helper of BindingTest, FunctionsTest and LoginAnswerDialogsTest: plays the user and reads Unity's messages. */
public final class AppUser {

    private static long lastLogin;

    /** The view with that id name in the activity's window, or null. */
    public static View view(Activity a, String id) {
        return a.getWindow().getDecorView().findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    public static void click(Activity a, String id) {
        view(a, id).performClick();
        AppHarness.idleFor(50);
    }

    public static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /** Unity's login (past the SDK's 2 s guard), consent ticked if asked; returns the login choice screen. */
    public static Activity openLogin(AppHarness app) {
        long wait = lastLogin + 2100 - System.currentTimeMillis();
        if (wait > 0) {
            AppHarness.idleFor(wait);
        }
        while (nextStarted(app) != null) {
            // drop pages opened earlier
        }
        UnityPlayer.messages.clear();
        lastLogin = System.currentTimeMillis();
        ZaltevelSdkManager.login("en", "");
        Activity login = Robolectric.buildActivity(DALPlatformLoginActivity.class, awaitStarted(app)).setup().get();
        if (view(login, "clause_checkBox_all") != null) {
            click(login, "clause_checkBox_all");
            click(login, "submit");
        }
        return login;
    }

    /**
     * The next page the app started, or null. Robolectric makes a new instrumentation per test method,
     * while the SDK keeps starting pages from the first start's MainActivity: that one is asked too.
     */
    public static Intent nextStarted(AppHarness app) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null ? next : ReflectionHelpers.callInstanceMethod(mainInstrumentation(app), "getNextStartedActivity");
    }

    /** The shadow of the first start's instrumentation (what MainActivity started and sent). */
    public static Object mainInstrumentation(AppHarness app) {
        return Shadow.extract(ReflectionHelpers.getField(app.activity, "mInstrumentation"));
    }

    /** Waits for the next page the app starts; fails when none starts in 8 s. */
    public static Intent awaitStarted(AppHarness app) {
        Intent[] next = new Intent[1];
        if (!AppHarness.idleUntil(8000, () -> next[0] != null || (next[0] = nextStarted(app)) != null)) {
            throw new AssertionError("no page started");
        }
        return next[0];
    }

    /** Logs in as the device's guest (the guest page), up to the game server's login verify. */
    public static void guestLogin(AppHarness app) {
        Activity login = openLogin(app);
        click(login, "guest_login_btn");
        click(login, "guest_confirm_login_btn");
    }

    /** Guest login with a LoginCallBack true, after switching out of any earlier login. */
    public static void ensureLoggedIn(AppHarness app) {
        if (ZaltevelSdkManager.isLogined()) {
            return;
        }
        guestLogin(app);
        if (!AppHarness.idleUntil(8000, () -> unity("LoginCallBack") != null)
                || !unity("LoginCallBack").optBoolean("result")) {
            throw new AssertionError("guest login failed");
        }
    }

    /** The params of the last clientToCs message to Unity with that action, or null. */
    public static JSONObject unity(String action) {
        JSONObject found = null;
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                try {
                    JSONObject json = new JSONObject(m[2]);
                    if (action.equals(json.optString("action"))) {
                        found = json.getJSONObject("params");
                    }
                } catch (JSONException e) {
                    // not a clientToCs message
                }
            }
        }
        return found;
    }

    /** The latest alert dialog if it is showing, else null. */
    public static AlertDialog dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
    }
}
