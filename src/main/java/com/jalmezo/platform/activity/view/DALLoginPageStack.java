package com.jalmezo.platform.activity.view;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;

import java.util.Stack;

/**
 * The pages of DALPlatformLoginActivity, last shown on top. The activity pushes a page when it
 * shows it, pops it when going back, and reads the top for the back key. peek() on an empty stack
 * throws, so callers check empty() or size() first.
 */
public class DALLoginPageStack extends Stack<DALPlatformLoginActivity.PAGE> {
}
