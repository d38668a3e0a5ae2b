/*
 * Builds the personal tab: the signed-in user's name and head image, a badge with the host
 * activity's unread message count, and three rows that open other screens. Both displays refresh
 * when the view is created and again each time the fragment is shown after being hidden, and the
 * host activity can call refreshMyMsg after it learns a new count.
 */
package com.belmelia.universe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.DaoMsgActivity;
import com.belmelia.universe.activity.mine.MineActivity;
import com.belmelia.universe.activity.mine.SettingActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQUser;

/**
 * 底部“我的”页：用户头像与昵称（进入 MineActivity）、消息（显示 MainActivity 的未读数，进入消息列表）、设置。
 */
public class MainSettingFragment extends Fragment implements View.OnClickListener {
    private TextView mNickname;
    private ImageView mHead;
    private TextView mMsgNum;

    public MainSettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_setting, container, false);
        mNickname = view.findViewById(R.id.main_setting_nickname);
        mHead = view.findViewById(R.id.main_setting_head);
        mMsgNum = view.findViewById(R.id.main_setting_msg_num);
        view.findViewById(R.id.main_setting_user).setOnClickListener(this);
        view.findViewById(R.id.main_setting_msg).setOnClickListener(this);
        view.findViewById(R.id.main_setting_setting).setOnClickListener(this);
        showUser();
        refreshMyMsg();
        return view;
    }

    private void showUser() {
        SQUser user = Global.getG().getSQUser();
        // With no user, or before onCreateView has set the views, the previous display is left as
        // it is.
        if (user == null || mNickname == null) return;
        // The getFahao value wins when non-empty, falling back to getNickname.
        mNickname.setText(!TextUtils.isEmpty(user.getFahao()) ? user.getFahao() : user.getNickname());
        if (!TextUtils.isEmpty(user.getHead_url())) {
            GlideApp.with(this).load(user.getHead_url()).into(mHead);
        }
    }

    /**
     * 刷新未读消息数（MainActivity 请求 /universe/user/message 后调用）。
     */
    public void refreshMyMsg() {
        // Skips before the view exists or when hosted by any activity other than MainActivity,
        // which alone supplies the count.
        if (mMsgNum == null || !(getActivity() instanceof MainActivity)) return;
        int num = ((MainActivity) getActivity()).getUnReadMsgNum();
        if (num > 0) {
            mMsgNum.setVisibility(View.VISIBLE);
            // Counts above 9 show as "9+": 12 gives "9+", 7 gives "7".
            mMsgNum.setText(num > 9 ? "9+" : String.valueOf(num));
        } else {
            mMsgNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tabs switched with hide and show keep their view, so this is where a returning tab picks
        // up a changed user or count.
        if (!hidden) {
            showUser();
            refreshMyMsg();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_setting_user) {
            startActivity(new Intent(getActivity(), MineActivity.class));
        } else if (id == R.id.main_setting_msg) {
            startActivity(new Intent(getActivity(), DaoMsgActivity.class));
        } else if (id == R.id.main_setting_setting) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    }
}
