/*
 * Shows an invitation for a chosen group member to take over as group manager and posts it to the
 * server. onCreate binds the views and fills them from the InvitationBean passed in the starting
 * intent. It also puts a filter on the content box that rejects text containing a quote. Tapping
 * the launch view sends the trimmed content with the access token, group id and member uid. On a
 * success reply the activity reports RESULT_OK to its caller and exits, while a network error only
 * shows a message.
 */
package com.belmelia.universe.activity.meditations.group;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.InvitationBean;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ReplaceInvitationActivity extends BaseActivity {


  private Unbinder unbinder;
  @BindView(R.id.title_text)
  TextView titleText;
  @BindView(R.id.invited_name)
  TextView mInvitedName;
  @BindView(R.id.invited_headimg)
  ImageView mCircularImageView;
  @BindView(R.id.tv_invited)
  TextView mTvInvited;
  @BindView(R.id.inviter)
  TextView mInviter;
  @BindView(R.id.invite_date)
  TextView mInviteDate;
  @BindView(R.id.launch_invitation)
  TextView mLaunchInvitation;


  private ReplaceInvitationActivity context;

  private InvitationBean invitationBean;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getAppManager().addActivity(this);
    this.setContentView(R.layout.fragment_meditation_replace_invitation);
    ButterKnife.bind(this);
    titleText.setText(R.string.meditation_group_change_manager);
    // Must be set before iniData, which passes it to Glide for the avatar load.
    context = this;
    iniData();
    //限制输入引号
    InputFilter inputFilter = new InputFilter() {
      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The class holds only the double-quote character, so any inserted text containing a quote
        // is matched.
        String speChat = "[\"\"]";
        Pattern pattern = Pattern.compile(speChat);
        Matcher matcher = pattern.matcher(source.toString());

        // Returning an empty string drops the whole inserted chunk, not just the quote: pasting
        // ab"c adds nothing, while typing abc is kept as is.
        if (matcher.find()) {
          return "";
        } else {
          return source;
        }
      }
    };
    // setFilters replaces any filters the field already had with this single one.
    et_invit_content.setFilters(new InputFilter[]{inputFilter});

  }

  private void iniData() {

    //上一界面传入的邀请数据
    invitationBean = getIntent().getParcelableExtra("invitationBean");
    //设置被邀者名称
    mInvitedName.setText(invitationBean.getInviter());
    mTvInvited.setText(String.format(getString(R.string.invited_name), invitationBean.getInviter()));
    //设置被邀者头像
    GlideApp.with(context).load(invitationBean.getInvitedImg()).error(R.drawable.icon_headimg).into(mCircularImageView);
    //设置邀请人
    mInviter.setText(invitationBean.getManagerName());
    //设置邀请时间
    mInviteDate.setText(DateUtils.getDateByLong(System.currentTimeMillis()));
  }


  @Override
  public void onBackPressed() {
    exit(this);
  }

  /**
   * Handles the back button; it is not wired through ButterKnife here.
   */
  public void doClick(View view) {
    int i = view.getId();//按钮
    if (i == R.id.back) {
      onBackPressed();
    }
  }



  //发送替换管理员邀请
  @OnClick(R.id.launch_invitation)
  public void onClick() {
    // The text is trimmed, so content made only of spaces counts as empty and is rejected below.
    String inviteContent = et_invit_content.getText().toString().trim();
    if (TextUtils.isEmpty(inviteContent)) {
      T.showShort(getApplicationContext(),"邀请内容不能为空");
      return;
    }
    // Values are substituted by plain text replace, so the group id goes in unquoted and must
    // already be a JSON number; the uid is JSON-encoded, so a string uid gains its own quotes.
    // The content is JSON-encoded as a complete string value.
    String postData = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"invited_uid\":\"INVITED_UID\",\"content\":CONTENT}"
            .replace("TOKEN", Global.getG().getAToken())
            .replace("GROUD_ID", invitationBean.getGroupId())
            .replace("INVITED_UID",JSON.toJSONString(invitationBean.getInviterUid()))
            .replace("CONTENT",JSON.toJSONString(inviteContent));
    //发送邀请数据
    VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.groups.example/group/index/change-manager", JsonFilter.parseObject(postData), new Response.Listener<JSONObject>() {
              @Override
              public void onResponse(JSONObject response) {
                Logger.e("CHANGE_MANAGER:" + response.toString());
                // Only a success reply closes the screen; a failure reply leaves the user on the
                // form with no message.
                boolean isSuccess = JsonFilter.getIsSuccess(response);
                if (isSuccess) {
                  //发送成功 返回结果并关闭当前界面
                  T.showLong(context, "邀请发送成功");
                  // The result is set before exiting so that ReplaceManagerActivity's
                  // onActivityResult sees RESULT_OK and closes itself as well.
                  setResult(RESULT_OK);
                  onBackPressed();

                }

              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                T.showLong(context, R.string.net_connection_erro);
              }
            }

    );
  }

  @BindView(R.id.et_invit_content)
  EditText et_invit_content;
}
