/*
 * Bluetooth device variant for XR followed by digits, except names starting XR5000, such as
 * "XR3000"; it reports type XR3000 and the list_icon_xr3000 drawable.
 */
package com.galdavik.screenlink.device;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.device.base.TRUBluetoothDevice;
import com.galdavik.screenlink.device.util.TRUDeviceUtil;

public class TRUXRDevice extends TRUBluetoothDevice {

    @Override
    public final int getIconResId() {
        return R.drawable.list_icon_xr3000;
    }

    @Override
    public final TRUDeviceUtil.GaldaVikDeviceType getDeviceType() {
        return TRUDeviceUtil.GaldaVikDeviceType.XR3000;
    }

}
