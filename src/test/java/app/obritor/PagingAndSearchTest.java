/*
 * Checks paging and search on the history list against the stub server. Binding the last row of a
 * full page makes the adapter show a progress dialog and fetch the next page, until the server's
 * reply sets Constants.HAS_MORE_PAGES to false. Search runs through the screen's text field or
 * straight through filterItems, and empty text restores every fetched row.
 */
package app.obritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.telerechapp.model.HistoryBean;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ResourceIds;
import config.Constants;

public class PagingAndSearchTest extends ScreenTestBase {

    /**
     * All rows have balance 100.00 and status SUCCESS, with numbered TX and OP ids, so a search
     * for 100.00 matches every one.
     */
    private static HistoryBean[] beans(int count) {
        HistoryBean[] rows = new HistoryBean[count];
        for (int i = 0; i < count; i++) {
            rows[i] = bean("TX" + i, "100.00", "-1.00", "SUCCESS", "", "OP" + i);
        }
        return rows;
    }

    /** Whether the adapter has asked for a page: it shows its progress dialog first. */
    private static boolean pageRequested() {
        // Scans every dialog shown so far in the test, so once a page has been asked for this
        // stays true; the false checks in a test must come before any request.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void lastRowPagesInTheRestUntilTheServerHasNoMore() {
        launch();
        // Binding row 49, the last of the 50 loaded at launch, asks for the next page; it brings
        // ten rows, giving 60.
        row(49);
        waitFor(() -> list().getAdapter().getItemCount() == 60);
        assertEquals("Mobile recharge 9810045550", text(row(50), ResourceIds.SUMMARY_TEXT));
        row(59);
        // Binding row 59 asks again; nothing comes back and paging ends, so the count stays 60 and
        // the progress dialog is closed.
        waitFor(() -> !Constants.HAS_MORE_PAGES);
        assertEquals(60, list().getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Paged-in rows are searched too, and clearing the search brings back every row fetched.
        EditText search = activity.findViewById(ResourceIds.SEARCH_INPUT);
        search.setText("OP77310715");
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Mobile recharge 9810050105", text(row(0), ResourceIds.SUMMARY_TEXT));
        search.setText("");
        assertEquals(60, list().getAdapter().getItemCount());
    }

    @Test
    public void pagingNeedsFiftyRowsAndMorePages() {
        launch();
        // 49 rows is short of a full page, so binding the last does not ask for more.
        showRows(beans(49));
        row(48);
        assertFalse(pageRequested());

        // A full page of 50 is not enough on its own while HAS_MORE_PAGES is false.
        Constants.HAS_MORE_PAGES = false;
        showRows(beans(50));
        row(49);
        assertFalse(pageRequested());

        // A search that shows 50 of the 55 rows fetched asks for the rows after all 55. The five
        // that come back don't match it, so they show only once the search is cleared.
        Constants.HAS_MORE_PAGES = true;
        // The last five slots hold one bean with balance 7.00, so 100.00 matches only the first
        // 50, and the list still counts those slots as five rows.
        HistoryBean[] rows = Arrays.copyOf(beans(50), 55);
        Arrays.fill(rows, 50, 55, bean("TX50", "7.00", "1", "FAILED", "", "OP50"));
        HistoryAdapter adapter = showRows(rows);
        adapter.filterItems("100.00");
        row(49);
        assertTrue(pageRequested());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(50, adapter.getItemCount());
        adapter.filterItems("");
        // 55 fetched plus the five paged in.
        assertEquals(60, adapter.getItemCount());
    }

    @Test
    public void searchFieldNarrowsRowsAndEmptyTextBringsThemBack() {
        launch();
        EditText search = activity.findViewById(ResourceIds.SEARCH_INPUT);
        search.setText("pending");
        int count = list().getAdapter().getItemCount();
        // Between 1 and 49 shows that the first page mixes statuses and that lowercase text
        // matches PENDING.
        assertTrue(count > 0 && count < 50);
        for (int i = 0; i < count; i++) {
            assertEquals("PENDING", text(row(i), ResourceIds.STATUS_TEXT));
        }
        search.setText("");
        assertEquals(50, list().getAdapter().getItemCount());
    }

    private void assertFilterShowsOnly(HistoryAdapter adapter, String keyword, String status) {
        adapter.filterItems(keyword);
        // The keyword is the failure message, so a failing call names the search that broke.
        assertEquals(keyword, 1, adapter.getItemCount());
        assertEquals(keyword, status, text(row(0), ResourceIds.STATUS_TEXT));
    }

    @Test
    public void filterMatchesBalanceStatusOrOptranidOnce() {
        launch();
        HistoryAdapter adapter = showRows(bean("TX1", "120.50", "1", "SUCCESS", "", "OP120"), bean("TX2", "99.00", "1", "PENDING", "", "op777"),
                bean("TX3", "7.00", "1", "FAILED", "", "OP3"));
        // TX1 matches on balance and optranid, and is listed once.
        assertFilterShowsOnly(adapter, "120", "SUCCESS");
        // Matching ignores case: Pend finds PENDING and OP7 finds op777.
        assertFilterShowsOnly(adapter, "Pend", "PENDING");
        assertFilterShowsOnly(adapter, "OP7", "PENDING");
        assertFilterShowsOnly(adapter, "7.0", "FAILED");
        // 0 appears in all three balances, so every row shows.
        adapter.filterItems("0");
        assertEquals(3, adapter.getItemCount());
        adapter.filterItems("");
        assertEquals(3, adapter.getItemCount());
    }
}
