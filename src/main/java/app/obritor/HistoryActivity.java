/*
 * Shows the merchant's transaction history as a list. onCreate reads the four ids from the
 * launching Intent, links the search field to the adapter's filter and posts a request for the
 * first page. The reply comes back through onResponse on the main thread, which either builds a
 * fresh HistoryAdapter from SharedHistory.entries or shows an alert. onComplete runs once a
 * complaint has been filed and repeats the same first-page load, so each row shows its state as
 * the server now reports it. The adapter stays null until the first good reply, so any search
 * typed before then is ignored.
 */
package app.obritor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telerechapp.model.HistoryBean;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import activity.BaseActivity;
import config.Constants;
import dialog.DialogType;
import listener.HistoryCallback;
import listener.ResponseListener;
import network.ApiClient;
import store.SharedHistory;
import utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher screen: loads the first page of the merchant's history, shows it through
 * HistoryAdapter, sends the search field's text to filterItems and loads anew once a complaint is
 * filed. The merchant, terminal, branch and device ids come from the Intent; device "ALL" when none
 * is given.
 */
public class HistoryActivity extends BaseActivity implements HistoryCallback, ResponseListener {

    /**
     * These ids go with every first-page request and are handed to each new adapter. Each one is
     * an empty string when the Intent lacks it, except deviceId.
     */
    private String merchantId, terminalId;
    private String branchId, deviceId;
    private AppHelper helper;
    private RecyclerView historyList;
    /**
     * This stays null until the first reply with code "HISTORY" or "ELSE". After that, each such
     * reply replaces the adapter rather than updating it.
     */
    private HistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.HISTORY_LAYOUT);
        helper = new AppHelper(this);

        Intent intent = getIntent();
        merchantId = extra(intent, Constants.MERCHANT_ID_KEY, "");
        terminalId = extra(intent, Constants.TERMINAL_ID_KEY, "");
        branchId = extra(intent, Constants.BRANCH_ID_KEY, "");
        deviceId = extra(intent, Constants.DEVICE_ID_KEY, "ALL");

        historyList = findViewById(ResourceIds.HISTORY_LIST);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        ((EditText) findViewById(ResourceIds.SEARCH_INPUT)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Text typed before the first reply arrives has no adapter to filter, so it is
                // dropped.
                if (adapter != null) {
                    adapter.filterItems(text.toString());
                }
            }
        });

        loadFirstPage();
    }

    /**
     * getStringExtra gives null for a missing key, which selects the fallback. An extra that is
     * present but empty stays empty.
     */
    private static String extra(Intent intent, String key, String fallback) {
        String value = intent.getStringExtra(key);
        return value != null ? value : fallback;
    }

    private void loadFirstPage() {
        // When offline, nothing is posted and only the alert shows, so the list keeps whatever
        // adapter it had, which is none at launch.
        if (AppHelper.Companion.isNetworkAvailable(this)) {
            Map<String, String> requestMap = new HashMap<String, String>();
            requestMap.put(Constants.SESSION_TOKEN_KEY, helper.getSessionToken());
            // This method always sends count "0", because it only ever asks for the first page.
            requestMap.put(Constants.COUNT_KEY, "0");
            requestMap.put(Constants.TYPE_KEY, Constants.HISTORY_TYPE);
            requestMap.put(Constants.MERCHANT_ID_KEY, merchantId);
            requestMap.put(Constants.TERMINAL_ID_KEY, terminalId);
            requestMap.put(Constants.BRANCH_ID_KEY, branchId);
            // The "ALL" default is sent as an empty device id, so an Intent with no device id and
            // one with "ALL" produce the same request.
            requestMap.put(Constants.DEVICE_ID_KEY, deviceId.equals("ALL") ? "" : deviceId);
            requestMap.put(Constants.SOURCE_KEY, Constants.SOURCE_VALUE);
            // The post returns at once. ApiClient first copies any "data" rows into
            // SharedHistory.entries, then calls onResponse on the main thread.
            ApiClient.getInstance(this).post(this, Constants.LOAD_HISTORY_ACTION, requestMap);
        } else {
            helper.showAlertDialog(this, DialogType.ALERT, getString(StringIds.ERROR_TITLE), getString(StringIds.NETWORK_ERROR_MESSAGE));
        }
    }

    @Override
    public void onResponse(String response, String message) {
        // Any other code, including "ERROR" from a failed request, leaves the current adapter in
        // place and shows an alert instead.
        if (response.equals("HISTORY") || response.equals("ELSE")) {
            // A new first page starts paging over; "ELSE" means that there are no rows at all.
            Constants.HAS_MORE_PAGES = response.equals("HISTORY");
            List<HistoryBean> rows = new ArrayList<HistoryBean>();
            // For "ELSE" the shared entries are skipped. A reply without a "data" array leaves the
            // previous rows in SharedHistory.entries, and those must not show.
            if (Constants.HAS_MORE_PAGES) {
                // addAll copies the elements, so later replies that refill SharedHistory.entries
                // do not change the list this adapter was given.
                rows.addAll(SharedHistory.entries);
            }
            adapter = new HistoryAdapter(this, rows, this, merchantId, terminalId, branchId, deviceId);
            historyList.setAdapter(adapter);
        } else {
            // "ERROR" gets the localized error title. Any other code, such as "SESSION_EXPIRED",
            // becomes the title itself, with the server's message as the body.
            helper.showAlertDialog(this, DialogType.ALERT, response.equals("ERROR") ? getString(StringIds.ERROR_TITLE) : response, message);
        }
    }

    @Override
    public void onComplete(AppHelper helper, HistoryBean item, String code, String message, String data) {
        // The first page is reloaded whatever the arguments are, so the filed row's new label
        // comes from the server's reply.
        loadFirstPage();
    }
}
