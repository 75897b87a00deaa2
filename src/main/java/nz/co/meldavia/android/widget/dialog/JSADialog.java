/*
 * Base AlertDialog whose onCreate lets a serializable DialogConfigurator add the buttons, and
 * whose composite listener carries each DialogEvent the buttons send. The nested DialogFragment
 * builds the dialog through the subclass's createDialog and applies the shared title, background
 * and configurator arguments. It then routes every event to the host activity, together with the
 * dialog_id argument. An event with a which value goes to onDialogEvent, and one without goes to
 * onDialogCancelled. show adds the fragment under a tag, replacing any fragment already there, and
 * turns the host callback on.
 */
package nz.co.meldavia.android.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

import nz.co.meldavia.android.event.JSACompositeEventListener;
import nz.co.meldavia.android.event.JSAICompositeEventListener;
import nz.co.meldavia.android.event.JSAOnEventListener;
import nz.co.meldavia.android.event.events.JSAEvent;

public abstract class JSADialog extends AlertDialog implements JSAICompositeEventListener<JSADialog.DialogEvent> {

	@SuppressWarnings("rawtypes")
	public static abstract class DialogFragment<C extends DialogConfigurator> extends android.support.v4.app.DialogFragment {

		/**
		 * Reuses the existing arguments Bundle when there is one, so keys set earlier, such as
		 * title or theme, stay alongside the new int.
		 */
		protected final Bundle setIntArgument(String key, int value) {
			Bundle args;
			if (getArguments() != null) {
				args = getArguments();
			}
			else {
				args = new Bundle();
			}
			
			args.putInt(key, value);
			setArguments(args);
			
			return args;
		}
		
		protected final String getTitle() {
			return getStringArgument("title");
		}

		protected final int getThemeResId() {
			// Reads 0 when no theme was given, and the subclasses' createDialog treats 0 as the
			// default theme.
			return getIntArgument("theme");
		}

		/**
		 * Returns null when there are no arguments or the key is absent.
		 */
		protected final String getStringArgument(String key) {
			String value = null;
			Bundle args = getArguments();
			if (null != args) {
				if (args.containsKey(key)) {
					value = args.getString(key);
				}
			}
			return value;
		}

		/**
		 * Missing arguments or a missing key give 0, so callers cannot tell 0 apart from absent.
		 */
		protected final int getIntArgument(String key) {
			int value = 0;
			Bundle args = getArguments();
			if (null != args) {
				value = args.getInt(key, 0);
			}
			return value;
		}

		protected final boolean getBooleanArgument(String key, boolean defaultValue) {
			boolean value = defaultValue;
			Bundle args = getArguments();
			if (null != args) {
				value = args.getBoolean(key, defaultValue);
			}
			return value;
		}

		/**
		 * Returns null when there are no arguments; the caller casts the result to the type it
		 * stored.
		 */
		protected final Serializable getSerializableArgument(String key) {
			Serializable serializable = null;
			Bundle args = getArguments();
			if (null != args) {
				serializable = args.getSerializable(key);
			}
			return serializable;
		}

		/**
		 * Subclasses build the concrete dialog from the arguments here, and onCreateDialog then
		 * applies the settings every dialog shares.
		 */
		protected abstract JSADialog createDialog();

		/*
		 * (non-Javadoc)
		 *
		 * @see android.support.v4.app.DialogFragment#getDialog()
		 */
		@Override
		public Dialog getDialog() {
			return getJSADialog();
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.
		 * Bundle )
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			JSADialog dialog = createDialog();
			// Shared arguments are applied after createDialog, so a title argument is set a second
			// time here.
			dialog.setInverseBackgroundForced(getBooleanArgument("inverse_background_forced", false));
			String title = getStringArgument("title");
			if (title != null) {
				dialog.setTitle(title);
			}

			// A configurator stored under dialog_configurator decides the buttons when the
			// dialog's onCreate runs; without one, onCreate falls back to a single neutral OK.
			DialogConfigurator configurator = (DialogConfigurator) getSerializableArgument("dialog_configurator");
			if (null != configurator) {
				dialog.setConfigurator(configurator);
			}

			// Every dialog event, a choice or a cancel, ends in notifyListener, which tells the host
			// which it was.
			dialog.addEventListener(new JSAOnEventListener() {
				public final void onEvent(JSAEvent event) {
					notifyListener((DialogEvent) event);
				}
			});

			return dialog;
		}

		/**
		 * Stores the id passed back to the host with each event and cancel, and returns this so
		 * calls can be chained.
		 */
		public final DialogFragment<C> setDialogId(int value) {
			setIntArgument("dialog_id", value);

			return this;
		}

		/**
		 * The type bound makes the host both a FragmentActivity and a DialogFragmentEventListener,
		 * so the instanceof check in notifyListener passes for fragments shown this way.
		 */
		public final <F extends FragmentActivity & DialogFragmentEventListener> void show(F activity) {
			showFragment(activity, "dialog");
		}

		public final <F extends FragmentActivity & DialogFragmentEventListener> void show(F activity, String tag) {
			showFragment(activity, tag);
		}

		/**
		 * A null tag is rejected because the tag is also the key used to look up an earlier
		 * fragment.
		 */
		private void showFragment(FragmentActivity activity, String tag) {
			if (null == tag) {
				throw new IllegalArgumentException();
			}

			// create bundle
			Bundle args;
			if (getArguments() != null) {
				args = getArguments();
			}
			else {
				args = new Bundle();
			}

			// Turns the host callback on; notifyListener reads this flag with true as its default.
			args.putBoolean("dialog_perform_callback", true);
			setArguments(args);

			android.support.v4.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();

			android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();

			// Any earlier fragment under the same tag is removed in the same transaction, so a
			// second show replaces the first dialog.
			android.support.v4.app.Fragment prev = fragmentManager.findFragmentByTag(tag);
			if (prev != null) {
				ft.remove(prev);
			}
			ft.add(this, tag);

			// This commit does not throw once the activity state is saved, but it may be lost if
			// the activity is then restored.
			ft.commitAllowingStateLoss();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.app.DialogFragment#onCancel(android.content.
		 * DialogInterface )
		 */
		@Override
		public void onCancel(DialogInterface dialog) {

			// A back key or outside touch cancels the dialog and reaches here. The button handlers
			// call dismiss rather than cancel, so they do not also land here.
			super.onCancel(dialog);

			notifyListener(new DialogEvent());
		}

		@SuppressWarnings("unchecked")
		final void notifyListener(DialogEvent event) {
			// Expects the arguments to exist, which showFragment ensures before the fragment is
			// added.
			if (getActivity() instanceof DialogFragmentEventListener) {
				if (getArguments().getBoolean("dialog_perform_callback", true)) {
					DialogFragmentEventListener activity = (DialogFragmentEventListener) getActivity();
					int id = getArguments().getInt("dialog_id", 0);
					Serializable data = getArguments().getSerializable("dialog_data");
					// For example, the decision OK button sends BUTTON_POSITIVE and reaches
					// onDialogEvent with the dialog_id and dialog_data arguments. Its Cancel
					// button and the default lone OK send null, so they reach onDialogCancelled.
					if (event.which == null) {
						activity.onDialogCancelled(id);
					} else {
						activity.onDialogEvent(id, event, data);
					}
				}
			}
		}

		/**
		 * Returns the {@link JSADialog} created or null if the dialog has not yet
		 * been created.
		 *
		 * @return the {@link JSADialog} created by this fragment
		 *
		 */
		public JSADialog getJSADialog() {
			// Null until the fragment has created its dialog.
			return (JSADialog) super.getDialog();
		}
	}

	/**
	 * Implemented by the host activity. Each call carries the dialog_id argument, or 0 when none
	 * was set.
	 */
	public interface DialogFragmentEventListener {

		public void onDialogEvent(int dialogId, DialogEvent event, Serializable data);

		public void onDialogCancelled(int dialogId);
	}

	/**
	 * Adds a positive and a negative button. Texts left null fall back to the platform OK and
	 * Cancel strings, which are then kept in the fields.
	 */
	public static class DecisionDialogConfigurator implements DialogConfigurator {

		private static final long serialVersionUID = 5901699836023802819L;

		private String mPositiveButtonText;

		private String mNegativeButtonText;

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * nz.co.meldavia.android.widget.dialog.JSADialog.DialogConfigurator
		 * #configure(nz.co.meldavia.android.widget.dialog.JSADialog)
		 */
		public void configure(final JSADialog dialog) {

			if (mPositiveButtonText == null) {
				mPositiveButtonText = dialog.getContext().getString(android.R.string.ok);
			}

			// set OK button
			dialog.setButton(BUTTON_POSITIVE, mPositiveButtonText,

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int whichButton) {
					confirm(dialog);
				}

			});

			if (mNegativeButtonText == null) {
				mNegativeButtonText = dialog.getContext().getString(android.R.string.cancel);
			}

			// set NEGATIVE button
			dialog.setButton(BUTTON_NEGATIVE, mNegativeButtonText,

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int whichButton) {
					cancel(dialog);
				}

			});
		}

		/**
		 * Dismisses first, then fires a DialogEvent for the positive button; cancel fires one with
		 * no choice.
		 */
		protected void confirm(JSADialog dialog) {
			dialog.dismiss();
			dialog.eventListener.onEvent(new DialogEvent(BUTTON_POSITIVE));
		};

		/**
		 * Static, unlike confirm, so a subclass cannot change it; the negative button always
		 * reports a cancel.
		 */
		protected static void cancel(JSADialog dialog) {
			dialog.dismiss();
			dialog.eventListener.onEvent(new DialogEvent());
		}

	}

	/**
	 * Adds one neutral button whose click dismisses the dialog and sends an event with no which.
	 * The fragment passes that event on as onDialogCancelled.
	 */
	public static class DefaultDialogConfigurator implements DialogConfigurator {

		private static final long serialVersionUID = -7719445770044434561L;

		private String mButtonText;

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * nz.co.meldavia.android.widget.dialog.JSADialog.DialogConfigurator
		 * #configure(nz.co.meldavia.android.widget.dialog.JSADialog)
		 */
		public final void configure(final JSADialog dialog) {
			if (mButtonText == null) {
				mButtonText = dialog.getContext().getString(android.R.string.ok);
			}

			// set OK button
			dialog.setButton(BUTTON_NEUTRAL, mButtonText,

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int whichButton) {
					confirm(dialog);
				}
			});
		}

		protected static void confirm(JSADialog dialog) {
			dialog.dismiss();
			dialog.eventListener.onEvent(new DialogEvent());
		}
	}

	public static class DialogEvent extends JSAEvent {

		/**
		 * The button or item chosen, as DialogInterface.OnClickListener gets it; null when the
		 * dialog closed without a choice, as by a cancel or a lone OK.
		 */
		private final Integer which;

		protected DialogEvent() {
			this(null);
		}

		protected DialogEvent(Integer which) {
			super();
			this.which = which;
		}

		public final Integer getWhich() {
			return which;
		}
	}

	/**
	 * Serializable so that a configurator can travel in the fragment's arguments under
	 * dialog_configurator.
	 */
	public interface DialogConfigurator extends Serializable {

		public void configure(JSADialog dialog);
	}

	/**
	 * When null, onCreate uses a new DefaultDialogConfigurator.
	 */
	private DialogConfigurator configurator;

	/**
	 * Receives each DialogEvent that the configurators send; listeners are added through
	 * addEventListener.
	 */
	private JSACompositeEventListener<DialogEvent> eventListener = new JSACompositeEventListener<DialogEvent>();

	protected JSADialog(Context context) {
		super(context);
	}

	protected JSADialog(Context context, byte unused) {
		// The byte only selects this overload, which makes the dialog cancelable with no cancel
		// listener.
		super(context, true, null);
	
		configurator = null;
	}
	
	protected JSADialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Buttons are added before super.onCreate so that AlertDialog includes them when it builds
		// its content.
		if (configurator != null)
			configurator.configure(this);
		else
			new DefaultDialogConfigurator().configure(this);

		super.onCreate(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see nz.co.meldavia.android.event.JSAICompositeEventListener#
	 * addEventListener
	 * (nz.co.meldavia.android.event.JSAOnEventListener)
	 */
	public final boolean addEventListener(JSAOnEventListener<DialogEvent> value) {
		return eventListener.addListener(value, false);
	}

	protected JSACompositeEventListener<DialogEvent> getEventListener() {
		return eventListener;
	}

	protected DialogConfigurator getConfigurator() {
		return configurator;
	}

	protected final void setConfigurator(DialogConfigurator value) {
		configurator = value;
	}
}
