/*
 * Bluetooth device variant for names that are exactly "S2", one whitespace character and four
 * digits, such as "S2 1234"; it reports type S2.
 */
package com.galdavik.screenlink.device;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.device.base.TRUBluetoothDevice;
import com.galdavik.screenlink.device.util.TRUDeviceUtil;

public class TRUS2Device extends TRUBluetoothDevice {

    @Override
    public final int getIconResId() {
        return R.drawable.list_icon_s2;
    }

    @Override
    public final TRUDeviceUtil.GaldaVikDeviceType getDeviceType() {
        return TRUDeviceUtil.GaldaVikDeviceType.S2;
    }

}
