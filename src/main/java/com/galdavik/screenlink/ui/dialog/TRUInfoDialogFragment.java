/*
 * Shows a titled alert dialog whose content layout and title are read from the fragment's
 * arguments, with one OK button that only closes it. newInstance always uses the
 * device_info_dialog layout.
 */
package com.galdavik.screenlink.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.galdavik.screenlink.R;

/**
 * Dialog to display the device information screen.
 */
public class TRUInfoDialogFragment extends DialogFragment {


    /**
     * Values go into the arguments Bundle so the fragment manager can recreate the dialog with
     * them after a configuration change.
     */
    public static TRUInfoDialogFragment newInstance(final String title) {

        final TRUInfoDialogFragment fragment = new TRUInfoDialogFragment();

        final Bundle args = new Bundle();
        args.putBoolean("showWebService", true);
        args.putString("title", title);
        args.putInt("layout", R.layout.device_info_dialog);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // These keys are the ones newInstance stores, so the fragment has to be created through
        // newInstance.
        int layoutId = getArguments().getInt("layout");
        String title = getArguments().getString("title");

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View layout = inflater.inflate(layoutId, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setInverseBackgroundForced(true);

        builder.setTitle(title);
        // With a null listener, OK just dismisses the dialog.
        builder.setNeutralButton(getString(android.R.string.ok), null);

        return builder.create();
    }
}
