/*
 * Holds the layout ids for the history screen, one list row and the complaint reason dialog.
 */
package app.resources;

import app.obritor.R;

// Layout identifiers.
public abstract class LayoutIds {
	public static int HISTORY_LAYOUT = R.layout.activity_history;
	public static int HISTORY_ITEM_LAYOUT = R.layout.history_item;
	public static int REASON_DIALOG_LAYOUT = R.layout.reason_dialog;
}
