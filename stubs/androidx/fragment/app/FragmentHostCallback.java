// Replacement of the minified androidx.fragment members that MainActivity calls, under the short names it
// calls them by: the served androidx names them otherwise. Built on android.app.Activity.
package androidx.fragment.app;

/** Holds the activity's fragment manager. */
public class FragmentHostCallback {

    public final FragmentManager e;

    FragmentHostCallback(FragmentManager e) {
        this.e = e;
    }
}
