package com.jalmezo.platform.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Resource lookups by name (through the context's package, so they work for whichever app hosts
 * the platform), toasts, dialogs and input checks for the login platform.
 */
public class DALUtils {

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * Resource id of name and type ("layout", "id", "anim", "string"...) in the context's package;
     * 0 when there is no such resource.
     */
    private static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutByR(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getViewByR(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getAnimByR(Context context, String name) {
        return getResourceId(context, name, "anim");
    }

    /**
     * The string resource called name; the name itself when there is none, so a missing text
     * shows up instead of failing.
     */
    public static String getStringByR(Context context, String name) {
        int id = getResourceId(context, name, "string");
        if (id == 0) {
            DALLog.e("string resource not found: " + name);
            return name;
        }
        return context.getString(id);
    }

    /**
     * As getStringByR(Context, String) with DALDataCenter.mContext, which DALOverSeasSDK.init
     * sets.
     */
    public static String getStringByR(String name) {
        return getStringByR(DALDataCenter.getInstance().mContext, name);
    }

    public static void doShowToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A dialog with the message and one OK button that calls listener. It cannot be cancelled,
     * so the button is the only way out.
     */
    public static void doShowDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * As doShowDialog(Context, String, OnClickListener), with a title.
     */
    public static void doShowDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public static boolean isNullOrEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * True for name@domain.tld; anything else (a phone number, for example) is false.
     */
    public static boolean isEmail(String value) {
        return !isNullOrEmpty(value) && EMAIL_PATTERN.matcher(value.trim()).matches();
    }
}
