// Stand-in for Play Core's SplitCompatApplication (an AAR that Maven cannot put on the class path):
// a plain Application, as this app ships no split APKs to install.
package com.google.android.play.core.splitcompat;

import android.app.Application;

public class SplitCompatApplication extends Application {
}
