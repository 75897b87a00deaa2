/*
 * Base for the Bluetooth device variants: it wraps an Android BluetoothDevice that is set after
 * construction. Name, address, equality, hash and text form all come from that wrapped device,
 * while subclasses supply the icon and device type. Until setBluetoothDevice is called, name and
 * address are null.
 */
package com.galdavik.screenlink.device.base;

import android.bluetooth.BluetoothDevice;

public abstract class TRUBluetoothDevice implements TRUDevice {

	/**
	 * Null until setBluetoothDevice is called; TRUDeviceUtil.createDevice sets it right after
	 * building a subclass.
	 */
	private BluetoothDevice bluetoothDevice;

	@Override
	public final String getAddress() {
		return this.bluetoothDevice == null ? null : this.bluetoothDevice.getAddress();
	}

	@Override
	public final String getName() {
		return this.bluetoothDevice == null ? null : this.bluetoothDevice.getName();
	}

	public final BluetoothDevice getBluetoothDevice() {
		return this.bluetoothDevice;
	}

	public final void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
		this.bluetoothDevice = bluetoothDevice;
	}

	@Override
	public final ConnectivityType getConnectivityType() {
		return ConnectivityType.BLUETOOTH;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With no wrapped device the hash is 31 (31 * 1 + 0).
		result = prime * result + ((this.bluetoothDevice == null) ? 0 : this.bluetoothDevice.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact runtime classes, so two different subclasses wrapping the same
		// BluetoothDevice are not equal.
		if (this.getClass() != obj.getClass())
			return false;
		TRUBluetoothDevice other = (TRUBluetoothDevice) obj;
		if (this.bluetoothDevice == null) {
			if (other.bluetoothDevice != null)
				return false;
		} else if (!this.bluetoothDevice.equals(other.bluetoothDevice))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return this.bluetoothDevice == null ? "TRUBluetoothDevice{mBluetoothDevice=" + this.bluetoothDevice + "}" : "TRUBluetoothDevice{mName='" + this.bluetoothDevice.getName() + "', mAddress='" + this.bluetoothDevice.getAddress() + "'}";
	}

}
