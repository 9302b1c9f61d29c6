/*
 * Static helpers that report app, device, storage, memory and network facts as strings, read and
 * write the system clipboard, and send JSON events to the Unity side. Every method that needs a
 * Context gets it from MainActivity.getContext, so MainActivity.onCreate must have run first.
 * Clipboard work is moved to the UI thread with runOnUiThread. A shared static TextView, mText,
 * carries the last clipboard text read from the UI thread back to the caller. callBackToCs wraps
 * an action and an optional parameter in JSON and delivers it to the Unity object "Eternal"
 * through its "TFCallBack" method.
 */
package org.RenveNia;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class TFDeviceInfo {

    public static String getCurAppName()
    {
        return MainActivity.getContext().getPackageName();
    }

    public static String getCurAppVersion()
    {
        //获取packagemanager的实例
        PackageManager packageManager = MainActivity.getContext().getPackageManager();
        //获取当前应用包的信息
        PackageInfo packInfo = null;
        try {
            // Flag 0 asks for no extra package fields. Null is returned only when this lookup
            // throws NameNotFoundException.
            packInfo = packageManager.getPackageInfo(MainActivity.getContext().getPackageName(),0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String getSystemName()
    {
        return  Build.MODEL;

    }

    public static String getMachineName()
    {
        return  Build.MANUFACTURER;
    }

    public static String getSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static final String getFreeSpace() {
        // Free bytes on the external storage volume are reported in KiB, truncated, as a decimal
        // string; for example 5000000000 bytes gives "4882812".
        java.io.File storage = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(storage.getPath());
        long freeSpace = stat.getFreeBytes(); // 获取外部存储的可用空间
        return freeSpace / 1024 + "";
    }

    public static String getTotalMem() {
        long totalKb = 0;
        String path = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr, 8192);
            // Reads only the first line of /proc/meminfo and parses its second
            // whitespace-separated token, which is the total in kB; for example "MemTotal:
            // 3809156 kB" gives "3809156". An IOException leaves the result at "0".
            String[] fields = br.readLine().split("\\s+");
            totalKb = Integer.parseInt(fields[1]);
            br.close();
        } catch (IOException e) {
        }
        return totalKb + "";
    }

    public static String getFreeMem() {
        ActivityManager am = (ActivityManager) MainActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, so dividing by 1024 gives KiB; for example 2147483648 becomes
        // "2097152".
        long availableKb = mi.availMem / 1024;
        return availableKb + "";
    }

    public static String getNetWorkType() {

        ConnectivityManager cm = (ConnectivityManager) MainActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Returns "NO" when there is no active network, for a type other than Wi-Fi and mobile, and
        // for any mobile subtype not listed in the switch.
        if (networkInfo == null) {
            return "NO";
        }
        int networkType = networkInfo.getType();
        String netType = "NO";
        // Wi-Fi is checked first; any type other than Wi-Fi or mobile returns early with "NO".
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            //此为wifi
            return "WIFI";
        } else if (networkType != ConnectivityManager.TYPE_MOBILE) {
            return netType;
        }
        // Mobile data is labelled by its subtype, one of TelephonyManager's NETWORK_TYPE_* codes.
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                //此为2g
                netType = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                //此为3g
                netType = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                //此为4g
                netType = "4G";
                break;
        }
        return netType;
    }

    /**
     * 设置系统剪切板数据
     */
    public static void setClipboardText(String text) {
        try {
            // Above Honeycomb (API 11) this uses the ClipData-based manager; otherwise it uses the
            // older text-only manager. Any exception is printed and ignored, so a failed copy
            // gives no signal to the caller.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) MainActivity.getContext().
                        getApplicationContext().
                        getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has a null label and holds the text as its only item.
                ClipData clip = ClipData.newPlainText(null, text);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                        MainActivity.getContext().getApplicationContext().
                                getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取剪切板数据
     */
    public static CharSequence getClipboardText() {
        CharSequence text = null;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager)
                        MainActivity.getContext().getApplicationContext().
                                getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                // Only the first item is read. coerceToText turns non-text items into text, and
                // text stays null when the clipboard is empty or an exception is caught.
                if (clip != null && clip.getItemCount() > 0) {
                    text = clip.getItemAt(0).coerceToText(MainActivity.getContext());
                }
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                        MainActivity.getContext().getApplicationContext().
                                getSystemService(Context.CLIPBOARD_SERVICE);
                text = clipboard.getText();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Created lazily on the UI thread and shared by both clipboard helpers. It keeps the last
     * non-empty clipboard text, which getClipBoardText reads back after the UI-thread refresh.
     */
    private static TextView mText;

    public static void copyToPasteBord(String text) {
        // The activity is cast to MainActivity, and the captured text is copied on the UI thread.
        // The method returns without waiting for the copy.
        final MainActivity pActivity = (MainActivity) MainActivity.getContext();

        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setClipboardText(text);
                // This only makes sure mText exists; it does not store the copied text in it.
                if (mText == null) {
                    mText = new TextView(pActivity);
                    mText.setText("");
                }

            }
        });
    }

    public static String getClipBoardText() {
        MainActivity pActivity = (MainActivity) MainActivity.getContext();
        // runOnUiThread runs this inline only when already on the UI thread. From any other thread
        // it is queued, and the caller waits for the refresh before it reads mText.
        final CountDownLatch refreshed = new CountDownLatch(1);
        // Clipboard reads and changes to the TextView both happen on the UI thread. The latch
        // hands the result back to the calling thread.
        pActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mText == null) {
                    mText = new TextView(pActivity);
                    mText.setText("");
                }

                    CharSequence text = getClipboardText();
                    // Only non-empty text replaces mText. An empty or unreadable clipboard
                    // therefore returns the text from the previous read, or "" if no text has been
                    // read yet.
                    if (text != null && text.length() > 0 && mText != null)
                        mText.setText(text);
                    // countDown comes last, so the waiting caller sees mText after it has been
                    // updated.
                    refreshed.countDown();
            }
        });
        try {
            // If the wait is interrupted, the interrupt flag is restored and mText is read anyway,
            // possibly before this refresh has run.
            refreshed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // mText is null here only if the wait was interrupted before any runnable had created it.
        if (mText != null) {
            return mText.getText().toString();
        } else
            return "";
    }

    /**
     * Builds, for example, {"action":"share","param":"x"}; when param is null the "param" key is
     * left out. A JSONException is printed, and whatever was already put is still sent.
     */
    public static void callBackToCs(String action,String param) {
        //创建json对象
        final JSONObject jsonObject = new JSONObject();
        try {
            //封装键值对
            jsonObject.put("action", action);
            if(param != null) {
                jsonObject.put("param", param);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        //输出json数据

        MainActivity.getContext().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                MainActivity activity = (MainActivity)MainActivity.getContext();
                // The call is made on the UI thread, through the activity's UnityPlayer, to
                // GameObject "Eternal" and its method "TFCallBack".
                activity.getUnityPlayer().UnitySendMessage("Eternal", "TFCallBack",jsonObject.toString());
            }
        });
    }
}
