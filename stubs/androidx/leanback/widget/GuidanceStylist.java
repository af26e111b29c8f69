// Replacement of the minified androidx.leanback members that MainActivity calls, under the short names it
// calls them by: the served androidx names them otherwise. Built on plain views.
package androidx.leanback.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Makes the left-hand guidance panel from the layout that b() names. */
public class GuidanceStylist {

    public static class Guidance {
    }

    public View a(LayoutInflater inflater, ViewGroup root, Guidance guidance) {
        return inflater.inflate(b(), root, false);
    }

    /** The guidance layout; each screen names its own. */
    public int b() {
        // Zero, unlike the library's default layout.
        return 0;
    }
}
