/*
 * Passes Activity lifecycle events and result callbacks to the SPluginManager singleton. Each
 * static method hands its arguments on unchanged. The wrapper keeps no state of its own, so the
 * order of calls and what each plugin does with them is decided entirely by SPluginManager.
 */
package com.zaltevel.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.plugin.SPluginManager;

final public class SPluginWrapper {
    // 生命周期
    final static public void onCreate(Bundle savedInstanceState) {
        // The Bundle goes straight to SPluginManager, which receives exactly what the caller
        // passed, including null.
        SPluginManager.getInstance().onCreate(savedInstanceState);
    }

    final static public void onStart() {
        SPluginManager.getInstance().onStart();
    }

    final static public void onPause() {
        SPluginManager.getInstance().onPause();
    }

    final static public void onResume() {
        SPluginManager.getInstance().onResume();
    }

    final static public void onStop() {
        SPluginManager.getInstance().onStop();
    }

    final static public void onDestroy() {
        SPluginManager.getInstance().onDestroy();
    }

    final static public void onRestart() {
        SPluginManager.getInstance().onRestart();
    }

    final static public void onNewIntent(Intent intent) {
        SPluginManager.getInstance().onNewIntent(intent);
    }
    // end

    // 回调
    final static public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and Intent are passed through without inspection, so
        // matching a result to its request happens inside the plugins.
        SPluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    final static public void onConfigurationChanged(Configuration newConfig) {
        SPluginManager.getInstance().onConfigurationChanged(newConfig);
    }

    final static public void onWindowFocusChanged(boolean hasFocus) {
        SPluginManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    final static public void onSaveInstanceState(Bundle outState) {
        SPluginManager.getInstance().onSaveInstanceState(outState);
    }

    final static public void onRestoreInstanceState(Bundle savedInstanceState) {
        SPluginManager.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    final static public void onBackPressed() {
        SPluginManager.getInstance().onBackPressed();
    }

    /**
     * The permissions and grant arrays are handed over as given; the wrapper neither checks their
     * lengths nor copies them.
     */
    final static public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SPluginManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    // end
}
