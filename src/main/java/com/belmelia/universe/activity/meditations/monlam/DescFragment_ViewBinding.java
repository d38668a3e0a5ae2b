package com.belmelia.universe.activity.meditations.monlam;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class DescFragment_ViewBinding implements Unbinder {
  private DescFragment target;

  public DescFragment_ViewBinding(DescFragment target, View source) {
    this.target = target;

    target.mGroupText = Utils.findRequiredViewAsType(source, R.id.group_text, "field 'mGroupText'", TextView.class);
  }

  @Override
  public void unbind() {
    DescFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupText = null;
  }
}
