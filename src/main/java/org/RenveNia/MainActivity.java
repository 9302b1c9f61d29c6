/*
 * Hosts the Unity player and publishes itself through the static mActivity field, so static
 * helpers elsewhere can reach the running activity. onCreate starts a protection library and then
 * the plugin SDK. Each lifecycle, intent, activity-result, permission, configuration, focus,
 * save-state and back-press callback runs the superclass version first and then passes the same
 * arguments to SPluginWrapper. A private READ_PHONE_STATE request is also defined: if that
 * permission is not granted, it shows a dialog that cannot be dismissed, opens the app's
 * permission settings and ends the process.
 */
package org.RenveNia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zaltevel.framework.SPluginWrapper;
import com.netease.htprotect.HTProtect;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.ixbetra.SDK.permissions.OnPermission;
import org.ixbetra.SDK.permissions.XXPermissions;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Holds the most recent instance whose onCreate ran. It is null before that, and TFDeviceInfo
     * and IxbetraCollector dereference it through getContext without checking.
     */
    public static MainActivity mActivity;

    /**
     * Returns mActivity typed as a plain Activity; callers that need getUnityPlayer cast it back
     * to MainActivity.
     */
    public static Activity getContext(){
        return mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This is set before super.onCreate, so any code reached during the superclass setup
        // already finds this instance through getContext.
        mActivity = this;
        super.onCreate(savedInstanceState);

        // 加固进行初始化
        try {
            // Any exception from this init is printed and swallowed, so startup always goes on to
            // the plugin SDK setup below.
            HTProtect.init(this, "YOUR_HTPROTECT_APP_ID", "YOUR_HTPROTECT_APP_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 初始化插件sdk
        ZaltevelSdkManager.init(mActivity);
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        // The title, message and button text come from string resources.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_prompt);
        builder.setMessage(R.string.app_prompt_content);

        // 拒绝, 退出应用
        builder.setCancelable(false);
        // The only button opens the app's permission settings, then finishes the activity and
        // calls System.exit(0). The process therefore ends whatever the user changes in settings.
        builder.setPositiveButton(R.string.app_prompt_know,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        XXPermissions.gotoPermissionSettings(MainActivity.this);
                        finish();
                        System.exit(0);
                    }
                });
        builder.show();
    }

    /**
     * 检查权限
     */
    private void checkPermission(){

        final String[] permissions = {
                Manifest.permission.READ_PHONE_STATE
        };

        // Requests READ_PHONE_STATE. The dialog is shown when the grant callback reports that not
        // all requested permissions were granted, or when the denial callback fires.
        XXPermissions.with(this)
                .constantRequest()
                .permission(permissions)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                        if(!isAll) {
                            showMissingPermissionDialog();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {

                        showMissingPermissionDialog();
                    }
                });
    }

    /**
     * Exposes the superclass's mUnityPlayer so static helpers can call UnitySendMessage on it from
     * the UI thread.
     */
    public UnityPlayer getUnityPlayer(){
        return mUnityPlayer;
    }

    @Override
    protected void onStart() {
        // Each forwarder here calls super first, so the Unity player handles the event before
        // SPluginWrapper sees it.
        super.onStart();
        SPluginWrapper.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SPluginWrapper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SPluginWrapper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SPluginWrapper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SPluginWrapper.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The superclass teardown runs before the plugin wrapper is told about the destroy.
        super.onDestroy();
        SPluginWrapper.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SPluginWrapper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SPluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SPluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        SPluginWrapper.onConfigurationChanged(config);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SPluginWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SPluginWrapper.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The superclass may already have started finishing the activity when the wrapper is
        // notified.
        super.onBackPressed();
        SPluginWrapper.onBackPressed();
    }
}
