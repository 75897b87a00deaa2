/*
 * Shows the Bluetooth devices held by the application model as a pull-to-refresh list and lets the
 * user pick one to connect to. The list is refilled from the model on each resume and whenever the
 * model fires "discovering_devices" or "devices_updated" while the fragment is resumed. Scans are
 * started only through the host activity's FragmentListener, from the scan menu item or a pull
 * gesture. The refresh spinner follows the model's discovering flag each time the menu is
 * invalidated. Tapping a row stops discovery, stores the device as selected and either connects
 * and opens the weigh screen or shows an error dialog.
 */
package com.galdavik.screenlink.ui.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.core.TRUApplication;
import com.galdavik.screenlink.device.base.TRUDevice;
import com.galdavik.screenlink.device.util.TRUDeviceUtil;
import com.galdavik.screenlink.ui.TRUDeviceActivity;
import com.galdavik.screenlink.ui.TRUWeighActivity;
import com.galdavik.screenlink.ui.base.TRUBaseListFragment;

import java.util.ArrayList;
import java.util.List;

import nz.co.meldavia.android.event.JSAOnEventListener;
import nz.co.meldavia.android.event.events.JSAEvent;
import nz.co.meldavia.android.event.events.JSAPropertyChangeEvent;
import nz.co.meldavia.android.model.JSAModel;
import nz.co.meldavia.android.util.JSAArrayUtil;
import nz.co.meldavia.android.widget.adapter.JSACustomArrayAdapter;
import nz.co.meldavia.android.widget.adapter.JSACustomRowWrapper;
import nz.co.meldavia.android.widget.dialog.JSATextDialog;

/**
 * Device selection list fragment
 */
public class TRUDeviceListFragment extends TRUBaseListFragment implements JSAOnEventListener {

    /*
     * Interface(s)
     */
    public interface FragmentListener {
        /**
         * Called from the scan menu item and from pull-to-refresh; the fragment never starts
         * discovery itself.
         */
        void startScan();

        /**
         * Called at the end of every onResume, after the list has been refilled from the model.
         */
        void onResumed();
    }

    /*
     * Member
     */
    private final List<TRUDevice> devices = new ArrayList<TRUDevice>();

    /**
     * Built in onActivityCreated over the devices field, so it is null until then.
     */
    private TRUDeviceAdapter adapter;
    /**
     * The list's empty view; refreshDevices switches its text between the searching and none-found
     * messages.
     */
    private TextView emptyText;

    /**
     * Set last in onActivityCreated; refreshDevices returns early while it is false because
     * adapter and emptyText are not ready yet.
     */
    private boolean activityCreated;

    /**
     * Captured when the menu is inflated so onPrepareOptionsMenu can clear its action view once
     * discovery has ended.
     */
    private MenuItem scanItem;
    /**
     * The fragment's root view itself, so the device_list_fragment layout needs a
     * SwipeRefreshLayout at its root.
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Left null when the host doesn't implement FragmentListener, yet onResume, the scan item and
     * pull-to-refresh all call it, so those paths need such a host.
     */
    private FragmentListener listener;

    /**
     * Custom list adapter
     */
    public static class TRUDeviceAdapter extends JSACustomArrayAdapter {

        /**
         * The list passed in is the fragment's devices field, which refreshDevices refills before
         * notifying the adapter.
         */
        public TRUDeviceAdapter(final Context context, final List<TRUDevice> devices) {
            super(RowWrapper.class, context, R.layout.device_row, devices);
        }

        @Override
        protected final void bindItem(final JSACustomRowWrapper wrapper, final Object item) {

            final RowWrapper vWrapper = (RowWrapper) wrapper;
            final TRUDevice device = (TRUDevice) item;

            // While the name is still null the row's views are left as they are; the next refresh
            // binds the row once the name is known.
            if (device.getName() != null) { //otherwise it updates when still null
                vWrapper.mNameTextView.setText(device.getName());
                vWrapper.mMacTextView.setText(device.getAddress());
                vWrapper.mIconImageView.setImageResource(device.getIconResId());
            }
        }
    }

    /**
     * View wrapper class.
     */
    static class RowWrapper extends JSACustomRowWrapper {
        private final TextView mNameTextView;
        private final TextView mMacTextView;
        private final ImageView mIconImageView;

        public RowWrapper(final View row) {
            super(row);

            mNameTextView = (TextView) mRow.findViewById(R.id.device_textview);
            mMacTextView =   (TextView) mRow.findViewById(R.id.mac_address_textview);
            mIconImageView = (ImageView) mRow.findViewById(R.id.icon_imageview);
        }
    }

    /*
     * Public methods
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The retained instance keeps its devices list across configuration changes, while this
        // method still runs again for each new activity.
        super.setRetainInstance(true);

        if (getActivity() instanceof FragmentListener) {
            listener = (FragmentListener) getActivity();
        }

        setHasOptionsMenu(true);

        if (getView() != null) {
            emptyText = (TextView) getView().findViewById(android.R.id.empty);
        }

        // Add header to tell the user what to do
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View header = inflater.inflate(R.layout.generic_header, null);
        final TextView headerTextView = (TextView) header.findViewById(R.id.header_textview);
        headerTextView.setText(R.string.tap_to_connect_to_device);
        // The header is added as not selectable and occupies list position 0, so device rows start
        // at position 1.
        getListView().addHeaderView(header, null, false);

        adapter = new TRUDeviceAdapter(getActivity(), devices);
        getListView().setAdapter(adapter);
        getListView().setFastScrollEnabled(true);


        // A cast rather than a lookup, because the inflated root is the SwipeRefreshLayout.
        swipeRefresh = (SwipeRefreshLayout) getView();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is then driven by onPrepareOptionsMenu after refreshDevices
                // invalidates the menu.
                listener.startScan();
            }
        });


        // Only now may model events refresh the list.
        activityCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Events are listened to only between onResume and onPause, and any event that arrives in
        // that window rebuilds the list.
        TRUApplication.getAppModel().addEventListener(this);
        // Coming back to the list always drops the current connection before the user picks again.
        TRUApplication.disconnectDevice();

        refreshDevices();

        listener.onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();

        TRUApplication.getAppModel().removeEventListener(this);

        // The bluetooth adapter may be null
        BluetoothAdapter bluetoothAdapter = TRUApplication.getBluetoothAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            TRUApplication.stopDiscovery();
        }
    }

    /*
     * ActionBar
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.device_menu, menu);

        scanItem = menu.findItem(R.id.scan_item);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Only reports discovery; the scan item and pull-to-refresh start it.
        boolean discovering = TRUApplication.getAppModel().isDiscoveringBluetoothDevices();

        if (discovering) {
            // While discovering, the scan item's action view is left unchanged.
            swipeRefresh.setRefreshing(true);
        }
        else {
            MenuItemCompat.setActionView(scanItem, (View) null);
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

        case R.id.scan_item:
            adapter.clear();
            // Before the host starts a fresh scan.
            JSAArrayUtil.removeDuplicates(devices);
            listener.startScan();
            return true;

        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * JSAEvent
     */
    @Override
    public final void onEvent(final JSAEvent event) {
        // Each event is cast to JSAPropertyChangeEvent and passed to the empty overload below; the
        // list is refreshed only by the handlers annotated with event names.
        onEvent((JSAPropertyChangeEvent) event);
    }

    public void onEvent(JSAPropertyChangeEvent event) {

    }

    @JSAModel.EventMethod(names = "discovering_devices")
    public void onEventDiscoveringDevices(final JSAPropertyChangeEvent event) {
        refreshDevices();
    }

    @JSAModel.EventMethod(names = "devices_updated")
    public void onEventDevicesUpdated(final JSAPropertyChangeEvent event) {
        refreshDevices();
    }

    /*
     * Callbacks
     */
    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);

        TRUApplication.stopDiscovery();

        // Going through the ListView accounts for the header: position 0 yields the header's null
        // data and position 1 the first device.
        final TRUDevice device = (TRUDevice) l.getItemAtPosition(position);

        if (device == null) {
            // No device at this position, inform the user
            JSATextDialog.DialogFragment.newInstance(getString(R.string.sorry), getString(R.string.error_connecting_to_device_)).show((TRUDeviceActivity) getActivity(), "tru_dialog");
            return;
        }

        // The device is stored as selected even when the checks below reject it.
        TRUApplication.getAppModel().setSelectedDevice(device);

        // Ensure device data is loaded
        if (device.getName() == null) {
            JSATextDialog.DialogFragment.newInstance(getString(R.string.sorry), getString(R.string.error_connecting_to_device_)).show((TRUDeviceActivity) getActivity(), "tru_dialog");
            return;
        }

        // A known device type is connected before the weigh screen starts, while UNKNOWN only
        // shows the unsupported message.
        if (device.getDeviceType() == TRUDeviceUtil.GaldaVikDeviceType.UNKNOWN) {
            JSATextDialog.DialogFragment.newInstance(getString(R.string.sorry), getActivity().getString(R.string.this_device_is_not_supported_yet_)).show((TRUDeviceActivity) getActivity(), "tru_dialog");
        }
        else {
            // Connect to the device
            TRUApplication.connectDevice(device);
            TRUWeighActivity.start(getActivity());
        }
    }

    /*
     * Private methods
     */
    private void refreshDevices() {
        // Model events or onResume can arrive before the views exist or after the fragment is
        // detached, so those calls are ignored.
        if (!isAdded() || !activityCreated) {
            return;
        }

        final List<TRUDevice> newDevices = TRUApplication.getAppModel().getDevices();

        // The list is replaced wholesale rather than merged, so the order and contents always
        // match the model's list.
        devices.clear();
        devices.addAll(newDevices);
        adapter.notifyDataSetChanged();

        boolean discovering = TRUApplication.getAppModel().isDiscoveringBluetoothDevices();

        BluetoothAdapter bluetoothAdapter = TRUApplication.getBluetoothAdapter();

        // Only update the empty text when there is no adapter or it is enabled
        if (bluetoothAdapter == null || bluetoothAdapter.isEnabled()) {
            // When a Bluetooth adapter exists but is disabled, the empty text and the menu keep
            // their previous state.
            if (discovering) {
                emptyText.setText(R.string.finding_tru_test_devices_);
                // Invalidating the menu runs onPrepareOptionsMenu, which turns the refresh spinner
                // on or off to match the discovering flag.
                getActivity().supportInvalidateOptionsMenu();
            }
            else {
                emptyText.setText(R.string.no_tru_test_devices_found_);
                getActivity().supportInvalidateOptionsMenu();
            }
        }
    }

}
