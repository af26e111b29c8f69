// Replacement of the minified androidx.fragment members that MainActivity calls, under the short names it
// calls them by: the served androidx names them otherwise. Built on android.app.Activity.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A screen part with its own view and lifecycle, driven by the activity's FragmentManager. */
public class Fragment {

    /** Set by the base lifecycle methods: "super was called". */
    public boolean D;

    FragmentManager manager;
    int containerId;
    String tag;
    View view;

    /** The activity, or an exception when not attached. */
    public final FragmentActivity N() {
        if (manager == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return manager.activity;
    }

    /** The context, or an exception when not attached. */
    public final Context O() {
        return N();
    }

    public final Resources p() {
        return O().getResources();
    }

    /** The activity, or null when not attached. */
    public final FragmentActivity i() {
        return manager == null ? null : manager.activity;
    }

    /** The context, or null when not attached. */
    public final Context l() {
        return i();
    }

    public final FragmentManager n() {
        return manager;
    }

    public final void T(Intent intent) {
        N().startActivity(intent);
    }

    /** Created. */
    public void v(Bundle savedInstanceState) {
        D = true;
    }

    /** Resumed. */
    public void C() {
        D = true;
    }

    /** Paused. */
    public void B() {
        D = true;
    }

    /** Destroyed. */
    public void x() {
        D = true;
    }

    /** Makes the fragment's view, put into its container when it is shown. */
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Takes no saved state Bundle, unlike the androidx onCreateView.
        return null;
    }

    /** The fragment's view while it is shown, else null. */
    protected final View getView() {
        return view;
    }
}
