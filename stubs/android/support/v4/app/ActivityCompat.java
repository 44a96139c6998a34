// Stand-in for the support library's ActivityCompat, not served here: androidx.core's does the work.
package android.support.v4.app;

public class ActivityCompat extends androidx.core.app.ActivityCompat {
}
