/*
 * Forwards any click to the owning button dialog's event listener as a new ButtonDialogEvent,
 * ignoring which view was clicked.
 */
package nz.co.meldavia.android.widget.dialog;

import android.view.View;

class ButtonDialogClickListener
	implements View.OnClickListener
{
	private final JSAButtonDialog dialog;

	ButtonDialogClickListener(JSAButtonDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.getEventListener().onEvent(new JSAButtonDialog.ButtonDialogEvent());
	}
}
