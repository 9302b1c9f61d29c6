package org.RenveNia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.gameserver.stub.GameServer;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.zaltevel.framework.SpadeSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test and example helper that plays the device and Unity: starts the game-server stand-in, starts
 * MainActivity as the launcher would, points the running SDK at the stand-in through its own public
 * setters, and runs the main looper while answers arrive from the network threads.
 */
public final class AppHarness {

    public final GameServer server;
    public final MainActivity activity;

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

    /** Runs the main looper for a while, so answers posted from the network threads arrive. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(long millis, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(20);
        }
        return condition.getAsBoolean();
    }

    /** Builds the next activity that the app started, as Android would, or null if none. */
    public Activity openNextScreen() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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

    public void stop() {
        server.stop();
    }
}
