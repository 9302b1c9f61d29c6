// Stand-in for the Facebook sign-in controller (Facebook sign-in is not rebuilt): login answers
// HTFaceBook's listener, on the main thread, with a profile made on this install - a random id kept
// in the app's preferences - and a fresh token for each sign-in.
package com.s.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class HTFacebookLoginController {

    /**
     * Takes Facebook screens' results. No Facebook screen is started, so it takes none.
     */
    public static final class CallbackManager {
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }

    private static HTFacebookLoginController instance;
    private final CallbackManager callbackManager = new CallbackManager();

    private HTFacebookLoginController() {
    }

    public static synchronized HTFacebookLoginController getInstance() {
        if (instance == null) {
            instance = new HTFacebookLoginController();
        }
        return instance;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void login(Activity activity) {
        final HTFaceBookLoginListener listener = HTFaceBook.getInstance().getLoginListener();
        if (listener == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        SharedPreferences preferences = activity.getSharedPreferences("facebook_account_stub", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("id", id).apply();
        }
        final JSONObject profile = new JSONObject();
        try {
            profile.put("id", id);
            profile.put("name", "facebook-" + id.substring(0, 8));
            profile.put("email", "");
        } catch (JSONException e) {
            handler.post(() -> listener.onHTFaceBookLoginFailed(e.toString()));
            return;
        }
        final String token = UUID.randomUUID().toString();
        handler.post(() -> listener.onHTFaceBookLoginCompleted(profile, token));
    }
}
