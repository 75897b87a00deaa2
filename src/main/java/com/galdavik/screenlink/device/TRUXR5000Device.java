/*
 * Bluetooth device variant for the exact name XR5000, or XR5000 plus a dash and four word
 * characters such as "XR5000-AB12"; it reports type XR5000.
 */
package com.galdavik.screenlink.device;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.device.base.TRUBluetoothDevice;
import com.galdavik.screenlink.device.util.TRUDeviceUtil;

public class TRUXR5000Device extends TRUBluetoothDevice {

    @Override
    public final int getIconResId() {
        return R.drawable.list_icon_xr5000;
    }

    @Override
    public final TRUDeviceUtil.GaldaVikDeviceType getDeviceType() {
        return TRUDeviceUtil.GaldaVikDeviceType.XR5000;
    }

}
