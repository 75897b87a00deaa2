/*
 * Click listener that asks its activity to open the system location source settings screen for a
 * result, with request code 10, then dismisses the dialog.
 */
package nz.co.meldavia.android.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsOnClickListener implements DialogInterface.OnClickListener 	{
	
	private Activity activity;
	
	LocationSettingsOnClickListener(Activity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {

		activity.startActivityForResult(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10);
		
		dialog.dismiss();
	}
}
