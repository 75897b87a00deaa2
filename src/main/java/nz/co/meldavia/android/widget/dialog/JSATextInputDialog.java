package nz.co.meldavia.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import nz.co.meldavia.android.R;
import nz.co.meldavia.android.util.JSAObjectUtil;
import nz.co.meldavia.android.widget.JSAClearableEditText;

/**
 * A dialog that asks the user to enter a line of text.
 */
public class JSATextInputDialog extends JSADialog {

  /** The input. */
  protected EditText inputEditText;

  /** The IME options of the input, or 0 to leave them unchanged. */
  private int imeOptions;

  /** The input type of the input, or 0 to leave it unchanged. */
  private int inputType;

  /** The hint text. */
  private String hint;

  /** The initial text. */
  private String text;

  /** If the input should be restricted to a single line. Default is yes (one line only). */
  private boolean singleLine = true;

  /** The mode passed to the input when it is a JSAClearableEditText. */
  private int clearMode = 1;

  /**
   * Creates a JSATextInputDialog instance for the specified context.
   *
   * @param context The parent context
   */
  private JSATextInputDialog (Context context) {
    super(context);
  }

  /**
   * Creates a JSATextInputDialog instance for the specified context and with the specified theme.
   *
   * @param context The parent context
   * @param theme The theme to use
   */
  private JSATextInputDialog (Context context, int theme) {
    super(context, theme);
  }

  /**
   * Creates an instance of JSATextInputDialog with the specified theme and title.
   *
   * @param context The parent context
   * @param theme The theme to use
   * @param title The title
   * @return The dialog
   */
  public static JSATextInputDialog newInstanceWithTheme (Context context, int theme, String title) {
    JSATextInputDialog dialog = new JSATextInputDialog(context, theme);
    dialog.setTitle(title);
    return dialog;
  }

  /**
   * Creates an instance of JSATextInputDialog with the specified title.
   *
   * @param context The parent context
   * @param title The title
   * @return The dialog
   */
  public static JSATextInputDialog newInstance (Context context, String title) {
    JSATextInputDialog dialog = new JSATextInputDialog(context);
    dialog.setTitle(title);
    return dialog;
  }

  @Override
  protected void onCreate (Bundle savedInstanceState) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View dialogView = inflater.inflate(R.layout.jsa__text_input_dialog, null);

    inputEditText = (EditText) dialogView.findViewById(R.id.input_edittext);
    JSAClearableEditText clearableEditText = inputEditText instanceof JSAClearableEditText
        ? (JSAClearableEditText) inputEditText : null;
    // IME_NULL and TYPE_NULL are both 0 and mean "unset", so the layout's own IME options and
    // input type are kept.
    if (imeOptions != EditorInfo.IME_NULL)
      inputEditText.setImeOptions(imeOptions);
    if (inputType != InputType.TYPE_NULL)
      inputEditText.setInputType(inputType);
    if (text != null)
      inputEditText.setText(text);
    if (hint != null)
      inputEditText.setHint(hint);
    // singleLine is always applied, so the default of true makes the field single-line unless
    // changed.
    inputEditText.setSingleLine(singleLine);
    // clearMode is passed on only when the layout's input is a JSAClearableEditText.
    if (clearableEditText != null)
      clearableEditText.setClearMode(clearMode);
    setView(dialogView);

    // With no configurator set, the default one is used, which ties the OK button to the input
    // being non-empty.
    if (getConfigurator() == null) {
      setConfigurator(new DefaultTextInputDialogConfigurator());
    }

    // configureInput runs after super.onCreate(), so the dialog's buttons can already be reached
    // when it runs.
    super.onCreate(savedInstanceState);
    ((TextInputDialogConfigurator) getConfigurator()).configureInput(this);
  }

  /**
   * Sets the IME options for this text input dialog, for example:
   * <ul>
   * <li>EditorInfo.IME_ACTION_DONE</li>
   * <li>EditorInfo.IME_ACTION_GO</li>
   * <li>EditorInfo.IME_ACTION_NEXT</li>
   * <li>EditorInfo.IME_ACTION_NONE</li>
   * <li>EditorInfo.IME_ACTION_PREVIOUS</li>
   * <li>EditorInfo.IME_ACTION_SEARCH</li>
   * <li>EditorInfo.IME_ACTION_SEND</li>
   * <li>EditorInfo.IME_ACTION_UNSPECIFIED</li>
   * <li>EditorInfo.IME_FLAG_FORCE_ASCII</li>
   * <li>EditorInfo.IME_FLAG_NAVIGATE_NEXT</li>
   * <li>EditorInfo.IME_FLAG_NAVIGATE_PREVIOUS</li>
   * <li>EditorInfo.IME_FLAG_NO_ACCESSORY_ACTION</li>
   * <li>EditorInfo.IME_FLAG_NO_ENTER_ACTION</li>
   * <li>EditorInfo.IME_FLAG_NO_EXTRACT_UI</li>
   * <li>EditorInfo.IME_FLAG_NO_FULLSCREEN</li>
   * <li>EditorInfo.IME_NULL</li>
   * </ul>
   *
   * @param imeOptions The IME options
   * @return This JSATextInputDialog
   */
  public final JSATextInputDialog setImeOptions (int imeOptions) {
    // Before onCreate the value is only stored and is applied in onCreate. Passing 0 afterwards
    // stores 0, but the view is then given 0 directly.
    if (imeOptions != this.imeOptions) {
      this.imeOptions = imeOptions;
      if (inputEditText != null)
        inputEditText.setImeOptions(imeOptions);
    }
    return this;
  }

  /**
   * Sets the input type of this dialog, for example:
   * <ul>
   * <li>InputType.TYPE_CLASS_NUMBER</li>
   * <li>InputType.TYPE_CLASS_PHONE</li>
   * <li>InputType.TYPE_CLASS_TEXT</li>
   * <li>InputType.TYPE_NULL</li>
   * <li>InputType.TYPE_NUMBER_FLAG_DECIMAL</li>
   * <li>InputType.TYPE_NUMBER_FLAG_SIGNED</li>
   * <li>InputType.TYPE_NUMBER_VARIATION_NORMAL</li>
   * <li>InputType.TYPE_NUMBER_VARIATION_PASSWORD</li>
   * <li>InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE</li>
   * <li>InputType.TYPE_TEXT_FLAG_AUTO_CORRECT</li>
   * <li>InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS</li>
   * <li>InputType.TYPE_TEXT_FLAG_CAP_SENTENCES</li>
   * <li>InputType.TYPE_TEXT_FLAG_CAP_WORDS</li>
   * <li>InputType.TYPE_TEXT_FLAG_MULTI_LINE</li>
   * <li>InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS</li>
   * <li>InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS</li>
   * <li>InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT</li>
   * <li>InputType.TYPE_TEXT_VARIATION_FILTER</li>
   * <li>InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE</li>
   * <li>InputType.TYPE_TEXT_VARIATION_NORMAL</li>
   * <li>InputType.TYPE_TEXT_VARIATION_PASSWORD</li>
   * <li>InputType.TYPE_TEXT_VARIATION_PERSON_NAME</li>
   * <li>InputType.TYPE_TEXT_VARIATION_PHONETIC</li>
   * <li>InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS</li>
   * <li>InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE</li>
   * <li>InputType.TYPE_TEXT_VARIATION_URI</li>
   * <li>InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD</li>
   * <li>InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT</li>
   * <li>InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS</li>
   * <li>InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD</li>
   * </ul>
   *
   * @param inputType The input type
   * @return This JSATextInputDialog
   */
  public final JSATextInputDialog setInputType (int inputType) {
    // Same rule as setImeOptions: stored until onCreate, pushed straight to the view afterwards.
    if (inputType != this.inputType) {
      this.inputType = inputType;
      if (inputEditText != null)
        inputEditText.setInputType(inputType);
    }
    return this;
  }

  /**
   * Sets the hint text to display in this dialog.
   *
   * @param hintText The hint text
   * @return This JSATextInputDialog
   */
  public final JSATextInputDialog setHint (String hintText) {
    if (!JSAObjectUtil.areEqual(hintText, hint)) {
      hint = hintText;
      if (inputEditText != null)
        inputEditText.setHint(hintText);
    }
    return this;
  }

  /**
   * Sets the dialog text.
   *
   * @param text The text
   * @return This JSATextInputDialog
   */
  public final JSATextInputDialog setText (String text) {
    // Unchanged text is skipped, so an equal value does not reset the field or the cursor.
    if (!JSAObjectUtil.areEqual(text, this.text)) {
      this.text = text;
      if (inputEditText != null)
        inputEditText.setText(text);
    }
    return this;
  }

  /**
   * A DialogFragment for text input dialogs. The dialog provides a JSATextInputDialog as a Dialog. The arguments hold the
   * initial text ("text"), the hint ("hint"), the input type ("input_type") and the IME options ("ime_options"), besides
   * the title and theme.
   *
   * @see JSATextInputDialog
   */
  public static class DialogFragment extends JSADialog.DialogFragment<TextInputDialogConfigurator> {

    /**
     * Returns the Dialog associated with this DialogFragment.
     *
     * @return The Dialog associated with this DialogFragment
     */
    @Override
    public Dialog getDialog () {
      return (JSATextInputDialog) super.getJSADialog();
    }

    /**
     * Creates the JSATextInputDialog for this DialogFragment.
     *
     * @return JSATextInputDialog The JSADialog for this DialogFragment
     * @see JSADialog.DialogFragment#createDialog()
     */
    @Override
    public final JSADialog createDialog () {
      int themeResId = this.getThemeResId();
      String title = this.getTitle();
      String text = this.getStringArgument("text");
      String hint = this.getStringArgument("hint");
      Integer inputType = this.getIntArgument("input_type");
      Integer imeOptions = this.getIntArgument("ime_options");
      JSATextInputDialog dialog = themeResId != 0
          ? JSATextInputDialog.newInstanceWithTheme(getActivity(), themeResId, title)
          : JSATextInputDialog.newInstance(getActivity(), title);
      if (text != null)
        dialog.setText(text);
      if (hint != null)
        dialog.setHint(hint);
      // The int arguments are unboxed here, and 0 (TYPE_NULL or IME_NULL) is left unset on the
      // dialog.
      if (inputType != InputType.TYPE_NULL)
        dialog.setInputType(inputType);
      if (imeOptions != EditorInfo.IME_NULL)
        dialog.setImeOptions(imeOptions);
      return dialog;
    }

  }

  /** Interface for text input dialog configurators. */
  public static interface TextInputDialogConfigurator extends DialogConfigurator {

    /**
     * Allows the configurator to configure the JSATextInputDialog.
     *
     * @param dialog The JSATextInputDialog instance for the DialogFragment
     */
    public void configureInput (JSATextInputDialog dialog);

  }

  /**
   * Default JSATextInputDialog configurator. The positive button is enabled only while the input is not empty, and the IME
   * done action hides the keyboard and confirms the dialog.
   */
  public static class DefaultTextInputDialogConfigurator extends DecisionDialogConfigurator
      implements TextInputDialogConfigurator {

    /** The serialVersionUID for this class. */
    private static final long serialVersionUID = -145428351711271871L;

    /**
     * Updates the OK button to reflect whether the edit text is empty. Does nothing if the dialog has no positive button.
     *
     * @param dialog The JSATextInputDialog
     */
    protected static void updateOkButton (JSATextInputDialog dialog) {
      // getButton can return null when the dialog has no positive button or has not been built
      // yet, so this returns without doing anything.
      Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
      if (okButton != null)
        okButton.setEnabled(dialog.inputEditText.getText().toString().length() != 0);
    }

    @Override
    public final void configure (final JSADialog dialog) {
      final JSATextInputDialog textInputDialog = (JSATextInputDialog) dialog;
      textInputDialog.inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
          // Only the Done action confirms the dialog. Other actions fall through unhandled.
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            // close keyboard and process the result
            InputMethodManager inputMethodManager = (InputMethodManager) dialog.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before confirm(), so it does not stay open once the dialog's
            // result is processed.
            inputMethodManager.hideSoftInputFromWindow(textInputDialog.inputEditText.getWindowToken(), 0);
            confirm(textInputDialog);
          }
          // Returning false leaves the action unconsumed even after confirming.
          return false;
        }
      });
      textInputDialog.inputEditText.addTextChangedListener(new TextWatcher() {

        @Override
        public void afterTextChanged (Editable s) {}

        @Override
        public void beforeTextChanged (CharSequence s, int start, int before, int after) {}

        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count) {
          // The OK button is updated on every edit, so clearing the field disables it straight
          // away.
          DefaultTextInputDialogConfigurator.updateOkButton(textInputDialog);
        }

      });
      // This sets the button for the initial text before any edit happens.
      DefaultTextInputDialogConfigurator.updateOkButton(textInputDialog);
      super.configure(dialog);
    }

    @Override
    public final void configureInput (JSATextInputDialog dialog) {
      // The button is checked again here because configureInput runs after super.onCreate(), when
      // the button can exist.
      DefaultTextInputDialogConfigurator.updateOkButton(dialog);
    }

  }

}
