// Stand-in for com.haibin calendarview CalendarView (the library is not served): a month grid
// (weeks from Sunday); a tap on a day selects it (onCalendarSelect, isClick true) unless the
// intercept listener takes it or it lies outside setRange (onCalendarOutOfRange); a sideways
// swipe or scrollToNext/Pre changes the month (onMonthChange) and selects its first day in range.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rebuilds plain TextView rows on each render and reads none of the library's own XML attributes,
 * such as colours or range, so only setRange changes the range.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarInterceptListener interceptListener;
    private final Calendar today = new Calendar();
    private Calendar selected;
    private Calendar min;
    private Calendar max;
    private int shownYear;
    private int shownMonth;
    private final GestureDetector gestures;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        min = day(1971, 1, 1);
        max = day(2055, 12, 31);
        selected = copy(today);
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a sideways fling turns the month, unlike the library's paging, where a slow
                // drag past half the page also turns it.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX < 0) scrollToNext(); else scrollToPre();
                    return true;
                }
                return false;
            }
        });
        render();
    }

    private static Calendar day(int y, int m, int d) {
        Calendar c = new Calendar();
        c.setYear(y);
        c.setMonth(m);
        c.setDay(d);
        return c;
    }

    private Calendar copy(Calendar c) {
        return day(c.getYear(), c.getMonth(), c.getDay());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
        render();
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public Calendar getSelectedCalendar() {
        return copy(selected);
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        min = day(minYear, minYearMonth, minYearDay);
        max = day(maxYear, maxYearMonth, maxYearDay);
        if (selected.compareTo(min) < 0) selected = copy(min);
        if (selected.compareTo(max) > 0) selected = copy(max);
        shownYear = selected.getYear();
        shownMonth = selected.getMonth();
        render();
    }

    public boolean isInRange(Calendar calendar) {
        return calendar.compareTo(min) >= 0 && calendar.compareTo(max) <= 0;
    }

    public void scrollToNext() {
        moveMonth(1);
    }

    public void scrollToPre() {
        moveMonth(-1);
    }

    private void moveMonth(int delta) {
        int y = shownYear;
        int m = shownMonth + delta;
        if (m > 12) { m = 1; y++; }
        if (m < 1) { m = 12; y--; }
        Calendar first = day(y, m, 1);
        Calendar last = day(y, m, daysIn(y, m));
        if (last.compareTo(min) < 0 || first.compareTo(max) > 0) return;
        shownYear = y;
        shownMonth = m;
        Calendar pick = (y == today.getYear() && m == today.getMonth()) ? copy(today) : first;
        if (pick.compareTo(min) < 0) pick = copy(min);
        if (pick.compareTo(max) > 0) pick = copy(max);
        selected = pick;
        render();
        if (monthChangeListener != null) monthChangeListener.onMonthChange(y, m);
        if (selectListener != null) selectListener.onCalendarSelect(copy(selected), false);
    }

    /** Draws the shown month again (after the app changed what it marks). */
    public void update() {
        // The days in this stub carry no marks, so this only redraws the grid, where the library
        // repaints each day's marks.
        render();
    }

    private static int daysIn(int y, int m) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private void render() {
        removeAllViews();
        LinearLayout week = new LinearLayout(getContext());
        String[] names = {"S", "M", "T", "W", "T", "F", "S"};
        for (String n : names) {
            TextView t = cell();
            t.setText(n);
            t.setTypeface(Typeface.DEFAULT_BOLD);
            week.addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        int offset = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = daysIn(shownYear, shownMonth);
        LinearLayout row = null;
        for (int i = 0; i < offset + days; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            TextView t = cell();
            if (i >= offset) {
                final Calendar d = day(shownYear, shownMonth, i - offset + 1);
                t.setText(String.valueOf(d.getDay()));
                boolean inRange = isInRange(d);
                t.setTextColor(!inRange ? Color.LTGRAY : d.equals(selected) ? Color.WHITE : Color.DKGRAY);
                if (d.equals(selected)) t.setBackgroundColor(0xFF4A90E2);
                t.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClick(d);
                    }
                });
            }
            row.addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (row != null) {
            while (row.getChildCount() < 7) row.addView(cell(), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private TextView cell() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        t.setPadding(0, pad, 0, pad);
        return t;
    }

    private void onDayClick(Calendar d) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(d)) {
            interceptListener.onCalendarInterceptClick(d, true);
            return;
        }
        if (!isInRange(d)) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(d);
            return;
        }
        selected = d;
        render();
        if (selectListener != null) selectListener.onCalendarSelect(copy(d), true);
    }
}
