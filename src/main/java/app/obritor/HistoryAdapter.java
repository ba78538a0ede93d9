/*
 * Shows a scrolling list of transaction history rows, colours each row by its status, fetches
 * further pages from the server as the last row is bound, and lets the user search, share, save as
 * an image or raise a complaint on a row. Two lists are kept: allItems grows with every page, and
 * items is the subset on screen, which filterItems rebuilds from allItems under the lowercase
 * keyword. loadHistory and sendComplaintRequest hand this adapter to the network clients as the
 * listener, and onResponse handles their replies. onResponse first closes whichever progress
 * dialog is up, then branches on the reply code. Paging depends on the static
 * Constants.HAS_MORE_PAGES flag, which a large enough history page sets here and an "ELSE" reply
 * clears. A complaint runs as a confirm dialog, then a reason dialog, then the request, and its
 * reply is shown as a success or error dialog.
 */
package app.obritor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telerechapp.model.HistoryBean;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import callback.DialogCallback;
import network.ApiClient;
import network.RefundApi;
import utils.AppHelper;
import activity.BaseActivity;
import store.SharedHistory;
import listener.HistoryCallback;
import listener.ResponseListener;
import config.Constants;
import logging.ErrorLogger;
import media.ImageSaver;
import dialog.AlertDialogBuilder;
import dialog.DialogType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * items is the same list object the caller passed in, so filtering clears and refills the caller's
 * list as well. The adapter is its own ResponseListener, which keeps request state and reply
 * handling in one class.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ResponseListener {

    /**
     * Set on ErrorLogger before each logged exception, so every entry from this class carries the
     * same tag.
     */
    private static final String TAG = "p";
    /**
     * Nothing in this class removes from this list, so it only grows, and its size is the paging
     * offset.
     */
    private final List<HistoryBean> allItems;
    private final Context context;
    private LayoutInflater inflater;
    /**
     * Shown while a history page loads. It is created once in the constructor and reused for every
     * page.
     */
    private ProgressDialog progressDialog;
    /**
     * Shown while a complaint request runs. It stays null until the first complaint, which is why
     * dismissProgress checks it for null.
     */
    private AlertDialogBuilder loadingDialog;
    /**
     * The rows on screen. getItemCount and every position in bindItem and in the view holder refer
     * to this list, not to allItems.
     */
    private List<HistoryBean> items;
    private String merchantId, terminalId;
    private String branchId, deviceId;
    /**
     * Always this adapter. It is passed to the network clients so their replies come back to
     * onResponse.
     */
    private ResponseListener responseListener;
    /**
     * May be null. It is told through onComplete after a complaint is accepted.
     */
    private HistoryCallback itemListener;
    private AppHelper helper;
    private String statusFilter = "";
    private String typeFilter = "";
    private String dateFilter = "";
    private String amountFilter = "";
    /**
     * The last search text, already lowercased. onResponse reapplies it when a new page arrives.
     */
    private String keyword = "";


    /**
     * Keeps the ids that every history request sends. It copies the starting rows into allItems
     * before any filter runs, so clearing items later does not lose them.
     */
    public HistoryAdapter(Context context, List<HistoryBean> items, HistoryCallback itemListener, String merchantId, String terminalId, String branchId, String deviceId) {

        this.context = context;
        this.items = items;
        this.itemListener = itemListener;
        responseListener = this;
        this.merchantId = merchantId;
        this.terminalId = terminalId;
        this.branchId = branchId;
        this.deviceId = deviceId;
        helper = new AppHelper(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // allItems holds every row fetched: the rows passed in and each page appended later by
        // onResponse. filterItems rebuilds from it.
        allItems = new ArrayList<HistoryBean>();
        allItems.addAll(items);
        // setCancelable(false) stops back presses from closing the dialog while a page loads. Only
        // dismissProgress closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onResponse(String response, String message) {

        try {

            // Runs before the code is examined, so every reply, including errors and unknown
            // codes, clears the spinner first.
            dismissProgress();
            if (response.equals("HISTORY")) {
                // A history reply with fewer than MIN_HISTORY_SIZE entries adds nothing and leaves
                // HAS_MORE_PAGES as it was.
                if (SharedHistory.entries.size() >= Constants.MIN_HISTORY_SIZE) {

                    // Entries are appended without checking for duplicates. If the same page is
                    // delivered twice, its rows appear twice.
                    allItems.addAll(SharedHistory.entries);
                    // The rows shown are rebuilt under the current search, so a page that arrives
                    // while one is on adds only its matching rows.
                    filterItems(keyword);
                    // Keeps paging on, so binding the new last row requests the next page.
                    Constants.HAS_MORE_PAGES = true;
                    notifyDataSetChanged();
                }
            } else if (response.equals("ELSE")) {

                // Ends paging. Later binds of the last row send no request until the flag is set
                // to true again.
                Constants.HAS_MORE_PAGES = false;


            } else if (response.equals("COMP")) {

                // The complaint was accepted. A non-cancelable success dialog shows the server's
                // message, and its callback only passes the dismiss on to the base class.
                AlertDialogBuilder.create(context)
                        .setType(DialogType.SUCCESS)
                        .setTitle(context.getString(StringIds.SUCCESS_TITLE))
                        .setMessage(message).setCancelable(false).setCallback(new DialogCallback() {
                    @Override
                    public void onDismiss(Dialog alertDialog) {
                        super.onDismiss(alertDialog);
                    }


                });

                // The host, if one was given, hears of the completed complaint. The helper is
                // passed along with null and empty strings for the other arguments.
                if (itemListener != null) {
                    itemListener.onComplete(helper, null, "", "", "");
                }

            }else if(response.equals("ERROR")){

                // An error reply is shown as an alert under the localized error title, with the
                // server's message.
                AlertDialogBuilder.create(context)
                        .setType(DialogType.ALERT)
                        .setTitle(context.getString(StringIds.ERROR_TITLE))
                        .setMessage(message).setCancelable(false).setCallback(new DialogCallback() {
                    @Override
                    public void onDismiss(Dialog alertDialog) {
                        super.onDismiss(alertDialog);
                    }


                });

            } else {
                // For any other code, the code itself becomes the dialog title.
                AlertDialogBuilder.create(context)
                        .setType(DialogType.ALERT)
                        .setTitle(response)
                        .setMessage(message).setCancelable(false).setCallback(new DialogCallback() {
                    @Override
                    public void onDismiss(Dialog alertDialog) {
                        super.onDismiss(alertDialog);
                    }


                });

            }


        } catch (Exception exception) {
            // A null response reaches this catch at the first equals call, after the dialogs have
            // already been closed. It is only logged.
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(exception);
            Log.e("Exception"," == "+exception);
        }

    }

    /**
     * Lowercases the keyword and keeps each row whose balance, status or optranid contains it, all
     * compared in the default locale. For example, "SUC" becomes "suc" and matches a row whose
     * status is "Success". The continue statements add a row at most once, even when several
     * fields match.
     */
    public void filterItems(String filterKeyword) {

        try {
            filterKeyword = filterKeyword.toLowerCase(Locale.getDefault());
            keyword = filterKeyword;
            // Clears the shown list in place before rebuilding it from allItems.
            items.clear();
            // An empty keyword restores every row fetched.
            if (filterKeyword.length() == 0) {
                items.addAll(allItems);
            } else {
                for (HistoryBean itemData : allItems) {
                    // Balance is matched as text, so the keyword "12" matches a balance of
                    // "112.50".
                    if (itemData.getBalance().toLowerCase(Locale.getDefault()).contains(filterKeyword)) {
                        items.add(itemData);
                        continue;
                    }
                    if (itemData.getStatus().toLowerCase(Locale.getDefault()).contains(filterKeyword)) {
                        items.add(itemData);
                        continue;
                    }
                    if (itemData.getOptranid().toLowerCase(Locale.getDefault()).contains(filterKeyword)) {
                        items.add(itemData);

                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception exception) {
            // A null field on any row throws inside the loop. The exception is logged here, and
            // items keeps only the rows added before that row, without a notify call.
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(exception);
            Log.e("Exception"," == "+exception);

        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder creates only HistoryViewHolder instances.
        bindItem((HistoryViewHolder) holder, position);

    }


    /**
     * Every branch fills the same views: balance, signed deduction, status, date, summary and
     * refund text. The branches differ only in status colour and in whether the card and refund
     * text show. SUCCESS and REVERSED use SUCCESS_COLOR with both visible, PENDING uses
     * PENDING_COLOR with both visible, FAILED uses FAILED_COLOR with both hidden, and INITIATED
     * and any other status use black with both hidden.
     */
    public void bindItem(HistoryViewHolder holder, int position) {

        try {

            if (!items.isEmpty()) {

                // Status is compared with exact, case-sensitive equals, unlike the lowercase
                // matching in filterItems.
                if (items.get(position).getStatus().equals(Constants.STATUS_SUCCESS)) {


                    holder.balanceText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getBalance());

                    // The deduction decides colour and suffix. For example, "-25.00" parses below
                    // zero and is shown red with NEGATIVE_SUFFIX, while "0" or "25" is shown green
                    // with POSITIVE_SUFFIX. Text that is not a number throws NumberFormatException
                    // into the outer catch. The rest of this recycled row then keeps whatever the
                    // holder showed before, and the paging check is skipped for this bind.
                    if (Double.parseDouble(items.get(position).getDeduction()) < 0.0) {

                        holder.amountText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getDeduction() + Constants.NEGATIVE_SUFFIX);
                        holder.amountText.setTextColor(Color.parseColor("#FF1616"));  // RED
                    } else {


                        holder.amountText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getDeduction() + Constants.POSITIVE_SUFFIX);

                        holder.amountText.setTextColor(Color.parseColor("#009900")); // GREEN
                    }

                    holder.statusText.setText(items.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(Constants.SUCCESS_COLOR));

                    try {

                        // A value equal to NULL_TIMESTAMP is shown as it is. Any other value is
                        // reformatted onto two lines.
                        if (!items.get(position).getTimestamp().equals(Constants.NULL_TIMESTAMP)) {

                            holder.dateText.setText(formatDateWithBreak(items.get(position).getTimestamp()));
                        } else {
                            holder.dateText.setText(items.get(position).getTimestamp());
                        }
                    } catch (Exception exception) {
                        // Reached when the timestamp is null, because equals throws. The raw value
                        // is shown instead.
                        Log.e("Exception"," == "+exception);
                        holder.dateText.setText(items.get(position).getTimestamp());
                        ErrorLogger.getInstance().logException(exception);

                    }


                    holder.summaryText.setText(items.get(position).getSummary());
                    // The refund text shows isrefundprocessed. Tapping it starts a complaint only
                    // when that text is "Complain".
                    holder.refundText.setText(items.get(position).getIsrefundprocessed());
                    // Both views are made visible again here, because a recycled holder may have
                    // had them hidden by a failed or initiated row.
                    holder.cardView.setVisibility(View.VISIBLE);
                    holder.refundText.setVisibility(View.VISIBLE);


                } else if (items.get(position).getStatus().equals(Constants.STATUS_PENDING)) {


                    holder.balanceText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getBalance());

                    if (Double.parseDouble(items.get(position).getDeduction()) < 0.0) {

                        holder.amountText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getDeduction() + Constants.NEGATIVE_SUFFIX);
                        holder.amountText.setTextColor(Color.parseColor("#FF1616"));


                    } else {
                        holder.amountText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getDeduction() + Constants.POSITIVE_SUFFIX);
                        holder.amountText.setTextColor(Color.parseColor("#009900"));


                    }

                    holder.statusText.setText(items.get(position).getStatus());
                    // Pending rows differ from successful ones only in the status colour.
                    holder.statusText.setTextColor(Color.parseColor(Constants.PENDING_COLOR));
                    try {
                        if (!items.get(position).getTimestamp().equals(Constants.NULL_TIMESTAMP)) {
                            holder.dateText.setText(formatDateWithBreak(items.get(position).getTimestamp()));
                        } else {
                            holder.dateText.setText(items.get(position).getTimestamp());
                        }

                    } catch (Exception exception) {
                        Log.e("Exception"," == "+exception);
                        holder.dateText.setText(items.get(position).getTimestamp());
                         ErrorLogger.getInstance().logException(exception);
                    }


                    holder.summaryText.setText(items.get(position).getSummary());
                    holder.refundText.setText(items.get(position).getIsrefundprocessed());
                    holder.cardView.setVisibility(View.VISIBLE);
                    holder.refundText.setVisibility(View.VISIBLE);


                } else if (items.get(position).getStatus().equals(Constants.STATUS_FAILED)) {

                    // In the failed branch the amount is set before the balance. The views set and
                    // the values shown are the same as in the other branches.
                    if (Double.parseDouble(items.get(position).getDeduction()) < 0.0) {

                        holder.amountText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getDeduction() + Constants.NEGATIVE_SUFFIX);
                        holder.amountText.setTextColor(Color.parseColor("#FF1616")); // RED

                    } else {
                        holder.amountText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getDeduction() + Constants.POSITIVE_SUFFIX);
                        holder.amountText.setTextColor(Color.parseColor("#009900")); // GREEN

                    }


                    holder.balanceText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getBalance());
                    holder.statusText.setText(items.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(Constants.FAILED_COLOR));

                    try {
                        if (!items.get(position).getTimestamp().equals(Constants.NULL_TIMESTAMP)) {
                            holder.dateText.setText(formatDateWithBreak(items.get(position).getTimestamp()));
                        } else {
                            holder.dateText.setText(items.get(position).getTimestamp());
                        }

                    } catch (Exception exception) {
                        Log.e("Exception"," == "+exception);
                        holder.dateText.setText(items.get(position).getTimestamp());
                        ErrorLogger.getInstance().logException(exception);
                    }

                    holder.summaryText.setText(items.get(position).getSummary());
                    holder.refundText.setText(items.get(position).getIsrefundprocessed());
                    // INVISIBLE hides the card and refund text but keeps their space, so failed
                    // rows keep the same height as other rows and offer no complaint tap.
                    holder.cardView.setVisibility(View.INVISIBLE);
                    holder.refundText.setVisibility(View.INVISIBLE);


                } else if (items.get(position).getStatus().equals(Constants.STATUS_INITIATED)) {


                    holder.balanceText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getBalance());

                    if (Double.parseDouble(items.get(position).getDeduction()) < 0.0) {
                        holder.amountText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getDeduction() + Constants.NEGATIVE_SUFFIX);
                        holder.amountText.setTextColor(Color.parseColor("#FF1616")); // RED

                    } else {
                        holder.amountText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getDeduction() + Constants.POSITIVE_SUFFIX);
                        holder.amountText.setTextColor(Color.parseColor("#009900")); // GREEN

                    }


                    holder.statusText.setText(items.get(position).getStatus());
                    // Initiated rows get a black status and hidden card and refund text, like
                    // unknown statuses.
                    holder.statusText.setTextColor(Color.BLACK);


                    try {

                        if (!items.get(position).getTimestamp().equals(Constants.NULL_TIMESTAMP)) {
                            holder.dateText.setText(formatDateWithBreak(items.get(position).getTimestamp()));
                        } else {
                            holder.dateText.setText(items.get(position).getTimestamp());
                        }
                    } catch (Exception exception) {
                        Log.e("Exception"," == "+exception);
                        holder.dateText.setText(items.get(position).getTimestamp());
                        ErrorLogger.getInstance().logException(exception);
                    }

                    holder.summaryText.setText(items.get(position).getSummary());
                    holder.refundText.setText(items.get(position).getIsrefundprocessed());
                    holder.cardView.setVisibility(View.INVISIBLE);
                    holder.refundText.setVisibility(View.INVISIBLE);


                } else if (items.get(position).getStatus().equals(Constants.STATUS_REVERSED)) {


                    holder.balanceText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getBalance());

                    if (Double.parseDouble(items.get(position).getDeduction()) < 0.0) {
                        holder.amountText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getDeduction() + Constants.NEGATIVE_SUFFIX);
                        holder.amountText.setTextColor(Color.parseColor("#FF1616")); // RED

                    } else {
                        holder.amountText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getDeduction() + Constants.POSITIVE_SUFFIX);
                        holder.amountText.setTextColor(Color.parseColor("#009900")); // GREEN

                    }


                    holder.statusText.setText(items.get(position).getStatus());
                    // Reversed rows reuse the success colour and keep the refund text visible.
                    holder.statusText.setTextColor(Color.parseColor(Constants.SUCCESS_COLOR));


                    try {

                        if (!items.get(position).getTimestamp().equals(Constants.NULL_TIMESTAMP)) {
                            holder.dateText.setText(formatDateWithBreak(items.get(position).getTimestamp()));
                        } else {
                            holder.dateText.setText(items.get(position).getTimestamp());
                        }
                    } catch (Exception exception) {
                        Log.e("Exception"," == "+exception);
                        holder.dateText.setText(items.get(position).getTimestamp());
                        ErrorLogger.getInstance().logException(exception);
                    }

                    holder.summaryText.setText(items.get(position).getSummary());
                    holder.refundText.setText(items.get(position).getIsrefundprocessed());
                    holder.cardView.setVisibility(View.VISIBLE);
                    holder.refundText.setVisibility(View.VISIBLE);

                } else {


                    // Any status not matched above is shown in black with the card and refund text
                    // hidden.
                    holder.balanceText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getBalance());

                    if (Double.parseDouble(items.get(position).getDeduction()) < 0.0) {
                        holder.amountText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getDeduction() + Constants.NEGATIVE_SUFFIX);
                        holder.amountText.setTextColor(Color.parseColor("#FF1616"));   // RED

                    } else {
                        holder.amountText.setText(Constants.CURRENCY_SYMBOL + items.get(position).getDeduction() + Constants.POSITIVE_SUFFIX);
                        holder.amountText.setTextColor(Color.parseColor("#009900")); // GREEN

                    }


                    holder.statusText.setText(items.get(position).getStatus());
                    holder.statusText.setTextColor(Color.BLACK);

                    try {

                        if (!items.get(position).getTimestamp().equals(Constants.NULL_TIMESTAMP)) {

                            holder.dateText.setText(formatDateWithBreak(items.get(position).getTimestamp()));
                        } else {
                            holder.dateText.setText(items.get(position).getTimestamp());
                        }
                    } catch (Exception exception) {
                        Log.e("Exception"," == "+exception);
                        holder.dateText.setText( items.get(position).getTimestamp());
                        ErrorLogger.getInstance().logException(exception);
                    }

                    holder.summaryText.setText(items.get(position).getSummary());
                    holder.refundText.setText(items.get(position).getIsrefundprocessed());
                    holder.cardView.setVisibility(View.INVISIBLE);
                    holder.refundText.setVisibility(View.INVISIBLE);


                }


            }

            // Load the next page once the last item is bound
            if (position == getItemCount() - 1) {
                // The offset sent is the number of rows fetched, which a search does not change.
                String count = Integer.toString(allItems.size());
                if (Constants.HAS_MORE_PAGES) {
                    // Paging runs only while HAS_MORE_PAGES is set and at least 50 rows are
                    // shown. With 50 rows, binding position 49 sends count "50", so the server is
                    // asked for rows after the ones already fetched.
                    if (getItemCount() >= 50) {
                        // Until a reply grows allItems, each new bind of the last row sends the
                        // same offset again. showProgress keeps these repeats to a single dialog.
                        loadHistory(count, Constants.HISTORY_TYPE, merchantId, terminalId, branchId, deviceId);
                    }
                }


            }
        } catch (Exception exception) {
            // Catches parse and other errors from the status branches, as well as from the paging
            // check.
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(exception);
            Log.e("Exception"," == "+exception);
        }


    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent supplies the layout params. attachToRoot is false because RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.HISTORY_ITEM_LAYOUT, parent, false);
        return new HistoryViewHolder(itemView);

    }


    /**
     * Opens a non-cancelable dialog that shows the row's summary and asks for a reason. tranId is
     * captured for the request sent on submit.
     */
    private void showReasonDialog(final String summary, final String tranId) {

        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // A transparent window background lets the layout's own background and shape show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.setContentView(LayoutIds.REASON_DIALOG_LAYOUT);

            final TextView summaryText = dialog.findViewById(ResourceIds.SUMMARY_TEXT);
            summaryText.setText(summary);
            final EditText reasonText = dialog.findViewById(ResourceIds.REASON_INPUT);
            Button cancelButton = dialog.findViewById(ResourceIds.CANCEL_BUTTON);
            Button submitButton = dialog.findViewById(ResourceIds.SUBMIT_BUTTON);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog and sends nothing.
                    dialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The length check runs on the trimmed text, as is sent, so a reason of only
                    // spaces is refused.
                    if (reasonText.getText().toString().trim().length() < 1) {
                        Toast.makeText(context, context.getString(StringIds.REASON_REQUIRED), Toast.LENGTH_LONG).show();
                    } else {
                        // The dialog is closed before sendComplaintRequest opens its loading
                        // dialog.
                        dialog.dismiss();
                        sendComplaintRequest(tranId, reasonText.getText().toString().trim());
                    }
                }
            });


            dialog.show();

        } catch (Exception exception) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(exception);
            Log.e("Exception"," == "+exception);

        }


    }


    /**
     * Parses yyyy-MM-dd'T'HH:mm:ss and prints the date as day-month-year, then a line break, then
     * 12-hour time with a marker. For example, 14:30:00 becomes "02:30 PM" on the second line.
     * Locale.ENGLISH keeps the AM/PM text fixed. On any parse error it returns the input
     * unchanged, so callers never see an exception from the formatting itself.
     */
    private String formatDateWithBreak(String date) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            Date parsedDate = inputFormat.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy\nhh:mm aa", Locale.ENGLISH);
            return outputFormat.format(parsedDate);

        } catch (Exception exception) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(exception);
            Log.e("Exception", " == " + exception);

            return date;
        }

    }


    /**
     * Same as formatDateWithBreak, except the date and time are printed on one line. Used for the
     * share text.
     */
    private String formatDate(String date) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            Date parsedDate = inputFormat.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.ENGLISH);
            return outputFormat.format(parsedDate);

        } catch (Exception exception) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(exception);
            Log.e("Exception", " == " + exception);

            return date;
        }

    }


    /**
     * Paints the view into a new ARGB_8888 bitmap at the view's current width and height. It
     * returns null if creation fails, for example when a dimension is zero and createBitmap
     * throws.
     */
    private Bitmap createViewBitmap(View view) {

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            view.draw(canvas);
        } catch (Exception exception) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(exception);
            Log.e("Exception", " == " + exception);
        }
        return bitmap;
    }


    /**
     * Closes the page-loading dialog and the complaint dialog, whichever is up. onResponse calls
     * this before handling any reply.
     */
    private void dismissProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * index is the offset sent under COUNT_KEY. bindItem passes allItems.size().
     */
    private void loadHistory(String index, String type, String merchantId, String terminalId, String branchId, String deviceId) {
        try {
            if (AppHelper.Companion.isNetworkAvailable(context)) {

                progressDialog.setMessage("Please wait loading...");
                // Places the dialog window at the bottom of the screen.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();

                // "ALL" is sent as an empty device id. Only the local parameter changes, so the
                // deviceId field stays "ALL" and is mapped again on every call.
                if (deviceId.equals("ALL")) {
                    deviceId = "";
                }


                Map<String, String> requestMap = new HashMap<String, String>();
                requestMap.put(Constants.SESSION_TOKEN_KEY, helper.getSessionToken());
                requestMap.put(Constants.COUNT_KEY, index);
                requestMap.put(Constants.TYPE_KEY, type);
                requestMap.put(Constants.MERCHANT_ID_KEY, merchantId);
                requestMap.put(Constants.TERMINAL_ID_KEY, terminalId);
                requestMap.put(Constants.BRANCH_ID_KEY, branchId);
                requestMap.put(Constants.DEVICE_ID_KEY, deviceId);

                requestMap.put(Constants.SOURCE_KEY, Constants.SOURCE_VALUE);

                // responseListener is this adapter, so history replies are handled in onResponse.
                ApiClient.getInstance(context).post(responseListener, Constants.LOAD_HISTORY_ACTION, requestMap);
            } else {
                // When offline, the user sees an alert and nothing is sent. HAS_MORE_PAGES is
                // unchanged, so the next bind of the last row tries again.
                helper.showAlertDialog(context, DialogType.ALERT, context.getString(StringIds.ERROR_TITLE), context.getString(StringIds.NETWORK_ERROR_MESSAGE));
            }
        } catch (Exception exception) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(exception);
            Log.e("Exception"," == "+exception);
        }
    }


    /**
     * Sends the transaction id and the trimmed reason through RefundApi. The reply goes to
     * onResponse, whose COMP and ERROR branches show the result.
     */
    private void sendComplaintRequest(String tranId, String reason) {

        try {
            if (AppHelper.Companion.isNetworkAvailable(context)) {
                // Stored in the field so dismissProgress can close this dialog when the reply
                // arrives.
                loadingDialog = helper.showLoadingDialog(context, DialogType.PROGRESS, 0, false);
                Map<String, String> requestMap = new HashMap<String, String>();
                requestMap.put(Constants.SESSION_TOKEN_KEY, helper.getSessionToken());
                requestMap.put(Constants.TRANSACTION_ID_KEY, tranId);
                requestMap.put(Constants.REMARK_KEY, reason);
                requestMap.put(Constants.SOURCE_KEY, Constants.SOURCE_VALUE);
                RefundApi.getInstance(context).post(responseListener, Constants.SEND_COMPLAINT_ACTION, requestMap);
            } else {
                helper.showAlertDialog(context, DialogType.ALERT, context.getString(StringIds.ERROR_TITLE), context.getString(StringIds.NETWORK_ERROR_MESSAGE));
            }
        } catch (Exception exception) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(exception);
            Log.e("Exception"," == "+exception);
        }
    }

    /**
     * The guard stops repeated page requests from calling show on a dialog that is already
     * showing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * An inner class, so it reads the adapter's items, helper and context directly. It is the
     * click listener for the refund text and the save and share buttons of its row.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView amountText;
        public TextView statusText;
        public TextView balanceText;
        public TextView summaryText;
        public TextView dateText;
        public CardView cardView;
        public TextView refundText;
        public RelativeLayout itemLayout;


        public HistoryViewHolder(View view) {
            super(view);
            amountText = view.findViewById(ResourceIds.AMOUNT_TEXT);
            statusText = view.findViewById(ResourceIds.STATUS_TEXT);
            balanceText = view.findViewById(ResourceIds.BALANCE_TEXT);
            summaryText = view.findViewById(ResourceIds.SUMMARY_TEXT);
            dateText = view.findViewById(ResourceIds.DATE_TEXT);
            cardView = view.findViewById(ResourceIds.CARD_VIEW);
            refundText = view.findViewById(ResourceIds.REFUND_TEXT);
            view.findViewById(ResourceIds.REFUND_TEXT).setOnClickListener(this);
            itemLayout = view.findViewById(ResourceIds.ITEM_LAYOUT);
            // Enables the drawing cache on the row layout that the save button turns into an
            // image.
            itemLayout.setDrawingCacheEnabled(true);

            view.findViewById(ResourceIds.SAVE_BUTTON).setOnClickListener(this);
            view.findViewById(ResourceIds.SHARE_BUTTON).setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {

                if (view.getId() == ResourceIds.SHARE_BUTTON) {

                    try {
                        String userName = helper.getUserName();
                        String userId = helper.getUserId();


                        // Builds plain text from the row at the holder's current absolute
                        // position. The deduction is shown without the sign suffix used in the
                        // list. If the holder is no longer bound, the position is -1, get throws,
                        // and the inner catch logs the error.
                        String shareText = "Name : " + userName + "\n" +
                                "User ID : " + userId + "\n" +
                                "Date Time : " + formatDate(items.get(getAbsoluteAdapterPosition()).getTimestamp()) + "\n" +
                                "Summary : " + items.get(getAbsoluteAdapterPosition()).getSummary() + "\n" +
                                "Deduction Amount : " + Constants.CURRENCY_SYMBOL + items.get(getAbsoluteAdapterPosition()).getDeduction() + "\n" +
                                "Transaction Status : " + items.get(getAbsoluteAdapterPosition()).getStatus() + "\n" +
                                "Transaction ID : " + items.get(getAbsoluteAdapterPosition()).getTranid() + "\n";
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareText);
                        // Lets the user pick the app to share with, through the system chooser.
                        context.startActivity(Intent.createChooser(intent, "Share via"));
                    } catch (Exception exception) {
                        Log.e("Exception"," == "+exception);
                    }

                }

                if (view.getId() == ResourceIds.SAVE_BUTTON) {
                    itemLayout.buildDrawingCache();
                    // May return null when the layout has no size yet.
                    Bitmap bm = createViewBitmap(itemLayout);

                    // The current time in milliseconds is put before the file name, so each save
                    // gets a different name. A context that is not a BaseActivity throws
                    // ClassCastException into the outer catch.
                    ImageSaver.save((BaseActivity) context, bm, System.currentTimeMillis() +"_"+ context.getResources().getString(StringIds.IMAGE_NAME_SUFFIX), context.getResources().getString(StringIds.SAVE_TITLE), context.getResources().getString(StringIds.SAVE_MESSAGE), false);
                    // Rebinds every row after the image is saved.
                    notifyDataSetChanged();
                }

                if (view.getId() == ResourceIds.REFUND_TEXT) {

                    final String tranId = items.get(getAdapterPosition()).getTranid();
                    final String refundStatus = items.get(getAdapterPosition()).getIsrefundprocessed();
                    final String summary = items.get(getAdapterPosition()).getSummary();


                    // Only an exact "Complain" refund text starts a complaint. Taps on any other
                    // value do nothing.
                    if (refundStatus.equals("Complain")) {
                        // Without a transaction id there is nothing to complain about, so an error
                        // alert is shown instead of the confirm dialog.
                        if (tranId != null && !tranId.isEmpty()) {
                            AlertDialogBuilder.create(context)
                                    .setType(DialogType.STANDARD)
                                    .setTitle(context.getString(StringIds.COMPLAIN_TITLE))
                                    .setMessage(context.getString(StringIds.COMPLAIN_MESSAGE))
                                    .setIcon(DrawableIds.ICON_COMPLAIN)
                                    .setPositiveText(context.getResources().getString(StringIds.CONFIRM_LABEL))
                                    .setNegativeText(context.getResources().getString(StringIds.CANCEL_LABEL))
                                    .setCancelable(false)
                                    .setCallback(new DialogCallback() {
                                        @Override
                                        public void onNegative(Dialog d) {
                                            // Declining only closes the confirm dialog.
                                            super.onNegative(d);

                                        }

                                        @Override
                                        public void onPositive(Dialog d) {
                                            super.onPositive(d);
                                            // Confirming moves on to the reason dialog, whose
                                            // submit sends the request.
                                            showReasonDialog(summary, tranId);
                                        }

                                    });

                        } else {
                            helper.showAlertDialog(context, DialogType.ALERT, context.getString(StringIds.ERROR_TITLE), context.getResources().getString(StringIds.NO_TRANSACTION_ID_MESSAGE));
                        }
                    }


                }
            } catch (Exception exception) {
                ErrorLogger.getInstance().setTag(TAG);
                ErrorLogger.getInstance().logException(exception);
                Log.e("Exception"," == "+exception);
            }


        }


    }

}
