package org.RenveNia;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README: "Start"). It does Unity's part: starts the app, starts the game-server
 * stand-in on 127.0.0.1, points the SDK at it, asks for the login, prints the screen that opens, and
 * logs in there as a first-time guest (each message Unity receives, such as the LoginCallBack, is
 * printed by the UnityPlayer stand-in as it arrives).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        AppHarness app = AppHarness.start();
        try {
            AppHarness.idleFor(1000);
            System.out.println("Started " + app.activity.getClass().getName() + ", game server at " + app.server.url());
            ZaltevelSdkManager.login("en", "");
            AppHarness.idleFor(1000);
            Activity screen = app.openNextScreen();
            AppHarness.idleFor(1000);
            System.out.println("Screen opened: " + (screen == null ? "none" : screen.getClass().getName()));
            // A first-time user agrees the clauses, chooses guest and confirms; Unity gets LoginCallBack.
            AppHarness.guestLogin(screen);
            AppHarness.awaitToUnity("LoginCallBack", 0);
            System.out.println("Unity received " + UnityPlayer.messages.size() + " message(s)");
        } finally {
            app.stop();
        }
    }
}
