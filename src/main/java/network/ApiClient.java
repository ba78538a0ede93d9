/*
 * Runs each post on a new background thread. send encodes the parameters as a UTF-8 form body,
 * posts it to SERVER_URL plus the action name and returns the reply text, which is then parsed as
 * JSON. The result is passed to the main thread through a Handler, where the shared history rows
 * are replaced before the listener is called, so the listener sees that same reply's rows. Any
 * exception becomes code "ERROR" with the exception's message: a network failure, a status other
 * than 200, or malformed JSON. One lazily created instance serves every caller.
 */
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telerechapp.model.HistoryBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import config.Constants;
import listener.ResponseListener;
import store.SharedHistory;

/**
 * Posts form requests to the server off the main thread. The reply is JSON: its "code" and
 * "message" go to the listener on the main thread, and its "data" rows, when it has them, become
 * SharedHistory.entries. A request that fails answers "ERROR" with the failure's message.
 */
public class ApiClient {

    private static ApiClient instance;

    /**
     * It is synchronized, so two threads making the first call at the same time still get a single
     * instance.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void post(final ResponseListener listener, final String action, final Map<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code;
                String message;
                // rows stays null when the reply has no "data" array, which tells the main-thread
                // step to leave SharedHistory.entries alone. An empty array clears them instead.
                List<HistoryBean> rows = null;
                try {
                    JSONObject reply = new JSONObject(send(action, params));
                    // getString throws when "code" is missing, so such a reply is reported as
                    // "ERROR". optString returns an empty string when "message" is missing.
                    code = reply.getString("code");
                    message = reply.optString("message");
                    JSONArray data = reply.optJSONArray("data");
                    if (data != null) {
                        rows = new ArrayList<HistoryBean>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject row = data.getJSONObject(i);
                            rows.add(new HistoryBean(row.optString("tranid"), row.optString("optranid"), row.optString("balance"),
                                    row.optString("deduction"), row.optString("status"), row.optString("timestamp"),
                                    row.optString("summary"), row.optString("isrefundprocessed")));
                        }
                    }
                } catch (Exception exception) {
                    code = "ERROR";
                    // String.valueOf turns a null exception message into the text "null" rather
                    // than passing null to the listener.
                    message = String.valueOf(exception.getMessage());
                }
                final String replyCode = code;
                final String replyMessage = message;
                final List<HistoryBean> replyRows = rows;
                // Both SharedHistory.entries and the listener's UI work are touched only on the
                // main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (replyRows != null) {
                            // Clearing before adding replaces the rows rather than appending. For
                            // example, a 50-row reply after another 50-row reply leaves 50
                            // entries, not 100.
                            SharedHistory.entries.clear();
                            SharedHistory.entries.addAll(replyRows);
                        }
                        listener.onResponse(replyCode, replyMessage);
                    }
                });
            }
        }).start();
    }

    private String send(String action, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The separator goes before every pair but the first. For example, {a=1, b=2} becomes
            // "a=1&b=2", in the map's iteration order.
            if (form.length() > 0) {
                form.append('&');
            }
            // URLEncoder turns spaces into "+" and escapes "&" and "=", so a value cannot split
            // the form. A null key or value throws here, and post reports that as "ERROR".
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.SERVER_URL + action).openConnection();
        try {
            connection.setRequestMethod("POST");
            // The connect timeout is 15 seconds and the read timeout 30 seconds. A timeout throws
            // and reaches the listener as "ERROR".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 fails with the status line as its message, other 2xx codes
            // included.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The body is read in 8192-byte chunks until end of stream and decoded as UTF-8 only
            // once at the end. A multibyte character split across two chunks therefore decodes
            // intact.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // This runs whether the exchange succeeded or threw.
            connection.disconnect();
        }
    }
}
