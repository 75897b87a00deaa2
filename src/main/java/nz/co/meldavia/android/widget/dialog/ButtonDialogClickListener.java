package nz.co.meldavia.android.widget.dialog;

import android.view.View;

class ButtonDialogClickListener
	implements View.OnClickListener
{
	ButtonDialogClickListener() {
		super();
	}

	/**
	 * Every click sends the same event, whichever view was clicked.
	 */
	@Override
	public void onClick(View v) {
		JSAButtonDialog.getEventListener().onEvent(new JSAButtonDialog.ButtonDialogEvent());
	}
}
