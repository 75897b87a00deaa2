/*
 * Shows a live weight reading as text over a coloured ring and a spinning progress view, polling
 * the connected device for weights. When the fragment starts, it reads the model's connection
 * state: with no device the activity finishes, when disconnected it shows a connecting dialog
 * tagged pdialog and reconnects, and when connected it starts polling. Polling is a loop.
 * schedulePolling posts pollRunnable 250 ms later, pollRunnable starts FetchWeightAsync, and each
 * non-null result updates the display, goes to the listener and schedules the next poll. Model
 * events close that dialog and either resume polling or show an error, and onDestroyView stops the
 * loop.
 */
package com.galdavik.screenlink.ui.weigh;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.bluetooth.command.TRUCommandDefinitions;
import com.galdavik.screenlink.bluetooth.comms.TRUBluetoothRequestUtil;
import com.galdavik.screenlink.bluetooth.comms.job.TRUFetchWeightJob;
import com.galdavik.screenlink.core.TRUApplication;
import com.galdavik.screenlink.core.TRUConstants;
import com.galdavik.screenlink.ui.TRUDeviceActivity;
import com.galdavik.screenlink.ui.TRUWeighActivity;
import com.galdavik.screenlink.ui.dialog.TRUProgressDialogFragment;
import com.galdavik.screenlink.ui.widget.SemiCircleDrawable;

import nz.co.meldavia.android.event.JSAOnEventListener;
import nz.co.meldavia.android.event.events.JSAEvent;
import nz.co.meldavia.android.event.events.JSAPropertyChangeEvent;
import nz.co.meldavia.android.log.JSAAndroidLogger;
import nz.co.meldavia.android.model.JSAModel;
import nz.co.meldavia.android.util.JSADeviceUtil;
import nz.co.meldavia.android.util.JSADimensionUtil;
import nz.co.meldavia.android.widget.dialog.JSATextDialog;

public class TRUWeighFragment extends Fragment implements JSAOnEventListener {
    /**
     * Captured by each FetchWeightAsync so its completion callback can reach this fragment's
     * display, listener and polling.
     */
    private final TRUWeighFragment thisInstance = this;
    private final Handler handler = new Handler();
    /**
     * A single drawable reused for every reading: updateWeight changes its colour and type and
     * sets it again as the progress view's background.
     */
    private SemiCircleDrawable semiCircleDrawable = new SemiCircleDrawable();
    /**
     * Set at the end of onActivityCreated; until then updateWeight ignores every result.
     */
    private boolean isReady;
    private FragmentListener listener;
    /**
     * Gate for schedulePolling. It is set when onStart finds the device connected, and cleared
     * when there is no connected thread or the view is destroyed.
     */
    private boolean shouldPoll = true;
    /**
     * Built only when the layout contains root_layout; updateWeight starts it when a reading turns
     * unstable and clears it when it turns stable.
     */
    private RotateAnimation spinAnimation;
    /**
     * Stability of the previously shown reading. Null means there is none yet, so the next reading
     * always counts as a change.
     */
    private Boolean lastStable;
    private View stabilisingProgress;
    private TextView weightTextView;

    /**
     * The latest weight fetch; each poll cancels it first if it is still running.
     */
    private AsyncTask<Bundle, Void, TRUFetchWeightJob.WeightResult> weightTask;

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment TRUWeighFragment.
     */
    public static TRUWeighFragment newInstance() {
        // The arguments bundle is empty, and nothing in this class reads it.
        Bundle args = new Bundle();

        TRUWeighFragment fragment = new TRUWeighFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.weigh_fragment, container, false);

        weightTextView = (TextView) root.findViewById(R.id.weight_value_textview);
        stabilisingProgress = root.findViewById(R.id.stabilising_progressbar);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof FragmentListener)
            listener = (FragmentListener) getActivity();

        // The progress view's layout params must be RelativeLayout params, or this cast throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stabilisingProgress.getLayoutParams();
        boolean isTablet = JSADeviceUtil.isLargeScreen(getActivity());

        // Sizing and the spin animation happen only when the inflated layout contains root_layout.
        View rootView = getView() != null ? getView().findViewById(R.id.root_layout) : null;
        if (rootView != null) {
            // Width and height get the same value, so the progress view is square, sized for a
            // large screen or a phone.
            params.height = isTablet ? JSADimensionUtil.getTabletDimension(getActivity()) :
                    JSADimensionUtil.getPhoneDimension(getActivity());
            params.width = isTablet ? JSADimensionUtil.getTabletDimension(getActivity()) :
                    JSADimensionUtil.getPhoneDimension(getActivity());

            stabilisingProgress.setLayoutParams(params);

            // One full turn every 1500 ms around the view's own centre, linear and repeating
            // forever; fillAfter keeps the rotation applied once the animation ends.
            spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spinAnimation.setDuration(1500);
            spinAnimation.setInterpolator(new LinearInterpolator());
            spinAnimation.setRepeatCount(Animation.INFINITE);
            spinAnimation.setFillAfter(true);
        }

        isReady = true;

        // With a null result this draws nothing; it only goes through updateWeight's guard.
        updateWeight(null);
    }

    @Override
    public void onStart() {
        super.onStart();

        TRUApplication.getAppModel().addEventListener(this);

        // we have to determine what to show/do based on the connection state

        // only act on the connection state if there is no progress dialog yet
        if (getFragmentManager().findFragmentByTag("pdialog") == null) {
            // This switch is skipped when a pdialog already exists; then only the discovery case
            // below is handled.
            switch (TRUApplication.getAppModel().getConnectionState()) {
                // The early return also skips invalidateOptionsMenu at the end.
                case NO_DEVICE:
                    // we have no device to weigh with
                    getActivity().finish();
                    return;
                // The selected device's name fills the connecting message, so a selected device
                // must exist in this state.
                case DISCONNECTED:
                    // we were disconnected, regardless of why, we should attempt a reconnect
                    String message = String.format(getString(R.string.connecting_to_s),
                            TRUApplication.getAppModel().getSelectedDevice().getName());

                    if (getFragmentManager().findFragmentByTag("pdialog") == null && isAdded()) {
                        TRUProgressDialogFragment progressDialogFragment = TRUProgressDialogFragment.newInstance(message);
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.add(progressDialogFragment, "pdialog");
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state.
                        ft.commitAllowingStateLoss();
                    } else if (isAdded() && getActivity().getSupportFragmentManager().findFragmentByTag("pdialog") != null)
                        ((TRUProgressDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("pdialog")).updateMessage(message);

                    // attempt a reconnect
                    if (!TRUApplication.connectDevice(TRUApplication.getAppModel().getSelectedDevice()) && isAdded()) {
                        // Reached when connectDevice returns false while the fragment is still
                        // added: a toast, then the device list.
                        Toast.makeText(getActivity(), getString(R.string.error_connecting_to_device_),
                                Toast.LENGTH_LONG).show();

                        // if it wasn't connected, take us back to the device list
                        TRUDeviceActivity.startIntentWithFlags(getActivity(), true);
                    }
                    break;
                case CONNECTED:
                    // we were connected here so restart the polling to update the weight
                    shouldPoll = true;
                    // Polling starts here, but schedulePolling still clears shouldPoll if the
                    // model has no connected thread.
                    schedulePolling();
                    break;
                default:
                    // no-op
                    break;
            }
        } else if (TRUApplication.getAppModel().isDiscoveringBluetoothDevices()) {
            // else, we were still discovering, so show the error that you can't connect
            TRUApplication.stopDiscovery();
            // A pdialog exists and discovery is still running, so discovery is stopped and the
            // connecting dialog is swapped for the error dialog.
            dismissProgressDialog();
            showConnectionError();
        }

        // Asks the activity to rebuild its options menu after the connection handling above.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the polling loop: the queued poll is removed, a running fetch is cancelled, and
        // shouldPoll is cleared so any later schedulePolling posts nothing.
        handler.removeCallbacks(pollRunnable);
        stopFetching();

        TRUApplication.getAppModel().removeEventListener(this);

        shouldPoll = false;
        // Reset so the first reading after the view is recreated counts as a stability change and
        // starts or clears the spin.
        lastStable = null;
    }

    @Override
    public final void onEvent(JSAEvent jsaEvent) {
        // Every event is cast to JSAPropertyChangeEvent and passed to the overload below, which
        // does nothing; an event of another type makes the cast throw.
        this.onEvent((JSAPropertyChangeEvent) jsaEvent);
    }

    public void onEvent(JSAPropertyChangeEvent jsaEvent) {

    }

    /**
     * This method will update the text view for the current weight on the screen with the current
     * weight in the given weight result
     */
    private void updateWeight(@Nullable TRUFetchWeightJob.WeightResult weightResult) {
        // Returns without effect before onActivityCreated, while detached, or for a null result;
        // an empty weight string is ignored as well.
        if (isAdded() && isReady && weightResult != null) {

            if (!TextUtils.isEmpty(weightResult.weight)) {

                int errorGreen = ContextCompat.getColor(getActivity(), R.color.error_green);
                int errorRed = ContextCompat.getColor(getActivity(), R.color.error_red);
                int transparent = ContextCompat.getColor(getActivity(), android.R.color.transparent);

                // an overload shows no weight
                if (weightResult.valid) {
                    // When valid is true, the ring turns transparent and the text is cleared; the
                    // reading is displayed only in the else branch.
                    semiCircleDrawable.setColor(transparent);
                    weightTextView.setText("");
                } else {
                    double newWeight;
                    try {
                        // A weight that does not parse as a double is logged and dropped, leaving
                        // the previous display unchanged.
                        newWeight = Double.valueOf(weightResult.weight);
                    } catch (NumberFormatException e) {
                        JSAAndroidLogger.getInstance().error("TRUWeighFragment", "error formatting weight to a Double", e);
                        return;
                    }

                    // A zero weight counts as stable whatever the flag says: weight "0.0" with
                    // stable false gives stable true.
                    boolean stable = weightResult.stable || newWeight == 0;
                    // lastStable is unboxed for the comparison; for example, lastStable true and
                    // stable false give stableChanged true.
                    boolean stableChanged = lastStable == null || lastStable != stable;
                    lastStable = stable;

                    // don't set the color if the result is 0
                    semiCircleDrawable.setColor(weightResult.weight == null || Double.valueOf(weightResult.weight) == 0d
                            ? transparent : stable ? errorGreen : errorRed);

                    // Traced: "12.5" unstable gives a red partial ring, "12.5" stable gives a
                    // green full ring, and "0" gives a transparent full ring.
                    semiCircleDrawable.setType(stable ? SemiCircleDrawable.Type.FULL : SemiCircleDrawable.Type.PARTIAL);

                    // start the animation when it changes
                    if (stableChanged)
                        if (!stable)
                            stabilisingProgress.startAnimation(spinAnimation);
                        else
                            stabilisingProgress.clearAnimation();

                    // Set again on every reading so the drawable's new colour and type are applied
                    // to the progress view.
                    stabilisingProgress.setBackground(semiCircleDrawable);
                    weightTextView.setText(weightResult.weight);
                }

            }
        }
    }

    private void stopFetching() {
        // Only a task in RUNNING state is cancelled; a pending or finished task is left alone.
        if (weightTask != null && weightTask.getStatus() == AsyncTask.Status.RUNNING)
            weightTask.cancel(true);
    }

    /**
     * Simple interface with a method to convey when the weight has been loaded
     */

    public interface FragmentListener {
        /**
         * Called by FetchWeightAsync for each non-null result, after the display has been updated.
         */
        void onWeightResult(TRUFetchWeightJob.WeightResult weightResult);
    }

    /**
     * Each call replaces any queued poll, so at most one poll is waiting at a time.
     */
    private void schedulePolling() {
        // stop any current polling
        handler.removeCallbacks(pollRunnable);

        // if the connection has been dropped, don't poll
        if (TRUApplication.getAppModel().getConnectedThread() == null)
            shouldPoll = false;

        // otherwise, let's poll
        if (shouldPoll)
            handler.postDelayed(pollRunnable, 250);
    }

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // make sure we clean up any tasks we already have running
            stopFetching();

            String command = TRUCommandDefinitions.getWeightCommand().getCommand();
            // The task's onPostExecute calls schedulePolling again, so fetches run one after
            // another; a null result schedules nothing and the loop stops.
            weightTask = new FetchWeightAsync(getActivity(), command).execute();
        }
    };

    /**
     * Helper method to display the error when a connection was not able to be established
     */
    private void showConnectionError() {
        // Skipped when detached; the host must be a TRUWeighActivity, or the cast throws.
        if (isAdded())
            JSATextDialog.DialogFragment.newInstance(getString(R.string.sorry),
                    getString(R.string.error_connecting_to_device_))
                    .setDialogId(TRUConstants.connectionErrorDialogId).show((TRUWeighActivity) getActivity());
    }

    private void dismissProgressDialog() {
        // Dismisses the dialog tagged pdialog, allowing state loss; nothing happens when there is
        // no such dialog or the fragment is detached.
        if (isAdded() && getFragmentManager().findFragmentByTag("pdialog") != null)
            ((DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("pdialog")).dismissAllowingStateLoss();
    }

    @JSAModel.EventMethod(names = "device_connected")
    public void onEventDeviceConnected(JSAPropertyChangeEvent jsaPropertyChangeEvent) {

        // On device_connected, the connecting dialog closes and polling resumes, subject to
        // shouldPoll and a connected thread.
        Log.i(TRUWeighActivity.class.getName(), "Connected.");
        dismissProgressDialog();
        schedulePolling();
    }

    @JSAModel.EventMethod(names = "connection_error")
    public void onEventConnectionError(JSAPropertyChangeEvent jsaPropertyChangeEvent) {
        // On connection_error, discovery stops, the connecting dialog closes and the error dialog
        // is shown.
        TRUApplication.stopDiscovery();
        dismissProgressDialog();
        showConnectionError();
    }

    /**
     * A simple {@link TRUBluetoothRequestUtil.FetchWeightAsyncTask} subclass.
     */
    private class FetchWeightAsync extends TRUBluetoothRequestUtil.FetchWeightAsyncTask {

        private TRUWeighFragment fragment;

        public FetchWeightAsync(Context context, String command) {
            super(context, command);
            fragment = thisInstance;
        }

        @Override
        protected void onPostExecute(TRUFetchWeightJob.WeightResult result) {
            super.onPostExecute(result);

            // A null result ends here: no display update, no listener call and no further poll.
            if (result != null) {
                fragment.updateWeight(result);
                // with a successful retrieval of the latest result we can notify the interested parties
                fragment.listener.onWeightResult(result);
                // Scheduled only after the display and the listener have handled this result,
                // which keeps the fetches sequential.
                fragment.schedulePolling();
            }
        }
    }
}
