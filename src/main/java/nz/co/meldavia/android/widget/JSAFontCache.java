/*
 * Interface for a source that supplies a single Typeface through getTypeface.
 */
package nz.co.meldavia.android.widget;

import android.graphics.Typeface;

public interface JSAFontCache
{

	public Typeface getTypeface();

}
