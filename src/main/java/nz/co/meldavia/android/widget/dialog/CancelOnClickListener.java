/*
 * Click listener that cancels its dialog, whatever button was clicked.
 */
package nz.co.meldavia.android.widget.dialog;

import android.content.DialogInterface;

final class CancelOnClickListener implements DialogInterface.OnClickListener {

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
