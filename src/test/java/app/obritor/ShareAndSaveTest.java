/*
 * Drives the share and save buttons on the first row of the launched history screen. Share is
 * checked through the chooser Intent and the ACTION_SEND text inside it; save through its alert
 * and the PNG files in the app's external pictures folder.
 */
package app.obritor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import app.resources.ResourceIds;
import utils.AppHelper;

public class ShareAndSaveTest extends ScreenTestBase {

    @Test
    public void shareOpensChooserWithTheRowText() {
        // Name and user ID are stored before launch so the shared text carries them; commit writes
        // them at once.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppHelper.USER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(AppHelper.USER_NAME, "Asha Traders").putString(AppHelper.USER_ID, "U77").commit();
        launch();
        row(0).findViewById(ResourceIds.SHARE_BUTTON).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // One field per line, with the amount after a rupee sign, taken from the server's first
        // row.
        assertEquals("Name : Asha Traders\nUser ID : U77\nDate Time : 15-12-2026 06:30 PM\nSummary : Mobile recharge 9810000000\n"
                + "Deduction Amount : \u20B9-49.00\nTransaction Status : SUCCESS\nTransaction ID : TX104200\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveWritesTheRowAsPngAndSaysSo() throws IOException, InterruptedException {
        launch();
        View row = row(0);
        row.findViewById(ResourceIds.SAVE_BUTTON).performClick();
        assertEquals("Saved", title(latestAlert()));
        assertEquals("The transaction has been saved as an image in your pictures.", message(latestAlert()));
        // Pauses so the two saves can get different numbered names; two files are expected, not
        // one written twice.
        Thread.sleep(2);
        row(0).findViewById(ResourceIds.SAVE_BUTTON).performClick();

        File[] files = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(2, files.length);
        for (File file : files) {
            assertTrue(file.getName(), file.getName().matches("\\d+_transaction\\.png"));
            byte[] head = new byte[8];
            try (FileInputStream in = new FileInputStream(file)) {
                assertEquals(8, in.read(head));
            }
            // The first eight bytes must be the PNG file signature.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, head);
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Reads only the image size; it must equal the row view's laid-out size.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), size);
            assertEquals(Arrays.asList(row.getWidth(), row.getHeight()), Arrays.asList(size.outWidth, size.outHeight));
        }
    }
}
