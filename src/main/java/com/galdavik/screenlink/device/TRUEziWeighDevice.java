/*
 * Bluetooth device variant that createDevice picks for names starting with "EziWeigh"; it adds its
 * own list icon and the EZIWEIGH device type.
 */
package com.galdavik.screenlink.device;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.device.base.TRUBluetoothDevice;
import com.galdavik.screenlink.device.util.TRUDeviceUtil;

public class TRUEziWeighDevice extends TRUBluetoothDevice {

    @Override
    public final int getIconResId() {
        return R.drawable.list_icon_eziweigh;
    }

    @Override
    public final TRUDeviceUtil.GaldaVikDeviceType getDeviceType() {
        return TRUDeviceUtil.GaldaVikDeviceType.EZIWEIGH;
    }

}
