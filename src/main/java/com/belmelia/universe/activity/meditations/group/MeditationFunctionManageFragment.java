/*
 * Shows the management actions for one meditation group inside MeditationManageActivity and sends
 * each tapped row to another screen, a dialog or a network call. The host calls setGroup, which
 * stores the GroupBean and fills the views through initData if they are already bound; otherwise
 * onCreateView fills them once ButterKnife has bound them. onActivityCreated caches the host
 * activity and builds the close confirmation dialog, whose confirm button runs closeGroup. Most
 * click branches read the group through getGroup, so a missing local bean falls back to the
 * activity's copy. closeGroup and joinMeditationArray post JSON through the Volley singleton and,
 * on success, show toasts and update the UI.
 */
package com.belmelia.universe.activity.meditations.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.GroupAuditActivity;
import com.belmelia.universe.activity.meditations.MeditationMineFragment;
import com.belmelia.universe.activity.meditations.group.newchange.CourseCMnewActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.RxNotifyRefreshGroup;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.CustomDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class MeditationFunctionManageFragment extends Fragment {
    @BindView(R.id.ll_member_manage)
    LinearLayout mLlMemberManage;
    @BindView(R.id.ll_replace_manager)
    LinearLayout mLlReplaceManager;
    @BindView(R.id.unaudit_num)
    TextView mUnauditNum;
    @BindView(R.id.ll_audit_manage)
    LinearLayout mLlAuditManage;
    @BindView(R.id.ll_close_group)
    TextView mLlCloseGroup;
    @BindView(R.id.ll_group_info)
    LinearLayout mLlGroupInfo;
    @BindView(R.id.ll_course_manage)
    LinearLayout mLlCourseManage;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.array_name)
    TextView mArrayName;


    /**
     * Host activity, cast in onActivityCreated and null before then; used as the Context for
     * dialogs, intents, requests and toasts, and as the source of the fallback group and of
     * Group2List.
     */
    private MeditationManageActivity context;
    /**
     * Only the dialog_sure id is registered with this dialog, so only that button leads to
     * closeGroup.
     */
    private CustomDialog mCustomDialog;
    private Unbinder unbinder;
    /**
     * Set only through setGroup and may stay null, in which case getGroup asks the host activity
     * instead.
     */
    private GroupBean groupBean;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        context = (MeditationManageActivity) getActivity();
        mCustomDialog = new CustomDialog(context,
                R.layout.dialog_single_posotive_layout,
                R.id.tv_dialog_text,
                R.string.meditation_group_close_content,
                new int[]{R.id.dialog_sure});
        // The listener checks the view id itself, so a tap on any other registered view would do
        // nothing.
        mCustomDialog.setOnCenterItemClickListener(new CustomDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CustomDialog dialog, View view) {
                if (view.getId() == R.id.dialog_sure) {
                    closeGroup();
                }
            }
        });
    }

    /**
     * Posts the token and group id to the close endpoint; on a success response it toasts the
     * group name, posts a refresh event addressed with MeditationMineFragment.TAG, and asks the
     * host to return to its group list. It reads groupBean directly rather than through getGroup,
     * so setGroup must have run first.
     */
    public void closeGroup() {
        String requestAddress = "https://api.example/group/index/close";
        // group_id sits outside quotes, so it is sent as a JSON number: an id of 42 gives
        // "group_id":42.
        String requestParame = "{\"access_token\":\"TOKEN\",\"group_id\":" + "GROUD_ID}";
        requestParame = requestParame.replace("TOKEN", Global.getG().getAToken());
        requestParame = requestParame.replace("GROUD_ID", String.valueOf(groupBean.getId()));
        JSONObject requestObject = JsonFilter.parseObject(requestParame);

        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton();
        volleySingleton.addJsonObjectRequest(
                context,
                Request.Method.POST,
                requestAddress,
                requestObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("CLOSE_GROUP:"+response.toString());
                        // A response that is not a success is only logged, with no message to the
                        // user.
                        if (JsonFilter.getIsSuccess(response)) {
                            T.showLong(context,"已关闭群"+groupBean.getGroup_name());
                            RxBus.getDefault().post(new RxNotifyRefreshGroup(), MeditationMineFragment.TAG);
                            context.Group2List();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only transport errors reach this listener, and they get a generic
                        // network error toast.
                        T.showLong(context,R.string.net_connection_erro);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_meditation_function_manage, container, false);
        // The Unbinder is kept so onDestroyView can release the bound fields.
        unbinder = ButterKnife.bind(this, rootView);
        // setGroup may have stored a bean while the views were still null; this fills them on
        // first creation.
        if (groupBean != null) {
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this every bound field is null, which is why setGroup and the join callback check
        // views before using them.
        unbinder.unbind();
    }

    /**
     * Prefers the bean from setGroup and otherwise asks the host, which needs context to be set
     * already.
     */
    public GroupBean getGroup() {
        return groupBean==null?context.getGroupBean():groupBean;
    }

    /**
     * One handler for all seven rows, dispatched by view id; each branch builds the intent or
     * dialog for its row.
     */
    @OnClick({R.id.array_name, R.id.ll_audit_manage, R.id.ll_close_group, R.id.ll_course_manage, R.id.ll_member_manage, R.id.ll_group_info, R.id.ll_replace_manager})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_member_manage: {
                intent = new Intent(context, MemberManageActivity.class);
                intent.putExtra("memberGroupId", getGroup().getId());
                intent.putExtra("memberGroupName", getGroup().getGroup_name());
                startActivity(intent);
                break;
            }
            case R.id.ll_replace_manager: {
                intent = new Intent(context, ReplaceManagerActivity.class);
                intent.putExtra("replaceGroupId", getGroup().getId());
                intent.putExtra("replaceGroupName", getGroup().getGroup_name());
                startActivity(intent);
                break;
            }
            case R.id.ll_course_manage: {
                // A group_version above zero opens the newer course editor, and zero or below
                // opens the older one; both receive the current posts and the group id.
                if (groupBean.getGroup_version() > 0) {
                    intent = new Intent(context, CourseCMnewActivity.class);
                } else {
                    intent = new Intent(context, CourseChangeManageActivity.class);

                }
                // The cast expects getPosts to return an ArrayList of Parcelable items, or it
                // throws ClassCastException.
                intent.putParcelableArrayListExtra("choosenCourses", (ArrayList<? extends Parcelable>) getGroup().getPosts());
                intent.putExtra("groupId", groupBean.getId());
                context.startActivity(intent);
                break;
            }
            case R.id.ll_group_info: {
                intent = new Intent(context, ChangeGroupInfoActivity.class);
                intent.putExtra("groupId", getGroup().getId());
                intent.putExtra("group_version", String.valueOf(getGroup().getGroup_version()));
                // Started on the host activity with request code 1001, so the result reaches the
                // activity's onActivityResult, not this fragment's.
                context.startActivityForResult(intent, 1001);
                break;
            }
            case R.id.ll_close_group: {
                // Closing asks for confirmation first; the request itself runs from the listener
                // set in onActivityCreated.
                mCustomDialog.show();
                break;
            }
            case R.id.ll_audit_manage: {
                intent = new Intent(context, GroupAuditActivity.class);
                intent.putExtra("groupId", getGroup().getId());
                startActivity(intent);
                break;
            }
            case R.id.array_name: {
                // The input is prefilled with the current team code, or left empty. Double quotes
                // are stripped because the text is spliced into a quoted JSON value, so ab"c is
                // sent as abc.
                new MaterialDialog.Builder(context)
                        .title("共修组代码")
                        .negativeText(R.string.cancel)
                        .input(TextUtils.isEmpty(getGroup().getT_num()) ? "" : getGroup().getT_num(), null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                joinMeditationArray(input.toString().replace("\"",""));
                            }
                        }).show();
                break;
            }
            default:
                break;
        }

    }

    /**
     * Joins the group's team by code: the token, group id and code fill a JSON template that is
     * posted to the join endpoint, and on success the label shows the new code. A null or empty
     * code is sent as an empty string.
     */
    private void joinMeditationArray(String arrayCode) {
        final String finalArrayCode;
        if (TextUtils.isEmpty(arrayCode)){
            arrayCode= "";
        }
        // Copied into a final local so the anonymous response listener can capture it.
        finalArrayCode=arrayCode;
        String requestAddress = "https://api.example/group/team/join";
        String requestParame = "{\"access_token\":\"TOKEN\",\"group_id\":\"GROUD_ID\",\"t_num\":\"T_NUM\"}";
        requestParame = requestParame.replace("TOKEN", Global.getG().getAToken());
        // Unlike in closeGroup, group_id stays inside quotes here, so it goes out as a JSON
        // string.
        requestParame = requestParame.replace("GROUD_ID", getGroup().getId());
        requestParame = requestParame.replace("T_NUM", arrayCode);
        JSONObject requestObject = JsonFilter.parseObject(requestParame);

        VolleySingleton volleySingleton = VolleySingleton.getVolleySingleton();
        volleySingleton.addJsonObjectRequest(
                context,
                Request.Method.POST,
                requestAddress,
                requestObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("ARRAY_JOIN:"+response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            T.showLong(context,"加入组成功");
                            // The view may have been unbound by onDestroyView before the response
                            // arrives.
                            if (mArrayName != null) {
                                mArrayName.setText(finalArrayCode);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showLong(context,R.string.net_connection_erro);
                    }
                });
    }

    /**
     * Returns this so creation and group assignment can be chained.
     */
    public MeditationFunctionManageFragment setGroup(GroupBean groupBean) {
        this.groupBean = groupBean;

        // Views are only bound once onCreateView has run
        if (mUnauditNum != null) {
            initData();
        }
        return this;
    }

    /**
     * Needs bound views and a non-null groupBean; called from setGroup or onCreateView once views are bound.
     */
    private void initData() {
        // The label is only overwritten when a code exists, so an empty t_num keeps whatever text
        // it had.
        if (!TextUtils.isEmpty(getGroup().getT_num())){
            mArrayName.setText(getGroup().getT_num());
        }
        // An is_audit of 1 shows the audit row and its divider; any other value hides both and
        // leaves the badge untouched.
        if (groupBean.getIs_audit() == 1) {
            line.setVisibility(View.VISIBLE);
            mLlAuditManage.setVisibility(View.VISIBLE);
            // The badge is hidden for an empty count or "0". Otherwise it shows the count, except
            // above 99: "42" shows 42 and "150" shows "...".
            if (!TextUtils.isEmpty(groupBean.getUnaudit_count()) && !"0".equals(groupBean.getUnaudit_count())) {
                mUnauditNum.setVisibility(View.VISIBLE);
                if (Integer.parseInt(groupBean.getUnaudit_count()) > 99) {
                    mUnauditNum.setText("...");
                } else {
                    mUnauditNum.setText(groupBean.getUnaudit_count());
                }
            } else {
                mUnauditNum.setVisibility(View.GONE);
            }
        } else {
            line.setVisibility(View.GONE);
            mLlAuditManage.setVisibility(View.GONE);
        }

    }


}
