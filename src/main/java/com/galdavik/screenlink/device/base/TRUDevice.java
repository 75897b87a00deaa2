/*
 * Common contract every device exposes: drawable icon id, address, name, connectivity type and
 * device type; it also holds the ConnectivityType and CsvFormat enums.
 */
package com.galdavik.screenlink.device.base;

import com.galdavik.screenlink.device.util.TRUDeviceUtil;

public interface TRUDevice {
	
	public int getIconResId();
	
	public String getAddress();
	
	public String getName();

	public ConnectivityType getConnectivityType();
	
    public TRUDeviceUtil.GaldaVikDeviceType getDeviceType();
	    
	public enum ConnectivityType { BLUETOOTH, WIFI }
	public enum CsvFormat { SIMPLE, LINK3000 }

}
