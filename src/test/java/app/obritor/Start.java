package app.obritor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.resources.ResourceIds;
import config.Constants;

/**
 * The app's start under Robolectric, Android's host here: launches the launcher activity against
 * the server at -Dserver.url and prints each row that the screen shows, scrolling down to the
 * last one (which pages in the rest). The ids given as -Dmerchant_id, -Dterminal_id, -Dbranch_id
 * and -Ddevice_id go into its Intent. Not a test; see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        Intent intent = new Intent();
        for (String key : new String[]{Constants.MERCHANT_ID_KEY, Constants.TERMINAL_ID_KEY, Constants.BRANCH_ID_KEY, Constants.DEVICE_ID_KEY}) {
            if (System.getProperty(key) != null) {
                intent.putExtra(key, System.getProperty(key));
            }
        }
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.HISTORY_LIST);
        ScreenTestBase.waitFor(() -> list.getAdapter() != null || ShadowDialog.getLatestDialog() != null);
        if (list.getAdapter() == null) {
            System.out.println(ShadowDialog.getLatestDialog());
            return;
        }
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = ScreenTestBase.row(list, position);
            System.out.println(String.join(" | ", ScreenTestBase.text(row, ResourceIds.DATE_TEXT).replace('\n', ' '),
                    ScreenTestBase.text(row, ResourceIds.SUMMARY_TEXT), ScreenTestBase.text(row, ResourceIds.BALANCE_TEXT),
                    ScreenTestBase.text(row, ResourceIds.AMOUNT_TEXT), ScreenTestBase.text(row, ResourceIds.STATUS_TEXT),
                    row.findViewById(ResourceIds.REFUND_TEXT).getVisibility() == View.VISIBLE ? ScreenTestBase.text(row, ResourceIds.REFUND_TEXT) : ""));
            // Binding the last row may have asked for the next page: let its reply arrive.
            for (int i = 0; i < 50 && position == list.getAdapter().getItemCount() - 1 && Constants.HAS_MORE_PAGES; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        }
    }
}
