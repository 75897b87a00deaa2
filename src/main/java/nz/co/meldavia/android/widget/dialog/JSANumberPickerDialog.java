/*
 * Shows a JSANumberPickerCompat in a JSADialog, holding range, labels, wrapping, soft input and
 * value in fields until onCreate inflates the picker. Each setter stores its value, and once the
 * picker exists it also passes the value on, so calls before and after creation both take effect.
 * The nested DialogFragment reads these settings from its arguments and applies them in the order
 * onCreate uses.
 */
package nz.co.meldavia.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import nz.co.meldavia.android.R;
import nz.co.meldavia.android.util.JSAObjectUtil;
import nz.co.meldavia.android.widget.compat.JSANumberPickerCompat;

/**
 *
 * Wrapper around a {@link JSANumberPickerCompat} to be shown in a
 * {@link android.app.Dialog}
 *
 */
public class JSANumberPickerDialog extends JSADialog {

	/**
	 * Labels shown in place of the numbers; null unless set, and never empty once set.
	 */
	private String[] displayedValues;

	/**
	 * Range and value start at 0, so a dialog with none of them set shows the range 0 to 0 at
	 * value 0.
	 */
	private int maxValue;

	private int minValue;

	private JSANumberPickerCompat picker;

	/**
	 * True by default, matching the soft_input_enabled default that the fragment reads.
	 */
	private boolean softInputEnabled = true;

	private boolean wrapSelectorWheel;

	private int value;

	private JSANumberPickerDialog(Context context) {
		super(context, (byte) 0);
	}

	private JSANumberPickerDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Unlike create, this takes no displayed values, so the fragment sets them afterwards.
	 */
	public static JSANumberPickerDialog createWithTheme(Context context, int themeResId, String title) {

		JSANumberPickerDialog dialog = new JSANumberPickerDialog(context, themeResId);
		dialog.setTitle(title);

		return dialog;
	}

	/**
	 * Creates a <code>JSANumberPickerDialog</code>.
	 */
	public static JSANumberPickerDialog create(Context context, String title, String[] displayedValues) {

		JSANumberPickerDialog dialog = new JSANumberPickerDialog(context);

		if (displayedValues != null) {
			dialog.setDisplayedValues(displayedValues);
		}

		dialog.setTitle(title);

		return dialog;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		View view = LayoutInflater.from(getContext()).inflate(R.layout.jsa__numberpicker_dialog, null);

		picker = (JSANumberPickerCompat) view.findViewById(R.id.numberpicker);

		// setView comes before super.onCreate so that AlertDialog lays out the picker together
		// with the configurator's buttons.
		setView(view);

		// Applied as min, max, labels, wrap, soft input, then value, so the value lands inside the
		// range just set. For example, min 1, max 10 and value 5 selects 5.
		picker.setMinValue(minValue);
		picker.setMaxValue(maxValue);
		if (displayedValues != null) {
			picker.setDisplayedValues(displayedValues);
		}

		picker.setWrapSelectorWheel(wrapSelectorWheel);
		picker.setSoftInputEnabled(softInputEnabled);
		picker.setValue(value);

		super.onCreate(savedInstanceState);
	}

	public final void setDisplayedValues(String[] value) {

		// A null or empty array throws, so an empty displayed_values argument makes the fragment's
		// createDialog fail.
		if (value == null || value.length == 0) {
			throw new IllegalArgumentException();
		}

		if (!JSAObjectUtil.areEqual(value, displayedValues)) {
			this.displayedValues = value;

			if (picker != null) {
				picker.setDisplayedValues(value);
			}
		}
	}

	public final void setMinValue(int value) {

		// A value equal to the stored one changes nothing. Otherwise the picker, if created, is
		// updated before the field; the other setters follow the same pattern.
		if (value != this.minValue) {
			if (picker != null) {
				picker.setMinValue(value);
			}

			this.minValue = value;
		}
	}

	public final void setMaxValue(int value) {
		if (value != maxValue) {
			if (picker != null) {
				picker.setMaxValue(value);
			}

			maxValue = value;
		}
	}

	public final void setValue(int value) {
		if (value != this.value) {
			if (picker != null) {
				picker.setValue(value);
			}

			this.value = value;
		}
	}

	public final void setWrapSelectorWheel(boolean value) {
		if (value != wrapSelectorWheel) {
			if (picker != null) {
				picker.setWrapSelectorWheel(value);
			}

			wrapSelectorWheel = value;
		}
	}

	public final void setSoftInputEnabled(boolean value) {
		if (value != softInputEnabled) {
			if (picker != null) {
				picker.setSoftInputEnabled(value);
			}

			softInputEnabled = value;
		}
	}

	/**
	 * {@link DialogFragment} that extends from
	 * {@link android.support.v4.app.DialogFragment} and can be used in a host
	 * Activity to create and manage a {@link JSANumberPickerDialog}.
	 *
	 */
	public static class DialogFragment extends JSADialog.DialogFragment<JSADialog.DialogConfigurator> {

		/**
		 * {@inheritDoc}
		 *
		 * @see android.support.v4.app.DialogFragment#getDialog()
		 */
		@Override
		public Dialog getDialog() {
			return (JSANumberPickerDialog) super.getJSADialog();
		}

		/**
		 * {@inheritDoc}
		 *
		 * @see nz.co.meldavia.android.widget.dialog.JSADialog.DialogFragment#createDialog()
		 */
		@Override
		public final JSADialog createDialog() {
			int theme = getThemeResId();
			String title = getTitle();
			// Missing int arguments read as 0, and the booleans default to no wrapping with soft
			// input on, matching the dialog's own field defaults.
			String[] displayedValues = (String[]) getSerializableArgument("displayed_values");
			int minValue = getIntArgument("min_value");
			int maxValue = getIntArgument("max_value");
			int value = getIntArgument("value");
			boolean wrapSelectorWheel = getBooleanArgument("wrap_selector_wheel", false);
			boolean softInputEnabled = getBooleanArgument("soft_input_enabled", true);

			JSANumberPickerDialog dialog = null;

			if (theme != 0) {
				dialog = JSANumberPickerDialog.createWithTheme(getActivity(), theme, title);
			}
			else {
				// With theme 0, create applies the labels. With a theme, the setDisplayedValues
				// call below is the only place they are set.
				dialog = JSANumberPickerDialog.create(getActivity(), title, displayedValues);
			}

			// Same order as onCreate, with the value set last, after the range.
			dialog.setMinValue(minValue);
			dialog.setMaxValue(maxValue);
			if (displayedValues != null) {
				dialog.setDisplayedValues(displayedValues);
			}
			dialog.setWrapSelectorWheel(wrapSelectorWheel);
			dialog.setSoftInputEnabled(softInputEnabled);
			dialog.setValue(value);

			return dialog;
		}
	}
}
