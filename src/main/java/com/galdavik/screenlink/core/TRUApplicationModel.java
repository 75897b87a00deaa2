/*
 * Application-wide state behind TRUApplication: the discovered device list, the selected device,
 * the connect and connected Bluetooth threads, the busy and connection-error flags and the retry
 * delay. It also has flag and int accessors over the default SharedPreferences. Changes to
 * devices, discovery and connection events are sent to listeners through dispatchPropertyChange.
 * getConnectionState derives its state from the selected device and the two thread fields that
 * TRUApplication's connect and disconnect helpers set.
 */
package com.galdavik.screenlink.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdavik.screenlink.bluetooth.util.TRUBluetoothUtil;
import com.galdavik.screenlink.device.base.TRUDevice;

import java.util.ArrayList;
import java.util.List;

import nz.co.meldavia.android.model.JSAModel;
import nz.co.meldavia.android.util.JSAArrayUtil;

/**
 * Core model class, holds application data
 */
public class TRUApplicationModel extends JSAModel {

	private static final long serialVersionUID = 7421528099213133470L;

	/**
	 * Owned by the model; getDevices hands out this same list, so callers that add to it change
	 * the model directly.
	 */
	private transient List<TRUDevice> devices = new ArrayList<TRUDevice>();
	private transient TRUDevice selectedDevice;

	/**
	 * In milliseconds; starts at 3000 and is kept between 3000 and 10000 by the methods below.
	 */
	private transient int retryDelay = 3000;
	private transient boolean connectionError = false;
	private transient boolean busy = false;
    /**
     * The only field here not marked transient.
     */
    private boolean mDiscoveringBluetoothDevices;
    private transient TRUBluetoothUtil.ConnectThread connectThread;
	private transient TRUBluetoothUtil.ConnectedThread connectedThread;

    public enum ConnectionState {
        NO_DEVICE,
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    public TRUApplicationModel(Context context) {
		super(context);
	}

	@Override
	protected final SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	public final boolean shouldShowInfoDialog(String dialogClass) {
		// Keys combine a fixed prefix with the caller's string, for example "info_dialog_" plus a
		// class name.
		return getFlag("info_dialog_" + dialogClass);
	}

    /**
     * The stored preference is read only when logging is on.
     */
    public final boolean shouldFilterBluetoothDevices(){
        // Unless logging is on (a debuggable build), filtering is always on.
        if(TRUApplication.isLoggingEnabled() == false){
            return true;
        } else {
            return getFlag("pref_filter_bluetooth_devices");
        }
	}

	public final void clearInfoDialog(String dialogClass) {
		clearFlag("info_dialog_" + dialogClass);
	}

    public final Integer getCurrentVersion(){
		return getLegacyInt("pref_current_version");
	}

    public final void clearCurrentVersion(){
		resetInt("pref_current_version");
	}

	// This method is used to indicate that a device has now fully connected
	public final void notifyDeviceConnected() {
		dispatchPropertyChange("device_connected", null);
	}

	/**
	 * Sets the flag before dispatching, so listeners that call isConnectionError see true. It
	 * stays true until clearConnectionError runs.
	 */
	public final void setConnectionError() {
		this.connectionError = true;

		dispatchPropertyChange("connection_error", null);
	}

	public final boolean isConnectionError() {
		return connectionError;
	}

	public final void clearConnectionError() {
		this.connectionError = false;
	}

	public final boolean isDiscoveringBluetoothDevices() {
		return mDiscoveringBluetoothDevices;
	}

	/**
	 * The new value travels with the event, unlike the null payload of the other events.
	 */
	public final void setDiscoveringBluetoothDevices(boolean discoveringBluetoothDevices) {
        this.mDiscoveringBluetoothDevices = discoveringBluetoothDevices;
        dispatchPropertyChange("discovering_devices", this.mDiscoveringBluetoothDevices);
	}

	public final synchronized void lock() {
	}

	public final synchronized boolean isBusy() {
		return this.busy;
	}

	public final synchronized void setBusy(boolean busy) {
		this.busy = busy;
	}

	public final TRUBluetoothUtil.ConnectThread getConnectThread() {
        return connectThread;
    }

	public final void setConnectThread(TRUBluetoothUtil.ConnectThread connectThread) {
        this.connectThread = connectThread;
    }

	public final TRUBluetoothUtil.ConnectedThread getConnectedThread() {
        return connectedThread;
    }

	public final void setConnectedThread(TRUBluetoothUtil.ConnectedThread connectedThread) {
        this.connectedThread = connectedThread;
    }

	/**
	 * A null argument empties the current list in place; a non-null one replaces the reference
	 * without copying. Either way listeners get "devices_updated".
	 */
	public final synchronized void setDevices(List<TRUDevice> devices){
		if(devices == null){
			this.devices.clear();
		} else {
			this.devices = devices;
		}

        dispatchPropertyChange("devices_updated", null);
	}

	/**
	 * Adds to the live list, then installs the de-duplicated list returned by distinctList as the
	 * new device list.
	 */
	public final synchronized void addDevice(TRUDevice device){
		List<TRUDevice> devices = getDevices();
		devices.add(device);
		setDevices(JSAArrayUtil.distinctList(devices));
	}

	public final synchronized List<TRUDevice> getDevices() {
		return this.devices;
	}

	public final void setSelectedDevice(TRUDevice selectedDevice) {
		this.selectedDevice = selectedDevice;
	}

	public final TRUDevice getSelectedDevice() {
		return this.selectedDevice;
	}

	/**
	 * Order matters: a connected thread wins even if a connect thread is still set. A selected
	 * Bluetooth device with neither thread gives DISCONNECTED. A selected device of any other
	 * connectivity type falls through to NO_DEVICE.
	 */
	public final ConnectionState getConnectionState() {
        if (this.selectedDevice == null) {
            return ConnectionState.NO_DEVICE;
        } else if (this.selectedDevice.getConnectivityType() == TRUDevice.ConnectivityType.BLUETOOTH) {
            if (connectedThread != null) {
                // We are already connected
                return ConnectionState.CONNECTED;
            } else if (connectThread != null && connectedThread == null) {
                // Connect thread is running
                return ConnectionState.CONNECTING;
            } else if (connectThread == null) {
                // We have a device but no connection
                return ConnectionState.DISCONNECTED;
            }
        }

        // The default is to return not selected
        return ConnectionState.NO_DEVICE;
	}

	public final void notifySessionUpdated() {
		markPersistent("session_updated");
	}

	public final int getRetryDelay(){
		return this.retryDelay;
	}

	/**
	 * Adds 1000 only while below 10000, so from 3000 it climbs 4000, 5000, and so on up to 10000
	 * and then stays there.
	 */
	public final void increaseRetryDelay(){
		if(this.retryDelay < 10000){
			this.retryDelay = this.retryDelay + 1000;
		}
	}

	/**
	 * Back to the initial 3000; both fetch jobs call this before every request.
	 */
	public final void resetRetryDelay(){
		this.retryDelay = 3000;
	}

	public final void notifyBluetoothStateChanged() {
		notifyChanged("bluetooth_state_changed");
	}

}
