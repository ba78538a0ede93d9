/*
 * Collects string resource ids for alert titles, error messages, the complaint confirmation and
 * reason prompts, and the saved-image dialog. HistoryActivity uses the error title and the network
 * message when a load fails or no network is present.
 */
package app.resources;

import app.obritor.R;

// String identifiers.
public abstract class StringIds {
	public static int ERROR_TITLE = R.string.error_title;
	public static int SUCCESS_TITLE = R.string.success_title;
	public static int NETWORK_ERROR_MESSAGE = R.string.network_error_message;
	public static int NO_TRANSACTION_ID_MESSAGE = R.string.no_transaction_id_message;
	public static int REASON_REQUIRED = R.string.reason_required;
	public static int COMPLAIN_TITLE = R.string.complain_title;
	public static int COMPLAIN_MESSAGE = R.string.complain_message;
	public static int CONFIRM_LABEL = R.string.confirm_label;
	public static int CANCEL_LABEL = R.string.cancel_label;
	public static int IMAGE_NAME_SUFFIX = R.string.image_name_suffix;
	public static int SAVE_TITLE = R.string.save_title;
	public static int SAVE_MESSAGE = R.string.save_message;
}
