/*
 * Writes a bitmap as a PNG file named fileName in the app's external pictures folder, replacing
 * any file of that name, then shows a success dialog with the given title and message. If writing
 * throws, the exception is logged and no dialog appears.
 */
package media;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import activity.BaseActivity;
import callback.DialogCallback;
import dialog.AlertDialogBuilder;
import dialog.DialogType;
import logging.ErrorLogger;

/**
 * Writes a bitmap as a PNG file into the app's pictures folder, then says so in a dialog.
 */
public class ImageSaver {

    public static void save(BaseActivity activity, Bitmap bitmap, String fileName, String title, String message, boolean cancelable) {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value does not change the bytes written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException exception) {
            ErrorLogger.getInstance().logException(exception);
            // Returning here keeps the success dialog from claiming a write that failed.
            return;
        }
        AlertDialogBuilder.create(activity)
                .setType(DialogType.SUCCESS)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setCallback(new DialogCallback());
    }
}
