/*
 * Text appearance span that applies its style, family and size to a paint when text is measured.
 * The family is not looked up as a system font: it comes from the application's font cache when
 * the application context is one, otherwise it is read as a font file path in assets.
 */
package nz.co.meldavia.android.text.style;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

import nz.co.meldavia.android.widget.JSAFontCache;

public class JSATypefaceTextAppearanceSpan extends TextAppearanceSpan{
    private final Context context;

    @Override
    public void updateMeasureState(TextPaint ds) {
        int style = getTextStyle();
        String family = getFamily();

        if (family != null || style != 0) {
            Typeface tf = ds.getTypeface();

            if (tf != null) {
                // Style bits already on the paint's typeface are kept, so a span asking for ITALIC
                // on a bold paint ends up wanting BOLD|ITALIC.
                style |= tf.getStyle();
            }

            if (family != null) {
                if(context.getApplicationContext() != null && context.getApplicationContext() instanceof JSAFontCache){
                    tf = ((JSAFontCache) context.getApplicationContext()).getTypeface();
                }else{
                    tf = Typeface.createFromAsset(context.getAssets(), family);
                }
            } else if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            // Style bits requested but not provided by the chosen typeface. For example, wanting
            // BOLD|ITALIC with a bold-only face leaves ITALIC, which is then imitated by skewing
            // the text.
            int fake = style & ~tf.getStyle();

            if ((fake & Typeface.BOLD) != 0) {
                ds.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                ds.setTextSkewX(-0.25f);
            }

            ds.setTypeface(tf);
        }

        // A size of zero or less leaves the paint's current size unchanged.
        int ts = getTextSize();
        if (ts > 0) {
            ds.setTextSize(ts);
        }
    }

    protected JSATypefaceTextAppearanceSpan(Context context, int appearance){
        super(context, appearance);
        this.context = context;
    }
}
