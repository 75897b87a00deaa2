/*
 * Radio button subclass whose only member is a protected no-argument constructor.
 */
package nz.co.meldavia.android.widget;

import android.support.v7.widget.AppCompatRadioButton;

public class JSAFontRadioButton extends AppCompatRadioButton
{

	protected JSAFontRadioButton()
	{
		super(null);
	}

}
