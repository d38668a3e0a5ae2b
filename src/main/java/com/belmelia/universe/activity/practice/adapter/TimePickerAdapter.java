/*
 * Maps an inclusive integer range onto picker positions: position i shows the minimum plus i,
 * either as plain digits or through the optional DecimalFormat, and indexOf turns a value or
 * numeric text back into its position. The bounds can be changed after construction through the
 * setters, and getCount, getItem, getDate and indexOf read the current bounds on each call.
 */
package com.belmelia.universe.activity.practice.adapter;

import com.belmelia.universe.view.scrollpicker.PickAdapter;

import java.text.DecimalFormat;

public class TimePickerAdapter implements PickAdapter {

    private int mMinValue;

    private int mMaxValue;

    private final DecimalFormat mDecimalFormat;

    public TimePickerAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public TimePickerAdapter(int minValue, int maxValue, DecimalFormat format) {
        mMinValue = minValue;
        mMaxValue = maxValue;
        mDecimalFormat = format;
    }

    @Override
    public int getCount() {
        // Both bounds are included, so bounds 0 and 59 give 60 items. If the maximum is below the
        // minimum, the count is zero or negative and every index is rejected.
        return mMaxValue - mMinValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getCount()) {
            return null;
        }
        if (mDecimalFormat == null) {
            return String.valueOf(mMinValue + index);
        } else {
            return mDecimalFormat.format(mMinValue + index);
        }
    }

    public int getDate(int index) {
        if (index < 0 || index >= getCount()) {
            return 0;
        }
        return mMinValue + index;
    }

    // 在数据项中搜索指定项，返回项的索引。如果找不到返回 -1。
    public int indexOf(String date) {
        try {
            // Text that Integer.parseInt rejects, including null, falls into the catch and returns
            // -1.
            return indexOf(Integer.parseInt(date));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // 在数据项中搜索指定项，返回项的索引。如果找不到返回 -1。
    public int indexOf(int date) {
        if (date >= mMinValue && date <= mMaxValue) {
            // For example, with bounds 1 to 12 the value 5 maps to index 4.
            return date - mMinValue;
        } else {
            return -1;
        }
    }

    public int getMinValue() {
        return mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
    }
}
