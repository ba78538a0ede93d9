package callback;

import android.app.Dialog;

/**
 * Told of a dialog's buttons and of its closing; each method does nothing unless overridden.
 */
public class DialogCallback {

    public void onPositive(Dialog dialog) {
    }

    public void onNegative(Dialog dialog) {
    }

    public void onDismiss(Dialog dialog) {
    }
}
