// Stand-in for the Facebook sign-in wrapper's listener (Facebook sign-in is not rebuilt).
package com.s.facebook;

import org.json.JSONObject;

public interface HTFaceBookLoginListener {
    void onHTFaceBookLoginFailed(String error);

    void onHTFaceBookLoginCompleted(JSONObject profileData, String token);

    void onHTFaceBookLoginCancel(String error);
}
