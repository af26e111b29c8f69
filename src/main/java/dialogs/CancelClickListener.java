package dialogs;

import android.content.DialogInterface;

/** The Cancel button of the permission dialog: closes the dialog, nothing else. */
public class CancelClickListener implements DialogInterface.OnClickListener {

    /**
     * The kind argument is ignored.
     */
    public CancelClickListener(int kind) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
