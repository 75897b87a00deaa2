/*
 * Builds a dialog whose content is inflated from the button-dialog layout, with the layout's
 * LinearLayout emptied before the parent class's onCreate runs. ButtonDialogEvent is the event
 * that ButtonDialogClickListener sends to the dialog's listener.
 */
package nz.co.meldavia.android.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import nz.co.meldavia.android.R;

public class JSAButtonDialog
	extends JSADialog
{
	private LinearLayout buttonContainer;

	protected JSAButtonDialog() { super(null); }

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		View view = LayoutInflater.from(this.getContext())
			.inflate(R.layout.jsa__button_dialog, null);

		this.buttonContainer = (LinearLayout)view.findViewById(R.id.linearlayout);
		
		// The container may be missing from the layout, in which case findViewById returns null
		// and the emptying step is skipped.
		if(this.buttonContainer != null) {
			this.buttonContainer.removeAllViews();
		}
		
		this.setView(view);
		
		super.onCreate(savedInstanceState);
	}
	
	public static final class ButtonDialogEvent
		extends DialogEvent
	{
		protected ButtonDialogEvent() {}
	}

}
