// Stand-in for com.bigkoo pickerview OnTimeSelectChangeListener (the library is not served).
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
