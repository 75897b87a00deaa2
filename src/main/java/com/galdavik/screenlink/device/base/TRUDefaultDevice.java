/*
 * Fallback device that holds just the name and connectivity type given to its constructor; it has
 * no address, icon id 0 and type UNKNOWN.
 */
package com.galdavik.screenlink.device.base;

import com.galdavik.screenlink.device.util.TRUDeviceUtil;

public class TRUDefaultDevice implements TRUDevice {

    private String name;
    private ConnectivityType connectivityType;

    /**
     * Leaves name and connectivityType null.
     */
    public TRUDefaultDevice() {
    }

    public TRUDefaultDevice(String name, ConnectivityType connectivityType) {
        this.name = name;
        this.connectivityType = connectivityType;
    }

    @Override
    public final int getIconResId() {
        // Returns 0 instead of a drawable resource id.
        return 0;
    }

    @Override
    public final String getAddress() {
        return null;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final ConnectivityType getConnectivityType() {
        return this.connectivityType;
    }

    @Override
    public final TRUDeviceUtil.GaldaVikDeviceType getDeviceType() {
        return TRUDeviceUtil.GaldaVikDeviceType.UNKNOWN;
    }
}
