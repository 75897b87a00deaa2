/*
 * Edit text subclass whose only member is a protected no-argument constructor.
 */
package nz.co.meldavia.android.widget;

import android.support.v7.widget.AppCompatEditText;

public class JSAFontEditText extends AppCompatEditText
{

	protected JSAFontEditText()
	{
		super(null);
	}

}
