/*
 * Connects the eight view fields of ArrayMsgEditActivity to views in its layout by id and sends
 * taps on the back and send views to the activity's onClick, which tells them apart by id. Those
 * two views are both fields and click targets, so each is looked up once, cast to its type and
 * kept for unbind. unbind clears every field and both listeners, then throws if it is called a
 * second time.
 */
package com.belmelia.universe.activity.meditations.array;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class ArrayMsgEditActivity_ViewBinding implements Unbinder {
  private ArrayMsgEditActivity target;

  private View viewBack;

  private View viewTvSend;

  @UiThread
  public ArrayMsgEditActivity_ViewBinding(ArrayMsgEditActivity target) {
    // Searches from the window's decor view, so any view in the content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArrayMsgEditActivity_ViewBinding(final ArrayMsgEditActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    // The back view must be a LinearLayout, or castView throws naming the field.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    viewBack = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvArrayManager = Utils.findRequiredViewAsType(source, R.id.tv_array_manager, "field 'mTvArrayManager'", TextView.class);
    target.mTvMsgDate = Utils.findRequiredViewAsType(source, R.id.tv_msg_date, "field 'mTvMsgDate'", TextView.class);
    target.mEditNotice = Utils.findRequiredViewAsType(source, R.id.et_input_notice, "field 'mEditNotice'", EditText.class);
    target.mEditNoticeTitle = Utils.findRequiredViewAsType(source, R.id.edit_notice_title, "field 'mEditNoticeTitle'", EditText.class);
    // Same pattern as back: the view is fetched once, cast to TextView and kept in viewTvSend.
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'onClick'");
    target.mTvSend = Utils.castView(view, R.id.tv_send, "field 'mTvSend'", TextView.class);
    viewTvSend = view;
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
    ArrayMsgEditActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleText = null;
    target.mBack = null;
    target.mTvArrayManager = null;
    target.mTvMsgDate = null;
    target.mEditNotice = null;
    target.mEditNoticeTitle = null;
    target.mTvSend = null;

    // Once the listeners are detached, clicks on these views no longer reach the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTvSend.setOnClickListener(null);
    viewTvSend = null;
  }
}
