// Stand-in for androidx.core's ContextCompat (an AAR that Maven cannot put on the class path):
// each call hands on to the framework's own Context call.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    protected ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
