// Replacement of the minified androidx.leanback members that MainActivity calls, under the short names it
// calls them by: the served androidx names them otherwise. Built on plain views.
package androidx.leanback.widget;

import android.graphics.drawable.Drawable;

import java.util.List;

/** One row of a guided step. */
public class GuidedAction {

    /** Id. */
    public long a;
    /** Icon. */
    public Drawable b;
    /** Title. */
    public CharSequence c;
    /** Description, also the text that an edit changes. */
    public CharSequence d;
    /** Flags: 0x01 checked, 0x08 info only, 0x10 enabled, 0x20 focusable, 0x40 restore. */
    public int e;
    /** Edit title. */
    public CharSequence f;
    /** Edit description. */
    public CharSequence g;
    /** Editable: 0 none, 2 the description is edited. */
    public int h;
    /** Input types of title and description. */
    public int i, j;
    /** Input types while editing title and description. */
    public int k, l;
    /** Check set: rows with the same non-zero value form one radio group. */
    public int m;
    /** Sub actions: non-null, the row opens a sub list. */
    public List<GuidedAction> n;

    /** Sets or clears the checked state. */
    public final void f(boolean checked) {
        e = checked ? e | 0x01 : e & ~0x01;
    }
}
