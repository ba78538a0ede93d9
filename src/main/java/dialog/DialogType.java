/*
 * Lists the kinds of dialog; AlertDialogBuilder treats only PROGRESS differently.
 */
package dialog;

public enum DialogType {
    SUCCESS, ALERT, STANDARD, PROGRESS
}
