package org.ixbetra.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.RenveNia.AppHarness;
import org.RenveNia.MainActivity;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.util.ReflectionHelpers;

/**
 * IxbetraCollector.collectInfo, called by Unity in the started app, reports the device and
 * GPU info to the device-info server; a failed report is resent at most 3 times; a 200 stores
 * COLLECT_INFO. The collector's server URL is a fixed private field with no setter, so the JVM's
 * HTTP proxy setting sends its plain HTTP request to the server stand-in, which also answers for the
 * device-info server (loopback hosts bypass the proxy, so the SDK reaches the stand-in directly).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {IxbetraCollectorTest.Gpu.class, IxbetraCollectorTest.Gpu10.class, IxbetraCollectorTest.Egl.class})
public class IxbetraCollectorTest {

    /** The GPU driver of the test device (Robolectric has none): what glGetString/glGetIntegerv answer. */
    static final String EXTENSIONS = "GL_OES_compressed_ETC1_RGB8_texture GL_KHR_texture_compression_astc_ldr "
            + "GL_OES_vertex_array_object GL_EXT_texture_compression_s3tc";

    @Implements(GLES20.class)
    public static class Gpu extends ShadowGLES20 {
        @Implementation
        protected static String glGetString(int name) {
            return name == GLES20.GL_RENDERER ? "Test Renderer" : name == GLES20.GL_VENDOR ? "Test Vendor"
                    : name == GLES20.GL_EXTENSIONS ? EXTENSIONS : null;
        }

        @Implementation
        protected static void glGetIntegerv(int name, int[] params, int offset) {
            params[offset] = name == GLES20.GL_MAX_TEXTURE_SIZE ? 8192 : name == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16 : 0;
        }
    }

    @Implements(GLES10.class)
    public static class Gpu10 {
        @Implementation
        protected static String glGetString(int name) {
            return name == GLES10.GL_VERSION ? "OpenGL ES 3.2 Test" : null;
        }
    }

    /** The test device's EGL: while es3Fails is set, its driver cannot make an OpenGL ES 3 context. */
    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        static boolean es3Fails;

        @Implementation
        protected static EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs, int offset) {
            return es3Fails && attribs[offset + 1] == 3 ? EGL14.EGL_NO_CONTEXT
                    : ShadowEGL14.eglCreateContext(display, config, share, attribs, offset);
        }
    }

    private static AppHarness app;
    /** The request URIs the device-info server stand-in received. */
    private static List<URI> received;

    @Before
    public void startOnce() throws Exception {
        if (app == null) {
            app = AppHarness.start();
            received = app.server.collectInfoRequests;
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(URI.create(app.server.url()).getPort()));
        }
        received.clear();
        prefs().edit().clear().commit();
        Egl.es3Fails = false;
    }

    @AfterClass
    public static void stopAll() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (app != null) {
            app.stop();
        }
    }

    private static SharedPreferences prefs() {
        return IxbetraSDK.mCtx.getSharedPreferences(IxbetraLocalStorage.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static JSONObject info(URI uri) throws Exception {
        String query = uri.getRawQuery();
        assertTrue(query, query.startsWith("info="));
        return new JSONObject(new String(Base64.getUrlDecoder().decode(query.substring(5)), StandardCharsets.UTF_8));
    }

    @Test
    public void collectInfoReportsDeviceAndStoresCollectInfoOn200() throws Exception {
        app.server.setCollectInfoCode(200);
        IxbetraCollector.collectInfo();
        assertTrue(AppHarness.idleUntil(5000, () -> prefs().contains("COLLECT_INFO")));
        assertEquals("TRUE", prefs().getString("COLLECT_INFO", null));
        assertEquals(1, received.size());
        JSONObject info = info(received.get(0));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.VERSION.RELEASE, info.getString("systemVersion"));
        assertEquals(Build.CPU_ABI, info.getString("cpuModel"));
        assertEquals("com.jalmezo.platform", info.getString("packageName"));
        assertTrue(info.getString("onlyId").matches("[0-9A-F]{32}"));
        assertEquals(IxbetraCollector.getMachineOnlyID(), info.getString("onlyId"));
        // GPU: an ES 3 context, so ETC2 is core; the flags follow the driver's extension list.
        assertEquals("Test Renderer", info.getString("gpuRender"));
        assertEquals("Test Vendor", info.getString("gpuVendor"));
        assertEquals("OpenGL ES 3.2 Test", info.getString("glVersion"));
        assertEquals(8192, info.getInt("maxTextureSize"));
        assertEquals(16, info.getInt("maxTextureUnits"));
        assertEquals("[true, false, false, true, true, true, false, true]", String.valueOf(java.util.Arrays.asList(
                info.getBoolean("isSupportETC1"), info.getBoolean("isSupportPVRTC"), info.getBoolean("isSupportATITC"),
                info.getBoolean("isSupportS3TC"), info.getBoolean("isSupportETC2"), info.getBoolean("isSupportASTC"),
                info.getBoolean("isSupportNPOT"), info.getBoolean("isSupportVAO"))));
        // Accepted: no resend follows (a resend would come 3 s after a failure).
        AppHarness.idleFor(4000);
        assertEquals(1, received.size());
    }

    @Test
    public void withoutAnEs3ContextTheGpuIsQueriedAsEs2() throws Exception {
        // The platform's no-context value, the context of handle 0 (Robolectric's EGL14 leaves it null).
        EGL14.EGL_NO_CONTEXT = ReflectionHelpers.callConstructor(EGLContext.class, ReflectionHelpers.ClassParameter.from(long.class, 0L));
        Egl.es3Fails = true;
        app.server.setCollectInfoCode(200);
        IxbetraCollector.collectInfo();
        assertTrue(AppHarness.idleUntil(5000, () -> received.size() == 1));
        // ES 2 has no core ETC2, and the driver's extension list names none.
        assertFalse(info(received.get(0)).getBoolean("isSupportETC2"));
        assertEquals("Test Renderer", info(received.get(0)).getString("gpuRender"));
    }

    @Test
    public void deviceIdIsPartOfTheOnlyIdWhenPhoneStateMayBeRead() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) MainActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        String first = IxbetraCollector.getMachineOnlyID();
        shadowOf(telephony).setDeviceId("356938035643817");
        assertNotEquals(first, IxbetraCollector.getMachineOnlyID());
    }

    @Test
    public void failedReportIsResentThreeTimesAtMostAndNothingIsStored() throws Exception {
        app.server.setCollectInfoCode(500);
        IxbetraCollector.collectInfo();
        assertTrue(AppHarness.idleUntil(15000, () -> received.size() >= 4));
        AppHarness.idleFor(4000);
        assertEquals(4, received.size());
        for (URI uri : received) {
            assertEquals(received.get(0), uri);
        }
        assertFalse(prefs().contains("COLLECT_INFO"));
    }
}
