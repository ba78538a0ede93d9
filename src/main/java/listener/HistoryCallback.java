package listener;

import com.telerechapp.model.HistoryBean;

import utils.AppHelper;

/**
 * Told when a complaint has been filed, so that the history can be shown anew.
 */
public interface HistoryCallback {

    void onComplete(AppHelper helper, HistoryBean item, String code, String message, String data);
}
