/*
 * Tests the device list screen. It covers the listing of found scales with their icon, rescanning
 * from the menu, the first-run info dialog, the Bluetooth-off and location-permission paths, and
 * tapping a device whose name has gone. Before each test the host opens the device list. The tests
 * then simulate discovery with host.discover, drive the screen through its shadow, and read it
 * through ScreenLinkHost.texts, where an open dialog shows up as [dialog].
 */
package com.galdavik.screenlink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.ScreenLinkHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /**
     * Both fields are set again by openTheDeviceList before each test.
     */
    private ScreenLinkHost host;
    private Activity devices;

    @Before
    public void openTheDeviceList() {
        host = new ScreenLinkHost();
        devices = host.openDeviceList();
    }

    private int rows() {
        // the header row "tap to connect" comes first
        return ((ListView) devices.findViewById(android.R.id.list)).getCount() - 1;
    }

    @Test
    public void foundScalesAreListedAndOtherDevicesLeftOut() {
        // Four names, three of them scales, so three rows; Pixel 7 is left out, and the first row
        // also shows its device address.
        host.discover("XR5000-AB12", "EziWeigh7", "Pixel 7", "ID3000");
        List<String> texts = ScreenLinkHost.texts(devices);
        assertEquals(3, rows());
        assertTrue(texts.contains("Tap a device to connect to it"));
        assertTrue(texts.contains("XR5000-AB12"));
        assertTrue(texts.contains("00:11:22:33:44:01"));
        assertFalse(texts.contains("Pixel 7"));
        // findViewById finds the first row's icon, which for the XR5000 is its own drawable.
        assertEquals(R.drawable.list_icon_xr5000,
                shadowOf(((android.widget.ImageView) devices.findViewById(R.id.icon_imageview)).getDrawable())
                        .getCreatedFromResId());
    }

    @Test
    public void theScanItemClearsTheListAndScansAgain() {
        host.discover("XR5000-AB12");
        // Returns true because a scan was running, and stops it, so the isDiscovering check after
        // the menu tap can only pass if a new scan started.
        assertTrue(BluetoothAdapter.getDefaultAdapter().cancelDiscovery());
        shadowOf(devices).clickMenuItem(R.id.scan_item);
        host.idle();
        assertEquals(0, rows());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertTrue(ScreenLinkHost.texts(devices).contains("Finding devices…"));
    }

    @Test
    public void theInfoDialogShowsOnlyTheFirstTime() {
        assertTrue(ScreenLinkHost.texts(devices).contains("[dialog]"));
        host.tapDialogButton(DialogInterface.BUTTON_NEUTRAL);
        host.close(devices);
        // Clears the recorded dialogs so the closed screen's dialog cannot show up in the next
        // screen's texts.
        ShadowDialog.reset();

        // Opened a second time after the info was seen, the list shows no dialog.
        Activity again = host.openDeviceList();
        assertFalse(ScreenLinkHost.texts(again).contains("[dialog]"));
    }

    @Test
    public void refusingToTurnBluetoothOnShowsAnErrorThatClosesTheList() {
        // a phone whose radio the app cannot reach asks the user to turn Bluetooth on
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ((TRUDeviceActivity) devices).startScan();
        // The user cancels the enable request, and the screen answers with an error dialog.
        shadowOf(devices).receiveResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), Activity.RESULT_CANCELED, null);
        host.idle();
        List<String> texts = ScreenLinkHost.texts(devices);
        assertTrue(texts.contains("Bluetooth error"));
        assertTrue(texts.contains("Bluetooth must be enabled to use this application."));

        host.tapDialogButton(DialogInterface.BUTTON_NEUTRAL);
        // Dismissing the error finishes the device list.
        assertTrue(devices.isFinishing());
    }

    @Test
    public void aUserWhoDeniedLocationBeforeIsAskedAgainAndAllowingItStartsTheScan() {
        String location = Manifest.permission.ACCESS_COARSE_LOCATION;
        // With location denied and the rationale flag set, startScan asks for the permission
        // instead of scanning.
        shadowOf(devices.getApplication()).denyPermissions(location);
        shadowOf(devices.getPackageManager()).setShouldShowRequestPermissionRationale(location, true);
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        ((TRUDeviceActivity) devices).startScan();
        assertEquals(location, shadowOf(devices).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        shadowOf(devices.getApplication()).grantPermissions(location);
        // Delivers a granted result for the location request, and the screen then starts
        // discovery.
        devices.onRequestPermissionsResult(3, new String[] {location}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void tappingADeviceWhoseNameIsGoneShowsTheSorryDialog() {
        BluetoothDevice device = host.discover("XR5000-AB12").get(0);
        // The name is cleared after listing, so the row still shows but tapping it cannot build a
        // device.
        shadowOf(device).setName(null);
        ListView list = devices.findViewById(android.R.id.list);
        // Position 1 is the first device row, after the header at 0.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        host.idle();

        List<String> texts = ScreenLinkHost.texts(devices);
        assertTrue(texts.contains("Sorry"));
        assertTrue(texts.contains("There was an error connecting to the device."));
        // No activity is started after the error, so no weigh screen opens.
        assertEquals(null, shadowOf(devices).getNextStartedActivity());
    }
}
