// Stand-in for androidx.core's ActivityCompat (an AAR that Maven cannot put on the class path):
// like the library, it extends ContextCompat, whose calls hand on to the framework's own.
package androidx.core.app;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }
}
