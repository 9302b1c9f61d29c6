/*
 * Builds a device profile in one shared IxbetraDeviceInfo and sends it Base64-encoded in a GET
 * query to a collection server. The profile holds model, OS release, CPU ABI, package name, a
 * hashed device identifier and GPU capabilities, which are probed through an offscreen EGL
 * context. collectInfo fills the base fields, then the GPU fields, then sends. A 200 response
 * stores COLLECT_INFO=TRUE in IxbetraLocalStorage; any other code posts MSG_RESEND_INFO to
 * IxbetraSDK. resendInfo sends the same object again after three seconds on a new thread, up to
 * MAX_RESEND_COUNT times. IxbetraSDK.mCtx and MainActivity's static context must both be set
 * before collecting.
 */
package org.ixbetra.SDK;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.microedition.khronos.egl.EGL10;

import org.RenveNia.MainActivity;

public class IxbetraCollector {

    private static final String TAG = "[IxbetraSDK]";

    /**
     * Base URL prefix; sendInfo appends the path "engine/collectInfo" and the query to it.
     */
    private static String URL_HEAD = "http://device-info.example:5000/";

    /**
     * Counts resends for the whole process. Nothing in this class resets it, so at most
     * MAX_RESEND_COUNT resends ever start.
     */
    private static int resendCount = 0;
    private static final int MAX_RESEND_COUNT = 3;

    /**
     * The single shared instance is filled in place by each collect step and reused by resends, so
     * a resend carries the most recently collected values.
     */
    private static IxbetraDeviceInfo deviceInfo = new IxbetraDeviceInfo();

    public static void collectInfo(){
        //硬件信息
        collectHardInfo();
    }

    /**
     *  收集硬件信息
     */
    private static void collectHardInfo(){
        if(deviceInfo == null){
            new IxbetraDeviceInfo();
        }
        // Steps run in this order: base info, GPU probe, send. If the GPU probe returns early, its
        // fields keep their earlier values and the send still goes ahead.
        collectBaseInfo(deviceInfo);
        collectGPUInfo(deviceInfo);
        sendInfo(deviceInfo);
    }
    /**
     *  收集基础设备型号，系统版本，唯一ID
     */
    private static void collectBaseInfo(IxbetraDeviceInfo deviceInfo){
        deviceInfo.model = Build.MODEL;//获取手机型号
        deviceInfo.systemVersion = Build.VERSION.RELEASE; //获取手机的版本
        // The identifier is recomputed on every collection, so its parts are re-read each time.
        deviceInfo.onlyId = getMachineOnlyID();
        deviceInfo.cpuModel = Build.CPU_ABI;
        // Requires IxbetraSDK.mCtx to be set.
        deviceInfo.packageName = IxbetraSDK.mCtx.getPackageName();
    }
    /**
     * 收集GPU信息：
     * android 4.2 (17) 及以上使用EGL14，以下使用EGL10
     */

    private static void collectGPUInfo(IxbetraDeviceInfo deviceInfo) {

        // Starts at 1 and is raised by the context loop below. It is only used in the EGL14
        // branch.
        int exactVersion = 1;
        // JELLY_BEAN_MR1 is API 17, where EGL14 first exists; older systems take the EGL10 branch
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

            int[] version = new int[2];
            // Writes the EGL major version into version[0] and the minor into version[1].
            EGL14.eglInitialize(display, version, 0, version, 1);

            int[] configAttrs = new int[]{
                    EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,//颜色缓冲类型
                    EGL14.EGL_LEVEL, 0,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,//渲染类型(render type),这里选取OPENGL_ES2
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE //配置结尾 (terminator)
            };

            int[] numConfigs = new int[1];
            EGLConfig[] configs = new EGLConfig[1];

            // Asks for a single matching config. The pbuffer and every context attempt below use
            // configs[0].
            EGL14.eglChooseConfig(display, configAttrs, 0, configs, 0, 1, numConfigs, 0);

            EGLConfig config = configs[0];//这里需要选取Render Surface的配置，因为下面创建Context需要
            // A 64x64 offscreen pbuffer gives the context a surface to be made current on, so GL
            // strings can be queried without any window.
            EGLSurface pbuffer = EGL14.eglCreatePbufferSurface(display, config, new int[]{EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE}, 0);

            // 从 OpenGL ES 3 开始依次尝试创建上下文
            EGLContext ctx = null;
            // Tries client versions 3, 2 and 1 in that order and keeps the first context that was
            // made (a failure gives null or EGL_NO_CONTEXT).
            // exactVersion then selects which GLES class is queried below.
            for (int i = 3; i >= 1; i--) {
                int[] contextAttrs = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, i, EGL14.EGL_NONE};
                EGLContext candidate = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttrs, 0);
                if (candidate != null && !candidate.equals(EGL14.EGL_NO_CONTEXT)) {
                    ctx = candidate;
                    exactVersion = i;
                    break;
                }
            }

            if (ctx == null) {
                return;
            }

            // glGetString and glGetIntegerv act on the context current on this thread, so binding
            // must happen before any query.
            EGL14.eglMakeCurrent(display, pbuffer, pbuffer, ctx);

            // The version string is read once, before branching, and stored for every client
            // version.
            String glVersion = GLES10.glGetString(GLES10.GL_VERSION);

            String renderName = "";
            String vendor = "";
            String extensions = "";

            boolean hasCompressedETC1 = false;
            boolean hasCompressedPVRTC = false;
            boolean hasCompressedATITC = false;
            boolean hasCompressedS3TC = false;
            boolean hasCompressedETC2 = false;
            boolean hasCompressedASTC = false;

            boolean hasTextureNPOT = false;

            int maxTextureSize = 0;
            int maxTextureUnits = 0;

            boolean hasVAO = false;

            int[] data = new int[1];

            // Each branch detects features by plain substring search in the extension string, so a
            // name that is a prefix of a longer one also matches.
            if (exactVersion == 3) {
                renderName = GLES30.glGetString(GLES30.GL_RENDERER);
                vendor = GLES30.glGetString(GLES30.GL_VENDOR);
                extensions = GLES30.glGetString(GLES30.GL_EXTENSIONS);

                hasCompressedETC1 = extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1;
                hasCompressedPVRTC = extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1;
                hasCompressedATITC = extensions.indexOf("GL_ATI_texture_compression_atitc") != -1;
                hasCompressedS3TC = extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1 ||
                        extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;
                // ETC2 is part of core OpenGL ES 3.0, so a version-3 context is marked as
                // supporting it without checking extensions.
                hasCompressedETC2 = true;
                // ASTC counts as supported if any one of the three profile extensions (HDR, LDR,
                // sliced 3D) is listed.
                hasCompressedASTC = extensions.indexOf("GL_KHR_texture_compression_astc_hdr") != -1 ||
                        extensions.indexOf("GL_KHR_texture_compression_astc_ldr") != -1 ||
                        extensions.indexOf("GL_KHR_texture_compression_astc_sliced_3d") != -1;

                hasTextureNPOT = extensions.indexOf("GL_OES_texture_npot") != -1;
                hasVAO = extensions.indexOf("GL_OES_vertex_array_object") != -1;

                // The one-element data array is reused for each integer query, so each result is
                // copied out right after its call.
                GLES30.glGetIntegerv(GLES30.GL_MAX_TEXTURE_SIZE, data, 0);
                maxTextureSize = data[0];//最大纹理尺寸

                GLES30.glGetIntegerv(GLES30.GL_MAX_TEXTURE_IMAGE_UNITS, data, 0);
                maxTextureUnits = data[0];//纹理单元数量
            } else if (exactVersion == 2) {
                renderName = GLES20.glGetString(GLES20.GL_RENDERER);//获取你的游戏运行的GPU相关信息
                vendor = GLES20.glGetString(GLES20.GL_VENDOR);//获取生产商信息
                extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);

                hasCompressedETC1 = extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1;
                hasCompressedPVRTC = extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1;
                hasCompressedATITC = extensions.indexOf("GL_ATI_texture_compression_atitc") != -1;
                hasCompressedS3TC = extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1 ||

                        extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;
                // Under ES 2, ETC2 support is known only through these extension names; any one of
                // them is enough.
                hasCompressedETC2 = extensions.indexOf("OES_compressed_ETC2_RGB8_texture") != -1 ||
                        extensions.indexOf("OES_compressed_ETC2_sRGB8_texture") != -1 ||
                        extensions.indexOf("OES_compressed_ETC2_punchthroughA_RGBA8_texture") != -1 ||
                        extensions.indexOf("OES_compressed_ETC2_punchthroughA_sRGB8_alpha_texture") != -1 ||
                        extensions.indexOf("OES_compressed_ETC2_RGBA8_texture") != -1 ||
                        extensions.indexOf("OES_compressed_ETC2_sRGB8_alpha8_texture") != -1;

                hasTextureNPOT = extensions.indexOf("GL_OES_texture_npot") != -1;

                hasVAO = extensions.indexOf("GL_OES_vertex_array_object") != -1;

                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, data, 0);
                maxTextureSize = data[0];

                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, data, 0);
                maxTextureUnits = data[0];
            } else if (exactVersion == 1) {
                renderName = GLES10.glGetString(GLES10.GL_RENDERER);//获取你的游戏运行的GPU相关信息
                vendor = GLES10.glGetString(GLES10.GL_VENDOR);
                extensions = GLES10.glGetString(GLES10.GL_EXTENSIONS);

                hasCompressedETC1 = extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1;
                hasCompressedPVRTC = extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1;
                hasCompressedATITC = extensions.indexOf("GL_ATI_texture_compression_atitc") != -1;

                hasCompressedS3TC = extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1 ||
                        extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;

                hasTextureNPOT = extensions.indexOf("GL_OES_texture_npot") != -1;

                hasVAO = extensions.indexOf("GL_OES_vertex_array_object") != -1;

                GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, data, 0);
                maxTextureSize = data[0];

                // ES 1 has no GL_MAX_TEXTURE_IMAGE_UNITS, so the fixed-function
                // GL_MAX_TEXTURE_UNITS is read instead.
                GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_UNITS, data, 0);
                maxTextureUnits = data[0];
            }
            //解除当前绑定
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            //销毁相关
            EGL14.eglDestroySurface(display, pbuffer);
            // Cleanup order: the context is released from current first, then the surface and the
            // context are destroyed, and the display is terminated last.
            EGL14.eglDestroyContext(display, ctx);
            EGL14.eglTerminate(display);

            // Results are written only after cleanup. If no context could be made, the earlier
            // return leaves every GPU field unchanged.
            deviceInfo.gpuRender = renderName;
            deviceInfo.gpuVendor = vendor;
            deviceInfo.glVersion = glVersion;
            deviceInfo.isSupportETC1 = hasCompressedETC1;
            deviceInfo.isSupportPVRTC = hasCompressedPVRTC;
            deviceInfo.isSupportATITC = hasCompressedATITC;
            deviceInfo.isSupportS3TC = hasCompressedS3TC;
            deviceInfo.isSupportETC2 = hasCompressedETC2;
            deviceInfo.isSupportASTC = hasCompressedASTC;
            deviceInfo.isSupportNPOT = hasTextureNPOT;//纹理维度非2的幂次
            deviceInfo.isSupportVAO = hasVAO;
            deviceInfo.maxTextureSize = maxTextureSize;
            deviceInfo.maxTextureUnits = maxTextureUnits;

        } else {
            // Before API 17 only an ES 1 context is used through EGL10. glVersion is stored as "",
            // and both texture limits as 0.
            EGL10 egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
            javax.microedition.khronos.egl.EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            int[] vers = new int[2];
            egl.eglInitialize(dpy, vers);

            int[] confAttr = {
                    EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,//颜色缓冲类型
                    EGL10.EGL_LEVEL, 0,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                    EGL10.EGL_NONE // 配置结尾 (terminator)
            };

            javax.microedition.khronos.egl.EGLConfig[] configs = new javax.microedition.khronos.egl.EGLConfig[1];
            int[] numConfig = new int[1];
            egl.eglChooseConfig(dpy, confAttr, configs, 1, numConfig);

            javax.microedition.khronos.egl.EGLConfig config = configs[0];
            javax.microedition.khronos.egl.EGLSurface pbuffer = egl.eglCreatePbufferSurface(dpy, config,
                    new int[]{
                            EGL10.EGL_WIDTH, 64,
                            EGL10.EGL_HEIGHT, 64,
                            EGL10.EGL_NONE
                    });

            // Requests client version 1 with the same config as the pbuffer.
            javax.microedition.khronos.egl.EGLContext ctx = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, new int[]{
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
                    EGL10.EGL_NONE // 配置结尾 (terminator)
            });

            egl.eglMakeCurrent(dpy, pbuffer, pbuffer, ctx);

            String version = "";
            String renderName = GLES10.glGetString(GLES10.GL_RENDERER);//获取你的游戏运行的GPU相关信息
            String vendor = GLES10.glGetString(GLES10.GL_VENDOR);
            String extensions = GLES10.glGetString(GLES10.GL_EXTENSIONS);

            boolean hasCompressedETC1 = false;
            boolean hasCompressedPVRTC = false;
            boolean hasCompressedATITC = false;
            boolean hasCompressedS3TC = false;
            boolean hasCompressedETC2 = false;
            boolean hasCompressedASTC = false;

            boolean hasTextureNPOT = false;
            boolean hasVAO = false;

            // Only ETC1, PVRTC, ATITC and S3TC are probed here; ETC2, ASTC, NPOT and VAO stay
            // false.
            hasCompressedETC1 = extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1;
            hasCompressedPVRTC = extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1;
            hasCompressedATITC = extensions.indexOf("GL_ATI_texture_compression_atitc") != -1;

            hasCompressedS3TC = extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1 ||
                    extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;

            egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            //销毁相关
            egl.eglDestroySurface(dpy, pbuffer);
            egl.eglDestroyContext(dpy, ctx);
            egl.eglTerminate(dpy);

            deviceInfo.gpuRender = renderName;
            deviceInfo.gpuVendor = vendor;
            deviceInfo.glVersion = version;
            deviceInfo.isSupportETC1 = hasCompressedETC1;
            deviceInfo.isSupportPVRTC = hasCompressedPVRTC;
            deviceInfo.isSupportATITC = hasCompressedATITC;
            deviceInfo.isSupportS3TC = hasCompressedS3TC;
            deviceInfo.isSupportETC2 = hasCompressedETC2;
            deviceInfo.isSupportASTC = hasCompressedASTC;
            deviceInfo.isSupportNPOT = hasTextureNPOT;
            deviceInfo.isSupportVAO = hasVAO;
            deviceInfo.maxTextureSize = 0;
            deviceInfo.maxTextureUnits = 0;
        }
    }

    /**
     * 发送信息
     */
    private static void sendInfo(final IxbetraDeviceInfo collectedInfo){
        try {
            // URL_SAFE uses '-' and '_' in place of '+' and '/' so the text can sit in a query
            // string. Without NO_WRAP, the encoder inserts a line break every 76 characters, which
            // is why the next line strips them; for example 100 input bytes give 136 characters
            // split after the 76th.
            String info = Base64.encodeToString((collectedInfo.toString()).getBytes(), Base64.URL_SAFE);
            info = info.replace("\n" , "");

            // An exception while building or starting the request is printed, and no resend is
            // scheduled in that case.
            IxbetraHttp.RequestHttp(URL_HEAD + "engine/collectInfo?info="+info ,
                    new IxbetraHttp.ResponseCallback() {
                        @Override
                        public void onResponse(int code) {
                            // Any code other than 200 posts what=1 to IxbetraSDK. Only a 200
                            // records COLLECT_INFO=TRUE in IxbetraLocalStorage.
                            if(code != HttpURLConnection.HTTP_OK){
                                // The message carries only what = MSG_RESEND_INFO, with no
                                // payload; the data to resend stays in the shared deviceInfo.
                                Message message = new Message();
                                message.what = IxbetraSDK.MSG_RESEND_INFO;
                                IxbetraSDK.sendMessage(message);
                                Log.i(TAG,"ResponseCode:"+ code);
                            }else{
                                IxbetraLocalStorage.setItem("COLLECT_INFO","TRUE");
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void resendInfo(){
        // Pre-increment: calls 1, 2 and 3 each start a thread, and the fourth and later calls do
        // nothing.
        if(++resendCount <= MAX_RESEND_COUNT){
            if(deviceInfo != null){
                Thread thread = new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try{
                            // Waits 3000 ms, then sends again. A failed resend posts another
                            // message, so resends chain until the cap is reached.
                            Thread.sleep(1000 * 3);
                            sendInfo(deviceInfo);
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }
        }
    }

    /**
    *  生成唯一标识符
    */
    public static  String getMachineOnlyID(){
        /*
         * 获取手机硬件信息
         */
        String dev_IMEI = "";
        // Every part starts as "", so a part whose lookup fails adds nothing to the combined
        // string.
        String dev_Pseudo_ID = "";
        String dev_Android_ID = "";
        String dev_Mac = "";
        String dev_BT_Mac = "";


        // The IMEI is read only when READ_PHONE_STATE is granted for IxbetraSDK.mCtx; otherwise,
        // or on an exception, it stays "".
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MainActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(IxbetraSDK.mCtx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                dev_IMEI = telephonyManager.getDeviceId();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Each Build field adds one digit, its length mod 10; for example a BRAND of "samsung" (7
        // characters) contributes 7, making 15 characters in all.
        try {

            //"35" 加上 13 位由 Build 字段长度生成的数字
            dev_Pseudo_ID = "35"+
                    Build.BOARD.length()%10+
                    Build.BRAND.length()%10+
                    Build.CPU_ABI.length()%10+
                    Build.DEVICE.length()%10+
                    Build.DISPLAY.length()%10+
                    Build.HOST.length()%10+
                    Build.ID.length()%10+
                    Build.MANUFACTURER.length()%10+
                    Build.MODEL.length()%10+
                    Build.PRODUCT.length()%10+
                    Build.TAGS.length()%10+
                    Build.TYPE.length()%10+
                    Build.USER.length()%10;
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Reads the system's ANDROID_ID setting; an exception leaves "".
            dev_Android_ID = Settings.Secure.getString(MainActivity.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            e.printStackTrace();
        }

        //获取wifi mac需要权限
        try {
            WifiManager wm = (WifiManager) MainActivity.getContext().getSystemService(Context.WIFI_SERVICE);
            // Any exception, such as a missing service, leaves the Wi-Fi MAC as "".
            dev_Mac = wm.getConnectionInfo().getMacAddress();
        }catch (Exception e){
            e.printStackTrace();
        }

        //获取蓝牙 mac
        try {
            // getDefaultAdapter returns null on devices without Bluetooth; the resulting exception
            // is caught and leaves "".
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            dev_BT_Mac = ba.getAddress();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The parts are joined with no separators. A null part, for example from getDeviceId, is
        // appended as the four characters "null".
        String longId = dev_IMEI + dev_Pseudo_ID + dev_Android_ID + dev_Mac + dev_BT_Mac ;
        // compute md5

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The MD5 digest of the combined bytes is always 16 bytes long.
        digest.update(longId.getBytes(), 0, longId.length());
        // get md5 bytes
        byte md5Bytes[] = digest.digest();
        // create a hex string
        String uniqueId = new String();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking turns the signed byte into 0..255, and values up to 0xF get a leading zero,
            // so each byte yields exactly two hex digits and the result is 32 characters long; for
            // example byte -1 becomes "ff" and 10 becomes "0a".
            int b = (0xFF & md5Bytes[i]);
            // if it is a single digit, make sure it have 0 in front (proper padding)
            if (b <= 0xF)
                uniqueId += "0";
            // add number to string
            uniqueId += Integer.toHexString(b);

        }   // hex string to uppercase
        // Upper-casing makes the example above "FF" and "0A".
        uniqueId = uniqueId.toUpperCase();
        return uniqueId;

    }
}
