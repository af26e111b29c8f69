package dialogs;

import android.content.DialogInterface;

import androidx.leanback.app.GuidedStepSupportFragment;

import com.dramerix.lms.main.MainActivity;

/**
 * The Recheck button of the permission dialog: opens the screen again through the host's own
 * permission check, so the screen opens with the grant and the dialog shows again without it.
 */
public class RecheckClickListener implements DialogInterface.OnClickListener {

    private final GuidedStepSupportFragment host;
    private final GuidedStepSupportFragment screen;
    // 1: the host is HomeMenuFragment (WRITE_SECURE_SETTINGS), 0: SystemSettingsFragment (CHANGE_CONFIGURATION)
    private final int kind;

    /**
     * The host must be of the type kind names; the cast in onClick relies on it.
     */
    public RecheckClickListener(GuidedStepSupportFragment host, GuidedStepSupportFragment screen, int kind) {
        this.host = host;
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any kind other than 1 casts to SystemSettingsFragment, so a mismatched host throws
        // ClassCastException.
        if (kind == 1) {
            ((MainActivity.HomeMenuFragment) host).showFragmentWithPermission(screen);
        } else {
            ((MainActivity.SystemSettingsFragment) host).showFragmentWithPermission(screen);
        }
    }
}
