// Replacement of the minified androidx.leanback members that MainActivity calls, under the short names it
// calls them by: the served androidx names them otherwise. Built on plain views.
package androidx.leanback.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Makes the view group that holds the rows. */
public class GuidedActionsStylist {

    public ViewGroup c(LayoutInflater inflater, ViewGroup root) {
        LinearLayout rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        return rows;
    }
}
