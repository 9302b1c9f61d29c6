package com.jalmezo.platform.activity;

import android.app.Activity;

/**
 * Base of the login platform's activities (DALPlatformLoginActivity, DALPhoneNumBindingActivity).
 * The subclasses use only the Activity members; their window comes from the theme in the manifest.
 */
public class DALBaseActivity extends Activity {
}
