/*
 * Wires MainSearchActivity's search screen to its layout. It finds each view by id, assigns it to
 * the matching activity field, and attaches debouncing click listeners. These listeners send taps
 * on the clean-history, dao-more, meditation-more, cancel and clear-input views to the activity's
 * single onClick. The clickable views are also kept in this object's own fields, so unbind can
 * detach their listeners after nulling the activity's fields. Binding must happen before the
 * activity reads any of these fields, and unbind may run only once.
 */
package com.belmelia.universe.activity.search;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.belmelia.universe.R;
import com.belmelia.universe.view.flowlayout.FlowLayout;

public class MainSearchActivity_ViewBinding implements Unbinder {
  private MainSearchActivity target;

  /**
   * Kept so unbind can remove the listener. The four view fields below follow the same pattern for
   * their own clickable views.
   */
  private View tvCleanHistoryView;

  private View tvDaoMoreView;

  private View tvMeditationMoreView;

  private View tvCancelView;

  private View ivClearInputView;

  public MainSearchActivity_ViewBinding(MainSearchActivity target) {
    // The decor view is used as the search root, so the activity's content must already be set
    // when this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public MainSearchActivity_ViewBinding(final MainSearchActivity target, View source) {
    this.target = target;

    target.mSearchToolbarEdit = Utils.findRequiredViewAsType(source, R.id.search_toolbar_edit, "field 'mSearchToolbarEdit'", EditText.class);
    // This one local is reused for every view that needs a listener, whether or not it also has an
    // activity field.
    View view;
    // findRequiredView plus castView is used here instead of findRequiredViewAsType because the
    // raw View is also needed to attach the listener and to keep for unbind.
    view = Utils.findRequiredView(source, R.id.tv_clean_history, "field 'mTvCleanHistory' and method 'onClick'");
    target.mTvCleanHistory = Utils.castView(view, R.id.tv_clean_history, "field 'mTvCleanHistory'", TextView.class);
    tvCleanHistoryView = view;
    // DebouncingOnClickListener filters clicks that arrive in quick succession, so a rapid double
    // tap reaches onClick once. Each listener passes along the tapped view, letting onClick branch
    // on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFlHistory = Utils.findRequiredViewAsType(source, R.id.fl_history, "field 'mFlHistory'", FlowLayout.class);
    target.mLlSearchRec = Utils.findRequiredViewAsType(source, R.id.ll_search_rec, "field 'mLlSearchRec'", LinearLayout.class);
    target.rlHistory = Utils.findRequiredViewAsType(source, R.id.rl_history, "field 'rlHistory'", RelativeLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.mIncantationList = Utils.findRequiredViewAsType(source, R.id.incantation_list, "field 'mIncantationList'", LRecyclerView.class);
    target.mTypeIncantation = Utils.findRequiredViewAsType(source, R.id.type_incantation, "field 'mTypeIncantation'", LinearLayout.class);
    target.mScriptureList = Utils.findRequiredViewAsType(source, R.id.scripture_list, "field 'mScriptureList'", LRecyclerView.class);
    target.mTypeScripture = Utils.findRequiredViewAsType(source, R.id.type_scripture, "field 'mTypeScripture'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_dao_more, "field 'mTvDaoMore' and method 'onClick'");
    target.mTvDaoMore = Utils.castView(view, R.id.tv_dao_more, "field 'mTvDaoMore'", TextView.class);
    tvDaoMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mDaoList = Utils.findRequiredViewAsType(source, R.id.dao_list, "field 'mDaoList'", LRecyclerView.class);
    target.mTypeDao = Utils.findRequiredViewAsType(source, R.id.type_dao, "field 'mTypeDao'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_meditation_more, "field 'mTvMeditationMore' and method 'onClick'");
    target.mTvMeditationMore = Utils.castView(view, R.id.tv_meditation_more, "field 'mTvMeditationMore'", TextView.class);
    tvMeditationMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMeditationList = Utils.findRequiredViewAsType(source, R.id.meditation_list, "field 'mMeditationList'", LRecyclerView.class);
    target.mTypeMeditation = Utils.findRequiredViewAsType(source, R.id.type_meditation, "field 'mTypeMeditation'", LinearLayout.class);
    target.mNestedAll = Utils.findRequiredViewAsType(source, R.id.nested_all, "field 'mNestedAll'", NestedScrollView.class);
    target.mTitleIncantation = Utils.findRequiredViewAsType(source, R.id.title_incantation, "field 'mTitleIncantation'", TextView.class);
    target.mTitleScripture = Utils.findRequiredViewAsType(source, R.id.title_scripture, "field 'mTitleScripture'", TextView.class);
    target.mTitleDao = Utils.findRequiredViewAsType(source, R.id.title_dao, "field 'mTitleDao'", RelativeLayout.class);
    target.mTitleGroup = Utils.findRequiredViewAsType(source, R.id.title_group, "field 'mTitleGroup'", RelativeLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmptyView'", TextView.class);
    // Cancel and clear-input have no activity field, only a listener. The description therefore
    // names just the method, and the view is kept only in this object.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_input, "method 'onClick'");
    ivClearInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainSearchActivity target = this.target;
    // The first unbind clears target, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views, and any activity code that
    // reads them afterwards sees null.
    target.mSearchToolbarEdit = null;
    target.mTvCleanHistory = null;
    target.mFlHistory = null;
    target.mLlSearchRec = null;
    target.rlHistory = null;
    target.tabs = null;
    target.mIncantationList = null;
    target.mTypeIncantation = null;
    target.mScriptureList = null;
    target.mTypeScripture = null;
    target.mTvDaoMore = null;
    target.mDaoList = null;
    target.mTypeDao = null;
    target.mTvMeditationMore = null;
    target.mMeditationList = null;
    target.mTypeMeditation = null;
    target.mNestedAll = null;
    target.mTitleIncantation = null;
    target.mTitleScripture = null;
    target.mTitleDao = null;
    target.mTitleGroup = null;
    target.mEmptyView = null;

    // Each anonymous listener captures target. Detaching them keeps the views from holding the
    // activity through their click listeners.
    tvCleanHistoryView.setOnClickListener(null);
    tvCleanHistoryView = null;
    tvDaoMoreView.setOnClickListener(null);
    tvDaoMoreView = null;
    tvMeditationMoreView.setOnClickListener(null);
    tvMeditationMoreView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    ivClearInputView.setOnClickListener(null);
    ivClearInputView = null;
  }
}
