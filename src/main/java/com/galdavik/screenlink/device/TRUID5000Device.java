/*
 * Bluetooth device variant that createDevice picks for the exact name ID5000, or ID5000 plus a
 * dash and four word characters; it reports type ID5000.
 */
package com.galdavik.screenlink.device;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.device.base.TRUBluetoothDevice;
import com.galdavik.screenlink.device.util.TRUDeviceUtil;

public class TRUID5000Device extends TRUBluetoothDevice {

    @Override
    public final int getIconResId() {
        return R.drawable.list_icon_id5000;
    }

    @Override
    public final TRUDeviceUtil.GaldaVikDeviceType getDeviceType() {
        return TRUDeviceUtil.GaldaVikDeviceType.ID5000;
    }

}
