/*
 * Maps an Android BluetoothDevice to one of the device variants by matching its advertised name
 * against regular expressions, and tests whether a name fits any of them. Both methods use the
 * same seven patterns, so a device for which isSupportedDevice is true gets a non-null result from
 * createDevice. String.matches requires the pattern to cover the whole name, not just a prefix.
 */
package com.galdavik.screenlink.device.util;

import android.bluetooth.BluetoothDevice;

import com.galdavik.screenlink.device.TRUEziWeighDevice;
import com.galdavik.screenlink.device.TRUID5000Device;
import com.galdavik.screenlink.device.TRUIDDevice;
import com.galdavik.screenlink.device.TRUS2Device;
import com.galdavik.screenlink.device.TRUSeriesDevice;
import com.galdavik.screenlink.device.TRUXR5000Device;
import com.galdavik.screenlink.device.TRUXRDevice;
import com.galdavik.screenlink.device.base.TRUBluetoothDevice;
import com.galdavik.screenlink.device.base.TRUDefaultDevice;
import com.galdavik.screenlink.device.base.TRUDevice;

public class TRUDeviceUtil {

	public static TRUDevice createDevice(BluetoothDevice bluetoothDevice) {
		TRUDevice device;
		String deviceName = bluetoothDevice.getName();
		// The lookahead keeps XR5000 names out, so "XR5000-AB12" falls through to the XR5000
		// branch while "XR3000" stops here.
		if (deviceName.matches("^XR(?!5000)\\d+.*")) {
			device = new TRUXRDevice();
		} else if (deviceName.matches("^EziWeigh.*")) {
			device = new TRUEziWeighDevice();
		} else if (deviceName.matches("^ID(?!5000)\\d+.*")) {
			device = new TRUIDDevice();
		} else if (deviceName.matches("^Series.*")) {
		    device = new TRUSeriesDevice();
        } else if (deviceName.matches("^XR5000(-\\w{4})?")) {
			device = new TRUXR5000Device();
        } else if (deviceName.matches("^ID5000(-\\w{4})?")) {
		    device = new TRUID5000Device();
        } else if (deviceName.matches("^(S2\\s[0-9]{4})")) {
            device = new TRUS2Device();
		} else {
			// TRUDefaultDevice is not a TRUBluetoothDevice, so reaching this branch leads to the
			// null return below.
			device = new TRUDefaultDevice(deviceName, TRUDevice.ConnectivityType.BLUETOOTH);
		}

		// Only Bluetooth devices are returned; anything else yields null.
		if (device instanceof TRUBluetoothDevice) {
			((TRUBluetoothDevice) device).setBluetoothDevice(bluetoothDevice);
			return device;
		}
		return null;
	}

	public static boolean isSupportedDevice(BluetoothDevice bluetoothDevice) {
		// A device that reports no name counts as unsupported.
		if (bluetoothDevice.getName() != null) {
			String deviceName = bluetoothDevice.getName();
			boolean isXR5000 = deviceName.matches("^XR5000(-\\w{4})?");
			boolean isXR = deviceName.matches("^XR(?!5000)\\d+.*");
			boolean isID = deviceName.matches("^ID(?!5000)\\d+.*");
			boolean isID5000 = deviceName.matches("^ID5000(-\\w{4})?");
			boolean isSeries = deviceName.matches("^Series.*");
			boolean isEziWeigh = deviceName.matches("^EziWeigh.*");
			boolean isS2 = deviceName.matches("^(S2\\s[0-9]{4})");
			return isXR5000 || isXR || isID || isID5000 || isSeries || isEziWeigh || isS2;
		} else {
			return false;
		}
	}
	
	public enum GaldaVikDeviceType {
		ID3000, ID5000, XR3000, SERIES, XR5000, EZIWEIGH, S2, device, UNKNOWN
	}
    
}
