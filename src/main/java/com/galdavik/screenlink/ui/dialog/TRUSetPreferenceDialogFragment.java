/*
 * Asks the user for one value and stores it as a string in the default shared preferences under a
 * key given in the arguments. The title, text, hint, key, validator, error message and input type
 * all come from "extra_" argument keys read in onCreateDialog. The OK button's listener is
 * replaced in onResume with one that calls savePreference, which shows the validation error on the
 * field and leaves the dialog open when the value fails. The dialog is dismissed only after a
 * successful save. Cancel closes the dialog without saving.
 */
package com.galdavik.screenlink.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdavik.screenlink.R;
import com.galdavik.screenlink.utils.TRUUtil;

/**
 * Dialog to enter in a value to be saved into preferences, the dialog validates the input
 */
public class TRUSetPreferenceDialogFragment extends DialogFragment {    

    /**
     * onCreateDialog casts the host activity to this type, so a host that doesn't implement it
     * makes that cast throw ClassCastException.
     */
    public interface DialogFragmentListener {}

    /**
     * Each constant maps to keyboard flags in onCreateDialog; a missing or null input type leaves
     * the field with its layout default.
     */
    public enum TRUInputType { Text, TextCaps, Number, Email, Password };

    private DialogFragmentListener listener;
    private String title;
    private String text;
    private String hint;
    private String prefKey;
    /**
     * Compared by identity with the TRUInputType constants.
     */
    private Enum<TRUInputType> inputType;
    private TRUUtil.TRUValidation validator;
    private String validationError;

    /**
     * Kept as a field so savePreference can read the entered text after the dialog has been built.
     */
    private EditText input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        listener = (DialogFragmentListener) getActivity();

        title = getArguments().getString("extra_title");
        text = getArguments().getString("extra_text");
        hint = getArguments().getString("extra_hint");
        prefKey = getArguments().getString("extra_pref_key");
        validator = (TRUUtil.TRUValidation) getArguments().getSerializable("extra_validator");
        validationError = getArguments().getString("extra_validation_error_message");
        // Unchecked cast from the Serializable argument.
        inputType = (Enum<TRUInputType>) getArguments().getSerializable("extra_input_type");

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.text_input_dialog, null);

        final TextView textView = (TextView) layout.findViewById(R.id.textview);
        textView.setText(text);

        input = (EditText) layout.findViewById(R.id.input_edittext);
        input.setHint(hint);

        // Every text variant adds TYPE_TEXT_FLAG_NO_SUGGESTIONS, while Number uses the plain
        // number class with no flags.
        if (inputType == TRUInputType.Text) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else if (inputType == TRUInputType.TextCaps) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else if (inputType == TRUInputType.Number) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == TRUInputType.Email) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else if (inputType == TRUInputType.Password) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setView(layout);
        builder.setInverseBackgroundForced(true);

        builder.setTitle(title);

        // A listener set through the builder would dismiss the dialog on every tap, so onResume
        // attaches a View listener that can keep the dialog open.
        builder.setPositiveButton(getString(android.R.string.ok), null); //will be overriden in onResume
        builder.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(this);
        alertDialog.setOnCancelListener(this);

        return builder.create();
    }

    /**
     * For example, if the validator rejects "abc", the field shows validationError and the dialog
     * stays open; if "42" passes, it is committed under prefKey and the dialog closes.
     */
    public final void savePreference() {
        final String value = input.getText().toString();

        // The validator checks the entered value; a missing extra_validator makes this throw.
        if (!validator.isValid(value)) {
            input.setError(validationError);
        }
        else {
            // commit writes synchronously, so the value is stored before dismiss runs.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(prefKey, value).commit();

            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // By onResume the dialog has been shown, so getButton can return the OK button.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog != null)
        {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if(positiveButton != null)
            {
                positiveButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        savePreference();
                    }
                });
            }
        }
    }


}
