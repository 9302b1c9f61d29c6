package com.s.plugin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gameserver.stub.GameServer;
import com.s.core.http.SHttpUtils;
import com.s.core.http.SRequest;
import com.s.core.http.SRequestCache;
import com.s.core.http.SRequestCacheManager;

import org.RenveNia.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

/**
 * Requests kept in the failed-request cache (SRequestCacheManager's database) by an earlier
 * run are replayed when the app starts: a delivered one leaves the cache, one that fails again
 * stays with its count raised, and one that fails for the fifth time is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestCacheTest {

    @Test
    public void cachedRequestsAreReplayedAtStart() throws Exception {
        GameServer earlier = GameServer.start();
        try {
            // What an earlier run left in the cache.
            SRequestCacheManager cache = SRequestCacheManager.getInstance();
            cache.init(RuntimeEnvironment.getApplication());
            HashMap<String, String> fields = new HashMap<>();
            fields.put("event_name", "replayed_event");
            fields.put("lua_err_data", "aGk=, Ym9vaw==");
            cache.addRequestCache("delivered", new SRequest(SHttpUtils.POST, earlier.url() + "yhdzz/clientevent/google",
                    fields, null));
            cache.addRequestCache("again", new SRequest(SHttpUtils.POST, earlier.url() + "yhdzz/gone/google", null, null));
            cache.addRequestCache("last", new SRequest(SHttpUtils.POST, earlier.url() + "yhdzz/gone2/google", null, null));
            cache.updateRequestCache("last", 4);

            AppHarness app = AppHarness.start();
            try {
                assertTrue("replayed", AppHarness.idleUntil(5000, () -> cache.getAllRequestCaches().size() == 1));
                assertEquals("replayed_event", earlier.lastRequest("yhdzz/clientevent/google").get("event_name"));
                assertEquals("aGk=, Ym9vaw==", earlier.lastRequest("yhdzz/clientevent/google").get("lua_err_data"));
                List<SRequestCache> left = cache.getAllRequestCaches();
                assertEquals("again", left.get(0).id);
                assertEquals(1, left.get(0).retryTimes);
                assertTrue("the fifth failure was tried", earlier.lastRequest("yhdzz/gone2/google") != null);
            } finally {
                app.stop();
            }
        } finally {
            earlier.stop();
        }
    }
}
