/*
 * Checks that DALAdvertiseManager passes a register event on to Adjust and Kochava, that the
 * adjust_event_is_close and kochava_event_is_close flags each silence only their own manager, and
 * that a create-role event reaches the Superera analysis SDK. The tests read Adjust.events,
 * Tracker.events and SupereraAnalysisSDK.events as lists of recorded events. Each test notes the
 * list sizes before acting and reads its own entries at those indexes, so events left by earlier
 * tests don't disturb it.
 */
package com.jalmezo.advertise;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.kochava.tracker.Tracker;
import com.kochava.tracker.events.Event;
import com.s.plugin.platform.SPlatformApplication;
import com.superera.SupereraAnalysisSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The Adjust and Kochava managers behind DALAdvertiseManager. The app's Application
 * (SPlatformApplication) has run applicationInit with the platform SDK params of the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseManagerTest {

    /**
     * Used only to run applicationInit again with a changed config.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every test starts with the manager bound to a freshly created
     * activity.
     */
    @Before
    public void platformStarted() {
        // As the platform plugin does at its init, with the game's activity.
        DALAdvertiseManager.getInstance().onCreate(Robolectric.buildActivity(Activity.class).create().get());
    }

    @Test
    public void registerEventReachesAdjustAndKochava() {
        // The sizes mark where this test's events start: with 3 Adjust events already recorded,
        // the register event is read at index 3.
        int adjust = Adjust.events.size();
        int kochava = Tracker.events.size();
        register(SPlatformApplication.platformSDKParams, "u1");

        AdjustEvent registered = Adjust.events.get(adjust);
        assertEquals("locreg", registered.eventToken);
        assertEquals("u1", registered.callbackParameters.get("userid"));
        Event completed = Tracker.events.get(kochava);
        assertEquals("Registration Complete", completed.eventName);
        assertEquals("u1", completed.values.get("user_id"));
    }

    @Test
    public void closeFlagTurnsItsManagerOff() throws Exception {
        // The params are copied through toString so the shared platformSDKParams keeps no close
        // flag; put returns the same copy with the flag set to 1.
        JSONObject adjustClosed = new JSONObject(SPlatformApplication.platformSDKParams.toString()).put("adjust_event_is_close", 1);
        DALAdvertiseManager.getInstance().applicationInit(app, adjustClosed);
        int adjust = Adjust.events.size();
        int kochava = Tracker.events.size();
        register(adjustClosed, "u2");
        // Adjust got nothing while Kochava got one event.
        assertEquals(adjust, Adjust.events.size());
        assertEquals(kochava + 1, Tracker.events.size());

        // Built again from the untouched params, so only Kochava is closed here, not Adjust as
        // well.
        JSONObject kochavaClosed = new JSONObject(SPlatformApplication.platformSDKParams.toString()).put("kochava_event_is_close", 1);
        DALAdvertiseManager.getInstance().applicationInit(app, kochavaClosed);
        register(kochavaClosed, "u3");
        // Both counts are measured from before u2: Adjust gains one from u3, and Kochava stays at
        // the one event it got from u2.
        assertEquals(adjust + 1, Adjust.events.size());
        assertEquals(kochava + 1, Tracker.events.size());
    }

    @Test
    public void createRoleEventGivesSupereraTheUserAndServer() {
        // roleId is set but not asserted; only the user and server are checked.
        HashMap<String, Object> role = new HashMap<>();
        role.put("userid", "u4");
        role.put("roleId", "r7");
        role.put("serverid", "s9");
        DALAdvertiseManager.getInstance().onCreateRole(role);
        // The newest Superera entry is the event name followed by its parameter map, in which the
        // userid key arrives as "uid".
        Object[] event = SupereraAnalysisSDK.events.get(SupereraAnalysisSDK.events.size() - 1);
        assertEquals("client_choose_role", event[0]);
        assertEquals("u4", ((Map<?, ?>) event[1]).get("uid"));
        assertEquals("s9", ((Map<?, ?>) event[1]).get("serverid"));
    }

    /** The event the platform sends when the login platform registered a user. */
    private static void register(JSONObject config, String userId) {
        // The map passed to onRegister holds the user id under "userid" and the login platform
        // under "from".
        HashMap<String, Object> user = new HashMap<>();
        user.put("userid", userId);
        user.put("from", "google");
        DALAdvertiseManager.getInstance().onRegister(config, user);
    }
}
