// Stand-in for com.bigkoo pickerview OnTimeSelectListener (the library is not served).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
