/*
 * Finds each view of the activity inside a source view and stores it in the activity's fields.
 * Each clickable view is also kept in a field here and given a debouncing listener that calls the
 * activity's one onClick with the clicked view. unbind clears the activity's fields and every
 * listener, and can run only once. back, reply and reward get a listener but no field on the
 * activity.
 */
package com.belmelia.universe.activity.fellows;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.notice.CommentNoticeDialog;
import com.belmelia.universe.view.ninegridview.NineGridView;

/**
 * Binds the views of BehaviorDetailActivity and wires its click handler. unbind() reverses it.
 */
public class BehaviorDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as cleared.
   */
  private BehaviorDetailActivity target;

  /**
   * The click-wired views, kept so that unbind can remove their listeners, including those the
   * activity has no field for.
   */
  private View viewback;
  private View viewiv_follow;
  private View viewtv_follow;
  private View viewiv_head;
  private View viewtv_reply;
  private View viewtv_reward;
  private View viewiv_show_or_hide;
  private View viewiv_delete;

  @UiThread
  public BehaviorDetailActivity_ViewBinding(BehaviorDetailActivity target) {
    // An activity binds against its window's decor view, so every id is searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BehaviorDetailActivity_ViewBinding(final BehaviorDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming this description, when no view has the id, so a layout
    // missing any of these ids cannot bind.
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'onClick'");
    // castView checks that the found view is a TextView before storing it.
    target.tv_follow = Utils.castView(view, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    viewtv_follow = view;
    // The debouncing listener passes the clicked view as p0, so the activity's single onClick must
    // branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_follow, "field 'iv_follow' and method 'onClick'");
    target.iv_follow = Utils.castView(view, R.id.iv_follow, "field 'iv_follow'", ImageView.class);
    viewiv_follow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handling are found and type-checked in one call.
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.iv_level = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'iv_level'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'iv_head' and method 'onClick'");
    target.iv_head = Utils.castView(view, R.id.iv_head, "field 'iv_head'", ImageView.class);
    viewiv_head = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.mNineGrid = Utils.findRequiredViewAsType(source, R.id.nineGrid, "field 'mNineGrid'", NineGridView.class);
    target.tv_tag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tv_tag'", TextView.class);
    target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.tv_zan = Utils.findRequiredViewAsType(source, R.id.tv_zan, "field 'tv_zan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_show_or_hide, "field 'iv_show_or_hide' and method 'onClick'");
    target.iv_show_or_hide = Utils.castView(view, R.id.iv_show_or_hide, "field 'iv_show_or_hide'", ImageView.class);
    viewiv_show_or_hide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'iv_delete' and method 'onClick'");
    target.iv_delete = Utils.castView(view, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    viewiv_delete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_reward_num = Utils.findRequiredViewAsType(source, R.id.ll_reward_num, "field 'll_reward_num'", LinearLayout.class);
    target.tv_reward_num = Utils.findRequiredViewAsType(source, R.id.tv_reward_num, "field 'tv_reward_num'", TextView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.mTvBotline1 = Utils.findRequiredViewAsType(source, R.id.tv_botline1, "field 'mTvBotline1'", TextView.class);
    target.mTvBotline2 = Utils.findRequiredViewAsType(source, R.id.tv_botline2, "field 'mTvBotline2'", TextView.class);
    // The comment dialog is a view in the layout, so it needs the comment_notice_dialog id like
    // the others.
    target.mCommentDialog = Utils.findRequiredViewAsType(source, R.id.comment_notice_dialog, "field 'mCommentDialog'", CommentNoticeDialog.class);
    target.rewardList = Utils.findRequiredViewAsType(source, R.id.reward_list, "field 'rewardList'", RecyclerView.class);
    // back, reply and reward have no field on the activity; only the listener is set, and the view
    // is kept here.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reply, "method 'onClick'");
    viewtv_reply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reward, "method 'onClick'");
    viewtv_reward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BehaviorDetailActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.tv_follow = null;
    target.iv_follow = null;
    target.tv_nickname = null;
    target.iv_level = null;
    target.iv_head = null;
    target.tv_time = null;
    target.tv_content = null;
    target.mNineGrid = null;
    target.tv_tag = null;
    target.tv_comment = null;
    target.tv_zan = null;
    target.iv_show_or_hide = null;
    target.iv_delete = null;
    target.ll_reward_num = null;
    target.tv_reward_num = null;
    target.pager = null;
    target.mTvBotline1 = null;
    target.mTvBotline2 = null;
    target.mCommentDialog = null;
    target.rewardList = null;

    // Removing each listener drops the reference it holds to the activity through target, and then
    // the view field is cleared.
    viewback.setOnClickListener(null);
    viewback = null;
    viewiv_follow.setOnClickListener(null);
    viewiv_follow = null;
    viewtv_follow.setOnClickListener(null);
    viewtv_follow = null;
    viewiv_head.setOnClickListener(null);
    viewiv_head = null;
    viewtv_reply.setOnClickListener(null);
    viewtv_reply = null;
    viewtv_reward.setOnClickListener(null);
    viewtv_reward = null;
    viewiv_show_or_hide.setOnClickListener(null);
    viewiv_show_or_hide = null;
    viewiv_delete.setOnClickListener(null);
    viewiv_delete = null;
  }
}
