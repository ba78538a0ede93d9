/*
 * Checks how the history screen formats rows, using helpers inherited from ScreenTestBase. After
 * launch, rows built with bean are shown through showRows to pin down the colour, visibility,
 * amount suffix and date rules one case at a time. The last test points the client at an address
 * where the post fails. It checks that the screen then shows an error alert and no list.
 */
package app.obritor;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.resources.ResourceIds;
import config.Constants;

public class HistoryScreenTest extends ScreenTestBase {

    /**
     * This reads the colour the TextView currently draws, which is what the row binding set.
     */
    private static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void startShowsFirstPageRows() {
        launch();
        // The first page served to these tests holds 50 rows.
        assertEquals(50, list().getAdapter().getItemCount());
        View row = row(0);
        // The balance is the currency symbol followed directly by the server's text, with no space
        // between.
        assertEquals("\u20B925049.00", text(row, ResourceIds.BALANCE_TEXT));
        assertEquals("\u20B9-49.00 Dr", text(row, ResourceIds.AMOUNT_TEXT));
        // A negative amount is drawn in #FF1616, the same value as Constants.FAILED_COLOR.
        assertEquals(Color.parseColor("#FF1616"), color(row, ResourceIds.AMOUNT_TEXT));
        assertEquals("SUCCESS", text(row, ResourceIds.STATUS_TEXT));
        assertEquals(Color.parseColor(Constants.SUCCESS_COLOR), color(row, ResourceIds.STATUS_TEXT));
        // The date reads day-month-year, then a line break, then 12-hour time with AM or PM.
        assertEquals("15-12-2026\n06:30 PM", text(row, ResourceIds.DATE_TEXT));
        assertEquals("Mobile recharge 9810000000", text(row, ResourceIds.SUMMARY_TEXT));
        assertEquals("Complain", text(row, ResourceIds.REFUND_TEXT));
        assertEquals(View.VISIBLE, row.findViewById(ResourceIds.CARD_VIEW).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(ResourceIds.REFUND_TEXT).getVisibility());
    }

    @Test
    public void statusPicksColourAndWhetherCardAndLabelShow() {
        launch();
        String[] statuses = {"SUCCESS", "PENDING", "REVERSED", "FAILED", "INITIATED", "REFUNDED"};
        int[] colors = {Color.parseColor(Constants.SUCCESS_COLOR), Color.parseColor(Constants.PENDING_COLOR), Color.parseColor(Constants.SUCCESS_COLOR),
                Color.parseColor(Constants.FAILED_COLOR), Color.BLACK, Color.BLACK};
        // The expected value is INVISIBLE rather than GONE, so the hidden card and label still
        // keep their space in the row.
        int[] shown = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE};
        for (int i = 0; i < statuses.length; i++) {
            showRows(bean("TX1", "500.00", "-20.00", statuses[i], "2026-03-07T14:05:00", "OP1"));
            View row = row(0);
            assertEquals(statuses[i], text(row, ResourceIds.STATUS_TEXT));
            // Each assertion uses the status string as its message, so a failure names the status
            // that broke.
            assertEquals(statuses[i], colors[i], color(row, ResourceIds.STATUS_TEXT));
            assertEquals(statuses[i], shown[i], row.findViewById(ResourceIds.CARD_VIEW).getVisibility());
            assertEquals(statuses[i], shown[i], row.findViewById(ResourceIds.REFUND_TEXT).getVisibility());
            assertEquals("\u20B9500.00", text(row, ResourceIds.BALANCE_TEXT));
            // The label reads "Complain" for every status, even when it is hidden.
            assertEquals("Complain", text(row, ResourceIds.REFUND_TEXT));
        }
    }

    @Test
    public void amountSignPicksSuffixAndColour() {
        launch();
        showRows(bean("TX1", "500.00", "-20.00", "SUCCESS", "", "OP1"), bean("TX2", "500.00", "0.00", "FAILED", "", "OP2"),
                bean("TX3", "500.00", "35.50", "INITIATED", "", "OP3"));
        assertEquals("\u20B9-20.00 Dr", text(row(0), ResourceIds.AMOUNT_TEXT));
        assertEquals(Color.parseColor("#FF1616"), color(row(0), ResourceIds.AMOUNT_TEXT));
        // Zero counts as a credit: it gets " Cr" and the success colour, just like 35.50.
        assertEquals("\u20B90.00 Cr", text(row(1), ResourceIds.AMOUNT_TEXT));
        assertEquals(Color.parseColor("#009900"), color(row(1), ResourceIds.AMOUNT_TEXT));
        assertEquals("\u20B935.50 Cr", text(row(2), ResourceIds.AMOUNT_TEXT));
        assertEquals(Color.parseColor("#009900"), color(row(2), ResourceIds.AMOUNT_TEXT));
    }

    @Test
    public void dateShowsDayMonthYearThenTwelveHourTimeOrTheTextAsItIs() {
        launch();
        showRows(bean("TX1", "1", "1", "SUCCESS", "2026-03-07T00:15:00", "OP1"), bean("TX2", "1", "1", "PENDING", "2026-03-07T14:05:00", "OP2"),
                bean("TX3", "1", "1", "REVERSED", Constants.NULL_TIMESTAMP, "OP3"), bean("TX4", "1", "1", "FAILED", "not recorded", "OP4"));
        // Hour 00 shows as 12 AM, and 14:05 shows as 02:05 PM.
        assertEquals("07-03-2026\n12:15 AM", text(row(0), ResourceIds.DATE_TEXT));
        assertEquals("07-03-2026\n02:05 PM", text(row(1), ResourceIds.DATE_TEXT));
        // Both the server's null timestamp and text that is not a timestamp at all are shown
        // unchanged.
        assertEquals(Constants.NULL_TIMESTAMP, text(row(2), ResourceIds.DATE_TEXT));
        assertEquals("not recorded", text(row(3), ResourceIds.DATE_TEXT));
    }

    @Test
    public void unreachableServerShowsErrorAlert() {
        // The post then throws inside ApiClient, which answers "ERROR". HistoryActivity shows the
        // error title and never sets an adapter.
        Constants.SERVER_URL = "http://127.0.0.1:1/";
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The failure reply arrives from a background thread, so the test waits for the alert.
        waitFor(() -> latestAlert() != null);
        assertEquals("Error", title(latestAlert()));
        assertEquals(null, list().getAdapter());
    }
}
