/*
 * Drives the complaint flow on the history screen under Robolectric, using helpers inherited from
 * ScreenTestBase. Each test starts the screen and opens a row's complaint, then checks the dialogs
 * and toasts that follow. The cases are a filed complaint, a missing or blank reason, refused and
 * unknown replies, a row with no transaction id, and a lost network. Replies arrive from a
 * background thread, so waitFor is used wherever a result comes asynchronously.
 */
package app.obritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.resources.DrawableIds;
import app.resources.ResourceIds;

public class ComplaintTest extends ScreenTestBase {

    /**
     * This text must match the network error string resource, because alerts are compared by their
     * message text.
     */
    private static final String NETWORK_ERROR = "No internet connection. Please check your network and try again.";

    /**
     * The connection active at the first switch is kept here, so switching back online can restore
     * it after null was set.
     */
    private NetworkInfo network;

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        // A null active network makes isNetworkAvailable return false, so both the page load and
        // the complaint stop before posting.
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    private static void submit(Dialog reasonDialog) {
        reasonDialog.findViewById(ResourceIds.SUBMIT_BUTTON).performClick();
    }

    /** Submits the reason and returns the dialog that the reply shows once the loading one closes. */
    private static AlertDialog submitAndAwaitReply(Dialog reasonDialog) {
        submit(reasonDialog);
        AlertDialog loading = latestAlert();
        waitFor(() -> !loading.isShowing());
        return latestAlert();
    }

    @Test
    public void complaintIsFiledAndTheScreenShowsTheNewLabel() {
        launch();
        row(0).findViewById(ResourceIds.REFUND_TEXT).performClick();
        AlertDialog confirm = latestAlert();
        assertEquals("Complaint", title(confirm));
        assertEquals("Confirm", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(DrawableIds.ICON_COMPLAIN, shadowOf(confirm).getIconId());

        // The reason has spaces at both ends; the reply message checked below shows it trimmed.
        Dialog reasonDialog = openReasonDialog(0, "  Recharged the wrong number  ");
        assertEquals("Mobile recharge 9810000000", text(reasonDialog.getWindow().getDecorView(), ResourceIds.SUMMARY_TEXT));
        AlertDialog reply = submitAndAwaitReply(reasonDialog);
        assertEquals("Success", title(reply));
        assertEquals("Your complaint about TX104200 (Recharged the wrong number) has been registered.", message(reply));
        // The label only changes after onComplete reloads the first page and the new reply
        // arrives, so the test waits for it rather than reading it at once.
        waitFor(() -> text(row(0), ResourceIds.REFUND_TEXT).equals("Complaint filed"));
        reply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reply.isShowing());
    }

    @Test
    public void reasonIsRequiredAndCancelClosesTheDialog() {
        launch();
        Dialog reasonDialog = openReasonDialog(0, "");
        submit(reasonDialog);
        assertEquals("Please enter the reason for your complaint.", ShadowToast.getTextOfLatestToast());
        assertTrue(reasonDialog.isShowing());
        // Spaces alone are no reason either.
        ((EditText) reasonDialog.findViewById(ResourceIds.REASON_INPUT)).setText("   ");
        submit(reasonDialog);
        // Both blank submits were toasted, giving a count of two, and neither closed the dialog.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(reasonDialog.isShowing());
        reasonDialog.findViewById(ResourceIds.CANCEL_BUTTON).performClick();
        assertFalse(reasonDialog.isShowing());
        // Cancel opens no further dialog, so the latest dialog is still the closed reason dialog.
        assertEquals(reasonDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedOrUnknownRepliesShowAnAlert() {
        launch();
        // The server has this transaction's complaint already.
        showRows(bean("TX104195", "1", "1", "SUCCESS", "", "OP1"));
        AlertDialog reply = submitAndAwaitReply(openReasonDialog(0, "again"));
        assertEquals("Error", title(reply));
        assertEquals("A complaint about TX104195 was already filed.", message(reply));

        HistoryAdapter adapter = showRows(bean("TX1", "1", "1", "SUCCESS", "", "OP1"));
        // This calls the adapter's listener directly with a code the flow does not handle. The
        // test expects that code as the alert title, just as HistoryActivity does with its own
        // replies.
        adapter.onResponse("SESSION_EXPIRED", "Please sign in again.");
        assertEquals("SESSION_EXPIRED", title(latestAlert()));
        assertEquals("Please sign in again.", message(latestAlert()));
    }

    @Test
    public void rowWithoutTransactionIdShowsAnAlert() {
        launch();
        // The summary check confirms that row 15 is the intended row before its label is tapped.
        assertEquals("Mobile recharge 9810013665", text(row(15), ResourceIds.SUMMARY_TEXT));
        row(15).findViewById(ResourceIds.REFUND_TEXT).performClick();
        assertEquals("This transaction has no transaction id, so no complaint can be filed for it.", message(latestAlert()));
    }

    @Test
    public void offlinePageLoadAndComplaintShowNetworkErrorAndSendNothing() {
        setOnline(false);
        // The screen is built while offline, so onCreate's load shows the alert and posts nothing,
        // leaving the list without an adapter.
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(NETWORK_ERROR, message(latestAlert()));
        assertNull(list().getAdapter());

        setOnline(true);
        launch();
        setOnline(false);
        submit(openReasonDialog(0, "no signal"));
        assertEquals(NETWORK_ERROR, message(latestAlert()));
        // This lets the offline alert settle before the network comes back.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing reached the server: filing the same complaint online still succeeds.
        setOnline(true);
        // Had the offline submit reached the server, this repeat would be refused as already
        // filed, as in refusedOrUnknownRepliesShowAnAlert.
        assertEquals("Your complaint about TX104200 (no signal) has been registered.", message(submitAndAwaitReply(openReasonDialog(0, "no signal"))));
    }
}
