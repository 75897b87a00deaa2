package com.galdavik.screenlink.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.core.TRUApplication;
import com.galdavik.screenlink.ui.base.TRUBaseActivity;
import com.galdavik.screenlink.ui.device.TRUDeviceListFragment;
import com.galdavik.screenlink.ui.dialog.TRUInfoDialogFragment;

import java.io.Serializable;

import nz.co.meldavia.android.widget.dialog.JSADialog;
import nz.co.meldavia.android.widget.dialog.JSATextDialog;

/**
 * <p>
 * Activity displaying a list of all known Bluetooth devices.
 * </p>
 */
public class TRUDeviceActivity extends TRUBaseActivity
		implements TRUDeviceListFragment.FragmentListener, JSADialog.DialogFragmentEventListener 
{
	
	/**
	 * Creates a new intent and starts this activity.
	 * @param prevActivity 			The previous activity
	 * @return The Intent
	 */
	public static Intent startIntent(Activity prevActivity) {
		return startIntentWithFlags(prevActivity, false);
	}
	
	/**
	 * Creates a new intent and starts this activity with set flags.
	 * @param prevActivity			The previous activity
	 * @param clearBackstack 		If true, activities above this one in the backstack will be cleared
	 * @return The Intent
	 */
	public static Intent startIntentWithFlags(Activity prevActivity, boolean clearBackstack) {
		Intent intent = new Intent(prevActivity, TRUDeviceActivity.class);
		if (clearBackstack) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		prevActivity.startActivity(intent);
		return intent;
	}

	// Listens for Bluetooth adapter events 
	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			final BluetoothAdapter mBluetoothAdapter = TRUApplication.getBluetoothAdapter();
			if(mBluetoothAdapter != null) {
				// The state is read from the adapter rather than from the intent's extras.
				final int state = mBluetoothAdapter.getState();

				if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					if(state == BluetoothAdapter.STATE_ON) {	
						startScan();
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list_layout);

		// Start scanning right away
		startScan();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Bluetooth state listener
		registerReceiver(stateReceiver, new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED));
	}
	
	/**
	 * Must mirror the registration in onStart, because unregistering a receiver that was never
	 * registered throws.
	 */
	@Override
	public void onStop() {
		super.onStop();

		// Remove listeners
		unregisterReceiver(stateReceiver);
	}

	/**
	 * Clears the known devices so the list holds only devices found in this scan. If the adapter
	 * is not discovering after 250 ms, discovery is started again.
	 */
	private static void startDiscovery() {
		// Clear currently known devices
		TRUApplication.getAppModel().setDevices(null);
		// Start scanning with framework call
		TRUApplication.startDiscovery();

		// Ensure scanning has actually begun
		Runnable runnable = new Runnable() {
			// Runs on the looper of the thread that called startDiscovery.
			public void run() {
				BluetoothAdapter mBluetoothAdapter = TRUApplication.getBluetoothAdapter();
				if(mBluetoothAdapter != null) {
					if(!mBluetoothAdapter.isDiscovering())
						TRUApplication.startDiscovery();
				}        
			}
		};
		(new Handler()).postDelayed(runnable, 250);	
	}

	/**
	 * Starts the Bluetooth adapter scanning process, taking care of ensuring
	 * the device's Bluetooth adapter is available, enabled, and scanning is 
	 * allowed.
	 */
	@Override
	public final void startScan() {
		// Returns early while Bluetooth is off or location permission is missing. Scanning then
		// resumes from stateReceiver or onActivityResult.
		BluetoothManager bluetoothManager =
				(BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
		// If bluetooth adapter is unavailable, notify user
		if(bluetoothAdapter == null) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The result arrives in onActivityResult under request code 2.
			startActivityForResult(enableBtIntent, 2);
		} else if(!bluetoothAdapter.isEnabled()) {
			// If bluetooth isn't enabled, enable it directly
			final BluetoothAdapter mBluetoothAdapter = TRUApplication.getBluetoothAdapter();
			if(mBluetoothAdapter != null) {
				if (!mBluetoothAdapter.isEnabled()) {
					// Enables Bluetooth without a user prompt. The STATE_ON broadcast then calls
					// startScan again.
					mBluetoothAdapter.enable();
				}
			}
			return;
		}

		// Verify whether original permission to access location has been
		// granted
		final int permissionChecked = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

		// If user has not previously given approval for location data, display the permissions dialog
		if (permissionChecked != PackageManager.PERMISSION_GRANTED) {
			// The permission is requested again after an earlier denial too; the app has no
			// rationale of its own to show first.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    3);
            // Discovery does not start until the permission is granted (onRequestPermissionsResult).
            return;

		}

		startDiscovery();
	}

	/**
	 * No dialog of this screen offers a choice.
	 */
	@Override
	public final void onDialogEvent(int requestCode, JSADialog.DialogEvent event, Serializable data) {
	}

	@Override
	public final void onDialogCancelled(int requestCode) {
		// Only request code 100 finishes the activity on cancel. Other codes are ignored.
		switch(requestCode) {
		case 100: 
			finish();
			break;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The location request's answer takes the request code 3 path of onActivityResult
		onActivityResult(requestCode, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
				? RESULT_OK : RESULT_CANCELED, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 2:
			// If the BT request was denied, show dialog to confirm
			if(resultCode == RESULT_CANCELED) {
				// The dialog's only button closes the activity, so the app cannot be used without
				// Bluetooth.
				JSATextDialog.DialogFragment fragment = JSATextDialog.DialogFragment.newInstance(
						getString(R.string.bluetooth_error), 
						getString(R.string.bluetooth_must_be_enabled_to_use_this_application_), 
						new JSADialog.DialogConfigurator(){ 
							private static final long serialVersionUID = -728372595109848932L;

							@Override
							public final void configure(JSADialog dlg) {
								final JSADialog dialog = dlg;
								dlg.setButton(DialogInterface.BUTTON_NEUTRAL, getString(android.R.string.ok), 
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dlg, int which) {
												dialog.dismiss();
												TRUDeviceActivity.this.finish();
											}
										});
							}
						});
				// Not cancelable, so the dialog can only be left through its OK button.
				fragment.setCancelable(false);
				fragment.show(this);
			} else {
				if(resultCode == RESULT_OK) {
					startDiscovery();
				}
			}
			break;
		case 3:
			// Once the request to allow location access has been responded to, restart the
			// scanning process if the request has been granted
			break;
		// Unknown request codes return here, before the shared result check below.
		default:
			// default requestCode
			return;
		}

		// RESULT_OK
		if(resultCode == RESULT_OK) {
			startScan();
		} else {
			// log that the request was denied
			Log.e("ERR", "Failed to resolve error with code " + resultCode);
		}
	}

	@Override
	public final void onResumed() {
		// The info dialog is shown at most once per activity, keyed by the local class name.
		if (TRUApplication.getAppModel().shouldShowInfoDialog(this.getLocalClassName())) {
			// Show the information dialog, replacing any previous one
			FragmentTransaction ft = this.getSupportFragmentManager().
					beginTransaction();
			
			// Any dialog already attached under the same tag is removed first, so only one is ever
			// attached.
			Fragment prev = this.getSupportFragmentManager().
            		findFragmentByTag("info_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
			TRUInfoDialogFragment frag = TRUInfoDialogFragment.
					newInstance(this.getString(R.string.device_list));
			ft.add(frag, "info_dialog");
			// Allows the commit even after state has been saved, but the dialog may then be lost
			// on restore.
			ft.commitAllowingStateLoss();
			// Don't show again
			TRUApplication.getAppModel().clearInfoDialog(this.getLocalClassName());
		}
	}

}
