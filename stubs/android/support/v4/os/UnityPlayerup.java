// Stand-in for UnityPlayerup, which no registry serves and whose work the code does not show:
// c does nothing.
package android.support.v4.os;

import android.content.Context;

public class UnityPlayerup {
    public static void c(Context context, int code) {
    }
}
