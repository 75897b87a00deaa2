/*
 * Keeps the shared app model in step with system Bluetooth broadcasts, and ignores every broadcast
 * while the model is null. A discovered device is turned into a model device and added. Discovery
 * start and finish set the model's discovering flag. A link loss for the selected device cancels
 * and clears its connection threads. Connection-state changes are passed on to the model.
 */
package com.galdavik.screenlink.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdavik.screenlink.core.TRUApplication;
import com.galdavik.screenlink.device.base.TRUDevice;
import com.galdavik.screenlink.device.util.TRUDeviceUtil;

public class TRUBluetoothBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        
        if(TRUApplication.getAppModel() != null) {

            String action = intent.getAction();
            if(BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice newDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Unsupported devices are dropped only when the model asks for filtering; with
                // filtering off they go on to be created like any other.
                if(!TRUDeviceUtil.isSupportedDevice(newDevice)) {
                    if(TRUApplication.getAppModel().shouldFilterBluetoothDevices()) {
                        // Skip the rest if not a supported device type
                        return;
                    }
                }

                new StringBuilder("Found BT device: ").append(newDevice.getName());
                
                // If no model device can be built from this Bluetooth device, the result is null
                // and nothing is added.
                TRUDevice device = TRUDeviceUtil.createDevice(newDevice);
                if(device != null) {
                    TRUApplication.getAppModel().addDevice(device);
                }

            } else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                TRUApplication.getAppModel().setDiscoveringBluetoothDevices(true);

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                TRUApplication.getAppModel().setDiscoveringBluetoothDevices(false);

            } else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

                BluetoothDevice currentDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                TRUDevice device = TRUApplication.getAppModel().getSelectedDevice();

                // Disconnects are matched by hardware address, so a link loss from any other
                // device leaves the current threads alone.
                if (currentDevice != null && device != null && currentDevice.getAddress().equals(device.getAddress())) {
                    // Each thread is cancelled before its reference is cleared, so later callers
                    // of the getters see null rather than a dead thread.
                    if (TRUApplication.getAppModel().getConnectedThread() != null) {
                        TRUApplication.getAppModel().getConnectedThread().cancel();
                        TRUApplication.getAppModel().setConnectedThread(null);
                    }

                    // This is checked on its own, so a link loss cancels whichever of the two
                    // threads exists, or both.
                    if (TRUApplication.getAppModel().getConnectThread() != null) {
                        TRUApplication.getAppModel().getConnectThread().cancel();
                        TRUApplication.getAppModel().setConnectThread(null);
                    }
                }

            } else if(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                TRUApplication.getAppModel().notifyBluetoothStateChanged();
            }
            
        }
        
    }
    
}
