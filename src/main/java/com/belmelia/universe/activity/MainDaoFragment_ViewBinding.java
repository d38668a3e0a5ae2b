/*
 * Looks up the fragment's views in the given root by id, checks each one's type, and stores them
 * in the fragment's fields; unbind later clears those fields again. The two calls bracket the
 * view's lifetime: construct once the layout exists, and unbind once when the view is torn down,
 * since a second unbind throws.
 */
package com.belmelia.universe.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.belmelia.universe.view.banner.ConvenientBanner;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MainDaoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  private MainDaoFragment target;

  public MainDaoFragment_ViewBinding(final MainDaoFragment target, View source) {
    this.target = target;

    // Each lookup throws with a message naming the field if the id is missing from the layout or
    // the view has another type, so layout changes fail here instead of as later null pointers.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", RelativeLayout.class);
    target.mDaoMsg = Utils.findRequiredViewAsType(source, R.id.dao_msg, "field 'mDaoMsg'", FrameLayout.class);
    target.mDaoMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_dao_msg_num, "field 'mDaoMsgNum'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", NestedScrollView.class);
    // temple_logo and temple_guru_head both need a CircularImageView in the layout, not a plain
    // ImageView.
    target.temple_logo = Utils.findRequiredViewAsType(source, R.id.temple_logo, "field 'temple_logo'", CircularImageView.class);
    target.mTempleName = Utils.findRequiredViewAsType(source, R.id.temple_name, "field 'mTempleName'", TextView.class);
    target.temple_guru_head = Utils.findRequiredViewAsType(source, R.id.temple_guru_head, "field 'temple_guru_head'", CircularImageView.class);
    target.temple_guru_name = Utils.findRequiredViewAsType(source, R.id.temple_guru_name, "field 'temple_guru_name'", TextView.class);
    target.llTemple = Utils.findRequiredViewAsType(source, R.id.ll_temple, "field 'llTemple'", LinearLayout.class);
    target.llTempleGuru = Utils.findRequiredViewAsType(source, R.id.ll_temple_guru, "field 'llTempleGuru'", LinearLayout.class);
    target.llTempleCourses = Utils.findRequiredViewAsType(source, R.id.ll_audio_course, "field 'llTempleCourses'", LinearLayout.class);
    target.mLlRecommend = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'mLlRecommend'", LinearLayout.class);
    target.mLlListen = Utils.findRequiredViewAsType(source, R.id.ll_listen, "field 'mLlListen'", LinearLayout.class);
    target.mLlStudyPlan = Utils.findRequiredViewAsType(source, R.id.ll_study_plan, "field 'mLlStudyPlan'", LinearLayout.class);
    target.mLlMineCourse = Utils.findRequiredViewAsType(source, R.id.ll_mine_course, "field 'mLlMineCourse'", LinearLayout.class);
    // The two course lists differ in type, a plain RecyclerView and an LRecyclerView, and each
    // must match its fragment field.
    target.mListenCourses = Utils.findRequiredViewAsType(source, R.id.listen_courses, "field 'mListenCourses'", RecyclerView.class);
    target.mRecommendCourses = Utils.findRequiredViewAsType(source, R.id.recommend_courses, "field 'mRecommendCourses'", LRecyclerView.class);
    target.mChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'mChange'", TextView.class);
    // The banner must be the app's own ConvenientBanner view under the banner id.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ConvenientBanner.class);
  }

  @Override
  public void unbind() {
    MainDaoFragment target = this.target;
    // A second unbind fails fast here instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its fragment reference before clearing fields, so it no longer holds the
    // fragment afterwards.
    this.target = null;

    // Nulling every field lets the old views be released while the fragment object lives on, and
    // any code that touches them afterwards sees null.
    target.searchView = null;
    target.mDaoMsg = null;
    target.mDaoMsgNum = null;
    target.mScrollView = null;
    target.temple_logo = null;
    target.mTempleName = null;
    target.temple_guru_head = null;
    target.temple_guru_name = null;
    target.llTemple = null;
    target.llTempleGuru = null;
    target.llTempleCourses = null;
    target.mLlRecommend = null;
    target.mLlListen = null;
    target.mLlStudyPlan = null;
    target.mLlMineCourse = null;
    target.mListenCourses = null;
    target.mRecommendCourses = null;
    target.mChange = null;
    target.mBanner = null;
  }
}
