/*
 * Checked text view subclass whose only member is a protected no-argument constructor.
 */
package nz.co.meldavia.android.widget;

import android.support.v7.widget.AppCompatCheckedTextView;

public class JSAFontCheckedTextView extends AppCompatCheckedTextView
{

	protected JSAFontCheckedTextView()
	{
		super(null);
	}

}
