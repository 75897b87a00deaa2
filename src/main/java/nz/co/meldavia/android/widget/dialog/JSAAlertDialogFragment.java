/*
 * Builds a platform AlertDialog from a parcelable Builder stored in the fragment arguments under
 * "builder", and reports the user's choice to the hosting activity. onCreateDialog wires each
 * configured button or item list to an internal listener. Except for multi-choice taps, that
 * listener dismisses the fragment and then hands a DialogEvent to notifyActivity. notifyActivity
 * reads "dialog_id", "dialog_data" and "dialog_perform_callback" from the same arguments. Builder
 * survives being stored in the arguments because its fields are written to and read from a Parcel
 * in one fixed order.
 */
package nz.co.meldavia.android.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;

import java.io.Serializable;

import nz.co.meldavia.android.util.JSAParcelUtil;

public class JSAAlertDialogFragment extends DialogFragment {
	
	/**
	 * Funnels every platform click callback into one place, so the dismiss-and-notify rules live
	 * in the single anonymous implementation in onCreateDialog.
	 */
	interface InternalDialogListener {
		
		public void onPositive ();
		public void onNegative ();
		public void onNeutral ();
		public void onItemSelected (int which);
		public void onMultiChoiceSelected (int which);
		public void onSingleChoiceSelected (int which);
		
	}
	
	/**
	 * Reports a tap on a plain item list; which is the tapped item's position.
	 */
	public static final class ItemDialogEvent extends JSADialog.DialogEvent {
		protected ItemDialogEvent(int which) { super(which); }
	}
	
	/**
	 * Reports a pick in a single-choice list; which is the chosen position.
	 */
	public static final class SingleChoiceDialogEvent extends JSADialog.DialogEvent {
		protected SingleChoiceDialogEvent(int which) { super(which); }
	}
	
	/**
	 * Reports a toggle in a multi-choice list; which is the toggled position, without its new
	 * checked state.
	 */
	public static final class MultiChoiceDialogEvent extends JSADialog.DialogEvent {
		protected MultiChoiceDialogEvent(int which) { super(which); }
	}

	public JSAAlertDialogFragment() {}

	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState)
	{
		// Captured as a final local so the anonymous listener and click handlers can reach dismiss
		// and the private notifyActivity.
		final JSAAlertDialogFragment dialogFragment = this;
		
		final InternalDialogListener listener = new InternalDialogListener() {

			@Override
			public final void onPositive() {
				// Each closing callback dismisses first and then notifies, so the host receives
				// the event after the dismiss call.
				dialogFragment.dismiss();
				dialogFragment.notifyActivity(new JSADialog.DialogEvent(DialogInterface.BUTTON_POSITIVE));
			}

			@Override
			public final void onNegative() {
				dialogFragment.dismiss();
				dialogFragment.notifyActivity(new JSADialog.DialogEvent(DialogInterface.BUTTON_NEGATIVE));
			}

			@Override
			public final void onNeutral() {
				dialogFragment.dismiss();
				dialogFragment.notifyActivity(new JSADialog.DialogEvent(DialogInterface.BUTTON_NEUTRAL));
			}

			@Override
			public final void onItemSelected(int which) {
				dialogFragment.dismiss();
				dialogFragment.notifyActivity(new ItemDialogEvent(which));
			}

			@Override
			public final void onMultiChoiceSelected(int which) {
				// multi choice selection keeps the dialog open
				dialogFragment.notifyActivity(new MultiChoiceDialogEvent(which));
			}

			@Override
			public final void onSingleChoiceSelected(int which) {
				dialogFragment.dismiss();
				dialogFragment.notifyActivity(new SingleChoiceDialogEvent(which));
			}
			
		};
		
		
		// Precondition: the arguments must hold a Builder under "builder". With no arguments or no
		// such entry, a NullPointerException follows when its fields are read.
		final Builder jsaBuilder = getArguments().getParcelable("builder");
		final AlertDialog.Builder builder;

		// A theme id of 0 means the default theme. A nonzero theme is used only on Honeycomb or
		// later, where the two-argument AlertDialog.Builder constructor exists.
		if(jsaBuilder.theme != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(getActivity(), jsaBuilder.theme);
		} else {
			builder = new AlertDialog.Builder(getActivity());
		}

		// Each optional part is added only when present: a null string, a zero icon id or a null
		// item array leaves that part out.
		if(jsaBuilder.title != null)
			builder.setTitle(jsaBuilder.title);
		
		if(jsaBuilder.message != null)
			builder.setMessage(jsaBuilder.message);
		
		if(jsaBuilder.iconId != 0)
			builder.setIcon(jsaBuilder.iconId);
		
		if(jsaBuilder.positiveButtonText != null)
			builder.setPositiveButton(jsaBuilder.positiveButtonText,new DialogInterface.OnClickListener() {
				public void onClick (DialogInterface dialog, int which) {
					listener.onPositive();
				}
			});
		
		if(jsaBuilder.negativeButtonText != null)
			builder.setNegativeButton(jsaBuilder.negativeButtonText,new DialogInterface.OnClickListener() {
				public void onClick (DialogInterface dialog, int which) {
					listener.onNegative();
				}
			});
		
		if(jsaBuilder.neutralButtonText != null)
			builder.setNeutralButton(jsaBuilder.neutralButtonText,new DialogInterface.OnClickListener() {
				public void onClick (DialogInterface dialog, int which) {
					listener.onNeutral();
				}
			});
		
		if(jsaBuilder.items != null)
			builder.setItems(jsaBuilder.items,new DialogInterface.OnClickListener() {
				public void onClick (DialogInterface dialog, int which) {
					listener.onItemSelected(which);
				}
			});
		
		if(jsaBuilder.multiChoiceItems != null)
			builder.setMultiChoiceItems(jsaBuilder.multiChoiceItems,jsaBuilder.checkedItems,new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick (DialogInterface dialog, int which, boolean isChecked) {
					listener.onMultiChoiceSelected(which);
				}
			});
		
		if(jsaBuilder.singleChoiceItems != null)
			builder.setSingleChoiceItems(jsaBuilder.singleChoiceItems,jsaBuilder.checkedItem,new DialogInterface.OnClickListener() {
				public void onClick (DialogInterface dialog, int which) {
					listener.onSingleChoiceSelected(which);
				}
			});
		
		// Cancelability is applied to both the fragment and the platform builder, so the two
		// agree.
		this.setCancelable(jsaBuilder.cancelable);
		builder.setCancelable(jsaBuilder.cancelable);
		builder.setInverseBackgroundForced(jsaBuilder.inverseBackgroundForced);

		return builder.create();
	}
	
	/**
	 * Does nothing unless the host activity implements DialogFragmentEventListener and
	 * "dialog_perform_callback" is not false; it defaults to true. The id defaults to 0 and the
	 * data may be null. An event whose getWhich is null, as from onCancel, becomes
	 * onDialogCancelled. Any other event becomes onDialogEvent.
	 */
	private void notifyActivity(JSADialog.DialogEvent event) {
		if(this.getActivity() instanceof JSADialog.DialogFragmentEventListener && this.getArguments().getBoolean("dialog_perform_callback",true)) {
			JSADialog.DialogFragmentEventListener activity = (JSADialog.DialogFragmentEventListener)this.getActivity();

			int id = this.getArguments().getInt("dialog_id",0);
			Serializable data = this.getArguments().getSerializable("dialog_data");

			if(event.getWhich() == null) {
				activity.onDialogCancelled(id);
			} else {
				activity.onDialogEvent(id, event, data);
			}
		}
	}
	
	/**
	 * A cancel, such as a back press while cancelable, reaches the host through the same path as
	 * the buttons, but with no choice, so as onDialogCancelled.
	 */
	@Override
	public void onCancel (DialogInterface dialog) {
		super.onCancel(dialog);
		this.notifyActivity(new JSADialog.DialogEvent());
	}
	
	/**
	 * Holds every setting for the alert dialog and travels inside the fragment arguments.
	 * onCreateDialog reads its private fields directly, which works because Builder is nested in
	 * the fragment.
	 */
	public static class Builder implements Parcelable {

		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private String neutralButtonText;
		
		private CharSequence[] items;
		private CharSequence[] multiChoiceItems;
		private CharSequence[] singleChoiceItems;

		private boolean[] checkedItems;
		/**
		 * Index into singleChoiceItems that starts out selected.
		 */
		private int checkedItem;
		/**
		 * Dialog theme resource id, where 0 keeps the default theme.
		 */
		private int theme;
		private int iconId;
		
		/**
		 * Defaults to true and is parcelled as 1 or 0.
		 */
		private boolean cancelable = true;
		private boolean inverseBackgroundForced;

		/**
		 * Reads fields in exactly the order writeToParcel writes them, with checkedItems last on
		 * both sides. Changing one side without the other shifts every later value.
		 */
		protected Builder(Parcel in) {
			super();
			this.title = in.readString();
			this.message = in.readString();
			this.positiveButtonText = in.readString();
			this.negativeButtonText = in.readString();
			this.neutralButtonText = in.readString();

			this.items = JSAParcelUtil.readCharSequenceArray(in);
			this.multiChoiceItems = JSAParcelUtil.readCharSequenceArray(in);
			this.singleChoiceItems = JSAParcelUtil.readCharSequenceArray(in);

			this.checkedItem = in.readInt();
			this.theme = in.readInt();
			this.iconId = in.readInt();

			this.cancelable = (in.readInt() == 1);
			this.inverseBackgroundForced = (in.readInt() == 1);
			this.checkedItems = in.createBooleanArray();
		}

		@Override
		public int describeContents() {
			return this.getClass().getName().hashCode();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.title);
			dest.writeString(this.message);
			dest.writeString(this.positiveButtonText);
			dest.writeString(this.negativeButtonText);
			dest.writeString(this.neutralButtonText);

			JSAParcelUtil.writeCharSequenceArray(dest,this.items,flags);
			JSAParcelUtil.writeCharSequenceArray(dest,this.multiChoiceItems,flags);
			JSAParcelUtil.writeCharSequenceArray(dest,this.singleChoiceItems,flags);

			dest.writeInt(this.checkedItem);
			dest.writeInt(this.theme);
			dest.writeInt(this.iconId);

			dest.writeInt(this.cancelable ? 1 : 0);
			dest.writeInt(this.inverseBackgroundForced ? 1 : 0);

			dest.writeBooleanArray(this.checkedItems);
		}

		/**
		 * Lets getParcelable("builder") rebuild a Builder through the Parcel constructor.
		 */
		public static final Creator<Builder> CREATOR = new Creator<Builder>() {
			@Override
			public Builder createFromParcel(Parcel in) {
				return new Builder(in);
			}

			@Override
			public Builder[] newArray(int size) {
				return new Builder[size];
			}
		};

	}
	
}
