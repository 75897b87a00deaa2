package nz.co.meldavia.android.util;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Class for inserting and managing links to URLs in Strings.
 */
public final class JSALinkifyUtil {

    public interface OnLinkClickListener {
    }

    private static class LinkClickableSpan extends ClickableSpan {

        /**
         * Clicking this span does nothing, because onClick has an empty body.
         */
        @Override
        public void onClick(final View widget) {

        }
    }

}
