/*
 * Reads the running app's own package metadata once, at construction, and serves it through
 * getters that return 0 or null if that lookup failed. It also reads a distribution channel
 * embedded in the installed APK, and makes a Base64 SHA-1 digest of the first signing certificate.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;
import com.s.core.common.SLog;

import java.io.File;
import java.security.MessageDigest;

public final class SPackageInfoHelper {

    private Context mContext;
    private PackageInfo mPackageInfo;

    public SPackageInfoHelper(Context context) {

        mContext = context;
        try {

            // Flags 0 asks only for the basic fields. On failure mPackageInfo stays null, and
            // every getter below returns its fallback.
            mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public int getVersionCode() {

        return mPackageInfo != null ? mPackageInfo.versionCode : 0;
    }

    public String getVersionName() {

        return mPackageInfo != null ? mPackageInfo.versionName : null;
    }

    public String getPackageName() {

        return mPackageInfo != null ? mPackageInfo.packageName : null;
    }

    public String getAppName() {

        // The label comes from the manifest's application entry, resolved through PackageManager,
        // so a string resource yields its text.
        return mPackageInfo != null ? mPackageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString() : null;
    }

    public String attainChannelFromMETAINF() {

        try {

            // Probing for the class first means an app built without the Walle library gets null
            // and a log line here, rather than a NoClassDefFoundError from ChannelReader below.
            Class.forName("com.meituan.android.walle.ChannelInfo");
        } catch (Exception ne) {

            SLog.e("class com.meituan.android.walle.ChannelInfo not found");
            return null;
        }

        String channel = null;
        String source;
        try {

            ApplicationInfo appinfo = mContext.getApplicationInfo();
            if (appinfo == null)
                return null;
            source = appinfo.sourceDir;
        } catch (Throwable e) {
            return channel;
        }
        if (source != null && !TextUtils.isEmpty(source)) {

            // The channel is read from the APK file at sourceDir. A null ChannelInfo means no
            // channel was found in that file.
            ChannelInfo ci = ChannelReader.get(new File(source));
            if (ci == null)
                return null;
            channel = ci.getChannel();
        }
        return channel;
    }

    public String getSHA() {

        try {

            Signature[] signatureArray = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatureArray.length > 0) {

                Signature signature = signatureArray[0];
                // "SHA" names SHA-1 in the Java security providers. With Base64.DEFAULT the
                // encoded text ends with a newline.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                byte[] digest = messageDigest.digest();
                return Base64.encodeToString(digest, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
