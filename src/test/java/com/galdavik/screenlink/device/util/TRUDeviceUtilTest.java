/*
 * Tests which Bluetooth device names the util accepts and which device class it builds for each.
 * Each name is set on a Robolectric device with a fixed address. assertKind checks that
 * isSupportedDevice accepts the name, that createDevice returns the expected class, and that the
 * result wraps the same BluetoothDevice.
 */
package com.galdavik.screenlink.device.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;

import com.galdavik.screenlink.device.TRUEziWeighDevice;
import com.galdavik.screenlink.device.TRUID5000Device;
import com.galdavik.screenlink.device.TRUIDDevice;
import com.galdavik.screenlink.device.TRUS2Device;
import com.galdavik.screenlink.device.TRUSeriesDevice;
import com.galdavik.screenlink.device.TRUXR5000Device;
import com.galdavik.screenlink.device.TRUXRDevice;
import com.galdavik.screenlink.device.base.TRUBluetoothDevice;
import com.galdavik.screenlink.device.base.TRUDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class TRUDeviceUtilTest {

    /**
     * Only the name varies; every device gets the same address.
     */
    private static BluetoothDevice device(String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        return device;
    }

    private static void assertKind(String name, Class<?> kind) {
        BluetoothDevice bluetoothDevice = device(name);
        assertTrue(name, TRUDeviceUtil.isSupportedDevice(bluetoothDevice));
        TRUDevice device = TRUDeviceUtil.createDevice(bluetoothDevice);
        assertEquals(name, kind, device.getClass());
        // The cast holds for each kind listed here; any other kind would fail with
        // ClassCastException.
        assertEquals(bluetoothDevice, ((TRUBluetoothDevice) device).getBluetoothDevice());
    }

    @Test
    public void eachSupportedNameGivesItsDeviceKind() {
        assertKind("XR3000 1234", TRUXRDevice.class);
        assertKind("XR5000", TRUXR5000Device.class);
        assertKind("XR5000-AB12", TRUXR5000Device.class);
        assertKind("ID3000", TRUIDDevice.class);
        assertKind("ID5000-0001", TRUID5000Device.class);
        assertKind("EziWeigh7", TRUEziWeighDevice.class);
        assertKind("Series 5", TRUSeriesDevice.class);
        assertKind("S2 1234", TRUS2Device.class);
    }

    @Test
    public void unsupportedNamesAreRejected() {
        // XR5000 with a longer suffix matches neither the XR5000 rule nor the generic XR rule
        for (String name : new String[] {"Pixel 7", "XR5000-ABCDE", "S2 12", "xr3000"}) {
            assertFalse(name, TRUDeviceUtil.isSupportedDevice(device(name)));
            assertNull(name, TRUDeviceUtil.createDevice(device(name)));
        }
    }

    @Test
    public void aDeviceWithoutNameIsUnsupported() {
        // A null name is rejected without an exception.
        assertFalse(TRUDeviceUtil.isSupportedDevice(device(null)));
    }
}
