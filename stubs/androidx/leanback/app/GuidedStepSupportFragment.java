// Replacement of the minified androidx.leanback members that MainActivity calls, under the short names it
// calls them by: the served androidx names them otherwise. Built on plain views.
package androidx.leanback.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A step: the guidance panel on the left, the rows on the right, over a background. Rows whose
 * flags have 0x20 take focus and clicks; focus selects a row and calls d(row).
 */
public class GuidedStepSupportFragment extends Fragment {

    private static final int CHECKED = 0x01;
    private static final int FOCUSABLE = 0x20;

    /** The current rows. */
    public List<GuidedAction> a0 = new ArrayList<>();

    private int uiStyle;
    private int selected = -1;
    private GuidedAction subListParent;
    private GuidedAction editing;
    private EditText editor;
    private LinearLayout rows;

    /** Shows a new step in place of the current one, on the back stack. */
    public static void U(FragmentManager fragmentManager, GuidedStepSupportFragment fragment) {
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        transaction.addToBackStack();
        transaction.e(fragmentManager.containerId(), fragment, null, 2);
        transaction.d(false);
    }

    /** Fills the list with rows. */
    public void a0(ArrayList<GuidedAction> list) {
    }

    /** The background view, or null. */
    public View c0(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public GuidanceStylist d0() {
        return new GuidanceStylist();
    }

    /** A row got focus. */
    public void d(GuidedAction action) {
    }

    /** A row was clicked. */
    public void e0(GuidedAction action) {
    }

    /** Editing ended, committed or cancelled. */
    public void f0() {
    }

    /** An edit was committed; the row's description holds the entered text. */
    public void g0(GuidedAction action) {
    }

    /** A row of an open sub list was clicked. */
    public void i0(GuidedAction action) {
    }

    public void l0(int style) {
        // The style is only stored and nothing here reads it, while leanback's setUiStyle chooses
        // the step's enter and exit transitions.
        uiStyle = style;
    }

    @Override
    public void v(Bundle savedInstanceState) {
        super.v(savedInstanceState);
        ArrayList<GuidedAction> list = new ArrayList<>();
        a0(list);
        k0(list);
    }

    /** Sets the rows. */
    public void k0(List<GuidedAction> list) {
        a0 = list;
        if (getView() != null) {
            showRows();
        }
    }

    /** Closes an open sub list. */
    public void V() {
        if (subListParent != null) {
            subListParent = null;
            if (getView() != null) {
                showRows();
            }
        }
    }

    /** The index in a0 of the selected row. */
    public int W() {
        return selected;
    }

    /** Redraws a row from its action. */
    public void Z(int index) {
        if (getView() != null && subListParent == null) {
            bindRow(rows.getChildAt(index), a0.get(index));
        }
    }

    @Override
    public void C() {
        super.C();
        focusSelection();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        View background = c0(inflater, root);
        if (background != null) {
            root.addView(background);
        }
        LinearLayout panels = new LinearLayout(context);
        // The stylist always gets a new, empty Guidance here, since this stub has no
        // onCreateGuidance; leanback passes the Guidance its onCreateGuidance returns.
        View guidance = d0().a(inflater, panels, new GuidanceStylist.Guidance());
        panels.addView(guidance, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroller = new ScrollView(context);
        scroller.addView(rows);
        panels.addView(scroller, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
        root.addView(panels);
        showRows();
        return root;
    }

    private void showRows() {
        boolean hadFocus = rows.hasFocus();
        rows.removeAllViews();
        List<GuidedAction> list = subListParent == null ? a0 : subListParent.n;
        for (int index = 0; index < list.size(); index++) {
            rows.addView(makeRow(list, index));
        }
        if (hadFocus && subListParent != null) {
            int index = firstFocusable(list);
            if (index >= 0) {
                rows.getChildAt(index).requestFocus();
            }
        } else if (hadFocus) {
            focusSelection();
        }
    }

    private View makeRow(final List<GuidedAction> list, final int index) {
        Context context = rows.getContext();
        final GuidedAction action = list.get(index);
        boolean focusable = (action.e & FOCUSABLE) != 0;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(24, 12, 24, 12);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(0x40FFFFFF));
        row.setBackground(background);
        row.addView(new ImageView(context), new LinearLayout.LayoutParams(48, 48));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(16, 0, 16, 0);
        TextView title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(focusable ? Color.WHITE : 0xFF8FB8E0);
        texts.addView(title);
        TextView description = new TextView(context);
        description.setTextColor(0xFFBBBBBB);
        texts.addView(description);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        RadioButton check = new RadioButton(context);
        check.setClickable(false);
        check.setFocusable(false);
        row.addView(check);
        row.setFocusable(focusable);
        if (focusable) {
            row.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus && subListParent == null) {
                    select(index);
                }
            });
            row.setOnClickListener(view -> click(list, index));
        }
        bindRow(row, action);
        return row;
    }

    private void bindRow(View view, GuidedAction action) {
        LinearLayout row = (LinearLayout) view;
        ImageView icon = (ImageView) row.getChildAt(0);
        icon.setImageDrawable(action.b);
        icon.setVisibility(action.b == null ? View.GONE : View.VISIBLE);
        ViewGroup texts = (ViewGroup) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(action.c);
        TextView description = (TextView) texts.getChildAt(1);
        description.setText(action.d);
        description.setVisibility(TextUtils.isEmpty(action.d) ? View.GONE : View.VISIBLE);
        RadioButton check = (RadioButton) row.getChildAt(2);
        check.setVisibility(action.m == 0 ? View.GONE : View.VISIBLE);
        check.setChecked((action.e & CHECKED) != 0);
    }

    private void click(List<GuidedAction> list, int index) {
        GuidedAction action = list.get(index);
        boolean inSubList = subListParent != null;
        if (!inSubList && index != selected) {
            focusRow(index);
        }
        if (action.m != 0) {
            for (int other = 0; other < list.size(); other++) {
                if (list.get(other).m == action.m) {
                    list.get(other).f(other == index);
                    bindRow(rows.getChildAt(other), list.get(other));
                }
            }
        }
        if (inSubList) {
            i0(action);
            // The sub list closes after every click here. In leanback, onSubGuidedActionClicked
            // returns a boolean, and the list collapses only when it returns true.
            V();
        } else if (action.n != null) {
            subListParent = action;
            showRows();
        } else if (action.h == 2) {
            startEditing(action, index);
        } else {
            e0(action);
        }
    }

    private void startEditing(GuidedAction action, int index) {
        editing = action;
        editor = new EditText(rows.getContext());
        editor.setText(action.d);
        editor.setInputType(action.l);
        editor.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editor.setTextColor(Color.WHITE);
        editor.setOnEditorActionListener((view, actionId, event) -> {
            stopEditing(true);
            return true;
        });
        editor.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus && editing != null) {
                stopEditing(false);
            }
        });
        ((ViewGroup) ((ViewGroup) rows.getChildAt(index)).getChildAt(1)).addView(editor);
        editor.requestFocus();
    }

    private void stopEditing(boolean commit) {
        GuidedAction action = editing;
        editing = null;
        ((ViewGroup) editor.getParent()).removeView(editor);
        if (commit) {
            action.d = editor.getText().toString();
            Z(selected);
            g0(action);
        }
        f0();
        focusRow(selected);
    }

    private static int firstFocusable(List<GuidedAction> list) {
        for (int index = 0; index < list.size(); index++) {
            if ((list.get(index).e & FOCUSABLE) != 0) {
                return index;
            }
        }
        return -1;
    }

    /** Focuses the selected row, at first the first focusable one. */
    private void focusSelection() {
        boolean valid = selected >= 0 && selected < a0.size() && (a0.get(selected).e & FOCUSABLE) != 0;
        int index = valid ? selected : firstFocusable(a0);
        if (index >= 0) {
            focusRow(index);
        }
    }

    private void focusRow(int index) {
        View row = rows.getChildAt(index);
        if (row.isFocused() || !row.requestFocus()) {
            select(index);
        }
    }

    private void select(int index) {
        selected = index;
        d(a0.get(index));
    }
}
