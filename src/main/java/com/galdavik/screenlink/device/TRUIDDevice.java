/*
 * Bluetooth device variant for names of ID followed by digits, except names starting ID5000, such
 * as "ID3000"; it reports type ID3000.
 */
package com.galdavik.screenlink.device;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.device.base.TRUBluetoothDevice;
import com.galdavik.screenlink.device.util.TRUDeviceUtil;

public class TRUIDDevice extends TRUBluetoothDevice {

    @Override
    public final int getIconResId() {
        // Uses the same list_icon_xr3000 drawable as the XR and Series variants.
        return R.drawable.list_icon_xr3000;
    }

    @Override
    public final TRUDeviceUtil.GaldaVikDeviceType getDeviceType() {
        return TRUDeviceUtil.GaldaVikDeviceType.ID3000;
    }

}
