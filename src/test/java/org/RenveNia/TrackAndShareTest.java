package org.RenveNia;

import static org.RenveNia.AppHarness.lastEvent;
import static org.RenveNia.AppHarness.lastToUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * logCustomEvent, track and getTrackInfo through the track plugin, and share through the share
 * plugin and the Android share sheet (ShareCallBack to Unity), driven as Unity drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackAndShareTest {

    private static AppHarness app;

    /** The app is started once for the class; the SDK singletons keep it across the methods. */
    private static AppHarness app() throws Exception {
        return app = AppHarness.startOnce();
    }

    /** The ACTION_SEND intent inside the chooser that the app opened last. */
    private static Intent nextShareIntent() {
        Intent chooser = app.nextStarted();
        assertNotNull("no share sheet opened", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    // Custom events and tracked events reach the analytics; getTrackInfo describes the app.
    @Test
    public void eventsAndTrackInfoReachTheAnalytics() throws Exception {
        app();
        ZaltevelSdkManager.logCustomEvent("w5_level_up", "{\"level\":7,\"uid\":\"from-game\"}", "50001");
        Map<String, Object> custom = lastEvent("w5_level_up");
        assertNotNull("custom event not logged", custom);
        assertEquals(7, custom.get("level"));
        assertEquals("the SDK user id replaces the game's uid", "50001", custom.get("uid"));

        ZaltevelSdkManager.track("w5_open_shop", "{\"shop\":\"gems\",\"tabs\":[1,2]}");
        Map<String, Object> tracked = lastEvent("w5_open_shop");
        assertNotNull("tracked event not logged", tracked);
        assertEquals("gems", tracked.get("shop"));
        assertEquals("[1,2]", tracked.get("tabs"));

        JSONObject info = new JSONObject(ZaltevelSdkManager.getTrackInfo());
        assertEquals(app.activity.getPackageName(), info.getString("package_name"));
        assertFalse(info.optString("app_version").isEmpty());
        assertFalse(info.optString("device_id").isEmpty());
    }

    // Empty params send the bare event; malformed JSON drops a tracked event but a
    // custom event still goes out.
    @Test
    public void eventParamsThatAreEmptyOrMalformed() throws Exception {
        app();
        ZaltevelSdkManager.track("w5_bare", "");
        assertNotNull("event with empty params not logged", lastEvent("w5_bare"));

        ZaltevelSdkManager.track("w5_broken", "{not json");
        assertNull("malformed params must drop the tracked event", lastEvent("w5_broken"));

        ZaltevelSdkManager.logCustomEvent("w5_custom_bare", null, "50002");
        assertEquals("50002", lastEvent("w5_custom_bare").get("uid"));
        ZaltevelSdkManager.logCustomEvent("w5_custom_broken", "{not json", "50003");
        assertNotNull("malformed params still log the custom event", lastEvent("w5_custom_broken"));
    }

    // Share text -> the Android share sheet opens with it -> Unity gets ShareCallBack true.
    @Test
    public void shareOpensTheShareSheetAndAnswersUnity() throws Exception {
        app();
        ZaltevelSdkManager.share("", "W5 title", "W5 description", "extend", "W5 text");
        Intent send = nextShareIntent();
        assertEquals("text/plain", send.getType());
        assertEquals("W5 text", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("W5 title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        AppHarness.idleFor(100);
        JSONObject result = lastToUnity("ShareCallBack");
        assertNotNull("Unity got no ShareCallBack", result);
        assertTrue(result.getBoolean("result"));
        assertEquals("0", result.getString("msg"));
    }

    // Share branches: without text the description is shared; an image file is attached as a
    // content URI; a missing image fails -> ShareCallBack false with the error, and no sheet opens.
    @Test
    public void shareImageAndMissingImage() throws Exception {
        app();
        File image = new File(app.activity.getCacheDir(), "w5_shot.png");
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        ZaltevelSdkManager.share(image.getPath(), "W5 image", "W5 image description", "", "");
        Intent send = nextShareIntent();
        assertEquals("image/png", send.getType());
        assertEquals("W5 image description", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull("image not attached", stream);
        assertEquals("content", stream.getScheme());

        UnityPlayer.messages.clear();
        ZaltevelSdkManager.share(new File(app.activity.getCacheDir(), "w5_missing.png").getPath(), "t", "d", "", "x");
        AppHarness.idleFor(100);
        assertNull("no share sheet for a missing image", app.nextStarted());
        JSONObject result = lastToUnity("ShareCallBack");
        assertNotNull("Unity got no ShareCallBack for the failure", result);
        assertFalse(result.getBoolean("result"));
        assertTrue(result.getString("msg"), result.getString("msg").contains("w5_missing.png"));
    }
}
