/*
 * Button subclass whose only member is a protected no-argument constructor.
 */
package nz.co.meldavia.android.widget;

import android.support.v7.widget.AppCompatButton;

public class JSAFontButton extends AppCompatButton
{

	protected JSAFontButton()
	{
		super(null);
	}

}
