package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import callback.DialogCallback;
import dialog.AlertDialogBuilder;
import dialog.DialogType;

/**
 * The stored user's values, the app's dialogs and the network state.
 */
public class AppHelper {

    // The signed-in user's values are kept here under these keys.
    public static final String USER_PREFS = "user";
    public static final String SESSION_TOKEN = "session_token";
    public static final String USER_NAME = "user_name";
    public static final String USER_ID = "user_id";

    private final SharedPreferences preferences;

    public AppHelper(Context context) {
        preferences = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

    public String getSessionToken() {
        return preferences.getString(SESSION_TOKEN, "");
    }

    public String getUserName() {
        return preferences.getString(USER_NAME, "");
    }

    public String getUserId() {
        return preferences.getString(USER_ID, "");
    }

    public void showAlertDialog(Context context, DialogType type, String title, String message) {
        AlertDialogBuilder.create(context)
                .setType(type)
                .setTitle(title)
                .setMessage(message)
                .setCallback(new DialogCallback());
    }

    /**
     * Shows a dialog of the given type with the message whose string id is given (none for 0); the
     * caller keeps the builder to dismiss it.
     */
    public AlertDialogBuilder showLoadingDialog(Context context, DialogType type, int messageId, boolean cancelable) {
        return AlertDialogBuilder.create(context)
                .setType(type)
                .setMessage(messageId != 0 ? context.getString(messageId) : null)
                .setCancelable(cancelable)
                .setCallback(new DialogCallback());
    }

    public static class Companion {

        public static boolean isNetworkAvailable(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
