/*
 * Small stand-in for androidx.activity.EdgeToEdge (androidx.activity 1.8+, which needs a core
 * version our aapt cannot link): only enable(ComponentActivity), the member
 * MemberDocumentWebActivity calls. It lets the content draw behind the system bars. Not the
 * library's code.
 */
package androidx.activity;

import androidx.core.view.WindowCompat;

public final class EdgeToEdge {

    private EdgeToEdge() {
    }

    public static void enable(ComponentActivity activity) {
        // Only stops fitting system windows; the library's enable also makes the system bars
        // transparent and sets their light or dark style.
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
    }
}
