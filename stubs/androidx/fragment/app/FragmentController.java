// Replacement of the minified androidx.fragment members that MainActivity calls, under the short names it
// calls them by: the served androidx names them otherwise. Built on android.app.Activity.
package androidx.fragment.app;

/** Holds the activity's host callback. */
public class FragmentController {

    public final FragmentHostCallback a;

    FragmentController(FragmentHostCallback a) {
        this.a = a;
    }
}
