package org.RenveNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gameserver.stub.GameServer;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.superera.SupereraAnalysisSDK;
import com.unity3d.player.UnityPlayer;
import com.zaltevel.framework.SpadeSDK;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test and example helper that plays the device, Unity and the user: starts the game-server stand-in,
 * starts MainActivity as the launcher would, points the running SDK at the stand-in through its own
 * public setters, runs the main looper while answers arrive from the network threads, opens the
 * screens the app starts, goes through the login screens, and reads what Unity received.
 */
public final class AppHarness {

    public final GameServer server;
    public final MainActivity activity;

    /** The app started by startOnce (the SDK keeps its first activity, so one start a JVM). */
    private static AppHarness started;
    /** When Unity last asked for the login (SpadeSDKPlatform drops one asked within 2 s of the last). */
    private static long lastLogin;

    private AppHarness(GameServer server, MainActivity activity) {
        this.server = server;
        this.activity = activity;
    }

    /** Starts the app and the server stand-in, and points the SDK at the stand-in. */
    public static AppHarness start() throws java.io.IOException {
        GameServer server = GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // An installed APK is always signed; SPlatformWrapper logs the signature's key hash at init.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SpadeSDK.getInstance().setApiURL(server.url());
        SpadeSDK.getInstance().setSpareURLs(new String[]{server.url()});
        DALOverSeasSDK.getInstance().setApiURL(server.url(), server.url());
        DALOverSeasSDK.getInstance().setSpareURLs(new String[]{server.url()}, null);
        return new AppHarness(server, activity);
    }

    /**
     * Starts the app on the first call (and lets the start's requests be answered); later calls, also
     * from later test methods of the class (each test class runs in a JVM of its own), return that app.
     */
    public static AppHarness startOnce() throws java.io.IOException {
        if (started == null) {
            started = start();
            idleFor(500);
        }
        return started;
    }

    /** Runs what is due on the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a while, so answers posted from the network threads arrive. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the main looper until the condition holds or the time is up; returns the condition. The
     * condition is not asked again once it held, so it may take what it looks for.
     */
    public static boolean idleUntil(long millis, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            idleFor(20);
        }
        return true;
    }

    /** Waits until the SDK's 2 s guard against double taps has passed since last; returns now. */
    public static long pastGuard(long last) {
        long wait = last + 2100 - System.currentTimeMillis();
        if (wait > 0) {
            idleFor(wait);
        }
        return System.currentTimeMillis();
    }

    // ---- screens the app starts ----

    /**
     * The shadow of the first start's instrumentation. Robolectric makes a new one per test method,
     * while the SDK keeps starting screens (and sending broadcasts) from that start's MainActivity.
     */
    private Object firstInstrumentation() {
        return Shadow.extract(ReflectionHelpers.getField(activity, "mInstrumentation"));
    }

    /** Takes the next screen the app started (this test method's or through the first start's activity), or null. */
    public Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null ? next : ReflectionHelpers.callInstanceMethod(firstInstrumentation(), "getNextStartedActivity");
    }

    /** Drops the screens started so far and not opened. */
    public void dropStarted() {
        while (nextStarted() != null) {
            // dropped
        }
    }

    /** Waits for the next screen the app starts and takes it; fails when none starts within 15 s. */
    public Intent awaitStarted() {
        Intent[] next = new Intent[1];
        assertTrue("a screen is started", idleUntil(15000, () -> (next[0] = nextStarted()) != null));
        return next[0];
    }

    /** The broadcasts the app sent, through the first start's instrumentation, then this test method's. */
    public List<Intent> sentBroadcasts() {
        List<Intent> sent = new ArrayList<>(ReflectionHelpers.<List<Intent>>callInstanceMethod(firstInstrumentation(), "getBroadcastIntents"));
        sent.addAll(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
        return sent;
    }

    /** Builds the next activity that the app started (see nextStarted), as Android would, or null if none. */
    public Activity openNextScreen() {
        Intent next = nextStarted();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the login screens ----

    /** Unity asks for the login (past the 2 s guard, earlier screens dropped); returns the login screen that opens. */
    public Activity openLogin() {
        lastLogin = pastGuard(lastLogin);
        dropStarted();
        ZaltevelSdkManager.login("en", "");
        return awaitLoginScreen();
    }

    /** Waits for the app to start the login screen (the next screen it starts) and opens it. */
    public Activity awaitLoginScreen() {
        Intent next = awaitStarted();
        assertEquals(DALPlatformLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(DALPlatformLoginActivity.class, next).setup().get();
        idle();
        return screen;
    }

    /** Ticks every box of the clause page (the "all" box) and agrees. */
    public static void agreeClauses(Activity screen) {
        click(screen, "clause_checkBox_all");
        click(screen, "submit");
    }

    /** Agrees the clauses when the login screen asks for them (the first time only). */
    private static void agreeClausesIfAsked(Activity screen) {
        if (view(screen, "clause_checkBox_all") != null) {
            agreeClauses(screen);
        }
    }

    /** Unity asks for the login and the user logs in as the device's guest (see guestLogin(Activity)). */
    public void guestLogin() {
        guestLogin(openLogin());
    }

    /** On the login screen: agrees the clauses if asked, chooses the guest page and confirms. */
    public static void guestLogin(Activity screen) {
        agreeClausesIfAsked(screen);
        click(screen, "guest_login_btn");
        click(screen, "guest_confirm_login_btn");
    }

    /** From the login screen (clauses if asked) through the login choice and phone/email page to the account page. */
    public static Activity accountPage(Activity screen) {
        agreeClausesIfAsked(screen);
        click(screen, "login_btn_linerLayout");
        click(screen, "first_account_login_btn");
        assertNotNull(view(screen, "account_et"));
        return screen;
    }

    /** Types the name and password on the account page and logs in. */
    public static void submitAccount(Activity screen, String name, String password) {
        type(screen, "account_et", name);
        type(screen, "password_et", password);
        click(screen, "login_confirm_btn");
    }

    /** Unity switches account; waits for LoginOutCallBack and returns its params. */
    public static JSONObject logout() {
        int before = toUnity("LoginOutCallBack").size();
        ZaltevelSdkManager.loginOut("");
        return awaitToUnity("LoginOutCallBack", before);
    }

    // ---- views by id name ----

    /** The view with that id name on the screen, or null. */
    public static View view(Activity screen, String idName) {
        return screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
    }

    /** True when the page holding this view is the one shown. */
    public static boolean shows(Activity screen, String idName) {
        View v = view(screen, idName);
        return v != null && v.isShown();
    }

    /** Clicks the view (it must be there and take the click) and runs what the click posted. */
    public static void click(Activity screen, String idName) {
        View v = view(screen, idName);
        assertNotNull(idName + " on screen", v);
        assertTrue(idName + " clickable", v.performClick());
        idle();
    }

    public static void type(Activity screen, String idName, String text) {
        ((TextView) view(screen, idName)).setText(text);
    }

    /** The app's string resource with that name. */
    public static String string(String name) {
        Context c = RuntimeEnvironment.getApplication();
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }

    // ---- what Unity and the analytics received ----

    /** The params of each clientToCs message with this action that Unity received, oldest first. */
    public static List<JSONObject> toUnity(String action) {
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

    /** The params of the last clientToCs message with this action, or null. */
    public static JSONObject lastToUnity(String action) {
        List<JSONObject> found = toUnity(action);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Waits for the next clientToCs message with this action after `before` of them; returns its params. */
    public static JSONObject awaitToUnity(String action, int before) {
        assertTrue("Unity got no " + action, idleUntil(8000, () -> toUnity(action).size() > before));
        return toUnity(action).get(before);
    }

    private static JSONObject parse(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            return null;
        }
    }

    /** The params of the last event the analytics stand-in (SupereraAnalysisSDK) got under that name, or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> lastEvent(String name) {
        synchronized (SupereraAnalysisSDK.events) {
            for (int i = SupereraAnalysisSDK.events.size() - 1; i >= 0; i--) {
                Object[] e = SupereraAnalysisSDK.events.get(i);
                if (name.equals(e[0])) {
                    return (Map<String, Object>) e[1];
                }
            }
        }
        return null;
    }

    public void stop() {
        server.stop();
    }
}
