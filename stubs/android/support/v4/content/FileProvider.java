// Stand-in for the support library's FileProvider, not served here: androidx.core's does the work.
package android.support.v4.content;

public class FileProvider extends androidx.core.content.FileProvider {
}
