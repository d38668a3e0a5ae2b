// Stand-in for com.bigkoo pickerview TimePickerView (the library is not served): a dialog with one
// wheel (NumberPicker) per shown field (year, month, day, hours, minutes, seconds) kept within
// the range; each turn reports onTimeSelectChanged, the confirm button onTimeSelect.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

/**
 * Unlike the library, which by default lays the picker over the bottom of the activity's window
 * rather than in a dialog, this stub always shows a Dialog of NumberPicker wheels.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar current = Calendar.getInstance();
    private final Button confirm;

    public TimePickerView(final TimePickerBuilder builder) {
        this.builder = builder;
        if (builder.date != null) current.setTimeInMillis(builder.date.getTimeInMillis());
        clampToRange();
        dialog = new Dialog(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(builder.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(builder.context);
        cancel.setText(builder.cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        confirm = new Button(builder.context);
        confirm.setText(builder.submitText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.timeSelectListener != null) {
                    // Unlike the library, which passes the view given to show(View), this stub
                    // passes the confirm button as v.
                    builder.timeSelectListener.onTimeSelect(getTime(), v);
                }
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);
        LinearLayout row = new LinearLayout(builder.context);
        for (int i = 0; i < 6; i++) {
            final int index = i;
            NumberPicker wheel = new NumberPicker(builder.context);
            wheel.setWrapSelectorWheel(false);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    set(index, newVal);
                }
            });
            wheel.setVisibility(builder.type != null && i < builder.type.length && builder.type[i] ? View.VISIBLE : View.GONE);
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        dialog.setContentView(root);
        refreshWheels();
    }

    private void set(int index, int value) {
        int field = FIELDS[index];
        if (field == Calendar.MONTH) value -= 1;
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(field, value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(field, value);
        }
        clampToRange();
        refreshWheels();
        if (builder.timeSelectChangeListener != null) {
            builder.timeSelectChangeListener.onTimeSelectChanged(getTime());
        }
    }

    private void clampToRange() {
        if (builder.startDate != null && current.before(builder.startDate)) {
            current.setTimeInMillis(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null && current.after(builder.endDate)) {
            current.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
    }

    /** Each wheel's bounds follow the range and the fields before it. */
    private void refreshWheels() {
        Calendar start = builder.startDate;
        Calendar end = builder.endDate;
        boolean sameAsStart = true;
        boolean sameAsEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int lo = current.getActualMinimum(field);
            int hi = current.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                lo = start != null ? start.get(Calendar.YEAR) : 1900;
                hi = end != null ? end.get(Calendar.YEAR) : 2100;
            } else {
                if (sameAsStart && start != null) lo = Math.max(lo, start.get(field));
                if (sameAsEnd && end != null) hi = Math.min(hi, end.get(field));
            }
            int value = current.get(field);
            sameAsStart = sameAsStart && start != null && value == start.get(field);
            sameAsEnd = sameAsEnd && end != null && value == end.get(field);
            int shift = field == Calendar.MONTH ? 1 : 0;
            NumberPicker wheel = wheels[i];
            wheel.setMinValue(0);
            wheel.setMaxValue(Math.max(hi, lo) + shift);
            wheel.setMinValue(lo + shift);
            wheel.setMaxValue(Math.max(hi, lo) + shift);
            wheel.setValue(value + shift);
        }
    }

    public Date getTime() {
        Calendar c = (Calendar) current.clone();
        for (int i = 0; i < 6; i++) {
            // Unlike the library, whose hidden wheels keep the hour, minute and second of the date
            // given, this stub sets hidden ones of those to zero; hidden year, month and day are
            // kept.
            if (builder.type != null && i < builder.type.length && !builder.type[i] && i >= 3) {
                c.set(FIELDS[i], 0);
            }
        }
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
