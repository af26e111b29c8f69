// Replacement of the minified androidx.fragment members that MainActivity calls, under the short names it
// calls them by: the served androidx names them otherwise. Built on android.app.Activity.
package androidx.fragment.app;

import android.app.Activity;

/** An activity that owns one fragment manager and drives its fragments' lifecycle. */
public class FragmentActivity extends Activity {

    public final FragmentController i = new FragmentController(new FragmentHostCallback(new FragmentManager(this)));

    @Override
    protected void onResume() {
        super.onResume();
        // Start and stop never reach fragments, unlike androidx.
        i.a.e.resume();
    }

    @Override
    protected void onPause() {
        i.a.e.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        i.a.e.destroy();
        super.onDestroy();
    }
}
