package com.zaltevel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gameserver.stub.GameServer;
import com.s.core.common.SDataCenter;
import com.s.core.entity.SNetConfig;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.http.SHttpUtils;

import org.RenveNia.AppHarness;
import org.RenveNia.ZaltevelSdkManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * reportNetworkData (diagnosis of the host, cached results, "clientevent") and reportClientEvent
 * (Lua errors as "clientevent2", kept while the server can't be reached).
 */
@RunWith(RobolectricTestRunner.class)
public class ClientReportsTest {

    private static AppHarness app;
    /** A loopback URL on which nothing listens: the game server is down. */
    private static String downUrl;

    /** The app is started once for the class; the SDK singletons keep it across the methods. */
    private static AppHarness app() throws Exception {
        app = AppHarness.startOnce();
        if (downUrl == null) {
            GameServer gone = GameServer.start();
            downUrl = gone.url();
            gone.stop();
        }
        serverUp();
        return app;
    }

    private static void serverUp() {
        SpadeSDK.getInstance().setApiURL(app.server.url());
        SpadeSDK.getInstance().setSpareURLs(new String[]{app.server.url()});
    }

    private static void serverDown() {
        SpadeSDK.getInstance().setApiURL(downUrl);
        SpadeSDK.getInstance().setSpareURLs(null);
    }

    /** The fields of the last SDK request to a path such as "clientevent". */
    private static Map<String, String> last(String path) {
        return app.server.lastRequest("yhdzz/" + path + "/google");
    }

    private static boolean lastHas(String path, String field, String value) {
        Map<String, String> request = last(path);
        return request != null && value.equals(request.get(field));
    }

    private static List<String> storedLuaErrors() {
        return SLuaErrorDataHelper.getInstance(app.activity).query();
    }

    private static List<String> cachedNetConfigs() {
        return SNetworkConfigHelper.getInstance(app.activity).query();
    }

    /** "127.0.0.1:PORT", the host that reportNetworkData diagnoses for the stand-in's URL. */
    private static String host() {
        return app.server.url().replace("http://", "").replace("/", "");
    }

    /** The init reply's network_report_enable, which the start sent to the production URL. */
    private static void initReplyEnablesNetworkReports(boolean enabled) {
        SDataCenter.getInstance().setNetReportEnabled(enabled);
    }

    /** Waits without running the main looper, so only what the network threads do happens. */
    private static boolean waitWithoutLooper(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    // The host is diagnosed (it answers), the result is posted as clientevent "network",
    // and the cached result is removed once the server took it. Reports are off while the
    // server's init reply says so.
    @Test
    public void networkDiagnosisIsReportedAsClientEvent() throws Exception {
        app();
        initReplyEnablesNetworkReports(false);
        Map<String, String> before = last("clientevent");
        ZaltevelSdkManager.reportNetworkData(app.server.url());
        AppHarness.idleFor(1000);
        assertSame("nothing is reported while reports are off", before, last("clientevent"));
        assertTrue(cachedNetConfigs().isEmpty());

        initReplyEnablesNetworkReports(true);
        ZaltevelSdkManager.reportNetworkData(app.server.url());
        assertTrue("no network report reached the server",
                AppHarness.idleUntil(10000, () -> lastHas("clientevent", "host_name", host())));
        Map<String, String> report = last("clientevent");
        assertEquals("network", report.get("event_name"));
        assertEquals("127.0.0.1", report.get("host_ip"));
        assertTrue("the stand-in answers, so the connect was timed", Long.parseLong(report.get("connect_time")) >= 0);
        assertTrue("reported result stays cached", AppHarness.idleUntil(5000, () -> cachedNetConfigs().isEmpty()));
    }

    // A result whose report can't reach the server stays cached, and the next call
    // sends it at once (before its own diagnosis); the server's answer clears it.
    @Test
    public void unsentDiagnosisStaysCachedAndGoesOutWithTheNextCall() throws Exception {
        app();
        initReplyEnablesNetworkReports(true);
        serverDown();
        ZaltevelSdkManager.reportNetworkData(app.server.url());
        assertTrue("diagnosis not cached", AppHarness.idleUntil(10000, () -> cachedNetConfigs().size() == 1));
        AppHarness.idleFor(500);
        assertEquals(1, cachedNetConfigs().size());
        final SNetConfig cached = new SNetConfig(cachedNetConfigs().get(0));
        assertEquals(host(), cached.hostName);

        serverUp();
        ZaltevelSdkManager.reportNetworkData(app.server.url());
        assertTrue("the cached result was not sent with the next call", waitWithoutLooper(10000,
                () -> lastHas("clientevent", "time", String.valueOf(cached.time))));
        assertTrue("cache not cleared after the server answered", AppHarness.idleUntil(10000, () -> cachedNetConfigs().isEmpty()));
    }

    // A request in GET mode carries its fields and the signed request fields in its query.
    @Test
    public void getRequestSendsItsFieldsInTheQuery() throws Exception {
        app();
        SHttpUtils.requestWithPath(app.activity, SHttpUtils.GET, "clientevent",
                Collections.singletonMap("event_name", "w5 open & go"), null);
        assertTrue("GET fields not sent", AppHarness.idleUntil(10000, () -> lastHas("clientevent", "event_name", "w5 open & go")));
        assertTrue(last("clientevent").containsKey("stoken"));
        assertEquals("0", last("clientevent").get("debug"));
    }

    // A Lua error is posted as clientevent2 and nothing is left stored.
    @Test
    public void luaErrorIsPostedAsClientEvent2() throws Exception {
        app();
        String error = "{\"error\":\"w5: attempt to index a nil value\",\"line\":12}";
        SpadeSDK.getInstance().reportClientEvent("gameLuaError", error);
        assertTrue("Lua error not posted", AppHarness.idleUntil(10000, () -> lastHas("clientevent2", "lua_err_data", error)));
        assertEquals("gameLuaError", last("clientevent2").get("event_name"));
        AppHarness.idleFor(300);
        assertTrue(storedLuaErrors().isEmpty());
    }

    // Failure path: an error that can't be posted is stored, sent again with the next
    // client event (whatever its name), and removed after the server accepted it.
    @Test
    public void unsentLuaErrorIsKeptAndResentWithTheNextEvent() throws Exception {
        app();
        String error = "{\"error\":\"w5: stack overflow\",\"line\":99}";
        serverDown();
        SpadeSDK.getInstance().reportClientEvent("gameLuaError", error);
        assertTrue("unsent Lua error not stored", AppHarness.idleUntil(10000, () -> storedLuaErrors().contains(error)));

        serverUp();
        SpadeSDK.getInstance().reportClientEvent("w5_other_event", null);
        assertTrue("stored Lua error not resent", AppHarness.idleUntil(10000, () -> lastHas("clientevent2", "lua_err_data", error)));
        assertTrue("stored Lua error not removed after the server accepted it",
                AppHarness.idleUntil(5000, () -> !storedLuaErrors().contains(error)));
    }
}
