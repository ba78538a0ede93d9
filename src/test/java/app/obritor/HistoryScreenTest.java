package app.obritor;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import app.resources.ResourceIds;

public class HistoryScreenTest extends ScreenTestBase {

    @Test
    public void startShowsFirstPageRows() {
        launch();
        assertEquals(50, list().getAdapter().getItemCount());
        View row = row(0);
        assertEquals("\u20B925049.00", text(row, ResourceIds.BALANCE_TEXT));
        assertEquals("\u20B9-49.00 Dr", text(row, ResourceIds.AMOUNT_TEXT));
        assertEquals(Color.parseColor("#FF1616"), ((TextView) row.findViewById(ResourceIds.AMOUNT_TEXT)).getCurrentTextColor());
        assertEquals("SUCCESS", text(row, ResourceIds.STATUS_TEXT));
        assertEquals("15-12-2026\n06:30 PM", text(row, ResourceIds.DATE_TEXT));
        assertEquals("Mobile recharge 9810000000", text(row, ResourceIds.SUMMARY_TEXT));
        assertEquals("Complain", text(row, ResourceIds.REFUND_TEXT));
        assertEquals(View.VISIBLE, row.findViewById(ResourceIds.CARD_VIEW).getVisibility());
    }
}
