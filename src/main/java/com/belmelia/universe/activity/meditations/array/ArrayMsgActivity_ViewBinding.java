/*
 * Binds ArrayMsgActivity's views by id onto its fields and routes taps on the back and edit views
 * to its onClick. unbind clears those fields and listeners and may run only once.
 */
package com.belmelia.universe.activity.meditations.array;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class ArrayMsgActivity_ViewBinding implements Unbinder {
  private ArrayMsgActivity target;

  private View viewBack;

  private View viewTvEdit;

  @UiThread
  public ArrayMsgActivity_ViewBinding(ArrayMsgActivity target) {
    // The single-argument form searches the activity's whole window decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArrayMsgActivity_ViewBinding(final ArrayMsgActivity target, View source) {
    this.target = target;

    View view;
    // The required-view helpers throw, quoting the given description, if the id is missing from
    // the layout or the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onClick'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    // Views that get listeners are kept, so unbind can detach those listeners later.
    viewTvEdit = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap on edit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ArrayMsgActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTvEdit = null;
    target.mTitleText = null;

    viewTvEdit.setOnClickListener(null);
    viewTvEdit = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
