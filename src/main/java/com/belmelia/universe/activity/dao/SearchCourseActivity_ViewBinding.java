/*
 * Wires SearchCourseActivity to its layout for ButterKnife. The constructor looks up each required
 * view by id under the source view and stores it in the matching activity field. It attaches click
 * listeners on the back, search and clear-history views that forward to onViewClicked. unbind()
 * nulls every field and detaches those listeners, and it may run only once.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.flowlayout.FlowLayout;

public class SearchCourseActivity_ViewBinding implements Unbinder {
  private SearchCourseActivity target;

  /**
   * Views with listeners are kept here so unbind can detach them.
   */
  private View ivBackView;
  private View searchToolbarView;
  private View cleanHistoryView;

  public SearchCourseActivity_ViewBinding(SearchCourseActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // binding, as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public SearchCourseActivity_ViewBinding(final SearchCourseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before forwarding one
    // to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSearchToolbarEdit = Utils.findRequiredViewAsType(source, R.id.search_toolbar_edit, "field 'mSearchToolbarEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_toolbar, "field 'mSearchToolbarCancel' and method 'onViewClicked'");
    target.mSearchToolbarCancel = Utils.castView(view, R.id.search_toolbar, "field 'mSearchToolbarCancel'", TextView.class);
    searchToolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mFlRecommend = Utils.findRequiredViewAsType(source, R.id.fl_recommend, "field 'mFlRecommend'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_clean_history, "field 'mTvCleanHistory' and method 'onViewClicked'");
    target.mTvCleanHistory = Utils.castView(view, R.id.tv_clean_history, "field 'mTvCleanHistory'", TextView.class);
    cleanHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mFlHistory = Utils.findRequiredViewAsType(source, R.id.fl_history, "field 'mFlHistory'", FlowLayout.class);
    target.mLlSearchRec = Utils.findRequiredViewAsType(source, R.id.ll_search_rec, "field 'mLlSearchRec'", LinearLayout.class);
    target.rlHistory = Utils.findRequiredViewAsType(source, R.id.rl_history, "field 'rlHistory'", RelativeLayout.class);
    target.mTvLundaoType = Utils.findRequiredViewAsType(source, R.id.tv_lundao_type, "field 'mTvLundaoType'", TextView.class);
    target.mTvLundaoLine = Utils.findRequiredViewAsType(source, R.id.tv_lundao_line, "field 'mTvLundaoLine'", TextView.class);
    target.mTvListenType = Utils.findRequiredViewAsType(source, R.id.tv_listen_type, "field 'mTvListenType'", TextView.class);
    target.mTvListenLine = Utils.findRequiredViewAsType(source, R.id.tv_listen_line, "field 'mTvListenLine'", TextView.class);
    target.mListenList = Utils.findRequiredViewAsType(source, R.id.listen_list, "field 'mListenList'", LRecyclerView.class);
    target.mNetContent = Utils.findRequiredViewAsType(source, R.id.net_content, "field 'mNetContent'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    SearchCourseActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mSearchToolbarEdit = null;
    target.mSearchToolbarCancel = null;
    target.mRecyclerView = null;
    target.mFlRecommend = null;
    target.mTvCleanHistory = null;
    target.mFlHistory = null;
    target.mLlSearchRec = null;
    target.rlHistory = null;
    target.mTvLundaoType = null;
    target.mTvLundaoLine = null;
    target.mTvListenType = null;
    target.mTvListenLine = null;
    target.mListenList = null;
    target.mNetContent = null;

    // Detaching the listeners drops their references to the activity held by the views.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    searchToolbarView.setOnClickListener(null);
    searchToolbarView = null;
    cleanHistoryView.setOnClickListener(null);
    cleanHistoryView = null;
  }
}
