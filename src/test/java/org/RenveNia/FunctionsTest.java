/*
 * Drives the functions Unity reaches through ZaltevelSdkManager for a logged-in guest, and checks
 * what leaves the app: started intents and their URLs, requests to the harness's local server,
 * notifications, analytics events, broadcasts and toasts. loggedIn() is the common entry point. It
 * logs a guest in only when no session is active, then drops earlier started intents so that
 * awaitStarted sees only this test's own. The last test logs out, after which the account
 * functions start nothing and send nothing.
 */
package org.RenveNia;

import static org.RenveNia.AppHarness.awaitToUnity;
import static org.RenveNia.AppHarness.toUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalmezo.platform.common.DALDataCenter;
import com.s.core.activity.SWebActivity;
import com.s.core.notification.SNotificationCenter;
import com.superera.SupereraAnalysisSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * The functions Unity calls by name through ZaltevelSdkManager.isFunctionSupported, and the
 * direct ones. The guest logs in through the screens once for the class.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

    /**
     * Static because it is shared by every test in the class.
     */
    private static AppHarness app;

    private static AppHarness loggedIn() throws Exception {
        app = AppHarness.startOnce();
        if (!ZaltevelSdkManager.isLogined()) {
            // Counts the LoginCallBacks first, so awaitToUnity waits for one past that count and
            // not for an older one.
            int before = toUnity("LoginCallBack").size();
            app.guestLogin();
            assertTrue("guest login", awaitToUnity("LoginCallBack", before).optBoolean("result"));
        }
        app.dropStarted(); // pages opened before
        return app;
    }

    @Test
    public void pagesOpenForTheLoggedInUser() throws Exception {
        loggedIn();
        // With a user id of U this reads "&uid=U&lang=en&appkey=local-app-key", which is the
        // ending both opened pages must carry.
        String query = "&uid=" + ZaltevelSdkManager.getuserid() + "&lang=en&appkey=local-app-key";
        ZaltevelSdkManager.isFunctionSupported("showAnnouncement");
        Intent announcement = app.awaitStarted();
        assertEquals(SWebActivity.class.getName(), announcement.getComponent().getClassName());
        String url = announcement.getStringExtra("url");
        assertTrue(url, url.startsWith(app.server.url() + "yhdzz/affiche?pfid=" + ZaltevelSdkManager.zaltevelPlatformId + "&vname=1.0.0&"));
        assertTrue(url, url.endsWith(query));
        // Builds the web page from the started intent; the first child of its content view is the
        // WebView that must have loaded the same URL.
        Activity page = Robolectric.buildActivity(SWebActivity.class, announcement).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        ZaltevelSdkManager.isFunctionSupported("thanksList");
        // Unlike the announcement, this page's host is fixed rather than taken from the local
        // server.
        assertTrue(app.awaitStarted().getStringExtra("url").startsWith("http://www.game.example/ganxie?pfid=" + ZaltevelSdkManager.zaltevelPlatformId + "&model="));

        ZaltevelSdkManager.isFunctionSupported("contactCustomerService");
        Intent service = app.awaitStarted();
        assertEquals(Intent.ACTION_VIEW, service.getAction());
        assertTrue(service.getDataString().startsWith(app.server.url() + "yhdzz/customer?imei="));
        // The role fields are inserted empty before "&lang". For example,
        // "&uid=U&lang=en&appkey=local-app-key" becomes
        // "&vcode=1&uid=U&sid=&role_name=&role_id=&lang=en&appkey=local-app-key".
        assertTrue(service.getDataString(), service.getDataString().endsWith("&vcode=1" + query.replace("&lang", "&sid=&role_name=&role_id=&lang")));
    }

    @Test
    public void destroyAccountLocksAndCancelUnlocksOnServer() throws Exception {
        loggedIn();
        Map<?, ?>[] state = new Map<?, ?>[1];
        // The observer keeps the map posted with the notification; the looper is idled until it
        // arrives.
        SNotificationCenter.getInstance().add("QUERY_USER_DESTROY_STATE", n -> state[0] = (Map<?, ?>) n.userObject);
        ZaltevelSdkManager.isFunctionSupported("destroyAccount");
        assertTrue(AppHarness.idleUntil(5000, () -> state[0] != null));
        assertEquals("1", state[0].get("status"));
        // Both sides are in seconds, so this asserts a lock time later than now.
        assertTrue(Long.parseLong((String) state[0].get("time")) > System.currentTimeMillis() / 1000);
        Map<String, String> sent = app.server.lastRequest("user/destroy");
        assertEquals(DALDataCenter.getInstance().mUser.userId, sent.get("uid"));
        assertEquals(DALDataCenter.getInstance().mUser.token, sent.get("token"));

        // Reset first, so the wait below ends on the cancel's notification and not on the
        // destroy's.
        state[0] = null;
        ZaltevelSdkManager.isFunctionSupported("destroyAccountCancel");
        assertTrue(AppHarness.idleUntil(5000, () -> state[0] != null));
        assertEquals("0", state[0].get("status"));
        assertEquals("0", state[0].get("time"));
    }

    @Test
    public void settingsLinksAndGalleryReachTheSystem() throws Exception {
        loggedIn();
        ZaltevelSdkManager.goToSystemSetting("android.settings.APPLICATION_DETAILS_SETTINGS");
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", app.awaitStarted().getAction());
        // The most recent analytics event is {name, parameters}; its name is the settings action
        // that was opened.
        Object[] event = SupereraAnalysisSDK.events.get(SupereraAnalysisSDK.events.size() - 1);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", event[0]);
        assertEquals(true, ((Map<?, ?>) event[1]).get("open_success"));

        ZaltevelSdkManager.openUrl("https://www.game.example/event");
        assertEquals("https://www.game.example/event", app.awaitStarted().getDataString());
        ZaltevelSdkManager.openQQ("10001");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", app.awaitStarted().getDataString());
        // No user centre on this platform, and the store review is for platform 11 only.
        ZaltevelSdkManager.enterUserCenter();
        ZaltevelSdkManager.inviteComments();
        assertNull(app.nextStarted());

        // A tiny valid PNG in the app's cache, to serve as the source image.
        File shot = new File(app.activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ZaltevelSdkManager.saveImageToGallery(shot.getPath());
        List<Intent> sent = app.sentBroadcasts();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        // The saved file sits in a "glshot" folder on external storage, separate from the cache
        // source, and it is not empty.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "glshot"), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void afterAccountSwitchAccountFunctionsOpenNothing() throws Exception {
        loggedIn();
        AppHarness.logout();
        // Keeps a reference to the last destroy request, so it can be compared by identity
        // afterwards.
        Map<String, String> lastDestroy = app.server.lastRequest("user/destroy");
        for (String function : new String[]{"showAnnouncement", "thanksList", "bindingEmail", "destroyAccount"}) {
            ZaltevelSdkManager.isFunctionSupported(function);
        }
        AppHarness.idleFor(300);
        assertNull(app.nextStarted());
        assertEquals("Not logged in. Please log in again.", ShadowToast.getTextOfLatestToast());
        // Identity comparison: the same object means no new destroy request reached the server
        // after the logout.
        assertTrue("nothing sent", lastDestroy == app.server.lastRequest("user/destroy"));
    }
}
