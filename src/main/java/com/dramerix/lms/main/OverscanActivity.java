/*
 * Builds its whole view in code: a black root holding a white-stroked frame and a centred label,
 * where the frame's margins are the only thing that changes. The percent is never kept in a field.
 * showPercent reads it back from BaseClass.SettingsHelper each time, so onCreate and every D-pad
 * press redraw from the stored value, and the setting outlives the activity.
 */
package com.dramerix.lms.main;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dramerix.lms.R;
import com.dramerix.lms.utils.BaseClass;

/**
 * Calibrates the display: a frame inset from each screen edge by the overscan percent, which the
 * D-pad changes (up and right add 1, down and left take 1, within 0 to 10).
 */
public class OverscanActivity extends Activity {

    /**
     * Public so MainActivityTest can read the label text after sending keys.
     */
    public TextView valueText;
    public View frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        frame = new View(this);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(4, Color.WHITE);
        frame.setBackground(border);
        root.addView(frame);
        valueText = new TextView(this);
        valueText.setTextColor(Color.WHITE);
        valueText.setTextSize(24);
        root.addView(valueText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        showPercent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            changePercent(1);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            changePercent(-1);
        } else {
            // Other keys, Back among them, keep the platform handling, so Back still finishes the
            // activity.
            return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes the D-pad key, so it only changes the percent and does not also
        // move focus.
        return true;
    }

    private void changePercent(int delta) {
        // Clamped to 0..10: at 10, up gives min(10, 11) = 10; at 0, down gives max(0, -1) = 0, so
        // a press at either end writes the same value again.
        int percent = Math.max(0, Math.min(10, BaseClass.SettingsHelper.getOverscanPercent() + delta));
        BaseClass.SettingsHelper.setOverscanPercent(percent);
        showPercent();
    }

    private void showPercent() {
        int percent = BaseClass.SettingsHelper.getOverscanPercent();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Integer division truncates: a 1920 px wide screen at 5% gives 1920 * 5 / 100 = 96 px on
        // each side; at 0% the frame fills the screen.
        int horizontal = metrics.widthPixels * percent / 100;
        int vertical = metrics.heightPixels * percent / 100;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(horizontal, vertical, horizontal, vertical);
        frame.setLayoutParams(params);
        // With the string the test expects, two up presses from 0 show "Overscan value 2%".
        valueText.setText(getString(R.string.action_overscan_value) + " " + percent + "%");
    }
}
