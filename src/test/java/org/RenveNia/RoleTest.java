package org.RenveNia;

import static org.RenveNia.AppHarness.awaitToUnity;
import static org.RenveNia.AppHarness.toUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.kochava.tracker.Tracker;
import com.kochava.tracker.events.Event;
import com.s.core.entity.SError;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.platform.SBasePluginPlatform;
import com.s.plugin.platform.base.SBasePlatform;
import com.superera.SupereraAnalysisSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * enterGame, roleNameChanged and GameLevelChanged, and the anti-addiction query (game platform
 * "CN"). The app is started and logged in once for the class, with gamePlatform "CN".
 */
@RunWith(RobolectricTestRunner.class)
public class RoleTest {

    private static AppHarness app;

    private static AppHarness ready() throws Exception {
        // The platform is set only on this class's first call, before PayTest.ready starts or
        // reuses the app; later calls leave it as it is.
        if (app == null) {
            ZaltevelSdkManager.gamePlatform = "CN";
        }
        return app = PayTest.ready();
    }

    /** In "CN" the login asks the anti-addiction query; its answer completes the login. */
    @Test
    public void cnLoginAnswersTheAntiAddictionQuery() throws Exception {
        ready();
        // Mark 0 reads from the start of the message list, because the query was answered during
        // the login inside ready, before any mark could be taken.
        JSONObject answer = awaitToUnity("Anti_addication", 0);
        assertEquals(true, answer.get("result"));
        assertEquals("2", answer.get("msg"));
        assertTrue(ZaltevelSdkManager.isLogined());
        // The certification request is matched by the current user's uid, so a request left by
        // another user does not satisfy the check.
        Map<String, String> certification = request("yhdzz/certification/google", "uid", ZaltevelSdkManager.getuserid());
        assertEquals("2", certification.get("is_adult"));
    }

    /** The SDK's query failure path (code 14) reaches Unity with the failure message. */
    @Test
    public void antiAddictionFailureReachesUnity() throws Exception {
        ready();
        // The failure handler is not public, so it is looked up on SBasePlatform and made
        // accessible before being invoked.
        Method failure = SBasePlatform.class.getDeclaredMethod("doAntiAddictionQueryFailure", SError.class);
        failure.setAccessible(true);
        int mark = toUnity("Anti_addication").size();
        // It is invoked on the platform plugin that SPluginManager holds, so the failure takes the
        // same path to Unity as a real query failure.
        failure.invoke(SPluginManager.getInstance().getPluginByClass(SBasePluginPlatform.class),
                new SError(2001, "query failed"));

        JSONObject answer = awaitToUnity("Anti_addication", mark);
        assertEquals(false, answer.get("result"));
        assertEquals("query failed", answer.get("msg"));
    }

    @Test
    public void enterGameReportsTheRoleToTheServerAndTheAdManagers() throws Exception {
        ready();
        // Sizes taken before the call make get(kochava) the first event recorded after enterGame.
        int kochava = Tracker.events.size();
        int superera = SupereraAnalysisSDK.events.size();
        // A second role, r200 in zone 5, replaces r100; the server request is matched by roleid so
        // the earlier r100 request is not mistaken for it.
        ZaltevelSdkManager.enterGame("5", "Zone 5", "r200", "Mage", "12", "1", "Guild", "2", "500");

        Map<String, String> role = request("yhdzz/role/google", "roleid", "r200");
        assertEquals("Mage", role.get("rolename"));
        assertEquals("5", role.get("psid"));
        assertEquals("12", role.get("level"));
        assertEquals("1", role.get("isnew"));
        assertEquals(ZaltevelSdkManager.getuserid(), role.get("uid"));
        Event created = Tracker.events.get(kochava);
        assertEquals("create_role", created.eventName);
        assertEquals("r200", created.values.get("roleId"));
        // Only the events since the mark are collected, and both names are checked with contains,
        // so neither their order nor other events between them matter.
        List<Object> names = names(SupereraAnalysisSDK.events, superera);
        assertTrue(names.toString(), names.contains("client_choose_role") && names.contains("client_enter_server"));
    }

    @Test
    public void nameAndLevelChangesReachTheServerAndTheAdManagers() throws Exception {
        ready();
        ZaltevelSdkManager.roleNameChanged("Hero II");
        // The request is matched by the new name; it still carries roleid r100, the role entered
        // by ready.
        Map<String, String> renamed = request("yhdzz/rolenamechange/google", "rolename", "Hero II");
        assertEquals("r100", renamed.get("roleid"));

        int adjust = Adjust.events.size();
        int kochava = Tracker.events.size();
        int appsFlyer = AppsFlyerLib.events.size();
        ZaltevelSdkManager.GameLevelChanged(10);
        // The level request carries "Hero II", so the SDK keeps the rename for later requests.
        Map<String, String> levelled = request("yhdzz/gamelevelchange/google", "rolelevel", "10");
        assertEquals("Hero II", levelled.get("rolename"));
        // 10 is the platform params' finish_guide_level and one of its "levels".
        AdjustEvent guide = Adjust.events.get(adjust);
        assertEquals("locgud", guide.eventToken);
        assertEquals("10", guide.callbackParameters.get("level"));
        assertEquals("Tutorial Complete", Tracker.events.get(kochava).eventName);
        assertTrue(names(AppsFlyerLib.events, appsFlyer).contains("af_level_achieved_10"));
    }

    @Test
    public void levelsOffTheGuideLevelAndTheLevelListReachOnlyTheServer() throws Exception {
        ready();
        int adjust = Adjust.events.size();
        int kochava = Tracker.events.size();
        int appsFlyer = AppsFlyerLib.events.size();
        ZaltevelSdkManager.GameLevelChanged(11);
        // Waiting for the server request first gives the SDK time to handle level 11, so unchanged
        // counts afterwards mean no ad event was sent.
        request("yhdzz/gamelevelchange/google", "rolelevel", "11");
        assertEquals(adjust, Adjust.events.size());
        assertEquals(kochava, Tracker.events.size());
        assertEquals(appsFlyer, AppsFlyerLib.events.size());
    }

    /**
     * A role breaking the rules is still kept: the last broken rule is shown (not debug), and a
     * zone id that is not a number only skips the protection SDK's role info.
     */
    @Test
    public void badRoleShowsTheLastBrokenRuleAndIsStillReported() throws Exception {
        ready();
        // Zone id "s1" is not a number and the zone name is empty; the level and the other numeric
        // fields are zero.
        ZaltevelSdkManager.enterGame("s1", "", "r300", "Rogue", "0", "0", "Guild", "0", "0");

        // Only the latest toast is visible here, so this checks that the empty-name rule was the
        // last one reported.
        assertEquals("zoneName is empty", ShadowToast.getTextOfLatestToast());
        Map<String, String> role = request("yhdzz/role/google", "roleid", "r300");
        assertEquals("s1", role.get("psid"));
        assertEquals("0", role.get("level"));
    }

    /** The names of the events {name, values} recorded since mark. */
    private static List<Object> names(List<Object[]> events, int mark) {
        List<Object> names = new ArrayList<>();
        for (Object[] event : events.subList(mark, events.size())) {
            // Each recorded event is an array whose element 0 is its name.
            names.add(event[0]);
        }
        return names;
    }

    /** The last request to the server path, once it carries key = value. */
    private static Map<String, String> request(String path, String key, String value) {
        // Polls for up to 5000 ms until the path's last request carries the value; an older
        // request with another value keeps the loop going.
        AppHarness.idleUntil(5000, () -> {
            Map<String, String> last = app.server.lastRequest(path);
            return last != null && value.equals(last.get(key));
        });
        Map<String, String> last = app.server.lastRequest(path);
        // On timeout this fails with the path as its message, showing the last value seen, or null
        // when the path was never requested.
        assertEquals(path, value, last == null ? null : last.get(key));
        return last;
    }
}
