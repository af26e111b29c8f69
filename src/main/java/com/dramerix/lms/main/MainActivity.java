/*
 * Builds a TV settings shell: the activity installs a home menu as its root guided step, and each
 * menu row either launches a system settings screen through a prebuilt explicit intent or pushes a
 * guided-step fragment for display and sound, keyboard, language or screensaver options. Each
 * fragment gives its rows long ids in its own add helpers and branches on those same ids in its
 * handler overrides, so both places must change together. Option screens read and write Settings
 * keys directly, then rebuild their rows so descriptions show stored values. Screens that write
 * protected settings are pushed through a permission check that otherwise shows the ADB grant
 * command.
 */
package com.dramerix.lms.main;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.dramerix.lms.R;
import com.dramerix.lms.utils.BaseClass;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import dialogs.CancelClickListener;
import dialogs.RecheckClickListener;
import options.SettingOption;

/**
 * Hosts the guided-step stack and holds the static intents and label maps that the nested
 * fragments share; it sets no layout of its own and puts the home menu straight into
 * android.R.id.content.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Explicit-component intents shared by all fragments. A home-menu row is added only when
     * isActivityAvailable resolves its intent, and launchIntent calls addFlags on these same
     * static objects, so any flag or extra set on one of them carries into every later launch.
     */
    public static Intent networkIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.amazon.tv.settings.v2", "com.amazon.tv.settings.v2.tv.network.NetworkActivity"));
    public static Intent appStoreIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.amazon.venezia", "com.amazon.venezia.ade.ADEHomeActivity"));
    public static Intent mirroringIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.amazon.cast.sink", "com.amazon.cast.sink.DisplayMirroringSinkActivity"));
    public static Intent deviceInfoIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.amazon.tv.settings.v2", "com.amazon.tv.settings.v2.tv.device.DeviceActivity"));
    /**
     * Carries two extras besides its component; e0 starts it inside its own try block and falls
     * back to a standard Settings action if that start throws.
     */
    public static Intent applicationsIntent = new Intent("com.amazon.device.settings.action.APPLICATIONS").setComponent(new ComponentName("com.amazon.tv.settings.v2", "com.amazon.tv.settings.v2.tv.applications.ApplicationsActivity")).putExtra("parent_screen_name", "SettingsHomeScreen").putExtra("parental_control_validated", true);
    /**
     * Standard Settings actions used by the applications row: either one resolving is enough to
     * show the row, and the fallback picks between them by SDK level.
     */
    public static Intent manageAllAppsIntent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
    public static Intent manageAppsIntent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
    public static Intent developmentIntent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
    public static Intent equipmentControlIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.amazon.tv.devicecontrolsettings", "com.amazon.tv.devicecontrolsettings.screens.main_menu.OzOobeSettingsActivity"));
    public static Intent remoteIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.amazon.tv.settings.v2", "com.amazon.tv.settings.v2.tv.controllers_bluetooth_devices.ControllersAndBluetoothActivity"));

    /**
     * Maps the integer stored under amazon_settings_hdmi_resid to its label; -1 is also the value
     * assumed when that setting is missing, so an unset device shows the auto label.
     */
    public static final Map<Integer, String> resolutionLabels;
    /**
     * Maps the integer stored under amazon_settings_audio_format_compressed_pref to its label; 3
     * is the value assumed when the setting is missing, so that case shows the best-available
     * label.
     */
    public static final Map<Integer, String> audioFormatLabels;

    static {
        // Runs when the class is first initialised, so BaseClass.ResourceHelper must already
        // resolve strings at that moment. LinkedHashMap keeps insertion order, which
        // DisplaySoundFragment relies on when it turns a row id back into a list index.
        Map<Integer, String> map = new LinkedHashMap<>();
        map.put(-1, BaseClass.ResourceHelper.getString(R.string.str_auto));
        map.put(97, "2160p 60Hz");
        map.put(96, "2160p 50Hz");
        map.put(16, "1080p 60Hz");
        map.put(31, "1080p 50Hz");
        map.put(4, "720p 60Hz");
        map.put(19, "720p 50Hz");
        // Wrapped unmodifiable so no caller can add or reorder entries and break that index
        // mapping.
        resolutionLabels = Collections.unmodifiableMap(map);

        Map<Integer, String> map2 = new LinkedHashMap<>();
        map2.put(3, BaseClass.ResourceHelper.getString(R.string.str_best_available));
        map2.put(0, BaseClass.ResourceHelper.getString(R.string.str_pcm));
        map2.put(1, BaseClass.ResourceHelper.getString(R.string.str_dolby_digital_plus));
        map2.put(4, BaseClass.ResourceHelper.getString(R.string.str_dolby_digital));
        audioFormatLabels = Collections.unmodifiableMap(map2);
    }

    @Override
    public final void onBackPressed() {
        FragmentManager fragmentManager = i.a.e;
        // A null d list counts as zero entries, so back reaches the activity's own handling;
        // otherwise the manager receives an m_2 built with -1 and 0 and super is not called.
        if ((fragmentManager.d != null ? fragmentManager.d.size() : 0) == 0) {
            super.onBackPressed();
        } else {
            fragmentManager.w(fragmentManager.new m_2(-1, 0), false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every step here, the fullscreen flag included, runs only on a fresh start; with a saved
        // state none of it runs.
        if (savedInstanceState == null) {
            HomeMenuFragment fragment = new HomeMenuFragment(this);
            // Called for its side effect: getDecorView installs the window's decor view if it is
            // not yet present, before the fragment is placed into android.R.id.content.
            getWindow().getDecorView();
            FragmentManager fragmentManager = i.a.e;
            // Adds the menu as root fragment unless it is already present
            if (fragmentManager.D("leanBackGuidedStepSupportFragment") != null) {
                Log.w("GuidedStepF",
                        "Fragment is already exists, likely calling addAsRoot() when savedInstanceState is not null in Activity.onCreate().");
            } else {
                BackStackRecord transaction = new BackStackRecord(fragmentManager);
                fragment.l0(2);
                // The tag must match the one looked up above, otherwise the duplicate check could
                // never find this fragment on a later pass.
                transaction.e(android.R.id.content, fragment, "leanBackGuidedStepSupportFragment", 2);
                transaction.d(false);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Root menu. a0 builds one row per available shortcut, d copies the given row's title,
     * description and icon into the guidance views, and e0 maps the row id to an intent or a
     * sub-screen. Ids 0 to 9 are used and each is tied to one destination.
     */
    public static class HomeMenuFragment extends GuidedStepSupportFragment {

        /**
         * Starts as the constructor's argument (null from the no-arg constructor) and is replaced
         * by the application context in a0; launchIntent's toast and the check in
         * showFragmentWithPermission both read it.
         */
        public Context context;

        public static final int FIRST_ID = 0;

        /**
         * Filled when the custom stylist builds its view; d writes into these, so that view must
         * have been built first.
         */
        public View guidanceView;
        public TextView guidanceInfo, guidanceDesc;
        public ImageView guidanceIcon;

        /**
         * Fragment re-instantiation needs a public no-arg constructor; with this one context stays
         * null until a0 assigns it.
         */
        public HomeMenuFragment() {

        }

        public HomeMenuFragment(Context context) {
            this.context = context;
        }

        @Override
        public final GuidanceStylist d0() {
            // Returns a stylist whose view comes from the layout returned by b, keeping its three
            // guidance views in this fragment's fields for d to update.
            return new GuidanceStylist() {
                @Override
                public final View a(LayoutInflater inflater, ViewGroup root, GuidanceStylist.Guidance guidance) {
                    // findViewById returns null for an id absent from the inflated view, so
                    // guidance_layout must contain all three ids or d will throw.
                    guidanceView = super.a(inflater, root, guidance);
                    guidanceInfo = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_info);
                    guidanceDesc = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_des);
                    guidanceIcon = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_icon);
                    return guidanceView;
                }

                @Override
                public final int b() {
                    return com.dramerix.lms.R.layout.guidance_layout;
                }
            };
        }

        /**
         * Rows are added in display order, which differs from id order: the app store row, id 7,
         * follows the network row, id 0. A row whose intent does not resolve is left out, so the
         * list can shrink to the rows added unconditionally.
         */
        @Override
        public final void a0(ArrayList list) {
            context = N().getApplicationContext();
            // The whole shortcut section, title included, depends on this system feature; without
            // it only the developer section can appear, and only if its intent resolves.
            if (N().getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
                addSectionTitle(
                        com.dramerix.lms.R.string.action_system_shortcuts,
                        list);
                // Network Settings
                if (isActivityAvailable(networkIntent)) {
                    addAction(
                            0L,
                            getDrawableById(com.dramerix.lms.R.drawable.ic_hud_net),
                            getStringRes(com.dramerix.lms.R.string.action_network),
                            context.getString(com.dramerix.lms.R.string.action_network_desc),
                            list);
                }
                // Amazon Appstore
                if (isActivityAvailable(appStoreIntent)) {
                    addAction(
                            7L,
                            getDrawableById(com.dramerix.lms.R.drawable.ic_hud_app_store),
                            getStringRes(com.dramerix.lms.R.string.action_amazon_appstore),
                            getStringRes(com.dramerix.lms.R.string.action_amazon_appstore_desc),
                            list);
                }
                // Display and Sounds
                addAction(
                        8L,
                        getDrawableById(com.dramerix.lms.R.drawable.ic_hud_display_and_sound),
                        getStringRes(com.dramerix.lms.R.string.action_display_and_sounds),
                        getStringRes(com.dramerix.lms.R.string.action_display_and_sounds_desc),
                        list);
                // Applications
                if (isActivityAvailable(manageAllAppsIntent) || isActivityAvailable(manageAppsIntent) || isActivityAvailable(applicationsIntent)) {
                    addAction(
                            4L,
                            getDrawableById(com.dramerix.lms.R.drawable.ic_hud_apps),
                            getStringRes(com.dramerix.lms.R.string.action_applications),
                            getStringRes(com.dramerix.lms.R.string.action_applications_desc),
                            list);
                }
                // Screen Mirroring Settings
                if (isActivityAvailable(mirroringIntent)) {
                    addAction(
                            2L,
                            getDrawableById(com.dramerix.lms.R.drawable.ic_hud_mirror),
                            getStringRes(com.dramerix.lms.R.string.action_mirroring),
                            getStringRes(com.dramerix.lms.R.string.action_mirroring_desc),
                            list);
                }
                // Remotes and Bluetooth devices
                if (isActivityAvailable(remoteIntent)) {
                    addAction(
                            1L,
                            getDrawableById(com.dramerix.lms.R.drawable.ic_hud_remote),
                            getStringRes(com.dramerix.lms.R.string.action_remotes),
                            getStringRes(com.dramerix.lms.R.string.actions_remote_desc),
                            list);
                }
                // Equipment control
                if (isActivityAvailable(equipmentControlIntent)) {
                    addAction(
                            6L,
                            getDrawableById(com.dramerix.lms.R.drawable.ic_hud_device_ctrl),
                            getStringRes(com.dramerix.lms.R.string.action_equipment_control),
                            getStringRes(com.dramerix.lms.R.string.action_equipment_control_desc),
                            list);
                }
                // Device information
                if (isActivityAvailable(deviceInfoIntent)) {
                    addAction(
                            3L,
                            getDrawableById(com.dramerix.lms.R.drawable.ic_hud_my_firetv),
                            getStringRes(com.dramerix.lms.R.string.action_my_firetv),
                            getStringRes(com.dramerix.lms.R.string.action_my_firetv_desc),
                            list);
                }
                // More Settings
                addAction(
                        9L,
                        getDrawableById(com.dramerix.lms.R.drawable.ic_hud_more_opt),
                        getStringRes(com.dramerix.lms.R.string.action_more_settings_text),
                        getStringRes(com.dramerix.lms.R.string.action_more_settings_disc),
                        list);
            }
            // Developer options
            if (isActivityAvailable(developmentIntent)) {
                addSectionTitle(
                        com.dramerix.lms.R.string.action_developer_shortcuts,
                        list);
                addAction(
                        5L,
                        getDrawableById(com.dramerix.lms.R.drawable.ic_hud_dev_opt),
                        getStringRes(com.dramerix.lms.R.string.action_developer_options),
                        getStringRes(com.dramerix.lms.R.string.action_developer_options_desc),
                        list);
            }
        }

        /**
         * Every id built by a0 is between 0 and 9, so every row passes the test against 50,
         * section titles too; those have id 0 and a null description and icon, so only their title
         * is shown.
         */
        @Override
        public final void d(GuidedAction action) {
            if (action.a <= FIRST_ID + 50) {
                guidanceInfo.setText(action.c);
                guidanceDesc.setText(action.d);
                guidanceIcon.setImageDrawable(action.b);
            }

        }

        /**
         * Ids 0, 1, 2, 3, 5, 6 and 7 pick a static intent and reach launchIntent at the end; 4, 8
         * and 9 handle their own case and return early; any other id returns without launching.
         */
        @Override
        public final void e0(GuidedAction action) {
            Intent intent;
            if (action.a == 0) {
                intent = networkIntent;
            } else if (action.a == 7) {
                intent = appStoreIntent;
            } else if (action.a == 2) {
                intent = mirroringIntent;
            } else if (action.a == 3) {
                intent = deviceInfoIntent;
            } else if (action.a == 4) {
                try {
                    // Adds to the shared static intent the same flag set launchIntent would add.
                    applicationsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    T(applicationsIntent);
                } catch (Exception e) {
                    // Fallback when the direct start throws: SDK levels above 25 use
                    // manageAppsIntent, older ones manageAllAppsIntent, so on SDK 28
                    // manageAppsIntent is launched. A failure of this second launch gets
                    // launchIntent's error toast.
                    launchIntent(Build.VERSION.SDK_INT > 25 ? manageAppsIntent : manageAllAppsIntent);
                }
                return;
            } else if (action.a == 5) {
                intent = developmentIntent;
            } else if (action.a == 8) {
                // This screen writes secure settings, so it is pushed through the
                // WRITE_SECURE_SETTINGS check.
                DisplaySoundFragment fragment = new DisplaySoundFragment(this);
                showFragmentWithPermission(fragment);
                return;
            } else if (action.a == 9) {
                SystemSettingsFragment fragment = new SystemSettingsFragment(this);
                showFragmentWithPermission(fragment);
                return;
            } else if (action.a == 6) {
                intent = equipmentControlIntent;
            } else if (action.a == 1) {
                intent = remoteIntent;
            } else {
                return;
            }
            launchIntent(intent);

        }

        @Override
        public final void i0(GuidedAction action) {
            V();
            Z(W());
        }

        @Override
        public final void B() {
            V();
            D = true;
        }

        @Override
        public final void x() {
            D = true;
            N().finish();
        }

        /**
         * Inflates the leanback background layout without attaching it, then replaces its
         * background with bg_ftv; the other screens here do the same, so they share one backdrop.
         */
        @Override
        public final View c0(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(com.dramerix.lms.R.layout.lb_guidedstep_background, container, false);
            view.setBackground(getDrawableById(com.dramerix.lms.R.drawable.bg_ftv));
            return view;
        }

        /**
         * Same shape as addAction but with e set to 88 instead of 112, no description or icon, and
         * id 0 for every title.
         */
        private void addSectionTitle(
                int titleResourceId,
                List<GuidedAction> guidedActionList) {
            GuidedAction action = new GuidedAction();
            action.a = 0L;
            action.c = getStringRes(titleResourceId);
            action.f = null;
            action.d = null;
            action.g = null;
            action.b = null;
            action.h = 0;
            action.i = 524289;
            action.j = 524289;
            action.k = 1;
            action.l = 1;
            action.e = 88;
            action.m = 0;
            action.n = null;
            guidedActionList.add(action);
        }

        /**
         * Static, and only appends to the list it is given. m is 0 here, keeping these rows out of
         * the 1001 check set used by the selectable lists.
         */
        public static void addAction(
                long actionId,
                Drawable icon,
                String title,
                String description,
                ArrayList guidedActionList) {

            GuidedAction action = new GuidedAction();
            action.a = actionId;
            action.c = title;
            action.f = null;
            action.d = description;
            action.g = null;
            action.b = icon;
            action.h = 0;
            action.i = 524289;
            action.j = 524289;
            action.k = 1;
            action.l = 1;
            action.e = 112;
            action.m = 0;
            action.n = null;
            guidedActionList.add(action);
        }

        public final String getStringRes(int titleResourceId) {
            return O().getResources().getString(titleResourceId);
        }

        /**
         * Any exception from T, not only a missing activity, is caught and turned into a short
         * error toast shown with the context field.
         */
        public final void launchIntent(Intent intent) {
            try {
                // NEW_TASK with CLEAR_TASK starts the target in a task cleared of earlier
                // activities, and SINGLE_TOP avoids a second copy when it is already on top.
                // addFlags changes the intent passed in, which for the static intents is the
                // shared object.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                T(intent);
            } catch (Exception e) {
                e.fillInStackTrace();
                Toast.makeText(context, p().getString(com.dramerix.lms.R.string.err_opening_activity), Toast.LENGTH_SHORT).show();
            }
        }

        public final Drawable getDrawableById(int resId) {
            return p().getDrawable(resId, null);
        }

        /**
         * resolveActivityInfo returns null when nothing matches, so for these explicit intents the
         * check passes only when that exact package and activity are installed.
         */
        public final boolean isActivityAvailable(Intent intent) {
            ActivityInfo activityInfo = intent.resolveActivityInfo(N().getPackageManager(), 0);
            return activityInfo != null;
        }

        /**
         * A null context skips the check and pushes at once. Otherwise, without
         * WRITE_SECURE_SETTINGS, a dialog shows the ADB grant command; Recheck's listener receives
         * this fragment, the target fragment and 1, and Cancel's receives 1.
         */
        public final void showFragmentWithPermission(GuidedStepSupportFragment fragment) {
            if (context != null) {
                if (context.checkPermission(android.Manifest.permission.WRITE_SECURE_SETTINGS, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(N());
                    builder.setTitle("Permissions Needed");
                    builder.setMessage("Permission is needed to Modify System Settings\nEnter the following command in an ADB Shell and press \"RECHECK\"\n\nadb shell pm grant com.dramerix.lms android.permission.WRITE_SECURE_SETTINGS");
                    builder.setPositiveButton("Recheck", new RecheckClickListener(this, fragment, 1));
                    builder.setNegativeButton("Cancel", new CancelClickListener(1));
                    builder.show();
                } else {
                    GuidedStepSupportFragment.U(n(), fragment);
                }
            } else {
                GuidedStepSupportFragment.U(n(), fragment);
            }
        }

    }

    /**
     * Display and sound screen. a0 reads the current resolution, audio format, CEC,
     * navigation-sound and overscan values into row descriptions; i0 writes a choice from the two
     * sub-menus; e0 toggles CEC and navigation sounds or launches helpers; C refreshes the
     * overscan row.
     */
    public static final class DisplaySoundFragment extends GuidedStepSupportFragment {

        public static Intent homeTheaterIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.amazon.whasettings", "com.amazon.whasettings.hometheater.HomeTheaterActivity"));

        public static Intent avSyncIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.amazon.avsyncslider", "com.amazon.avsyncslider.MainActivity"));

        /**
         * Both lists are built by a0 in label-map order and indexed by i0 with row id minus 100 or
         * 200, so a0 must have run before i0.
         */
        public ArrayList resolutionOptions;

        public ArrayList audioFormatOptions;

        public Context context;

        /**
         * context starts as the home fragment's l() and is replaced by the application context
         * when a0 runs.
         */
        public DisplaySoundFragment(HomeMenuFragment homeMenuFragment) {
            context = homeMenuFragment.l();
        }

        /**
         * Builds two sub-menu rows, ids 100 and 200, whose children are toggles, then rows 0 to 4.
         * Resolution children run 100 to 106 for seven entries and audio children 200 to 203, so
         * each first child shares its parent's id; i0 decides by the parent entry, not the child
         * id.
         */
        @Override
        public final void a0(ArrayList list) {

            context = N().getApplicationContext();

            ArrayList soundAction = new ArrayList();
            for (Map.Entry<Integer, String> entry : audioFormatLabels.entrySet()) {
                soundAction.add(new SettingOption(entry.getValue(), entry.getKey()));
            }
            this.audioFormatOptions = soundAction;

            ArrayList resolutionAction = new ArrayList();
            for (Map.Entry<Integer, String> entry : resolutionLabels.entrySet()) {
                resolutionAction.add(new SettingOption(entry.getValue(), entry.getKey()));
            }
            this.resolutionOptions = resolutionAction;

            // Counted up by one per option, giving the 100-plus-index ids that i0 reverses.
            int nextActionId = 100;
            Iterator it = resolutionOptions.iterator();
            ArrayList subActionsList = new ArrayList();
            while (it.hasNext()) {
                SettingOption option = (SettingOption) it.next();
                // -1 stands in when the setting is absent; it equals the auto entry's key, so that
                // entry ends up checked.
                int currentResolution = -1;
                try {
                    currentResolution = Settings.Secure.getInt(BaseClass.appContext.getContentResolver(), "amazon_settings_hdmi_resid");
                } catch (Settings.SettingNotFoundException e) {
                }
                // Only the option whose key equals the stored value is checked; a stored value
                // missing from the map leaves none checked.
                addToggle(subActionsList, nextActionId, option.label, option.value == currentResolution);
                nextActionId++;
            }
            int currentResolution = -1;
            try {
                currentResolution = Settings.Secure.getInt(BaseClass.appContext.getContentResolver(), "amazon_settings_hdmi_resid");
            } catch (Settings.SettingNotFoundException unused2) {
            }
            // A stored value with no label makes get return null, which String.format prints as
            // null after the prefix.
            addSubMenuAction(list, 100L, getStringRes(com.dramerix.lms.R.string.opt_display_option_text), String.format("%s : %s", getStringRes(com.dramerix.lms.R.string.opt_current_resolution), resolutionLabels.get(currentResolution)), subActionsList);

            subActionsList = new ArrayList();
            nextActionId = 200;

            Iterator it2 = audioFormatOptions.iterator();
            while (it2.hasNext()) {
                SettingOption option2 = (SettingOption) it2.next();
                // 3 stands in when the setting is absent, matching the best-available key.
                int currentAudioFormat = 3;
                try {
                    currentAudioFormat = Settings.Secure.getInt(BaseClass.appContext.getContentResolver(), "amazon_settings_audio_format_compressed_pref");
                } catch (Settings.SettingNotFoundException unused4) {
                }
                addToggle(subActionsList, nextActionId, option2.label, option2.value == currentAudioFormat);
                nextActionId++;
            }
            int currentAudioFormat = 3;
            try {
                currentAudioFormat = Settings.Secure.getInt(BaseClass.appContext.getContentResolver(), "amazon_settings_audio_format_compressed_pref");
            } catch (Settings.SettingNotFoundException unused5) {
            }
            addSubMenuAction(list, 200L, getStringRes(com.dramerix.lms.R.string.opt_surround_sound_text), String.format("%s : %s", getStringRes(com.dramerix.lms.R.string.opt_current_audio_format), audioFormatLabels.get(currentAudioFormat)), subActionsList);

            // Description is the label plus its on or off state from buildLabel; e0 rebuilds it
            // the same way after each toggle.
            addAction(list, 0L, getStringRes(com.dramerix.lms.R.string.action_hdmi_cec_device_control), buildLabel(getStringRes(com.dramerix.lms.R.string.action_hdmi_cec_device_control_desc), isHdmiCecEnabled()));

            addAction(list, 1L, getStringRes(com.dramerix.lms.R.string.action_navigation_sounds), buildLabel(getStringRes(com.dramerix.lms.R.string.action_navigation_sounds), isNavSoundsEnabled()));

            String calibrateTitle = getStringRes(com.dramerix.lms.R.string.action_calibrate_display);
            String overscanLabel = getStringRes(com.dramerix.lms.R.string.action_overscan_value);
            // Overscan is shown as a percentage from BaseClass.SettingsHelper; C recomputes the
            // same string for row 2.
            addAction(list, 2L, calibrateTitle, overscanLabel + " " + BaseClass.SettingsHelper.getOverscanPercent() + "%");

            // Checked against the package manager on every build, so installing or removing that
            // helper changes the list on the next build.
            if (avSyncIntent.resolveActivityInfo(N().getPackageManager(), 0) != null) {
                addAction(list, 3L, getStringRes(com.dramerix.lms.R.string.action_av_sync_tuning), getStringRes(com.dramerix.lms.R.string.action_av_sync_tuning_desc));
            }

            if (homeTheaterIntent.resolveActivityInfo(N().getPackageManager(), 0) != null) {
                addAction(list, 4L, getStringRes(com.dramerix.lms.R.string.action_home_theatre), getStringRes(com.dramerix.lms.R.string.action_home_theatre_desc));
            }

            k0(list);
        }

        /**
         * Writes the choice made in a sub-menu. The entry of a0 at W() decides which setting is
         * written; if that lookup throws, the id stays 0, neither branch matches, and only the
         * final Z call runs.
         */
        @Override
        public final void i0(GuidedAction aVar) {

            int currentActionId = 0;
            try {
                currentActionId = (int) a0.get(W()).a;
            } catch (Exception exc) {
            }

            if (currentActionId == 100) {
                // Row ids are 100 plus the option's position, so subtracting 100 gives the index
                // into resolutionOptions. This relies on resolutionOptions being built from the
                // LinkedHashMap in insertion order. Example: id 103 is index 3, which is value 16,
                // "1080p 60Hz".
                int i = ((SettingOption) resolutionOptions.get(((int) aVar.a) - 100)).value;
                // The raw map key is written, not the label; the parent's description is then
                // rebuilt from the same key so it matches what was stored.
                Settings.Secure.putInt(context.getContentResolver(), "amazon_settings_hdmi_resid", i);
                a0.get(W()).d = String.format("%s : %s", getStringRes(com.dramerix.lms.R.string.opt_current_resolution), resolutionLabels.get(i));
                Toast.makeText(O(), getStringRes(com.dramerix.lms.R.string.display_res_change_toast), Toast.LENGTH_SHORT).show();
            } else {

                currentActionId = 0;
                try {
                    currentActionId = (int) a0.get(W()).a;
                } catch (Exception exc) {
                }

                if (currentActionId == 200) {
                    // Same mapping with base 200. Example: id 203 is index 3, which is value 4,
                    // the Dolby Digital entry.
                    int i = ((SettingOption) audioFormatOptions.get(((int) aVar.a) - 200)).value;
                    Settings.Secure.putInt(context.getContentResolver(), "amazon_settings_audio_format_compressed_pref", i);
                    a0.get(W()).d = String.format("%s : %s", getStringRes(com.dramerix.lms.R.string.opt_current_audio_format), audioFormatLabels.get(i));
                    Toast.makeText(O(), getStringRes(com.dramerix.lms.R.string.changes_applied_successfully), Toast.LENGTH_SHORT).show();
                }
            }
            Z(W());
        }

        /**
         * Static helper for sub-menu choices: no description or icon, checked state from
         * toggleState, and the shared m of 1001.
         */
        public static void addToggle(
                ArrayList subActionsList,
                long actionId,
                String title,
                boolean toggleState) {
            GuidedAction action = new GuidedAction();
            action.a = actionId;
            action.c = title;
            action.f = null;
            action.d = null;
            action.g = null;
            action.b = null;
            action.h = 0;
            action.i = 524289;
            action.j = 524289;
            action.k = 1;
            action.l = 1;
            action.e = 112;
            // Options of one sub menu share a check set
            action.m = 1001;
            action.n = null;
            action.f(toggleState);
            subActionsList.add(action);
        }

        /**
         * Plain rows of this screen; unlike the home menu's helper it takes no icon, and m is 0 so
         * the row is not in a check set.
         */
        public final void addAction(
                List<GuidedAction> guidedActionList,
                long actionId,
                String title,
                String description) {

            GuidedAction action = new GuidedAction();
            action.a = actionId;
            action.c = title;
            action.f = null;
            action.d = description;
            action.g = null;
            action.b = null;
            action.h = 0;
            action.i = 524289;
            action.j = 524289;
            action.k = 1;
            action.l = 1;
            action.e = 112;
            action.m = 0;
            action.n = null;
            guidedActionList.add(action);
        }

        /**
         * The only helper in this screen that sets n, handing it the child rows built by
         * addToggle; the others leave n null.
         */
        public static void addSubMenuAction(
                ArrayList guidedActionList,
                long actionId,
                String title,
                String desc,
                ArrayList subActionsList) {

            GuidedAction action = new GuidedAction();
            action.a = actionId;
            action.c = title;
            action.f = null;
            action.d = desc;
            action.g = null;
            action.b = null;
            action.h = 0;
            action.i = 524289;
            action.j = 524289;
            action.k = 1;
            action.l = 1;
            action.e = 112;
            action.m = 0;
            action.n = subActionsList;
            guidedActionList.add(action);
        }

        /**
         * Appends " : on" or " : off" using localized strings. The same helper serves both toggles.
         */
        public final String buildLabel(String toggle, boolean isEnabled) {
            return toggle + (isEnabled ? " : " + getStringRes(com.dramerix.lms.R.string.on) : " : " + getStringRes(com.dramerix.lms.R.string.off));
        }

        /**
         * Settings.Global.getInt without a default throws when the key is missing; that and any
         * other exception read as off, as does any value other than 1.
         */
        public final boolean isHdmiCecEnabled() {
            try {
                return Settings.Global.getInt(context.getContentResolver(), "hdmi_control_enabled") == 1;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Same rule read from Settings.System: only a stored 1 counts as on.
         */
        public final boolean isNavSoundsEnabled() {
            try {
                return Settings.System.getInt(context.getContentResolver(), "sound_effects_enabled") == 1;
            } catch (Exception e) {
                return false;
            }
        }

        public final String getStringRes(int id) {
            return O().getResources().getString(id);
        }

        /**
         * Same flags and catch as the home menu's version, except the toast text comes from O's
         * resources through getText.
         */
        public final void launchIntent(Intent intent) {
            try {
                T(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            } catch (Exception e) {
                e.fillInStackTrace();
                Toast.makeText(context, O().getResources().getText(com.dramerix.lms.R.string.err_opening_activity), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Each time C runs, every row of a0 with id 2 gets its overscan text recomputed and Z is
         * called with that row's index, so a value changed in OverscanActivity appears on return.
         */
        @Override
        public final void C() {
            Iterator<GuidedAction> it = a0.iterator();
            while (it.hasNext()) {
                GuidedAction aVar = it.next();
                if (aVar.a == 2) {
                    String str = getStringRes(com.dramerix.lms.R.string.action_overscan_value);
                    aVar.d = str + " " + BaseClass.SettingsHelper.getOverscanPercent() + "%";
                    Z(a0.indexOf(aVar));
                }
            }
            super.C();
        }

        /**
         * Unlike the other stylists, this one fills the guidance views once with fixed
         * display-and-sound texts and icon and keeps no references, since this fragment has no d
         * override to change them per row.
         */
        @Override
        public final GuidanceStylist d0() {
            return new GuidanceStylist() {
                @Override
                public final View a(LayoutInflater layoutInflater, ViewGroup viewGroup, GuidanceStylist.Guidance aVar) {
                    context = DisplaySoundFragment.this.i();
                    View createView = super.a(layoutInflater, viewGroup, aVar);
                    TextView guidanceInfo = createView.findViewById(com.dramerix.lms.R.id.guidance_opt_info);
                    TextView guidanceDesc = createView.findViewById(com.dramerix.lms.R.id.guidance_opt_des);
                    ImageView guidanceIcon = createView.findViewById(com.dramerix.lms.R.id.guidance_opt_icon);
                    guidanceInfo.setText(com.dramerix.lms.R.string.action_display_and_sounds);
                    guidanceDesc.setText(com.dramerix.lms.R.string.action_display_and_sounds_desc);
                    guidanceIcon.setImageDrawable(DisplaySoundFragment.this.p().getDrawable(com.dramerix.lms.R.drawable.ic_hud_display_and_sound, null));
                    return createView;
                }

                @Override
                public final int b() {
                    return com.dramerix.lms.R.layout.guidance_layout;
                }
            };
        }

        /**
         * Ids 0 and 1 flip a setting, 2 opens OverscanActivity, 3 and 4 launch the helper intents;
         * any other id, sub-menu rows included, only reaches the final Z call.
         */
        @Override
        public final void e0(GuidedAction aVar) {

            long currentActionId = aVar.a;
            if (currentActionId == 0) {
                // The new state is the inverse of what is stored, and the description comes from a
                // fresh read after the write. Example: CEC stored as 1 writes 0 and the row then
                // ends with the off string.
                boolean z = !isHdmiCecEnabled();
                Settings.Global.putInt(context.getContentResolver(), "hdmi_control_enabled", z ? 1 : 0);
                aVar.d = buildLabel(getStringRes(com.dramerix.lms.R.string.action_hdmi_cec_device_control_desc), isHdmiCecEnabled());
            } else if (currentActionId == 1) {
                boolean z2 = !isNavSoundsEnabled();
                Settings.System.putInt(context.getContentResolver(), "sound_effects_enabled", z2 ? 1 : 0);
                aVar.d = buildLabel(getStringRes(com.dramerix.lms.R.string.action_navigation_sounds), isNavSoundsEnabled());
            } else if (currentActionId == 2) {
                // Started with T directly rather than launchIntent, so no task flags are added and
                // a failure gets no toast.
                T(new Intent(i(), OverscanActivity.class));
            } else if (currentActionId == 3) {
                launchIntent(avSyncIntent);
            } else if (currentActionId == 4) {
                launchIntent(homeTheaterIntent);
            }
            Z(W());
        }
    }

    /**
     * Other-settings screen with three rows: language (3), keyboard (1) and screensaver (2).
     * buildAction rebuilds all three from live values in a0, C and after every e0, so descriptions
     * track changes made in the pushed screens.
     */
    public static final class SystemSettingsFragment extends GuidedStepSupportFragment {

        public Context context;

        /**
         * context is replaced by the application context in a0 and by i() when the stylist builds
         * its view.
         */
        public SystemSettingsFragment(HomeMenuFragment homeMenuFragment) {
            context = homeMenuFragment.l();
        }

        @Override
        public final void C() {
            buildAction();
            super.C();
        }

        @Override
        public final void a0(ArrayList list) {
            context = N().getApplicationContext();
            buildAction();
        }

        public View guidanceView;
        public TextView guidanceInfo, guidanceDesc;
        public ImageView guidanceIcon;

        @Override
        public final GuidanceStylist d0() {
            return new GuidanceStylist() {
                @Override
                public final View a(LayoutInflater inflater, ViewGroup root, GuidanceStylist.Guidance guidance) {
                    context = SystemSettingsFragment.this.i();
                    guidanceView = super.a(inflater, root, guidance);
                    guidanceInfo = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_info);
                    guidanceDesc = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_des);
                    guidanceIcon = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_icon);
                    return guidanceView;
                }

                @Override
                public final int b() {
                    return com.dramerix.lms.R.layout.guidance_layout;
                }
            };
        }

        @Override
        public final View c0(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(com.dramerix.lms.R.layout.lb_guidedstep_background, container, false);
            view.setBackground(p().getDrawable(com.dramerix.lms.R.drawable.bg_ftv, null));
            return view;
        }

        /**
         * Keyboard and screensaver screens are pushed directly; only the language screen goes
         * through the CHANGE_CONFIGURATION check. Any other id pushes nothing but still rebuilds
         * the rows.
         */
        @Override
        public final void e0(GuidedAction actionVar) {

            long actionId = actionVar.a;
            FragmentManager fragmentManager;
            if (actionId == 1) {
                fragmentManager = n();
                KeyboardFragment fragment = new KeyboardFragment(O());
                GuidedStepSupportFragment.U(fragmentManager, fragment);

            } else if (actionId == 2) {
                fragmentManager = n();
                ScreensaverFragment fragment = new ScreensaverFragment(O());
                GuidedStepSupportFragment.U(fragmentManager, fragment);

            } else if (actionId == 3) {
                LanguageFragment fragment = new LanguageFragment(O());
                showFragmentWithPermission(fragment);
            }
            buildAction();

        }

        /**
         * Same flow as the home menu's version but for CHANGE_CONFIGURATION, with 0 instead of 1
         * passed to both listeners; a null context again skips the check.
         */
        public final void showFragmentWithPermission(GuidedStepSupportFragment fragment) {
            if (context != null) {
                if (context.checkPermission(android.Manifest.permission.CHANGE_CONFIGURATION, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(N());
                    builder.setTitle("Permissions Needed");
                    builder.setMessage("Permission is needed to Modify System Configuration\n\nEnter the following command in an ADB Shell and press \"RECHECK\"\n\nadb shell pm grant com.dramerix.lms android.permission.CHANGE_CONFIGURATION");
                    builder.setPositiveButton("Recheck", new RecheckClickListener(this, fragment, 0));
                    builder.setNegativeButton("Cancel", new CancelClickListener(0));
                    builder.show();
                } else {
                    GuidedStepSupportFragment.U(n(), fragment);
                }
            } else {
                GuidedStepSupportFragment.U(n(), fragment);
            }
        }

        public final String getStringRes(int id) {
            return O().getResources().getString(id);
        }

        /**
         * Rows appear as language, keyboard, screensaver while their ids are 3, 1, 2; e0 depends
         * on ids, not positions. The language line reads Locale.getDefault, so it follows whatever
         * the language screen set as this process's default.
         */
        public final void buildAction() {

            ArrayList actionList = new ArrayList();
            Drawable drawable = p().getDrawable(com.dramerix.lms.R.drawable.ic_hud_lang, null);
            Locale locale = Locale.getDefault();
            addAction(3L,
                    drawable,
                    getStringRes(com.dramerix.lms.R.string.opt_system_language),
                    String.format("%s : %s", getStringRes(com.dramerix.lms.R.string.opt_active_system_lang), locale.getDisplayName()),
                    actionList);
            addAction(1L,
                    p().getDrawable(com.dramerix.lms.R.drawable.ic_hud_keyboard, null),
                    getStringRes(com.dramerix.lms.R.string.opt_keyboard),
                    String.format("%s : %s", getStringRes(com.dramerix.lms.R.string.opt_active_system_keyboard), getActiveKeyBoard()),
                    actionList);
            addAction(2L,
                    p().getDrawable(com.dramerix.lms.R.drawable.ic_hud_scr_saver, null),
                    getStringRes(com.dramerix.lms.R.string.opt_daydream),
                    getStringRes(com.dramerix.lms.R.string.opt_daydream_desc),
                    actionList);
            k0(actionList);
        }

        public static void addAction(long actionId, Drawable icon, String title, String desc, ArrayList list) {
            GuidedAction action = new GuidedAction();
            action.a = actionId;
            action.c = title;
            action.f = null;
            action.d = desc;
            action.g = null;
            action.b = icon;
            action.h = 0;
            action.i = 524289;
            action.j = 524289;
            action.k = 1;
            action.l = 1;
            action.e = 112;
            action.m = 0;
            action.n = null;
            list.add(action);
        }

        /**
         * Every id here is 1 to 3, so the guidance always shows the fixed more-settings texts and
         * icon for any row passed in.
         */
        @Override
        public final void d(GuidedAction actionVar) {
            if (actionVar.a <= 50) {
                guidanceInfo.setText(com.dramerix.lms.R.string.action_more_settings_text);
                guidanceDesc.setText(com.dramerix.lms.R.string.action_more_settings_disc);
                guidanceIcon.setImageDrawable(p().getDrawable(com.dramerix.lms.R.drawable.ic_hud_more_opt, null));
            }
        }

        /**
         * Returns the label of the enabled input method whose id equals default_input_method, or
         * null when none matches, which String.format then prints as null.
         */
        private String getActiveKeyBoard() {
            InputMethodManager IMService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(), "default_input_method");
            Iterator<InputMethodInfo> iMethodsID = new ArrayList<>(IMService.getEnabledInputMethodList()).iterator();
            String activeKeyBoard = null;
            while (iMethodsID.hasNext()) {

                InputMethodInfo iMethod = iMethodsID.next();
                if (iMethod.getId().equals(defaultInputMethod)) {
                    CharSequence iMethodLabel = iMethod.loadLabel(context.getPackageManager());
                    activeKeyBoard = iMethodLabel.toString();
                    break;
                }
            }
            return activeKeyBoard;
        }
    }

    /**
     * Keyboard picker. a0 first enables every installed input method, then lists the enabled ones
     * as checkable rows; e0 stores the chosen id as default_input_method, and d and e0 show the
     * active keyboard in the guidance views.
     */
    public static final class KeyboardFragment extends GuidedStepSupportFragment {

        /**
         * Row i gets id idBase + i and e0 subtracts idBase to get i back. Example: the third
         * listed keyboard has id 52 and maps to index 2.
         */
        public int idBase = 50;

        public Context context;

        /**
         * Set only in a0; every method below that reads it depends on a0 having run.
         */
        public InputMethodManager inputMethodManager;

        public View guidanceView;
        public TextView guidanceInfo, guidanceDesc;
        public ImageView guidanceIcon;

        /**
         * Both getters query the enabled list afresh on each call; labels and ids line up by index
         * only while that list keeps the same order between calls.
         */
        public final String[] getEnabledKeyboardLabels() {
            ArrayList<InputMethodInfo> availableIMMethods = new ArrayList<>(inputMethodManager.getEnabledInputMethodList());
            int length = availableIMMethods.size();
            String[] iMethodsDesc = new String[length];
            for (int i = 0; i < length; i++) {
                InputMethodInfo iMethod = availableIMMethods.get(i);
                CharSequence iMethodLabel = iMethod.loadLabel(context.getPackageManager());
                iMethodsDesc[i] = iMethodLabel.toString();
            }

            return iMethodsDesc;
        }

        public final String[] getEnabledKeyboardIds() {
            ArrayList<InputMethodInfo> availableIMMethods = new ArrayList<>(inputMethodManager.getEnabledInputMethodList());
            int length = availableIMMethods.size();
            String[] iMethodsId = new String[length];
            for (int i = 0; i < length; i++) {
                InputMethodInfo iMethod = availableIMMethods.get(i);
                iMethodsId[i] = iMethod.getId();
            }

            return iMethodsId;
        }

        public KeyboardFragment(Context context) {
            this.context = context;
        }

        @Override
        public final GuidanceStylist d0() {
            return new GuidanceStylist() {
                @Override
                public final View a(LayoutInflater inflater, ViewGroup root, GuidanceStylist.Guidance guidance) {
                    context = KeyboardFragment.this.i();
                    guidanceView = super.a(inflater, root, guidance);
                    guidanceInfo = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_info);
                    guidanceDesc = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_des);
                    guidanceIcon = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_icon);
                    return guidanceView;
                }

                @Override
                public final int b() {
                    return com.dramerix.lms.R.layout.guidance_layout;
                }
            };
        }

        /**
         * Writes enabled_input_methods before listing, so the enabled list read afterwards holds
         * every installed method. Rows are a title at id 0, then one row per keyboard from id 50,
         * checked when its id equals default_input_method.
         */
        @Override
        public final void a0(ArrayList list) {
            context = N().getApplicationContext();
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Enables every installed input method
            ArrayList<InputMethodInfo> mInputMethodProperties = new ArrayList<>(inputMethodManager.getInputMethodList());
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (InputMethodInfo imi : mInputMethodProperties) {
                // A separator goes before every id except the first, so two methods give
                // first:second with no leading or trailing colon.
                if (!first) builder.append(":");
                else {
                    first = false;
                }
                builder.append(imi.getId());
            }
            String result = builder.toString();
            Settings.Secure.putString(context.getContentResolver(), "enabled_input_methods", result);

            addSectionTitle(com.dramerix.lms.R.string.desc_keyboard_list, list);
            for (int i = 0; i < getEnabledKeyboardLabels().length; i++) {
                long actionId = idBase + i;
                String title = getEnabledKeyboardLabels()[i];
                String description = getEnabledKeyboardIds()[i];
                // Compared against the stored default on every row, so only the default keyboard
                // is checked, or none when the default is not among the enabled methods.
                boolean isChecked = getEnabledKeyboardIds()[i]
                        .equals(Settings.Secure.getString(context.getContentResolver(), "default_input_method"));
                addAction(actionId,
                        title,
                        description,
                        isChecked,
                        list);
            }

        }

        @Override
        public final void d(GuidedAction actionVar) {
            guidanceIcon.setImageDrawable(p().getDrawable(com.dramerix.lms.R.drawable.ic_hud_keyboard, null));
            guidanceInfo.setText(com.dramerix.lms.R.string.opt_keyboard_settings);
            guidanceDesc.setText(String.format("%s : %s",
                    O().getResources().getString(com.dramerix.lms.R.string.opt_active_system_keyboard),
                    getActiveKeyboardLabel()));
        }

        @Override
        public final View c0(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(com.dramerix.lms.R.layout.lb_guidedstep_background, container, false);
            view.setBackground(p().getDrawable(com.dramerix.lms.R.drawable.bg_ftv, null));
            return view;
        }

        /**
         * Applies the choice immediately and refreshes the guidance text from a new read of the
         * setting, so it shows what was stored.
         */
        @Override
        public final void e0(GuidedAction actionVar) {

            // Example: id 50 gives index 0, the first enabled method. The list is queried again
            // here, so it must be in the order used when the rows were built.
            int keyboardIndex = (int) actionVar.a - idBase;
            String keyboardId = getEnabledKeyboardIds()[keyboardIndex];
            if (keyboardId == null) {
                throw new IllegalArgumentException("Unknown id: null");
            }
            Settings.Secure.putString(context.getContentResolver(), "default_input_method", keyboardId);
            guidanceDesc.setText(String.format("%s : %s",
                    O().getResources().getString(com.dramerix.lms.R.string.opt_active_system_keyboard),
                    getActiveKeyboardLabel()));
        }

        private void addSectionTitle(int titleResourceId, List<GuidedAction> guidedActionList) {
            String title = getStringRes(titleResourceId);
            GuidedAction action = new GuidedAction();
            action.a = 0L;
            action.c = title;
            action.f = null;
            action.d = null;
            action.g = null;
            action.b = null;
            action.h = 0;
            action.i = 524289;
            action.j = 524289;
            action.k = 1;
            action.l = 1;
            action.e = 88;
            action.m = 0;
            action.n = null;
            guidedActionList.add(action);
        }

        private String getStringRes(int titleResourceId) {
            return O().getResources().getString(titleResourceId);
        }

        /**
         * Null when the stored default is unset or not among the enabled methods; String.format
         * then prints null.
         */
        public final String getActiveKeyboardLabel() {
            String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(), "default_input_method");
            ArrayList<InputMethodInfo> availableIMMethods = new ArrayList<>(inputMethodManager.getEnabledInputMethodList());
            int length = availableIMMethods.size();
            for (int i = 0; i < length; i++) {
                InputMethodInfo iMethod = availableIMMethods.get(i);
                if (iMethod.getId().equals(defaultInputMethod))
                    return iMethod.loadLabel(context.getPackageManager()).toString();
            }
            return null;
        }

        private void addAction(
                long actionId,
                String title,
                String description,
                boolean isChecked,
                List<GuidedAction> guidedActionList) {
            GuidedAction action = new GuidedAction();
            action.a = actionId;
            action.c = title;
            action.f = null;
            action.d = description;
            action.g = null;
            action.b = null;
            action.h = 0;
            action.i = 524289;
            action.j = 524289;
            action.k = 1;
            action.l = 1;
            action.e = 112;
            // Keyboards share a check set
            action.m = 1001;
            action.n = null;
            action.f(isChecked);
            guidedActionList.add(action);
        }
    }

    /**
     * Language picker. addLanguageActions builds a title, a row that switches between a short
     * curated list and every available locale, and one checkable row per locale; e0 either
     * switches the list or applies the chosen locale through reflection and then as this process's
     * default.
     */
    public static final class LanguageFragment extends GuidedStepSupportFragment {

        public Context context;

        /**
         * Holds exactly the locales listed by the last build, in row order; e0 indexes it with row
         * id minus 100, so it must be rebuilt together with the rows.
         */
        public Locale[] locales;
        /**
         * Flipped by row 2; it chooses both the toggle row's title and which locales are listed.
         */
        public boolean showAllLanguages = false;

        public View guidanceView;
        public TextView guidanceInfo, guidanceDesc;
        public ImageView guidanceIcon;

        public LanguageFragment(Context context) {
            this.context = context;
        }

        /**
         * LANGUAGES and COUNTRIES are paired by position and must have the same length.
         */
        public static final String[] LANGUAGES = {"en", "hi", "en", "en", "en", "es", "es", "fr", "fr", "de", "de", "it", "ru", "uk", "be", "lt", "uz", "PT", "ja", "iw"};
        public static final String[] COUNTRIES = {"IN", "IN", "GB", "CA", "US", "MX", "ES", "CA", "FR", "DE", "AT", "IT", "RU", "UA", "BY", "LT", "UZ", "BR", "JP", "IL"};

        /**
         * Ids: title 0, toggle 2, locales from 100 up. The curated list has 20 pairs, ids 100 to
         * 119; a default locale not among them is appended as id 120. Rows are passed to k0 here
         * rather than filled into a list argument.
         */
        public final void addLanguageActions() {
            ArrayList list = new ArrayList();
            String listTitle = BaseClass.ResourceHelper.getString(com.dramerix.lms.R.string.desc_language_list);
            GuidedAction aVar = new GuidedAction();
            aVar.a = 0L;
            aVar.c = listTitle;
            aVar.f = null;
            aVar.d = null;
            aVar.g = null;
            aVar.b = null;
            aVar.h = 0;
            aVar.i = 524289;
            aVar.j = 524289;
            aVar.k = 1;
            aVar.l = 1;
            aVar.e = 88;
            aVar.m = 0;
            aVar.n = null;
            list.add(aVar);
            // The title names what the toggle will do next: hide when every locale is shown, list
            // when the curated set is shown.
            int toggleTitleId = this.showAllLanguages ? com.dramerix.lms.R.string.desc_hide_system_languages : com.dramerix.lms.R.string.desc_list_system_languages;
            String toggleTitle = BaseClass.ResourceHelper.getString(toggleTitleId);
            GuidedAction aVar2 = new GuidedAction();
            aVar2.a = 2L;
            aVar2.c = toggleTitle;
            aVar2.f = null;
            aVar2.d = null;
            aVar2.g = null;
            aVar2.b = null;
            aVar2.h = 0;
            aVar2.i = 524289;
            aVar2.j = 524289;
            aVar2.k = 1;
            aVar2.l = 1;
            aVar2.e = 112;
            aVar2.m = 0;
            aVar2.n = null;
            list.add(aVar2);
            int i = 100;
            Locale[] availableLocales;
            if (!this.showAllLanguages) {
                ArrayList defaultLocales = new ArrayList();
                for (int i2 = 0; i2 < LANGUAGES.length; i2++) {
                    // The Locale constructor lowercases the language, so PT yields the same locale
                    // as pt.
                    defaultLocales.add(new Locale(LANGUAGES[i2], COUNTRIES[i2]));
                }
                // Locale.equals compares every field, so a default with another country, script or
                // variant is appended even when its language is already listed.
                if (!defaultLocales.contains(Locale.getDefault())) {
                    defaultLocales.add(Locale.getDefault());
                }
                availableLocales = (Locale[]) defaultLocales.toArray(new Locale[0]);
            } else {
                availableLocales = Locale.getAvailableLocales();
            }
            this.locales = availableLocales;
            for (Locale locale : availableLocales) {
                // Title is the locale's name in its own language; the description pairs its
                // language tag with its name in the current default locale.
                String title = locale.getDisplayName(locale);
                String languageTag = locale.toLanguageTag();
                String displayName = locale.getDisplayName();
                String description = languageTag + ", " + displayName;
                // Compared by language tag, so only rows whose tag equals the default's are
                // checked.
                boolean isCurrent = locale.toLanguageTag().equals(Locale.getDefault().toLanguageTag());
                GuidedAction aVar3 = new GuidedAction();
                aVar3.a = i;
                aVar3.c = title;
                aVar3.f = null;
                aVar3.d = description;
                aVar3.g = null;
                aVar3.b = null;
                aVar3.h = 0;
                aVar3.i = 524289;
                aVar3.j = 524289;
                aVar3.k = 1;
                aVar3.l = 1;
                aVar3.e = 112;
                // Languages share a check set
                aVar3.m = 1001;
                aVar3.n = null;
                aVar3.f(isCurrent);
                list.add(aVar3);
                i++;
            }
            k0(list);
        }

        @Override
        public final void B() {
            D = true;
        }

        @Override
        public final void C() {
            super.C();
        }

        @Override
        public final GuidanceStylist d0() {
            return new GuidanceStylist() {
                @Override
                public final View a(LayoutInflater inflater, ViewGroup root, GuidanceStylist.Guidance guidance) {
                    context = LanguageFragment.this.i();
                    guidanceView = super.a(inflater, root, guidance);
                    guidanceInfo = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_info);
                    guidanceDesc = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_des);
                    guidanceIcon = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_icon);
                    return guidanceView;
                }

                @Override
                public final int b() {
                    return com.dramerix.lms.R.layout.guidance_layout;
                }
            };
        }

        /**
         * Rows are built here after the base v, and again by e0 when the toggle flips; this screen
         * has no a0 override.
         */
        @Override
        public final void v(Bundle bundle) {
            super.v(bundle);
            addLanguageActions();
        }

        @Override
        public final void d(GuidedAction aVar) {
            guidanceIcon.setImageDrawable(p().getDrawable(com.dramerix.lms.R.drawable.ic_hud_lang, null));
            guidanceInfo.setText(com.dramerix.lms.R.string.opt_lang_settings);
            guidanceDesc.setText(String.format("%s : %s",
                    BaseClass.ResourceHelper.getString(com.dramerix.lms.R.string.opt_active_system_lang),
                    Locale.getDefault().getDisplayName()));
        }

        @Override
        public final View c0(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(com.dramerix.lms.R.layout.lb_guidedstep_background, container, false);
            view.setBackground(p().getDrawable(com.dramerix.lms.R.drawable.bg_ftv, null));
            return view;
        }

        /**
         * The toggle is detected from the a0 entry at W(), while the locale index comes from
         * actionVar. A locale is applied only when it has a non-empty three-letter language code,
         * first through the reflective update and then in this process.
         */
        @Override
        public final void e0(GuidedAction actionVar) {

            int actionId = 0;
            try {
                actionId = (int) a0.get(W()).a;
            } catch (Exception ignored) {

            }
            if (actionId == 2) {
                showAllLanguages = !showAllLanguages;
                addLanguageActions();//refresh list
            } else {
                // Ids below 100 other than the toggle change nothing. Example: id 104 in the
                // curated list gives locales[4], language en with country US.
                if (actionVar.a >= 100) {
                    int selectedLocale = (int) (actionVar.a - 100);
                    // Rebuilt from language and country only, so any script or variant of the
                    // listed locale is dropped.
                    Locale locale1 = new Locale(locales[selectedLocale].getLanguage(), locales[selectedLocale].getCountry());
                    // getISO3Language returns an empty string for a locale without a language and
                    // throws MissingResourceException when no three-letter code exists; that
                    // exception is not caught here.
                    if (!locale1.getISO3Language().isEmpty()) {
                        try {
                            // The class name is Base64-decoded at run time and reached by
                            // reflection: getDefault gives an instance, getConfiguration its
                            // configuration, which gets the new locale and userSetLocale set to
                            // true before updateConfiguration passes it back. Any exception on the
                            // way is swallowed, and the local update below still runs.
                            Class targetClass = Class.forName(new String(Base64.decode("YW5kcm9pZC5hcHAuQWN0aXZpdHlNYW5hZ2VyTmF0aXZl", Base64.DEFAULT)));
                            Object instance = targetClass.getMethod("getDefault").invoke(targetClass);
                            Objects.requireNonNull(instance);
                            Configuration config = (Configuration) instance.getClass().getMethod("getConfiguration").invoke(instance);
                            if (config != null) {
                                config.setLocale(locale1);
                                // Only fields declared on the configuration's own class are
                                // searched; if none has that name nothing is set and the update
                                // still goes ahead.
                                for (Field field : config.getClass().getDeclaredFields()) {
                                    if (field.getName().equals("userSetLocale")) {
                                        field.setBoolean(config, true);
                                    }
                                }
                                instance.getClass().getMethod("updateConfiguration", Configuration.class).invoke(instance, config);
                            }
                        } catch (Exception exc) {
                        }

                        Configuration configuration = context.getResources().getConfiguration();
                        configuration.setLocale(locale1);
                        LocaleList localeList = new LocaleList(locale1);
                        // LocaleList.setDefault also makes the first locale the process default,
                        // which is what Locale.getDefault then returns to the descriptions on this
                        // screen and the other-settings screen.
                        LocaleList.setDefault(localeList);
                        configuration.setLocales(localeList);
                        context.createConfigurationContext(configuration);
                    }
                }
            }
            Z(W());
        }
    }

    /**
     * Screensaver screen with rows for on/off (1), active service (4), screen-off timeout (2) and
     * sleep timeout (3). refreshActions rebuilds them from stored settings in a0, C, f0 and after
     * each e0 and g0; g0 converts the minutes typed into the two editable rows to stored
     * milliseconds.
     */
    public static final class ScreensaverFragment extends GuidedStepSupportFragment {

        public Context context;

        public View guidanceView;
        public TextView guidanceInfo, guidanceDesc;
        public ImageView guidanceIcon;
        /**
         * Last row passed to d; e0 reads its id when toggling, so d must have run at least once
         * before row 1 is handled.
         */
        public GuidedAction selectedAction;

        public ScreensaverFragment(Context context) {
            this.context = context;
        }

        @Override
        public final void C() {
            refreshActions();
            super.C();
        }

        @Override
        public final void a0(ArrayList list) {
            context = N().getApplicationContext();
            refreshActions();
        }

        @Override
        public final GuidanceStylist d0() {
            return new GuidanceStylist() {
                @Override
                public final View a(LayoutInflater inflater, ViewGroup root, GuidanceStylist.Guidance guidance) {
                    context = ScreensaverFragment.this.i();
                    guidanceView = super.a(inflater, root, guidance);
                    guidanceInfo = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_info);
                    guidanceDesc = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_des);
                    guidanceIcon = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_icon);
                    return guidanceView;
                }

                @Override
                public final int b() {
                    return com.dramerix.lms.R.layout.guidance_layout;
                }
            };
        }

        /**
         * Guidance shows the given row's title and description, except that row 4's description is
         * replaced by a freshly read service label.
         */
        @Override
        public final void d(GuidedAction actionVar) {
            selectedAction = actionVar;
            guidanceIcon.setImageDrawable(p().getDrawable(com.dramerix.lms.R.drawable.ic_hud_scr_saver, null));
            guidanceInfo.setText(actionVar.c);
            guidanceDesc.setText(actionVar.d);

            if (actionVar.a == 4) {
                guidanceDesc.setText(getActiveServiceLabel());
            }
        }

        /**
         * Row 1 flips screensaver_enabled and updates the guidance text only when selectedAction
         * is also row 1; row 4 pushes the service list. Every id ends with a rebuild.
         */
        @Override
        public final void e0(GuidedAction actionVar) {
            if (actionVar.a == 1) {
                boolean switchValue = !isScreensaverEnabled();
                Settings.Secure.putInt(context.getContentResolver(), "screensaver_enabled", switchValue ? 1 : 0);
                if (selectedAction.a == 1) {
                    guidanceDesc.setText(buildStatusText(isScreensaverEnabled()));
                }
            } else if (actionVar.a == 4) {
                GuidedStepSupportFragment.U(n(), new ScreensaverListFragment(this));
            }
            refreshActions();
        }

        @Override
        public final void f0() {
            refreshActions();
        }

        /**
         * Resolves the active service label: a missing enabled flag, or a flag of 1 without a
         * component containing a slash, gives null as text; 0 gives DISABLED; 1 with such a
         * component gives the owning app's label. Any other number also gives null, and a
         * non-numeric flag makes parseInt throw NumberFormatException out of this method.
         */
        public final String getActiveServiceLabel() {
            String status = Settings.Secure.getString(context.getContentResolver(), "screensaver_enabled");
            if (status == null) {
                return "null";
            }

            String serviceId = Settings.Secure.getString(context.getContentResolver(), "screensaver_components");

            if (Integer.parseInt(status) == 0) return "DISABLED";
            else if (Integer.parseInt(status) == 1) {
                if (serviceId != null && serviceId.contains("/")) {
                    // Everything before the last slash is the package. Example:
                    // com.example.dream/.Dream gives com.example.dream, whose application label is
                    // returned.
                    String packageId = serviceId.substring(0, serviceId.lastIndexOf("/"));
                    PackageManager pm = N().getPackageManager();
                    try {
                        ApplicationInfo appInfo = pm.getApplicationInfo(packageId, PackageManager.GET_META_DATA);
                        return (String) pm.getApplicationLabel(appInfo);
                    } catch (PackageManager.NameNotFoundException e) {
                        return "null";
                    }
                }
            }
            return "null";
        }

        /**
         * A missing setting makes getString return null and trim throw; that exception is caught
         * and read as off. Surrounding whitespace is tolerated.
         */
        public final boolean isScreensaverEnabled() {
            try {
                return Settings.Secure.getString(context.getContentResolver(), "screensaver_enabled").trim().equals("1");
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Differs from addAction only in h, j and l, all 2 here; rows 2 and 3 are built with it,
         * and their edited descriptions are what g0 reads back.
         */
        public static void addEditableAction(ArrayList list, long id, String title, String desc) {
            GuidedAction aVar = new GuidedAction();
            aVar.a = id;
            aVar.c = title;
            aVar.f = null;
            aVar.d = desc;
            aVar.g = null;
            aVar.b = null;
            aVar.h = 2;
            aVar.i = 524289;
            aVar.j = 2;
            aVar.k = 1;
            aVar.l = 2;
            aVar.e = 112;
            aVar.m = 0;
            aVar.n = null;
            list.add(aVar);
        }

        public static void addAction(ArrayList list, long id, String title, String desc) {
            GuidedAction aVar = new GuidedAction();
            aVar.a = id;
            aVar.c = title;
            aVar.f = null;
            aVar.d = desc;
            aVar.g = null;
            aVar.b = null;
            aVar.h = 0;
            aVar.i = 524289;
            aVar.j = 524289;
            aVar.k = 1;
            aVar.l = 1;
            aVar.e = 112;
            aVar.m = 0;
            aVar.n = null;
            list.add(aVar);
        }

        /**
         * Rows are added in the order 1, 4, 2, 3, which is also their display order; the handlers
         * depend only on the ids.
         */
        public final void refreshActions() {
            ArrayList list = new ArrayList();
            String toggleLabel = buildStatusText(isScreensaverEnabled());
            addAction(list, 1L, getStringRes(com.dramerix.lms.R.string.desc_screensaver), toggleLabel);
            String daydreamServiceName = getActiveServiceLabel();
            addAction(list, 4L, getStringRes(com.dramerix.lms.R.string.desc_active_service), daydreamServiceName);
            String screenOffLabel = getStringRes(com.dramerix.lms.R.string.desc_daydream_timeout);
            // Stored in milliseconds; a missing value makes trim throw inside the try, so it falls
            // back to null as text, like an unparsable one.
            String screenOffTimeout = Settings.System.getString(this.context.getContentResolver(), "screen_off_timeout");
            try {
                // Integer division truncates to whole minutes: 90000 ms shows as "1". Unset or
                // unparsable values show "null".
                screenOffTimeout = String.valueOf(Integer.parseInt(screenOffTimeout.trim()) / 60000);
            } catch (Exception e) {
                screenOffTimeout = "null";
            }
            addEditableAction(list, 2L, screenOffLabel, screenOffTimeout);
            String sleepTimeoutLabel = getStringRes(com.dramerix.lms.R.string.desc_sleep_timeout);
            String sleepTimeout = Settings.Secure.getString(context.getContentResolver(), "sleep_timeout");
            try {
                // Same conversion for sleep_timeout: 1800000 ms shows as 30.
                sleepTimeout = String.valueOf(Integer.parseInt(sleepTimeout.trim()) / 60000);
            } catch (Exception e) {
                sleepTimeout = "null";
            }

            addEditableAction(list, 3L, sleepTimeoutLabel, sleepTimeout);
            k0(list);
        }

        public final String buildStatusText(boolean isScreensaverEnabled) {
            return getStringRes(com.dramerix.lms.R.string.screensaver_status) + (isScreensaverEnabled ? " : " + getStringRes(com.dramerix.lms.R.string.on) : " : " + getStringRes(com.dramerix.lms.R.string.off));
        }

        public final String getStringRes(int titleResourceId) {
            return O().getResources().getString(titleResourceId);
        }

        @Override
        public final View c0(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(com.dramerix.lms.R.layout.lb_guidedstep_background, container, false);
            view.setBackground(p().getDrawable(com.dramerix.lms.R.drawable.bg_ftv, null));
            return view;
        }

        /**
         * Reads back the edited description of row 2 or 3, takes it as minutes and stores
         * milliseconds; other ids only trigger the rebuild.
         */
        @Override
        public final void g0(GuidedAction actionVar) {

            // Entered values are minutes, stored values are milliseconds
            if (actionVar.a == 2) {
                String daydreamScreenOffTimerETVal = "";
                // A blank entry stores the default of 300000 ms, five minutes. Otherwise, for
                // example, 10 is stored as 600000.
                if (actionVar.d.toString().trim().isEmpty()) {
                    daydreamScreenOffTimerETVal = "300000";
                } else {
                    daydreamScreenOffTimerETVal = actionVar.d.toString();
                    try {
                        // int multiplication: entries above 35791 minutes exceed Integer.MAX_VALUE
                        // once multiplied by 60000 and wrap to a different value.
                        daydreamScreenOffTimerETVal = String.valueOf(Integer.parseInt(daydreamScreenOffTimerETVal) * 60000);
                    } catch (Exception e) {
                        // Non-numeric input leaves screen_off_timeout as it was.
                        daydreamScreenOffTimerETVal = null;
                    }
                }
                if (daydreamScreenOffTimerETVal != null)
                    Settings.System.putString(context.getContentResolver(), "screen_off_timeout", daydreamScreenOffTimerETVal);
            }
            if (actionVar.a == 3) {
                String displaySleepTimerETVal = "";
                // A blank sleep entry stores 1800000 ms, thirty minutes; numbers convert as for
                // row 2.
                if (actionVar.d.toString().trim().isEmpty()) {
                    displaySleepTimerETVal = "1800000";
                } else {
                    displaySleepTimerETVal = actionVar.d.toString();
                    try {
                        displaySleepTimerETVal = String.valueOf(Integer.parseInt(displaySleepTimerETVal) * 60000);
                    } catch (Exception e) {
                        // Non-numeric input leaves sleep_timeout as it was.
                        displaySleepTimerETVal = null;
                    }
                }
                if (displaySleepTimerETVal != null)
                    Settings.Secure.putString(context.getContentResolver(), "sleep_timeout", displaySleepTimerETVal);
            }
            refreshActions();
        }
    }

    /**
     * Lists installed dream services as checkable rows from id 50; e0 stores the chosen component,
     * turns the screensaver on and updates the guidance text.
     */
    public static final class ScreensaverListFragment extends GuidedStepSupportFragment {

        public Context context;

        /**
         * Row id is idBase plus the service's index in getServiceComponents, and e0 reverses it.
         * Example: id 52 selects the third service.
         */
        public int idBase = 50;

        public View guidanceView;
        public TextView guidanceInfo, guidanceDesc;
        public ImageView guidanceIcon;

        @Override
        public final GuidanceStylist d0() {
            return new GuidanceStylist() {
                @Override
                public final View a(LayoutInflater inflater, ViewGroup root, GuidanceStylist.Guidance guidance) {
                    context = ScreensaverListFragment.this.i();
                    guidanceView = super.a(inflater, root, guidance);
                    guidanceInfo = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_info);
                    guidanceDesc = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_des);
                    guidanceIcon = guidanceView.findViewById(com.dramerix.lms.R.id.guidance_opt_icon);
                    return guidanceView;
                }

                @Override
                public final int b() {
                    return com.dramerix.lms.R.layout.guidance_layout;
                }
            };
        }

        public ScreensaverListFragment(ScreensaverFragment screensaverFragment) {
            this.context = screensaverFragment.l();
        }

        /**
         * Title row at id 0, then one row per dream service with its app label as title and its
         * flattened component as description; a row is checked when that string equals the stored
         * component exactly.
         */
        @Override
        public final void a0(ArrayList list) {
            context = N().getApplicationContext();

            String title = O().getResources().getString(com.dramerix.lms.R.string.desc_screensaver_list);
            GuidedAction aVar = new GuidedAction();
            aVar.a = 0L;
            aVar.c = title;
            aVar.f = null;
            aVar.d = null;
            aVar.g = null;
            aVar.b = null;
            aVar.h = 0;
            aVar.i = 524289;
            aVar.j = 524289;
            aVar.k = 1;
            aVar.l = 1;
            aVar.e = 88;
            aVar.m = 0;
            aVar.n = null;
            list.add(aVar);

            for (int i = 0; i < getServiceComponents().length; i++) {
                String name = getServiceLabel(getServiceComponents()[i]);
                addAction(idBase + i,
                        name,
                        getServiceComponents()[i],
                        getActiveComponent().equals(getServiceComponents()[i]),
                        list);
            }
        }

        @Override
        public final View c0(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(com.dramerix.lms.R.layout.lb_guidedstep_background, container, false);
            view.setBackground(p().getDrawable(com.dramerix.lms.R.drawable.bg_ftv, null));
            return view;
        }

        /**
         * Null or blank input is returned unchanged. Otherwise the part from the last slash on is
         * dropped and the rest looked up as a package; an unknown package yields null as text.
         */
        public final String getServiceLabel(String service) {
            if (service != null && !service.trim().isEmpty()) {
                if (service.contains("/")) {
                    service = service.substring(0, service.lastIndexOf("/"));
                }
                try {
                    PackageManager pm = N().getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(service, PackageManager.GET_META_DATA);
                    service = (String) pm.getApplicationLabel(appInfo);
                } catch (PackageManager.NameNotFoundException e) {
                    service = "null";
                }
            }

            return service;
        }

        /**
         * Queries services answering the DreamService action and flattens each to package/class.
         * a0 and e0 each call this afresh, so an index stays valid only while the package manager
         * returns the same services in the same order.
         */
        public final String[] getServiceComponents() {
            PackageManager packageManager = N().getPackageManager();
            Intent mainIntent = new Intent("android.service.dreams.DreamService");
            List<ResolveInfo> mainDreams = packageManager.queryIntentServices(mainIntent, PackageManager.GET_META_DATA);
            ArrayList mainDreamsList = new ArrayList();
            for (ResolveInfo info : mainDreams) {
                String packageName = info.serviceInfo.packageName;
                String className = info.serviceInfo.name;
                ComponentName componentName = new ComponentName(packageName, className);
                mainDreamsList.add(componentName.flattenToString());
            }
            return (String[]) mainDreamsList.toArray(new String[0]);
        }

        /**
         * Returns the text null for an unset value, so equals in a0 and the label lookup in d
         * never receive a Java null.
         */
        public final String getActiveComponent() {
            String activeComponent = Settings.Secure.getString(context.getContentResolver(), "screensaver_components");
            return activeComponent == null ? "null" : activeComponent;
        }

        private void addAction(
                long actionId,
                String title,
                String description,
                boolean isChecked,
                List<GuidedAction> actions) {

            GuidedAction aVar = new GuidedAction();
            aVar.a = actionId;
            aVar.c = title;
            aVar.f = null;
            aVar.d = description;
            aVar.g = null;
            aVar.b = null;
            aVar.h = 0;
            aVar.i = 524289;
            aVar.j = 524289;
            aVar.k = 1;
            aVar.l = 1;
            aVar.e = 112;
            // Screensavers share a check set
            aVar.m = 1001;
            aVar.n = null;
            aVar.f(isChecked);
            actions.add(aVar);
        }

        @Override
        public final void d(GuidedAction actionVar) {
            guidanceIcon.setImageDrawable(p().getDrawable(com.dramerix.lms.R.drawable.ic_hud_scr_saver, null));
            guidanceInfo.setText(com.dramerix.lms.R.string.desc_screensaver_settings);
            guidanceDesc.setText(String.format("%s : %s",
                    O().getResources().getString(com.dramerix.lms.R.string.desc_active_screensaver),
                    getServiceLabel(getActiveComponent())));
        }

        /**
         * Example: id 50 selects the first service returned by getServiceComponents.
         */
        @Override
        public final void e0(GuidedAction actionVar) {
            int selectedIndex = (int) actionVar.a - idBase;
            String selectedServiceComponent = getServiceComponents()[selectedIndex];
            // The enabled flag is written as the string 1 before the component, so choosing a
            // service also switches the screensaver on.
            Settings.Secure.putString(context.getContentResolver(), "screensaver_enabled", "1");
            Settings.Secure.putString(context.getContentResolver(), "screensaver_components", selectedServiceComponent);
            guidanceDesc.setText(String.format("%s : %s",
                    O().getResources().getString(com.dramerix.lms.R.string.desc_active_screensaver),
                    getServiceLabel(getActiveComponent())));
        }
    }

}
