/*
 * Checks TFDeviceInfo's device queries, its clipboard calls and callBackToCs against Robolectric
 * shadows, and DALDBHelper's record of logged-in users. Calls that Unity would make from its own
 * script thread run on a separate thread. The test then idles the main looper, so work handed to
 * the UI thread can finish before anything is asserted. Shadow state such as storage stats, memory
 * info, the active network and the clipboard is set just before the call that reads it.
 */
package org.RenveNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALUser;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * TFDeviceInfo's queries, clipboard and callBackToCs, called the way Unity calls them (from
 * its own thread where the answer comes back through the UI thread) in the started app. Also the
 * store of the users who logged in on this device (DALDBHelper), which the guest login and the
 * login screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private static AppHarness app;

    @Before
    public void startOnce() throws Exception {
        // Runs before every test and keeps the returned harness, so stop() has it once the class
        // is done.
        app = AppHarness.startOnce();
    }

    @AfterClass
    public static void stop() {
        // Still null if startOnce never returned, and then there is nothing to stop.
        if (app != null) {
            app.stop();
        }
    }

    /** Runs the call on a thread of its own, as Unity's script thread would, and waits for it. */
    private static void fromUnityThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        // Waits at most five seconds. If the call is still running by then, the test goes on
        // anyway, and later assertions see only what it has done so far.
        thread.join(5000);
    }

    @Test
    public void appDeviceMemoryAndNetworkQueries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.jalmezo.platform", TFDeviceInfo.getCurAppName());
        assertEquals("1.0.0", TFDeviceInfo.getCurAppVersion());
        assertEquals(Build.MODEL, TFDeviceInfo.getSystemName());
        assertEquals(Build.MANUFACTURER, TFDeviceInfo.getMachineName());
        assertEquals(Build.VERSION.RELEASE, TFDeviceInfo.getSystemVersion());

        // 5 GiB free on external storage, 2 GiB available memory: both answered in KiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 1_310_720, 1_310_720);
        // ShadowStatFs uses 4096-byte blocks, so 1,310,720 available blocks × 4096 = 5,368,709,120
        // bytes (5 GiB), and divided by 1024 that is 5,242,880 KiB.
        assertEquals("5242880", TFDeviceInfo.getFreeSpace());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 2147483648L;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 2,147,483,648 bytes / 1024 = 2,097,152 KiB; the figure comes from the shadowed
        // ActivityManager's MemoryInfo set just above.
        assertEquals("2097152", TFDeviceInfo.getFreeMem());
        // Total memory is the kB figure of the first line of /proc/meminfo ("MemTotal: N kB").
        String memTotal;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Whitespace splitting gives "MemTotal:" at index 0 and the number at index 1. The
            // expected value is read from the same file the JVM sees, so the check holds on
            // whatever machine runs it.
            memTotal = reader.readLine().split("\\s+")[1];
        }
        assertEquals(memTotal, TFDeviceInfo.getTotalMem());
        assertTrue(Long.parseLong(memTotal) > 0);

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi maps to "WIFI" and a mobile network of subtype LTE maps to "4G". Ethernet, which
        // is neither, gives "NO", and so does having no active network at all.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", TFDeviceInfo.getNetWorkType());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", TFDeviceInfo.getNetWorkType());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("NO", TFDeviceInfo.getNetWorkType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("NO", TFDeviceInfo.getNetWorkType());
    }

    @Test
    public void clipboardCopyFromUnityThreadThenRead() throws Exception {
        // With an empty clipboard the two getters differ: getClipboardText gives null, while
        // getClipBoardText gives an empty string.
        assertNull(TFDeviceInfo.getClipboardText());
        assertEquals("", TFDeviceInfo.getClipBoardText());

        fromUnityThread(() -> TFDeviceInfo.copyToPasteBord("invite-4711"));
        // Lets the main looper run the copy that was handed to the UI thread; without this the
        // clipboard could still be empty when it is read.
        AppHarness.idleFor(100);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-4711", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("invite-4711", TFDeviceInfo.getClipboardText().toString());
        assertEquals("invite-4711", TFDeviceInfo.getClipBoardText());

        // Read from Unity's thread, the getter answers what the clipboard holds now.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "invite-4712"));
        String[] read = new String[1];
        // The thread is not joined. The getter's answer comes back through the UI thread, so the
        // test idles the main looper until read[0] is set.
        new Thread(() -> read[0] = TFDeviceInfo.getClipBoardText()).start();
        assertTrue(AppHarness.idleUntil(5000, () -> read[0] != null));
        assertEquals("invite-4712", read[0]);
    }

    @Test
    public void callBackToCsReachesUnityOnTheUiThread() throws Exception {
        // Clears messages left by earlier tests, so that indices 0 and 1 below are this test's two
        // calls.
        UnityPlayer.messages.clear();
        fromUnityThread(() -> {
            TFDeviceInfo.callBackToCs("login", "ok");
            TFDeviceInfo.callBackToCs("logout", null);
        });
        assertTrue(AppHarness.idleUntil(2000, () -> UnityPlayer.messages.size() >= 2));
        List<String> sent = new ArrayList<>();
        // Each recorded message is {target object, method, payload}; only the JSON payloads are
        // kept, in the order they were sent.
        for (String[] message : UnityPlayer.messages) {
            assertEquals("Eternal", message[0]);
            assertEquals("TFCallBack", message[1]);
            sent.add(message[2]);
        }
        JSONObject login = new JSONObject(sent.get(0));
        assertEquals("login", login.getString("action"));
        assertEquals("ok", login.getString("param"));
        JSONObject logout = new JSONObject(sent.get(1));
        assertEquals("logout", logout.getString("action"));
        // A null param leaves the key out of the JSON altogether, rather than storing a null
        // value.
        assertFalse(logout.has("param"));
    }

    private static DALUser user(String id, String name, String regType) {
        DALUser user = new DALUser();
        user.userId = id;
        user.userName = name;
        user.regType = regType;
        return user;
    }

    @Test
    public void loggedInUsersAreKeptInOrderOfTheirLatestLogin() {
        DALDBHelper store = DALDBHelper.getInstance();
        // Two guests log in by turns, quickly (several logins can fall in one millisecond): after
        // each login that user is the last row, which the guest login takes as the latest guest.
        String[] names = {"guest_a", "O'Brien \"Bob\""};
        for (int i = 0; i < 20; i++) {
            // Precedence makes this "700" + (i % 2), so the ids alternate between "7000" and
            // "7001". The second name carries both quote kinds, so it also checks that they are
            // stored and read back unchanged.
            store.update(new DALDBUser(), user("700" + i % 2, names[i % 2], "8"));
            List<String> rows = new ArrayList<>();
            for (DALDBUser row : store.query()) {
                rows.add(row.userId + "=" + row.userName);
            }
            // Trace: login 0 gives [7000]; login 1 appends 7001; login 2 moves 7000 to the end,
            // giving [7001, 7000]. A repeated login moves the existing row, so the list never
            // grows past two.
            assertEquals("login " + i, i == 0 ? "[7000=guest_a]" : i % 2 == 1
                    ? "[7000=guest_a, 7001=O'Brien \"Bob\"]" : "[7001=O'Brien \"Bob\", 7000=guest_a]", rows.toString());
        }
    }
}
