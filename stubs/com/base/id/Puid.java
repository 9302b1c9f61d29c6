// Stand-in for the Puid device-id library (not on this class path): the id is a random one made on
// first use and kept in the app's preferences, so it stays the same for this install.
package com.base.id;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class Puid {

    private Puid() {
    }

    public static synchronized String getPuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("puid_stub", Context.MODE_PRIVATE);
        String puid = preferences.getString("puid", null);
        if (puid == null) {
            puid = UUID.randomUUID().toString();
            preferences.edit().putString("puid", puid).apply();
        }
        return puid;
    }
}
