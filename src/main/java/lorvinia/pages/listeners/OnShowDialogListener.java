/*
 * A single hook that takes a DialogAdapter and returns a DialogAdapter.
 */
package lorvinia.pages.listeners;

import psd.lg0311.DialogAdapter;

public interface OnShowDialogListener {

	DialogAdapter onShowDialog(DialogAdapter dialog);
}
