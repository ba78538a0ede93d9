/*
 * Collects a dialog's settings through chained setters and turns them into a platform AlertDialog
 * only when setCallback runs. setCallback also shows the dialog at once, so setters called
 * afterwards do not change the dialog already shown. The callback's three methods are wired to the
 * positive button, the negative button and dismissal, and each receives the shown dialog.
 * dismiss() closes the dialog only while it is showing, so calling it twice, or before anything
 * was shown, does nothing.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import callback.DialogCallback;

/**
 * Builds a dialog step by step; setCallback ends the chain and shows it. Every type but PROGRESS
 * has a positive button ("OK" unless given), so that a dialog that cannot be cancelled can still be
 * closed; a PROGRESS dialog shows a spinner and is closed by dismiss().
 */
public class AlertDialogBuilder {

    private final Context context;
    private DialogType type = DialogType.STANDARD;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private int icon;
    private boolean cancelable = true;
    /**
     * setCallback sets this field. The listeners read it only when triggered, after show() has
     * assigned it, so callbacks get the shown AlertDialog rather than the interface the platform
     * passes in.
     */
    private AlertDialog dialog;

    private AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public static AlertDialogBuilder create(Context context) {
        return new AlertDialogBuilder(context);
    }

    public AlertDialogBuilder setType(DialogType type) {
        this.type = type;
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public AlertDialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public AlertDialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setCallback(final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        // Zero means no icon was set, so the platform's default is kept.
        if (icon != 0) {
            builder.setIcon(icon);
        }
        // A PROGRESS dialog gets a spinner and no positive button. Unless a negative text was
        // given, only cancelling or dismiss() can close it.
        if (type == DialogType.PROGRESS) {
            builder.setView(new ProgressBar(context));
        } else {
            builder.setPositiveButton(positiveText != null ? positiveText : context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    callback.onPositive(dialog);
                }
            });
        }
        // A negative button appears for any type, PROGRESS included, whenever a text was given.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    callback.onNegative(dialog);
                }
            });
        }
        // The dismiss listener fires however the dialog closes: a button, cancelling, or
        // dismiss().
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onDismiss(dialog);
            }
        });
        dialog = builder.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
