/*
 * Builds its content in code: two labelled DatePickers in a vertical layout wrapped in a
 * ScrollView, both starting at the same given date. Only the positive button is routed to this
 * dialog's onClick. That handler reads both pickers and passes six date values to the callback.
 * The negative button has no listener and only dismisses the dialog.
 */
package com.belmelia.universe.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks a start and an end date in one dialog (two DatePickers); the listener gets both.
 * Months are 0-based as DatePicker gives them.
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final DatePicker startPicker;
    private final DatePicker endPicker;
    private final OnDateSetListener callBack;

    public interface OnDateSetListener {
        void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                       DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
    }

    public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
                                  int dayOfMonth, boolean isDayVisible) {
        super(context, theme);
        this.callBack = callBack;
        // Passing this routes the OK click to onClick below, and AlertDialog dismisses the dialog
        // after the listener runs.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView startLabel = new TextView(context);
        startLabel.setText("开始日期");
        layout.addView(startLabel);
        startPicker = new DatePicker(context);
        // No change listener is set; the pickers' dates are only read when OK is pressed.
        startPicker.init(year, monthOfYear, dayOfMonth, null);
        layout.addView(startPicker);
        TextView endLabel = new TextView(context);
        endLabel.setText("结束日期");
        layout.addView(endLabel);
        endPicker = new DatePicker(context);
        // The two pickers are not linked, so an end date before the start date is passed on
        // unchanged.
        endPicker.init(year, monthOfYear, dayOfMonth, null);
        layout.addView(endPicker);
        if (!isDayVisible) {
            hideDay(startPicker);
            hideDay(endPicker);
        }
        // The ScrollView lets the two stacked pickers scroll when they are taller than the dialog.
        android.widget.ScrollView scroll = new android.widget.ScrollView(context);
        scroll.addView(layout);
        setView(scroll);
    }

    private static void hideDay(DatePicker picker) {
        // Looks up the platform's day field id by name. getIdentifier returns 0 when no such id
        // exists, and in that case nothing is hidden.
        int id = picker.getResources().getIdentifier("day", "id", "android");
        View day = id != 0 ? picker.findViewById(id) : null;
        if (day != null) {
            day.setVisibility(View.GONE);
        }
    }

    public DatePicker getDatePickerStart() {
        return startPicker;
    }

    public DatePicker getDatePickerEnd() {
        return endPicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callBack != null) {
            // Clearing focus commits any value still being typed into a picker field before the
            // values are read.
            startPicker.clearFocus();
            endPicker.clearFocus();
            // For example, a start date in March arrives as startMonthOfYear 2.
            callBack.onDateSet(startPicker, startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                    endPicker, endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
        }
    }
}
