/*
 * Shows a full-screen dialog that lists the user's selected courses for a group and, on
 * confirmation, posts a request to join that group with the course IDs. onCreate binds the views,
 * sizes the window to the display, shows the group name and the course list, and reveals a tip row
 * if a course has a positive task target and a non-empty task_st. Confirming builds two
 * comma-joined ID strings from the same list in the same order and sends them. A successful
 * response notifies the listener, opens the group's main screen, dismisses the dialog and posts a
 * refresh event; cancel only dismisses.
 */
package com.belmelia.universe.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.GroupInfoActivity;
import com.belmelia.universe.activity.meditations.MeditationMineFragment;
import com.belmelia.universe.activity.meditations.adapter.CourseSeletedContinueAdapter;
import com.belmelia.universe.activity.meditations.group.GroupMainActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.entity.RxNotifyRefreshGroup;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示弹出框
 */
public class CourseSeletedContinueDialog extends Dialog {
    @BindView(R.id.tv_content_dialog)
    TextView mTvContentDialog;
    @BindView(R.id.recycler_course_list)
    RecyclerView mRecyclerCourseList;
    @BindView(R.id.tv_cancel)
    SongFontTextView mTvCancel;
    @BindView(R.id.start_meditation)
    SongFontTextView mStartMeditation;
    @BindView(R.id.ll_show_tip)
    LinearLayout mShowTip;
    /**
     * Held as the concrete activity type; it serves as the dialog's context, the list's context
     * and the starter of the next activity.
     */
    private GroupInfoActivity context;
    private GroupBean mGroupBean;
    /**
     * The same list is given to the adapter and read again on confirm, so the IDs are sent in the
     * order the courses are shown.
     */
    private List<MantraPostBean> myCourses;

    public interface OnJoinGroupListener {
        void onJoinGroup();
    }

    /**
     * Optional; a null listener is simply skipped on a successful join.
     */
    private OnJoinGroupListener mOnJoinGroupListener;

    public CourseSeletedContinueDialog(GroupInfoActivity context, GroupBean groupBean, List<MantraPostBean> myCourses, OnJoinGroupListener listener) {
        super(context, R.style.dialog_custom2);
        this.context = context;
        this.mGroupBean = groupBean;
        this.myCourses = myCourses;
        mOnJoinGroupListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_course_seleted_continue);
        // Binding must follow setContentView, since the views are looked up in the dialog window's
        // decor view.
        ButterKnife.bind(this);

        Display d = context.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

        // The window's attributes are set to the full display width and height, so the dialog
        // window covers the whole screen.
        p.width = d.getWidth();   //宽度设置为屏幕宽度
        p.height = d.getHeight();    //高度设置为屏幕高度
        getWindow().setAttributes(p);     //设置生效
        setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog

        mTvContentDialog.setText(mGroupBean.getGroup_name());
        mRecyclerCourseList.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerCourseList.setAdapter(new CourseSeletedContinueAdapter(context, myCourses));
        // Stops at the first course that qualifies; if none does, the tip row keeps the visibility
        // set in the layout.
        for (int i = 0; i < myCourses.size(); i++) {
            if (myCourses.get(i).getTask_target() > 0 && !TextUtils.isEmpty(myCourses.get(i).getTask_st())) {
                mShowTip.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @OnClick({R.id.start_meditation, R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_meditation:
                // Example: courses with post_id 5 and 9 and id 12 and 30 give postIds "5,9" and
                // myPostIds "12,30". The comma is added only before items after the first, so no
                // leading comma appears, and an empty list gives two empty strings.
                StringBuilder postIds = new StringBuilder();
                StringBuilder myPostIds = new StringBuilder();
                for (int i = 0; i < myCourses.size(); i++) {
                    if (i>0){
                        postIds.append(","+myCourses.get(i).getPost_id());
                        myPostIds.append(","+myCourses.get(i).getId());
                    }else {
                        postIds.append(""+myCourses.get(i).getPost_id());
                        myPostIds.append(""+myCourses.get(i).getId());

                    }
                }
                addGroup(postIds.toString(),myPostIds.toString());
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 加入小组
     *
     * @param postId   课程Id
     * @param myPostId 我的课程Id
     */
    private void addGroup(String postId, String myPostId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("posts", postId);
        params.put("group_id", mGroupBean.getId());
        // gposts is sent only for groups whose version is above zero; otherwise myPostId is built
        // but not sent.
        if (mGroupBean.getGroup_version() > 0) {
            params.put("gposts", myPostId);
        }
        // The request runs asynchronously; the dialog stays open until a successful response
        // arrives.
        OkHttpUtils
                .post()
                .url("https://api.example/group/index/join-group")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error only a message is shown; the dialog stays open so the
                        // user can confirm again.
                        T.showLong(context, R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("JOIN_GROUP:" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // A response that parses but does not count as a success is ignored
                            // and the dialog stays open; a malformed body is caught and only its
                            // stack trace is printed.
                            if (JsonFilter.getIsSuccess(json)) {
                                if (mOnJoinGroupListener != null) {
                                    mOnJoinGroupListener.onJoinGroup();
                                }
                                Intent intent = new Intent(context, GroupMainActivity.class);
                                // Passed under the key GroupBean as a Parcelable extra, so the
                                // cast throws unless GroupBean implements Parcelable.
                                intent.putExtra("GroupBean", (Parcelable) mGroupBean);
                                context.startActivity(intent);
                                dismiss();
                                // Posted after the dismiss, tagged with the mine fragment's TAG.
                                RxBus.getDefault().post(new RxNotifyRefreshGroup(), MeditationMineFragment.TAG);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
