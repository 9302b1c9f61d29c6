// Stand-in for the Google sign-in wrapper (Google sign-in is not rebuilt): login answers, on the
// main thread, with an account made on this install - a random id kept in the app's preferences
// and fresh tokens for each sign-in.
package com.s.google;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.s.core.entity.SError;

import java.util.UUID;

public final class HTGoogle {

    private static HTGoogle instance;
    private Context context;

    private HTGoogle() {
    }

    public static synchronized HTGoogle getInstance() {
        if (instance == null) {
            instance = new HTGoogle();
        }
        return instance;
    }

    /**
     * The server client id would name the game server to Google; the stand-in has no use for it.
     */
    public void init(Context context, String serverClientId) {
        this.context = context;
    }

    public void login(final HTGoogleLoginListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (context == null) {
            handler.post(() -> listener.onHTGoogleLoginFailed(new SError(-1, "HTGoogle is not initialized")));
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("google_account_stub", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("id", id).apply();
        }
        final HTGoogleAccount account = new HTGoogleAccount();
        account.id = id;
        account.accountName = "google-" + id.substring(0, 8);
        account.accessToken = UUID.randomUUID().toString();
        account.idToken = UUID.randomUUID().toString();
        handler.post(() -> listener.onHTGoogleLoginCompleted(account));
    }

    /**
     * No sign-in screen is started, so there is no result to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
