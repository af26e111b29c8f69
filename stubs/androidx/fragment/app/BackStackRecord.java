// Replacement of the minified androidx.fragment members that MainActivity calls, under the short names it
// calls them by: the served androidx names them otherwise. Built on android.app.Activity.
package androidx.fragment.app;

/** A transaction: replaces the fragment in a container, optionally on the back stack. */
public class BackStackRecord implements Runnable {

    final FragmentManager manager;
    int containerId;
    Fragment fragment;
    String tag;
    boolean onBackStack;

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    /** Records the operation; the only one the code uses is 2, replace. */
    public final void e(int containerId, Fragment fragment, String tag, int op) {
        // op is ignored and every commit replaces, unlike androidx.
        this.containerId = containerId;
        this.fragment = fragment;
        this.tag = tag;
    }

    public final void addToBackStack() {
        onBackStack = true;
    }

    /** Commits the transaction. */
    public final void d(boolean allowStateLoss) {
        manager.w(this, allowStateLoss);
    }

    @Override
    public void run() {
        manager.replace(this);
    }
}
