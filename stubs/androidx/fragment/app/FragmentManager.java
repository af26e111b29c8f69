// Replacement of the minified androidx.fragment members that MainActivity calls, under the short names it
// calls them by: the served androidx names them otherwise. Built on android.app.Activity.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The activity's fragments, kept as a stack: the last one is shown in its container, the ones
 * below it were covered by back stack transactions and stay created.
 */
public class FragmentManager {

    /** The back stack. */
    public ArrayList<BackStackRecord> d;

    final FragmentActivity activity;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private boolean resumed;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /** The added fragment with that tag, or null. */
    public final Fragment D(String tag) {
        for (Fragment fragment : fragments) {
            if (tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    /** Runs an operation: a transaction or a pop. */
    public final void w(Runnable op, boolean allowStateLoss) {
        // Runs at once and ignores allowStateLoss; androidx runs commits and pops later.
        op.run();
    }

    /** The container of the shown fragment. */
    public final int containerId() {
        return shown().containerId;
    }

    /** Pops the top back stack entry. */
    public class m_2 implements Runnable {

        public m_2(int id, int flags) {
        }

        @Override
        public void run() {
            // Pops one entry whatever id and flags; an empty stack throws, where androidx pops
            // nothing.
            d.remove(d.size() - 1);
            remove(shown());
            show(shown());
        }
    }

    void replace(BackStackRecord record) {
        Fragment current = shown();
        if (current != null) {
            if (record.onBackStack) {
                hide(current);
            } else {
                remove(current);
            }
        }
        if (record.onBackStack) {
            if (d == null) {
                d = new ArrayList<>();
            }
            d.add(record);
        }
        Fragment fragment = record.fragment;
        fragment.manager = this;
        fragment.containerId = record.containerId;
        fragment.tag = record.tag;
        fragments.add(fragment);
        fragment.v(null);
        show(fragment);
    }

    void resume() {
        resumed = true;
        if (shown() != null) {
            shown().C();
        }
    }

    void pause() {
        resumed = false;
        if (shown() != null) {
            shown().B();
        }
    }

    void destroy() {
        for (int index = fragments.size() - 1; index >= 0; index--) {
            fragments.get(index).x();
        }
        fragments.clear();
    }

    /** The fragment in view: the last one, or null. */
    private Fragment shown() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    private void show(Fragment fragment) {
        ViewGroup container = activity.findViewById(fragment.containerId);
        fragment.view = fragment.onCreateView(activity.getLayoutInflater(), container);
        if (fragment.view != null) {
            container.addView(fragment.view);
        }
        if (resumed) {
            fragment.C();
        }
    }

    /** Takes the fragment out of view, destroys and detaches it. */
    private void remove(Fragment fragment) {
        fragments.remove(fragment);
        hide(fragment);
        fragment.x();
        fragment.manager = null;
    }

    private void hide(Fragment fragment) {
        if (resumed) {
            fragment.B();
        }
        if (fragment.view != null) {
            ((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
            fragment.view = null;
        }
    }
}
