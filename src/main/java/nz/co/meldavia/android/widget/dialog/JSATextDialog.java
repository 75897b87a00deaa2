package nz.co.meldavia.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import nz.co.meldavia.android.R;
import nz.co.meldavia.android.util.JSAObjectUtil;

/**
 * A dialog that shows a title and a block of text.
 */
public class JSATextDialog extends JSADialog {

  /** The text view for this dialog. This is initialised with the dialog view in onCreate(Bundle). */
  private TextView textView;

  /** The text to display in this dialog. */
  private CharSequence text;

  /** The gravity of the {@link #textView} text. */
  private int gravity;

  /**
   * Creates a JSATextDialog instance for the specified context.
   *
   * @param context The parent context
   */
  private JSATextDialog (Context context) {
    super(context);
  }

  /**
   * Creates a JSATextDialog instance for the specified context and with the specified theme.
   *
   * @param context The parent context
   * @param theme The theme to use
   */
  private JSATextDialog (Context context, int theme) {
    super(context, theme);
  }

  /**
   * Creates an instance of JSATextDialog with the specified theme and title.
   *
   * @param context The parent context
   * @param theme The theme to use
   * @param title The title
   * @return The dialog
   */
  public static JSATextDialog newInstanceWithTheme (Context context, int theme, String title) {
    JSATextDialog dialog = new JSATextDialog(context, theme);
    dialog.setTitle(title);
    return dialog;
  }

  /**
   * Creates an instance of JSATextDialog with the specified title.
   *
   * @param context The parent context
   * @param title The title
   * @return The dialog
   */
  public static JSATextDialog newInstance (Context context, String title) {
    JSATextDialog dialog = new JSATextDialog(context);
    dialog.setTitle(title);
    return dialog;
  }

  @Override
  protected void onCreate (Bundle savedInstanceState) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View dialogView = inflater.inflate(R.layout.jsa__text_dialog, null);

    // Setters called before onCreate only store their values, so the stored text and gravity are
    // applied here once the view exists.
    textView = (TextView) dialogView.findViewById(R.id.textview);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    // With a null text the view keeps its layout text, and the setVisibility below hides it.
    if (text != null)
      textView.setText(text);
    // Gravity.NO_GRAVITY (0) means the gravity from the layout is kept.
    if (gravity != Gravity.NO_GRAVITY)
      textView.setGravity(gravity);
    textView.setVisibility(text != null ? View.VISIBLE : View.GONE);
    // The view must be set before super.onCreate(), which builds the dialog content.
    setView(dialogView);

    super.onCreate(savedInstanceState);
  }

  /**
   * Sets the text to display in this dialog. Nothing changes if the text equals the current text.
   *
   * @param text The text to display
   * @param gravity The gravity of the text, or Gravity.NO_GRAVITY to leave it unchanged
   * @return This JSATextDialog
   */
  public final JSATextDialog setText (CharSequence text, int gravity) {
    // Nothing changes when the text equals the current text, and the gravity argument is then
    // ignored too. Changing only the gravity therefore needs a different text.
    if (!JSAObjectUtil.areEqual(text, this.text)) {
      this.text = text;
      this.gravity = gravity;
      // Before onCreate there is no view, so the new values are only stored and applied there.
      if (textView != null) {
        textView.setText(text);
        if (this.gravity != Gravity.NO_GRAVITY)
          textView.setGravity(this.gravity);
        textView.setVisibility(this.text != null ? View.VISIBLE : View.GONE);
      }
    }
    return this;
  }

  /**
   * A DialogFragment for text dialogs. The dialog provides a JSATextDialog as a Dialog. The arguments hold the title
   * ("title"), the text ("text"), the text gravity ("text_gravity") and the dialog configurator ("dialog_configurator").
   *
   * @see JSATextDialog
   */
  public static class DialogFragment extends JSADialog.DialogFragment<DialogConfigurator> {

    /**
     * Returns the Dialog associated with this DialogFragment.
     *
     * @return The Dialog associated with this DialogFragment
     */
    @Override
    public Dialog getDialog () {
      return (JSATextDialog) super.getJSADialog();
    }

    /**
     * Constructs a new instance of JSATextDialog.DialogFragment with the specified title and text.
     *
     * @param title the title to display
     * @param text the text to display
     * @return JSATextDialog.DialogFragment.
     */
    public static DialogFragment newInstance (String title, CharSequence text) {
      return newFragment(title, text, null);
    }

    /**
     * Constructs a new instance of JSATextDialog.DialogFragment with the specified title, text and dialog configurator.
     *
     * @param title the title to display
     * @param text the text to display
     * @param dialogConfigurator The DialogConfigurator to use
     * @return JSATextDialog.DialogFragment.
     */
    public static DialogFragment newInstance (String title, CharSequence text,
        DialogConfigurator dialogConfigurator) {
      return newFragment(title, text, dialogConfigurator);
    }

    /**
     * Helper method for constructing a new DialogFragment with the specified title and text.
     *
     * @param title the title to display
     * @param text the text to display
     * @param dialogConfigurator The DialogConfigurator to use
     * @return JSATextDialog.DialogFragment.
     */
    private static DialogFragment newFragment (String title, CharSequence text,
        DialogConfigurator dialogConfigurator) {
      DialogFragment fragment = new DialogFragment();
      // The same Bundle is read back and reused, so each put adds to the arguments set so far and
      // earlier keys are kept.
      Bundle fragmentArguments = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
      fragmentArguments.putString("title", title);
      fragment.setArguments(fragmentArguments);
      fragmentArguments = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
      fragmentArguments.putCharSequence("text", text);
      fragment.setArguments(fragmentArguments);
      // The factory methods always store NO_GRAVITY, so fragments built here keep the layout's
      // gravity.
      fragment.setIntArgument("text_gravity", Gravity.NO_GRAVITY);
      fragmentArguments = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
      fragmentArguments.putSerializable("dialog_configurator", dialogConfigurator);
      fragment.setArguments(fragmentArguments);
      return fragment;
    }

    /**
     * Creates the JSATextDialog for this DialogFragment.
     *
     * @return JSATextDialog The JSADialog for this DialogFragment
     * @see JSADialog.DialogFragment#createDialog()
     */
    @Override
    public final JSADialog createDialog () {
      int themeResId = this.getThemeResId();
      String title = this.getTitle();
      Bundle arguments = this.getArguments();
      CharSequence text = null;
      if (arguments != null) {
        // A missing "text" key gives null, and the dialog then keeps its text view hidden.
        text = arguments.containsKey("text") ? arguments.getCharSequence("text") : null;
      }
      Integer gravity = this.getIntArgument("text_gravity");
      // A theme resource id of 0 means no theme was given, so the dialog uses the context's
      // default theme.
      JSATextDialog dialog = themeResId != 0
          ? JSATextDialog.newInstanceWithTheme(getActivity(), themeResId, title)
          : JSATextDialog.newInstance(getActivity(), title);
      if (text != null) {
        // This unboxes the gravity stored as "text_gravity" by newFragment.
        dialog.setText(text, gravity.intValue());
      }
      return dialog;
    }

  }

}
