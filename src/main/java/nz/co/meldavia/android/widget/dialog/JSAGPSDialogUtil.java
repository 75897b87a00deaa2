package nz.co.meldavia.android.widget.dialog;

/**
 * Declares an empty final class that has no members.
 */
public final class JSAGPSDialogUtil  {
}
