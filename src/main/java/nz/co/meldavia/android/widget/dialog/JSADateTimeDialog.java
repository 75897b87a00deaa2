/*
 * Shows a date picker and an optional 24-hour time picker in a JSADialog, and keeps one Calendar
 * in step with them. Settings from the factories and setters are held in fields and pushed into
 * the pickers by updateViews. updateViews leaves the views alone until onCreate has inflated them,
 * and onCreate calls it once more at its end. The pickers' change listeners write each new field
 * straight into the held Calendar, so the caller's Calendar object itself changes as the user
 * scrolls. The nested DialogFragment rebuilds the dialog from its theme, title, calendar and
 * include_time arguments.
 */
package nz.co.meldavia.android.widget.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

import nz.co.meldavia.android.R;
import nz.co.meldavia.android.util.JSADeviceUtil;
import nz.co.meldavia.android.util.JSAObjectUtil;

public class JSADateTimeDialog extends JSADialog {

	    /**
	     * Whether the date picker shows its calendar view. create sets it from the device
	     * preference, and it is applied only on Honeycomb and later.
	     */
	    private boolean calendarViewShown;

	    /**
	     * The date and time shown, never null after a factory has run. The picker listeners edit
	     * it in place.
	     */
	    private Calendar calendar;

	    /**
	     * Null until onCreate inflates the layout; updateViews skips both pickers while they are
	     * null.
	     */
	    private DatePicker datePicker;

	    private TimePicker timePicker;

	    /**
	     * False by default, so createWithTheme leaves the time picker hidden unless
	     * setTimeVisible(true) follows.
	     */
	    private boolean timeVisible;

	    private JSADateTimeDialog(Context context, int theme) {
	        super(context, theme);
	    }

	    private JSADateTimeDialog(Context context) {
	        super(context, (byte) 0);
	    }

	    /**
	     * Creates a <code>JSADateTimeDialog</code> with the specified theme id.
	     *
	     * @param context
	     *            the context in which the dialog will be shown
	     * @param themeResId
	     *            the resource id of the theme
	     *
	     * @param title
	     *            any title to be shown
	     *
	     * @return the dialog
	     */
	    public static JSADateTimeDialog createWithTheme(final Context context, final int themeResId, String title) {
	        JSADateTimeDialog dateTimeDialog = new JSADateTimeDialog(context, themeResId);
	        dateTimeDialog.setTitle(title);
	        dateTimeDialog.setCalendar(new GregorianCalendar());
	        return dateTimeDialog;
	    }

	    /**
	     * Creates a <code>JSADateTimeDialog</code>.
	     *
	     * @param context
	     *            the context in which the dialog will be shown
	     *
	     * @param title
	     *            any title to be shown
	     *
	     * @return the dialog
	     */
	    public static JSADateTimeDialog create(Context context, String title) {
	        JSADateTimeDialog dateTimeDialog = new JSADateTimeDialog(context);
	        dateTimeDialog.setTitle(title);
	        // Starts at the current date and time, as createWithTheme does.
	        dateTimeDialog.setCalendar(new GregorianCalendar());
	        // Unlike createWithTheme, this shows the time picker by default; the fragment's
	        // createDialog later overrides it from include_time.
	        dateTimeDialog.setTimeVisible(true);
	        // The pickers do not exist yet, so updateViews changes no view here; the final
	        // updateViews in onCreate applies the flag.
	        boolean calendarViewShown = JSADeviceUtil.prefersCalendarView(context);
	        if (calendarViewShown != dateTimeDialog.calendarViewShown) {
	            dateTimeDialog.calendarViewShown = calendarViewShown;
	            dateTimeDialog.updateViews();
	        }

	        return dateTimeDialog;
	    }

	    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {

	        View view = LayoutInflater.from(getContext()).inflate(R.layout.jsa__datetime_dialog, null);

	        datePicker = (DatePicker) view.findViewById(R.id.datepicker);
	        timePicker = (TimePicker) view.findViewById(R.id.timepicker);

	        // setMinDate needs Honeycomb. The minimum keeps the current month, day and time and
	        // changes only the year to 1901.
	        if (JSADeviceUtil.isSdkAtLeastHoneycomb()) {
	            Calendar minDate = Calendar.getInstance();
	            minDate.set(Calendar.YEAR, 1901);
	            datePicker.setMinDate(minDate.getTime().getTime());
	        }


	        // The starting picker values come from this calendar. The listeners write to the field
	        // instead, so a later setCalendar sends edits to the new object.
	        final Calendar localCalendar = calendar;

	        // The content view is set before super.onCreate so AlertDialog lays it out together
	        // with the buttons the configurator adds.
	        setView(view);

	        final JSADateTimeDialog dialog = this;
	        datePicker.init(localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH),
	                localCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
	                    @Override
	                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	                        dialog.calendar.set(Calendar.YEAR, year);
	                        dialog.calendar.set(Calendar.MONTH, monthOfYear);
	                        dialog.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	                    }

	                });
	        // The hour and minute are set before the listener is attached, so these calls do not
	        // write back into the calendar.
	        timePicker.setIs24HourView(true);
	        timePicker.setCurrentHour(localCalendar.get(Calendar.HOUR_OF_DAY));
	        timePicker.setCurrentMinute(localCalendar.get(Calendar.MINUTE));
	        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
	            @Override
	            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
	                dialog.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
	                dialog.calendar.set(Calendar.MINUTE, minute);
	            }
	        });

	        // Runs the configurator, by default a single OK button, and then builds the
	        // AlertDialog.
	        super.onCreate(savedInstanceState);


	        // Reaches the date picker's internal day, month and year NumberPickers through their
	        // private field names. Any failure, such as a missing class, field or method, lands in
	        // the catch and leaves the picker as it is.
	        try {
	        	Class.forName("android.widget.NumberPicker");
	        	
		        NumberPicker mDayPicker = (NumberPicker) JSAObjectUtil.getField(DatePicker.class, "mDayPicker").get(datePicker);
		        NumberPicker mMonthPicker = (NumberPicker) JSAObjectUtil.getField(DatePicker.class, "mMonthPicker").get(datePicker);
		        NumberPicker mYearPicker = (NumberPicker) JSAObjectUtil.getField(DatePicker.class, "mYearPicker").get(datePicker);
		
		        ((EditText) JSAObjectUtil.getField(NumberPicker.class, "mText").get(mDayPicker)).setFocusable(false);
		        ((EditText) JSAObjectUtil.getField(NumberPicker.class, "mText").get(mMonthPicker)).setFocusable(false);
		        ((EditText) JSAObjectUtil.getField(NumberPicker.class, "mText").get(mYearPicker)).setFocusable(false);
		
		        // All three text fields are made unfocusable before any setSpeed call, so a
		        // missing setSpeed method still leaves that change in place.
		        JSAObjectUtil.getMethod(NumberPicker.class, "setSpeed", int.class).invoke(mDayPicker, 50);
		        JSAObjectUtil.getMethod(NumberPicker.class, "setSpeed", int.class).invoke(mMonthPicker, 50);
		        JSAObjectUtil.getMethod(NumberPicker.class, "setSpeed", int.class).invoke(mYearPicker, 50);
	        }
	        catch( Exception e) {
	        	// the internal picker fields are not available, leave the date picker as it is
	        }
	        
	        // This is a separate try block, so a failure on the date picker does not stop the same
	        // changes to the hour and minute pickers.
	        try {
        		Class.forName("android.widget.NumberPicker");
	        	
	        	NumberPicker mHourPicker = (NumberPicker) JSAObjectUtil.getField(TimePicker.class, "mHourPicker").get(timePicker);
		        NumberPicker mMinutePicker = (NumberPicker) JSAObjectUtil.getField(TimePicker.class, "mMinutePicker").get(timePicker);
		
		        ((EditText) JSAObjectUtil.getField(NumberPicker.class, "mText").get(mHourPicker)).setFocusable(false);
		        ((EditText) JSAObjectUtil.getField(NumberPicker.class, "mText").get(mMinutePicker)).setFocusable(false);
		
		        JSAObjectUtil.getMethod(NumberPicker.class, "setSpeed", int.class).invoke(mHourPicker, 50);
		        JSAObjectUtil.getMethod(NumberPicker.class, "setSpeed", int.class).invoke(mMinutePicker, 50);
	        }
	        catch( Exception e)	{
	        	// the internal picker fields are not available, leave the time picker as it is
	        }
	        
	        // Pushes the calendar, the calendar-view flag and the time visibility into the pickers
	        // that now exist. Any listener call this triggers writes back the values just read.
	        updateViews();
	    }

	    /**
	     * NewApi is suppressed because setCalendarViewShown is reached only behind the Honeycomb
	     * check.
	     */
	    @SuppressLint("NewApi")
	    private void updateViews() {
	        final Calendar localCalendar = calendar;
	        // Callable before onCreate: every view update is skipped while the pickers are null,
	        // and the fields are applied later.
	        if (null != datePicker) {
	            datePicker.updateDate(localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH),
	                    localCalendar.get(Calendar.DAY_OF_MONTH));
	        }
	        if (null != datePicker && JSADeviceUtil.isSdkAtLeastHoneycomb()) {
	            datePicker.setCalendarViewShown(calendarViewShown);
	        }
	        if (null != timePicker) {
	            timePicker.setCurrentHour(localCalendar.get(Calendar.HOUR_OF_DAY));
	        }
	        if (null != timePicker) {
	            timePicker.setCurrentMinute(localCalendar.get(Calendar.MINUTE));
	        }
	        if (null != timePicker) {
	            // GONE rather than INVISIBLE, so a hidden time picker takes no space in the
	            // layout.
	            timePicker.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
	        }
	    }

	    /**
	     * Sets the date and time to be shown.
	     *
	     * @param value
	     *            the date to be shown
	     */
	    public final void setCalendar(Calendar value) {
	        // Null is rejected because updateViews and onCreate read fields from the calendar
	        // without any check.
	        if (null == value) {
	            throw new IllegalArgumentException();
	        }
	        // An equal calendar keeps the object already held. A different one is kept by
	        // reference, not copied, and shown at once if the pickers exist.
	        if (!JSAObjectUtil.areEqual(value, calendar)) {
	            calendar = value;
	            updateViews();

	        }
	    }

	    /**
	     * Controls whether the time will be shown to the user. Default is false.
	     *
	     * @param value
	     *            true if the time should be shown.
	     */
	    public final void setTimeVisible(boolean value) {
	        if (value != timeVisible) {
	            timeVisible = value;
	            updateViews();
	        }
	    }

	    /**
	     * {@link DialogFragment} class that extends from
	     * {@link android.support.v4.app.DialogFragment} and can be used in a host
	     * Activity to create and manage a
	     * {@link JSADateTimeDialog}.
	     *
	     */
	    public static class DialogFragment extends JSADialog.DialogFragment<JSADialog.DialogConfigurator> {

	        /**
	         * {@inheritDoc}
	         *
	         * @see android.support.v4.app.DialogFragment#getDialog()
	         */
	        @Override
	        public Dialog getDialog() {
	            // Returns null before the dialog has been created.
	            return (JSADateTimeDialog) super.getJSADialog();
	        }

	        /**
	         * {@inheritDoc}
	         *
	         * @see nz.co.meldavia.android.widget.dialog.JSADialog.DialogFragment#createDialog()
	         */
	        @Override
	        public final JSADialog createDialog() {
	            // A theme of 0, which is also what a missing theme argument reads as, selects
	            // create. create shows the time and follows the device calendar-view preference.
	            int theme = getThemeResId();
	            String title = getTitle();
	            // When present, this argument replaces the current date and time that the factory
	            // set; when absent, the dialog starts at now.
	            Calendar calendar = (Calendar) getSerializableArgument("calendar");
	            boolean includeTime = getBooleanArgument("include_time", false);
	            JSADateTimeDialog dialog = null;

	            if (theme != 0) {
	                dialog = JSADateTimeDialog.createWithTheme(getActivity(), theme, title);
	            }
	            else {
	                dialog = JSADateTimeDialog.create(getActivity(), title);
	            }
	            if (calendar != null) {
	                dialog.setCalendar(calendar);
	            }

	            // Always applied, so with no include_time argument the time picker is hidden even
	            // though create turned it on.
	            dialog.setTimeVisible(includeTime);

	            return dialog;
	        }
	    }
}
