// Stand-in for the Facebook SDK's LoggingBehavior (an AAR that Maven cannot put on the class path).
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
