/*
 * Inflates the image dialog layout and sets it as the content before the JSADialog onCreate adds
 * the buttons and builds the dialog.
 */
package nz.co.meldavia.android.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import nz.co.meldavia.android.R;

public class JSAImageDialog extends JSADialog {

	protected JSAImageDialog() {
		super(null);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.jsa__image_dialog, null);

		view.findViewById(R.id.imageview);
		
		setView(view);

		super.onCreate(savedInstanceState);
	}

}
