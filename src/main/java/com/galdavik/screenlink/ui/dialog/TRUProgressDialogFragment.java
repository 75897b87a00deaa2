package com.galdavik.screenlink.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A {@link android.support.v4.app.DialogFragment} subclass for showing a
 * progress dialog. Updating the message via updateMessage will ensure that any
 * screen rotations are handled correctly as the message will always be retained.
 */
public class TRUProgressDialogFragment extends DialogFragment {


    /*
     * Member
     */
    private String message = null;

    /*
     * Public static method(s)
     */
    public static TRUProgressDialogFragment newInstance(final String message) {
        final TRUProgressDialogFragment fragment = new TRUProgressDialogFragment();

        final Bundle args = new Bundle();
        args.putString("message", message);

        fragment.setArguments(args);

        return fragment;
    }

    /*
     * Public method(s)
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        final ProgressDialog dialog = new ProgressDialog(getActivity());

        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);

        final Bundle args = getArguments();

        // A "max" argument switches the spinner to a determinate horizontal bar; newInstance never
        // sets it.
        if (args.containsKey("max")) {
            dialog.setMax(args.getInt("max"));
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setIndeterminate(false);
        }

        // A saved message wins over the argument so updates made via updateMessage survive
        // rotation.
        if (savedInstanceState == null || !savedInstanceState.containsKey("message")) {
            message = args.getString("message");
            dialog.setMessage(message);
        } else {
            message = savedInstanceState.getString("message");
            dialog.setMessage(message);
        }

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Make sure any changed message string is persisted on screen rotate
        outState.putString("message", message);
    }

    /**
     * Update the message displayed on the dialog, the message is retained on screen rotate.
     * @param newMessage Message to be displayed on dialog.
     */
    public final void updateMessage(String newMessage) {
        message = newMessage;

        // getDialog is null before creation or after dismissal; the stored message is then applied
        // on the next onCreateDialog.
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Cancelling the dialog also performs a back press
        getActivity().onBackPressed();
    }
}
