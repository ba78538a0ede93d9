/*
 * Holds the drawable id used as icon by the complaint confirmation dialog.
 */
package app.resources;

import app.obritor.R;

// Drawable identifiers.
public abstract class DrawableIds {
	public static int ICON_COMPLAIN = R.drawable.icon_complain;
}
