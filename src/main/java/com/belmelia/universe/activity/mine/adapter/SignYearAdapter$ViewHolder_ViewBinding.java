/*
 * Looks up the date, number and chart container views of a chart row and stores them in a
 * SignYearAdapter.ViewHolder. unbind clears those fields and the stored target, so each binding
 * can be released only once.
 */
package com.belmelia.universe.activity.mine.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class SignYearAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SignYearAdapter.ViewHolder target;

  public SignYearAdapter$ViewHolder_ViewBinding(SignYearAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The chart_date and chart_num ids fill the holder's date and number fields. Any missing id or
    // wrong view type throws here.
    target.date = Utils.findRequiredViewAsType(source, R.id.chart_date, "field 'date'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.chart_num, "field 'number'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.chart_top, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SignYearAdapter.ViewHolder target = this.target;
    // After the first unbind the target is null, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.number = null;
    target.linearLayout = null;
  }
}
