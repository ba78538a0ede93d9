package app.obritor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.telerechapp.model.HistoryBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.resources.ResourceIds;
import config.Constants;

/**
 * Starts the server stand-in on a free port for each test, points the app at it, and launches and
 * drives the history screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    private Process server;
    protected HistoryActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new ProcessBuilder("python3", "stubs/history_server.py", "--port", "0").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        Constants.SERVER_URL = "http://127.0.0.1:" + line.substring("port ".length()) + "/";
        Constants.HAS_MORE_PAGES = true;
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    /** Launches the screen for merchant M100 and waits for its first page. */
    protected HistoryActivity launch() {
        activity = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra(Constants.MERCHANT_ID_KEY, "M100")).setup().get();
        waitFor(() -> list().getAdapter() != null);
        return activity;
    }

    /** Shows the given rows through a new adapter on the screen's list and returns it. */
    protected HistoryAdapter showRows(HistoryBean... rows) {
        HistoryAdapter adapter = new HistoryAdapter(activity, new ArrayList<HistoryBean>(Arrays.asList(rows)), activity, "M100", "", "", "ALL");
        list().setAdapter(adapter);
        return adapter;
    }

    protected static HistoryBean bean(String tranid, String balance, String deduction, String status, String timestamp, String optranid) {
        return new HistoryBean(tranid, optranid, balance, deduction, status, timestamp, "Mobile recharge", "Complain");
    }

    /** Taps a row's refund label, confirms, and types the reason into the reason dialog. */
    protected Dialog openReasonDialog(int position, String reason) {
        row(position).findViewById(ResourceIds.REFUND_TEXT).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.REASON_INPUT)).setText(reason);
        return dialog;
    }

    protected static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String title(AlertDialog alert) {
        return shadowOf(alert).getTitle().toString();
    }

    protected static String message(AlertDialog alert) {
        return shadowOf(alert).getMessage().toString();
    }

    protected RecyclerView list() {
        return activity.findViewById(ResourceIds.HISTORY_LIST);
    }

    protected View row(int position) {
        return row(list(), position);
    }

    /** Scrolls to a row, lets the screen lay it out and returns the row's view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
