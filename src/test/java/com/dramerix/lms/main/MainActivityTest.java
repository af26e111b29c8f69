/*
 * Robolectric tests that launch MainActivity as a leanback launcher would, then work it only
 * through its views. Rows are found by title text in the window's view tree, then clicked, edited
 * or sent keys. Results are read back from row descriptions, radio buttons, toasts, dialogs,
 * started intents and the Settings tables. Each test first shapes the fake device (system feature,
 * installed activities, permissions, stored settings) and only then calls start() or an open
 * helper. Every action helper idles the main looper, so posted work has run before the next
 * assertion.
 */
package com.dramerix.lms.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dramerix.lms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Drives MainActivity's screens through their rows, as a user would, on a device each test sets up. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Captured when JUnit builds the instance for each test, so restoreLocale puts back the locale
     * that was in force before a language pick changed it.
     */
    private final Locale startLocale = Locale.getDefault();
    private Application app;
    private ShadowPackageManager packageManager;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        packageManager = shadowOf(app.getPackageManager());
        // Every test starts on a device reporting this feature;
        // withoutTheFireTvFeatureOnlyTheDeveloperSectionShows turns it off again before start().
        packageManager.setSystemFeature("amazon.hardware.fire_tv", true);
    }

    @After
    public void restoreLocale() {
        // A language pick changes the process-wide default; without this reset it would leak into
        // later tests in the same JVM.
        LocaleList.setDefault(new LocaleList(startLocale));
    }

    @Test
    public void homeStepListsTheShortcutsThatResolve() throws Exception {
        install(MainActivity.networkIntent);
        install(MainActivity.appStoreIntent);
        install(MainActivity.developmentIntent);
        start();
        // Besides the three installed shortcuts, the titles include "Display & sounds" and "More
        // settings", which need no install, and the two section entries "System shortcuts" and
        // "Developer shortcuts".
        assertEquals(Arrays.asList("System shortcuts", "Network", "Appstore", "Display & sounds", "More settings",
                "Developer shortcuts", "Developer options"), titles());
        // Nothing is selected yet, so on resume the first row that takes focus is focused and the
        // guidance panel follows it.
        assertEquals("Network", text(R.id.guidance_opt_info));

        // requestFocus fires the row's focus listener synchronously, so the guidance is already
        // updated without idling the looper.
        row("Appstore").requestFocus();
        assertEquals("Appstore", text(R.id.guidance_opt_info));
        assertEquals("Browse and install apps", text(R.id.guidance_opt_des));
        ImageView icon = activity.findViewById(R.id.guidance_opt_icon);
        // getCreatedFromResId proves which drawable resource the icon came from, not just that an
        // icon is set.
        assertEquals(R.drawable.ic_hud_app_store, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutTheFireTvFeatureOnlyTheDeveloperSectionShows() throws Exception {
        // Must come before start(): the rows are built when the step is created, so a later change
        // would not remove any.
        packageManager.setSystemFeature("amazon.hardware.fire_tv", false);
        install(MainActivity.networkIntent);
        install(MainActivity.developmentIntent);
        start();
        assertEquals(Arrays.asList("Developer shortcuts", "Developer options"), titles());
    }

    @Test
    public void clickingAShortcutStartsItsScreenOrShowsTheError() throws Exception {
        install(MainActivity.networkIntent);
        install(MainActivity.manageAppsIntent);
        // With activity checking on, startActivity fails for an intent no installed activity
        // matches, which is what lets the last click reach the error toast.
        shadowOf(app).checkActivities(true);
        start();

        click("Network");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.networkIntent.getComponent(), started.getComponent());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with the three flags checks that they are all set while ignoring any other
        // flags.
        assertEquals(flags, started.getFlags() & flags);

        click("Applications");
        // Compared by action, since this shortcut has no component of its own and install only
        // registered a made-up one for it.
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The row was built while the activity was installed, so it stays on screen while the
        // start now fails.
        packageManager.removeActivity(MainActivity.networkIntent.getComponent());
        click("Network");
        assertEquals("Error opening the screen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionDialogCancelsRechecksAndOpensOnceGranted() {
        // WRITE_SECURE_SETTINGS is not granted here, so "Display & sounds" shows the permission
        // dialog instead of opening.
        start();
        click("Display & sounds");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permissions Needed", shadowOf(dialog).getTitle().toString());
        // The negative button only dismisses the dialog; the home rows remain.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertTrue(titles().contains("Display & sounds"));

        click("Display & sounds");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Recheck without the grant shows the dialog again; assertNotSame proves a second dialog
        // appeared rather than the first still showing.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        // After the grant, the same Recheck opens the screen, whose rows include "Display
        // resolution".
        press(again, AlertDialog.BUTTON_POSITIVE);
        assertTrue(titles().contains("Display resolution"));
    }

    @Test
    public void resolutionPickWritesTheSettingAndKeepsOneChecked() {
        openDisplayAndSounds();
        click("Display resolution");
        assertEquals(Arrays.asList("Auto", "2160p 60Hz", "2160p 50Hz", "1080p 60Hz", "1080p 50Hz", "720p 60Hz", "720p 50Hz"), titles());
        // amazon_settings_hdmi_resid has not been written, and Auto is the checked option.
        assertTrue(checked("Auto"));

        click("1080p 60Hz");
        // The test expects 16 stored for the 1080p 60Hz choice; the description and toast change
        // in the same click.
        assertEquals(16, Settings.Secure.getInt(app.getContentResolver(), "amazon_settings_hdmi_resid", 0));
        assertEquals("Current resolution : 1080p 60Hz", description("Display resolution"));
        assertEquals("Display resolution changed", ShadowToast.getTextOfLatestToast());

        // Reopening the sub list shows the check moved: within a radio group, a click checks only
        // the clicked row and clears the others.
        click("Display resolution");
        assertTrue(checked("1080p 60Hz"));
        assertFalse(checked("Auto"));
    }

    @Test
    public void audioFormatPickWritesTheSetting() {
        // Written before the screen opens, so the description and the check start from the stored
        // value rather than from a default.
        Settings.Secure.putInt(app.getContentResolver(), "amazon_settings_audio_format_compressed_pref", 1);
        openDisplayAndSounds();
        assertEquals("Current audio format : Dolby Digital Plus", description("Audio format"));
        click("Audio format");
        assertTrue(checked("Dolby Digital Plus"));

        click("Dolby Digital");
        assertEquals(4, Settings.Secure.getInt(app.getContentResolver(), "amazon_settings_audio_format_compressed_pref", 0));
        assertEquals("Current audio format : Dolby Digital", description("Audio format"));
        assertEquals("Changes applied successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hdmiCecAndNavigationSoundsFlip() {
        openDisplayAndSounds();
        assertEquals("HDMI-CEC : Off", description("HDMI-CEC device control"));
        click("HDMI-CEC device control");
        // The default of -1 tells "never written" apart from 0; before any click the row reads
        // Off, and each click flips the value to 1, then 0.
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "hdmi_control_enabled", -1));
        assertEquals("HDMI-CEC : On", description("HDMI-CEC device control"));
        click("HDMI-CEC device control");
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "hdmi_control_enabled", -1));

        click("Navigation sounds");
        // Navigation sounds are written to Settings.System, not Secure or Global like the rows
        // above.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "sound_effects_enabled", -1));
        assertEquals("Navigation sounds : On", description("Navigation sounds"));
    }

    @Test
    public void calibrateDisplayShowsThePercentSetInOverscanActivity() {
        openDisplayAndSounds();
        assertEquals("Overscan value 0%", description("Calibrate display"));
        click("Calibrate display");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OverscanActivity.class.getName(), intent.getComponent().getClassName());

        // Pausing and later resuming MainActivity mimics leaving for OverscanActivity and coming
        // back; the row said 0% before, so the 2% afterwards shows it was refreshed on resume.
        controller.pause();
        OverscanActivity overscan = Robolectric.buildActivity(OverscanActivity.class, intent).setup().get();
        key(overscan, KeyEvent.KEYCODE_DPAD_UP);
        // Each up press adds 1 to the stored percent: 0 to 1 to 2.
        key(overscan, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Overscan value 2%", overscan.valueText.getText().toString());
        // OverscanActivity passes Back to the platform handling, which finishes it.
        key(overscan, KeyEvent.KEYCODE_BACK);
        assertTrue(overscan.isFinishing());

        controller.resume();
        assertEquals("Overscan value 2%", description("Calibrate display"));
    }

    @Test
    public void avSyncRowOnlyWhenItResolvesAndStartsIt() throws Exception {
        install(MainActivity.DisplaySoundFragment.avSyncIntent);
        openDisplayAndSounds();
        // Only avSyncIntent was installed, so the "Home theatre" row is absent while "AV sync
        // tuning" shows.
        assertFalse(titles().contains("Home theatre"));
        click("AV sync tuning");
        assertEquals(MainActivity.DisplaySoundFragment.avSyncIntent.getComponent(),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void keyboardPickSetsTheDefaultInputMethod() {
        InputMethodInfo first = new InputMethodInfo("com.example.first", "com.example.first.Ime", "First keyboard", null);
        InputMethodInfo second = new InputMethodInfo("com.example.second", "com.example.second.Ime", "Second keyboard", null);
        InputMethodManager inputMethods = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(inputMethods).setInputMethodInfoList(Arrays.asList(first, second));
        // Both keyboards are listed and enabled, but none is the default, so the row first reads
        // "Active keyboard : null".
        shadowOf(inputMethods).setEnabledInputMethodInfoList(Arrays.asList(first, second));
        openMoreSettings();
        assertEquals("Active keyboard : null", description("Keyboard"));

        click("Keyboard");
        // Opening the list writes the enabled ids joined by ':' in list order.
        assertEquals(first.getId() + ":" + second.getId(), secure("enabled_input_methods"));
        assertEquals(Arrays.asList("Installed keyboards", "First keyboard", "Second keyboard"), titles());
        click("Second keyboard");
        assertEquals(second.getId(), secure("default_input_method"));
        assertTrue(checked("Second keyboard"));
        // The guidance description updates while the list is still open; the Keyboard row shows it
        // after going back.
        assertEquals("Active keyboard : Second keyboard", text(R.id.guidance_opt_des));

        back();
        assertEquals("Active keyboard : Second keyboard", description("Keyboard"));
    }

    @Test
    public void screensaverStatusTimeoutsAndServicePick() throws Exception {
        ComponentName dream = new ComponentName("com.example.dream", "com.example.dream.Dream");
        packageManager.addServiceIfNotPresent(dream);
        // The intent filter for DreamService's action is what lets the app find the fake dream as
        // a screensaver.
        packageManager.addIntentFilterForService(dream, new IntentFilter("android.service.dreams.DreamService"));
        // 600000 ms is shown as "10", in minutes; sleep_timeout is unset and shows as "null".
        Settings.System.putString(app.getContentResolver(), "screen_off_timeout", "600000");
        openMoreSettings();
        click("Screensaver");
        assertEquals("10", description("Screensaver timeout (minutes)"));
        assertEquals("null", description("Sleep timeout (minutes)"));

        // The first click("Screensaver") opened the screensaver step; this click hits that step's
        // own "Screensaver" row, which turns it on.
        click("Screensaver");
        assertEquals("1", secure("screensaver_enabled"));
        assertEquals("Status : On", description("Screensaver"));

        // 7 minutes is stored as 7 * 60000 = 420000 ms.
        edit("Screensaver timeout (minutes)", "7");
        assertEquals("420000", Settings.System.getString(app.getContentResolver(), "screen_off_timeout"));
        assertEquals("7", description("Screensaver timeout (minutes)"));
        // An empty entry stores 1800000 ms, shown as 30 minutes.
        edit("Sleep timeout (minutes)", "");
        assertEquals("1800000", secure("sleep_timeout"));
        assertEquals("30", description("Sleep timeout (minutes)"));

        click("Screensaver");
        click("Active screensaver");
        click("com.example.dream");
        // The pick stores the dream's flattened component name and leaves the screensaver enabled.
        assertEquals(dream.flattenToString(), secure("screensaver_components"));
        assertEquals("1", secure("screensaver_enabled"));
        back();
        assertEquals("com.example.dream", description("Active screensaver"));
    }

    @Test
    public void languagePickSetsTheDefaultLocale() {
        // Set before start(), so the language list checks Nederlands (Nederland).
        Locale.setDefault(new Locale("nl", "NL"));
        openMoreSettings();
        click("Language");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_CONFIGURATION);
        // With CHANGE_CONFIGURATION now granted, Recheck opens the language list.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The short list has 23 rows; listing system languages adds more, and hiding them brings
        // back exactly 23.
        assertEquals(2 + 21, titles().size());
        assertTrue(checked("Nederlands (Nederland)"));

        click("List system languages");
        assertTrue(titles().size() > 2 + 21);
        click("Hide system languages");
        assertEquals(2 + 21, titles().size());

        click("Deutsch (Deutschland)");
        // A pick changes the JVM default locale, which is why restoreLocale runs after every test.
        assertEquals(Locale.GERMANY, Locale.getDefault());
        back();
        assertEquals("Active language : " + Locale.GERMANY.getDisplayName(), description("Language"));
    }

    @Test
    public void backReturnsStepByStepThenCloses() {
        openMoreSettings();
        click("Screensaver");
        // Each back pops one step; back on the home step, the guidance shows "More settings"
        // again, since the covered step kept its selection.
        back();
        assertTrue(titles().contains("Keyboard"));
        back();
        assertTrue(titles().contains("Display & sounds"));
        assertEquals("More settings", text(R.id.guidance_opt_info));
        assertFalse(activity.isFinishing());
        // With no step left to pop, back finishes the activity.
        back();
        assertTrue(activity.isFinishing());
    }

    private void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        // setup() runs create, start and resume, so the step is resumed and its first focusable
        // row is focused before any test action.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    private void openDisplayAndSounds() {
        // Granted before start(), so the screen opens directly without the permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        start();
        click("Display & sounds");
    }

    private void openMoreSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        start();
        click("More settings");
    }

    /** Makes the intent's target an installed activity of the device. */
    private void install(Intent intent) throws Exception {
        ComponentName target = intent.getComponent() != null ? intent.getComponent()
                : new ComponentName("com.android.settings", "com.android.settings." + intent.getAction());
        packageManager.addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(intent.getAction());
        // Implicit intents are resolved only against filters with CATEGORY_DEFAULT, so without it
        // the shortcut would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(target, filter);
    }

    /** The titles of the rows on screen, in order. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        collectTitles(activity.getWindow().getDecorView(), titles);
        return titles;
    }

    private void collectTitles(View view, List<String> titles) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                View child = group.getChildAt(index);
                // A row title is the first child of the row's text group and has no id; the
                // guidance panel's text views carry ids and are skipped, and descriptions and
                // editors are never first children.
                if (index == 0 && child instanceof TextView && child.getId() == View.NO_ID) {
                    titles.add(((TextView) child).getText().toString());
                }
                collectTitles(child, titles);
            }
        }
    }

    /** The row whose title is the given text. */
    private ViewGroup row(String title) {
        List<View> views = new ArrayList<>();
        // The cast gets round findViewsWithText wanting an ArrayList<View>; its matches are not
        // exact (e.g. "Screensaver" also hits "Screensaver timeout (minutes)"), so the loop keeps
        // only a no-id first child whose text equals the title.
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (ArrayList<?>) views, title, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view.getId() == View.NO_ID && ((TextView) view).getText().toString().equals(title)
                    && ((ViewGroup) view.getParent()).getChildAt(0) == view) {
                // From the title up to the text group, then to the row itself.
                return (ViewGroup) view.getParent().getParent();
            }
        }
        // The message lists the titles on screen, so a failure shows which step was showing.
        throw new AssertionError("no row " + title + " in " + titles());
    }

    private String description(String title) {
        // Child 1 of the row is the text group, and its child 1 is the description.
        return ((TextView) ((ViewGroup) row(title).getChildAt(1)).getChildAt(1)).getText().toString();
    }

    private boolean checked(String title) {
        // Child 2 of the row is its radio button.
        return ((RadioButton) row(title).getChildAt(2)).isChecked();
    }

    private void click(String title) {
        row(title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void edit(String title, String value) {
        click(title);
        // The click has just added the editor as the third child of the row's text group.
        EditText editor = (EditText) ((ViewGroup) row(title).getChildAt(1)).getChildAt(2);
        editor.setText(value);
        // Done takes the commit path, which stores the text in the row and hands it to the screen.
        editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        key(activity, KeyEvent.KEYCODE_BACK);
    }

    private static void key(android.app.Activity target, int keyCode) {
        // Both events are sent because Activity acts on Back at key up, while OverscanActivity
        // reacts to D-pad keys at key down.
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String secure(String name) {
        return Settings.Secure.getString(app.getContentResolver(), name);
    }
}
