package nz.co.meldavia.android.deprecated;

/** A {@link android.text.TextWatcher} **/
class JSAPinEntryWidget$4 extends JSAPinEntryWidget.CustomTextWatcher {

}
