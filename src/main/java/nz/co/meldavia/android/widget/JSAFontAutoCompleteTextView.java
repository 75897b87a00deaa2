/*
 * Auto-complete text view subclass whose only member is a protected no-argument constructor.
 */
package nz.co.meldavia.android.widget;

import android.support.v7.widget.AppCompatAutoCompleteTextView;

public class JSAFontAutoCompleteTextView extends AppCompatAutoCompleteTextView
{

	protected JSAFontAutoCompleteTextView()
	{
		super(null);
	}

}
