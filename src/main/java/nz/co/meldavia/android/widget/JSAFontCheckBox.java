/*
 * Checkbox subclass whose only member is a protected no-argument constructor.
 */
package nz.co.meldavia.android.widget;

import android.support.v7.widget.AppCompatCheckBox;

public class JSAFontCheckBox extends AppCompatCheckBox
{

	protected JSAFontCheckBox()
	{
		super(null);
	}

}
