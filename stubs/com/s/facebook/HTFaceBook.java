// Stand-in for the Facebook sign-in wrapper (Facebook sign-in is not rebuilt): holds the listener
// that HTFacebookLoginController reports to.
package com.s.facebook;

public final class HTFaceBook {

    private static HTFaceBook instance;
    private volatile HTFaceBookLoginListener loginListener;

    private HTFaceBook() {
    }

    public static synchronized HTFaceBook getInstance() {
        if (instance == null) {
            instance = new HTFaceBook();
        }
        return instance;
    }

    public void setLoginListener(HTFaceBookLoginListener listener) {
        loginListener = listener;
    }

    HTFaceBookLoginListener getLoginListener() {
        return loginListener;
    }
}
