/*
 * Hosts the group-message pages in one fragment container and switches among inbox (0), outbox
 * (1), inbox message detail (2), recipient choice, message editing, reply editing and sent-message
 * detail by an integer position. Every switch goes through the five-argument setChooseItem. It
 * records the position, hides every fragment created so far, creates or re-shows the target
 * fragment, and sets the title and toolbar views. The stored positionFragment then decides what
 * the next/send, reply, delete and back actions do. Fragments are kept in fields and reused, so
 * each page is built once and keeps its state across switches.
 */
package com.belmelia.universe.activity.meditations.message;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.GrideAdapterBean;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.GroupMessageBean;

import java.util.List;

/**
 * @desc 群消息
 */
public class GroupMessageActivity extends BaseActivity {
    public static final String TAG = "GroupMessageActivity";
    private GroupMessageActivity mContext;
    private FragmentManager fragmentManager;
    @BindView(R.id.group_sms_edit)
    ImageView mGroupSmsEdit;
    @BindView(R.id.tv_title)
    TextView mTitleTextView;
    @BindView(R.id.group_inbox)
    TextView mGroupInbox;
    @BindView(R.id.group_outbox)
    TextView mGroupOutbox;
    @BindView(R.id.tv_sms_next)
    TextView mMessageNext;
    @BindView(R.id.line1)
    TextView mLine1;
    @BindView(R.id.ll_box)
    LinearLayout mLlBox;
    @BindView(R.id.line2)
    TextView mLine2;
    @BindView(R.id.tv_space)
    TextView tvSpace;
    @BindView(R.id.message_delete)
    ImageView messageDelete;
    @BindView(R.id.message_reply)
    ImageView messageReply;
    @BindView(R.id.ll_group_message_bottom)
    LinearLayout ll_group_message_bottom;
    /**
     * Each page fragment stays null until its first visit and is then kept; hideFragments and the
     * switch in setChooseItem treat null as "never added to the container".
     */
    private MessageInboxFragment mInboxFragment;
    private MessageOutboxFragment mOutboxFragment;
    private MessageChooseAddressFragment mChooseAddFragment;
    private MessageEditFragment mMessageEditFragment;
    private MessageEditReplyFragment mReplyFragment;
    private MessageInfoFragment mMessageInfoFragment;
    private MessageOutInfoFragment mMessageoutInfoFragment;

    /**
     * @category 角标
     */
    private int positionFragment = 0;
    //选择消息接收人
    public static final int MESSAGE_CHOOSE_RECIPIENT = 10;
    //编辑消息
    public static final int MESSAGE_EDIT_SEND = 11;
    //回复消息
    public static final int MESSAGE_EDIT_REPLY = 12;
    //查看消息详情
    public static final int MESSAGE_OUT_INFO = 13;

    /**
     * Read from the launching intent and handed to the inbox, outbox, recipient and edit fragments
     * when they are created; it is not passed to later instances because those fragments are never
     * recreated.
     */
    private GroupBean mGroupBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_group_message);
        ButterKnife.bind(this);
        mContext = this;
        fragmentManager = getSupportFragmentManager();
        // Runs before initView adds the first fragment to the same container id, so it acts on
        // whatever the restored state put there.
        removeRestoredPages(savedInstanceState, R.id.group_message_fragment);
        // Must be read before initView, because initView ends with setChooseItem(0), which passes
        // it to the new inbox fragment.
        mGroupBean = getIntent().getParcelableExtra("GroupBean");
        initView();
    }

    private void initView() {
        //编辑消息
        mGroupSmsEdit.setOnClickListener(v -> {
            setChooseItem(MESSAGE_CHOOSE_RECIPIENT);
        });
        //下一步或发送
        mMessageNext.setOnClickListener(v -> {
            // One button serves as "next" on the recipient page and "send" on the two edit pages;
            // on any other position a click does nothing, and a null fragment is skipped.
            if (positionFragment == MESSAGE_CHOOSE_RECIPIENT) {
                if (mChooseAddFragment != null) {
                    mChooseAddFragment.chooseAddress2Send();
                }
            } else if (positionFragment == MESSAGE_EDIT_SEND) {
                if (mMessageEditFragment != null) {
                    mMessageEditFragment.sendMessage();
                }
            } else if (positionFragment == MESSAGE_EDIT_REPLY) {
                if (mReplyFragment != null) {
                    mReplyFragment.replyMessage();
                }
            }
        });
        //回复消息
        messageReply.setOnClickListener(v -> {
            // Reply applies only to the inbox detail page (position 2); setchooseMsgInfo shows
            // this button there, while the sent-message detail branch hides it.
            if (positionFragment == 2) {
                if (mMessageInfoFragment != null) {
                    mMessageInfoFragment.replyMSG();
                }
            }
        });
        //删除消息
        messageDelete.setOnClickListener(v -> {
            // Deletion waits for confirmation. positionFragment is read when the positive button
            // is pressed, not when the dialog opens, and any position other than 2 or
            // MESSAGE_OUT_INFO makes the confirmation do nothing.
            new MaterialDialog.Builder(mContext)
                    .title(R.string.dialog_hint)
                    .content(R.string.meditation_group_message_removed_confirm_again)
                    .positiveText(R.string.confirm_true)
                    .negativeText(R.string.cancel_false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (positionFragment == 2) {
                                if (mMessageInfoFragment != null) {
                                    mMessageInfoFragment.delteMSG();
                                }
                            } else if (positionFragment == MESSAGE_OUT_INFO) {
                                if (mMessageoutInfoFragment != null) {
                                    mMessageoutInfoFragment.delteMSG();
                                }
                            }
                        }
                    }).show();
        });
        //收件箱
        mGroupInbox.setOnClickListener(v -> {
            setChooseItem(0);
        });
        //发件箱
        mGroupOutbox.setOnClickListener(v -> {
            setChooseItem(1);
        });
        // The inbox is the first page shown when the screen opens.
        setChooseItem(0);
    }

    /**
     * These overloads fill the unused arguments with defaults: false for isNewsPage, null for the
     * member list and the message, and 0 for the chosen count.
     */
    public void setChooseItem(int position) {
        setChooseItem(position, null, 0);
    }

    public void setChooseItem(int position, GroupMessageBean mGroupMSG) {
        setChooseItem(position, false, null, 0, mGroupMSG);
    }

    public void setChooseItem(int position, boolean isNewsPage) {
        setChooseItem(position, isNewsPage, null, 0, null);
    }

    public void setChooseItem(int position, List<GrideAdapterBean> memberList, int chooseNum) {
        setChooseItem(position, false, memberList, chooseNum, null);
    }

    /**
     * positionFragment is set before the transaction is built, so click handlers and onBackPressed
     * see the new page at once. Expected positions are 0, 1, 2 and the four constants; any other
     * value still hides every fragment and commits with none shown.
     */
    public void setChooseItem(int position, boolean isNewsPage, List<GrideAdapterBean> memberList, int chooseNum, GroupMessageBean mGroupMSG) {
        positionFragment = position;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding everything first leaves only the fragment chosen below visible in the shared
        // container.
        hideFragments(transaction);
        switch (position) {
            case 0:
                // The toolbar is switched back to tab mode only when the tab box is hidden, which
                // is the case when arriving from a detail or edit page. When moving between the
                // two tabs it is already visible.
                if (mLlBox.getVisibility() == View.GONE) {
                    selectBottomVisible(true);
                }
                mGroupOutbox.setBackgroundResource(0);
                mGroupOutbox.setTextColor(ContextCompat.getColor(mContext, R.color.primary_gray_text_color));
                mGroupInbox.setBackgroundResource(R.drawable.shape_corner_msg_selected);
                mGroupInbox.setTextColor(Color.WHITE);
                // On the first visit the fragment is added; on later visits the same instance is
                // only shown again.
                if (mInboxFragment == null) {
                    mInboxFragment = new MessageInboxFragment().setGroupBean(mGroupBean);
                    transaction.add(R.id.group_message_fragment, mInboxFragment);
                } else {
                    transaction.show(mInboxFragment);
                }
                // isNewsPage is true when returning from the inbox detail page through
                // onBackPressed. The inbox refresh runs whether the fragment was just created or
                // reused.
                if (isNewsPage) {
                    mInboxFragment.refreshingData();
                }
                mTitleTextView.setText(R.string.meditation_group_sms);
                break;
            case 1:
                if (mLlBox.getVisibility() == View.GONE) {
                    selectBottomVisible(true);
                }
                mGroupInbox.setBackgroundResource(0);
                mGroupInbox.setTextColor(ContextCompat.getColor(mContext, R.color.primary_gray_text_color));
                mGroupOutbox.setBackgroundResource(R.drawable.shape_corner_msg_selected);
                mGroupOutbox.setTextColor(Color.WHITE);
                if (mOutboxFragment == null) {
                    mOutboxFragment = new MessageOutboxFragment().setGroupBean(mGroupBean);
                    transaction.add(R.id.group_message_fragment, mOutboxFragment);
                } else {
                    transaction.show(mOutboxFragment);
                    // For the outbox, a refresh is asked for only when the fragment already
                    // existed. A newly added outbox fragment gets no refreshingData call here.
                    if (isNewsPage) {
                        mOutboxFragment.refreshingData();
                    }
                }
                mTitleTextView.setText(R.string.meditation_group_sms);
                break;
            case MESSAGE_CHOOSE_RECIPIENT:
                // The toolbar is switched to "next" mode here without checking the current state,
                // unlike the edit branch below.
                selectBottomVisible(false);
                if (mChooseAddFragment == null) {
                    mChooseAddFragment = new MessageChooseAddressFragment().setGroupBean(mGroupBean);
                    transaction.add(R.id.group_message_fragment, mChooseAddFragment);//选择接收人
                } else {
                    transaction.show(mChooseAddFragment);
                }
                mMessageNext.setText(R.string.meditation_group_next);//下一步
                mTitleTextView.setText(R.string.meditation_group_choose_address);//选择联系人
                break;
            case MESSAGE_EDIT_SEND:
                // Toolbar mode changes only when the tab box is visible, so arriving from the
                // recipient page, where it is already gone, leaves the toolbar as is.
                if (mLlBox.getVisibility() == View.VISIBLE) {
                    selectBottomVisible(false);
                }
                if (mMessageEditFragment == null) {
                    mMessageEditFragment = new MessageEditFragment().setGroupBean(mGroupBean);
                    // A null list leaves the fragment's earlier members untouched, so re-entering
                    // this page without a list keeps the previous choice and count.
                    if (memberList != null) {
                        mMessageEditFragment.setMemberList(memberList, chooseNum);
                    }
                    transaction.add(R.id.group_message_fragment, mMessageEditFragment);//编辑信息
                } else {
                    if (memberList != null) {
                        mMessageEditFragment.setMemberList(memberList, chooseNum);
                    }
                    transaction.show(mMessageEditFragment);
                }
                mMessageNext.setText(R.string.meditation_group_message_send);//发送
                mTitleTextView.setText(R.string.meditation_group_message_edit);
                break;
            case MESSAGE_EDIT_REPLY:
                selectBottomVisible(false);
                if (mReplyFragment == null) {
                    mReplyFragment = new MessageEditReplyFragment().setGroupMessage(mGroupMSG);
                    transaction.add(R.id.group_message_fragment, mReplyFragment);//回复编辑
                } else {
                    // setGroupMessage returns the fragment itself, which lets the new message be
                    // set and the fragment shown in one chained call. The same pattern is used for
                    // both detail fragments.
                    transaction.show(mReplyFragment.setGroupMessage(mGroupMSG));
                }
                mMessageNext.setText(R.string.meditation_group_message_send);//发送
                mTitleTextView.setText(R.string.meditation_group_message_edit);
                break;
            case 2:
                // Shows the edit, reply and delete icons and hides the tab box and the next button
                // for the inbox detail page.
                setchooseMsgInfo();
                if (mMessageInfoFragment == null) {
                    mMessageInfoFragment = new MessageInfoFragment().setGroupMSG(mGroupMSG);
                    transaction.add(R.id.group_message_fragment, mMessageInfoFragment);
                } else {
                    transaction.show(mMessageInfoFragment.setGroupMSG(mGroupMSG));
                }
                mTitleTextView.setText(R.string.meditation_group_sms);
                break;
            case MESSAGE_OUT_INFO:
                // Same toolbar as setchooseMsgInfo except that reply stays hidden, so a sent
                // message can only be deleted.
                mGroupSmsEdit.setVisibility(View.VISIBLE);
                mLine1.setVisibility(View.VISIBLE);
                mLlBox.setVisibility(View.GONE);
                tvSpace.setVisibility(View.VISIBLE);
                messageReply.setVisibility(View.GONE);
                mLine2.setVisibility(View.VISIBLE);
                messageDelete.setVisibility(View.VISIBLE);
                mMessageNext.setVisibility(View.GONE);
                if (mMessageoutInfoFragment == null) {
                    mMessageoutInfoFragment = new MessageOutInfoFragment().setGroupMSG(mGroupMSG);
                    transaction.add(R.id.group_message_fragment, mMessageoutInfoFragment);
                } else {
                    transaction.show(mMessageoutInfoFragment.setGroupMSG(mGroupMSG));
                }
                mTitleTextView.setText(R.string.meditation_group_sms);
                break;
        }
        // commitAllowingStateLoss lets the switch run even after the activity state has been
        // saved. Such a change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mInboxFragment != null) {
            transaction.hide(mInboxFragment);
        }
        if (mOutboxFragment != null) {
            transaction.hide(mOutboxFragment);
        }
        if (mChooseAddFragment != null) {
            transaction.hide(mChooseAddFragment);
        }
        if (mMessageEditFragment != null) {
            transaction.hide(mMessageEditFragment);
        }
        if (mReplyFragment != null) {
            transaction.hide(mReplyFragment);
        }
        if (mMessageInfoFragment != null) {
            transaction.hide(mMessageInfoFragment);
        }
        if (mMessageoutInfoFragment != null) {
            transaction.hide(mMessageoutInfoFragment);
        }
    }

    /**
     * @category 隐藏选择器
     */
    public void hideSelector(boolean isInbox, boolean isGone) {
        if (isGone) {
            ll_group_message_bottom.setVisibility(View.GONE);
        } else {
            ll_group_message_bottom.setVisibility(View.VISIBLE);
            if (isInbox) {
                selectBottomVisible(true);
                mGroupOutbox.setBackgroundResource(0);
                mGroupOutbox.setTextColor(ContextCompat.getColor(mContext, R.color.primary_gray_text_color));
                mGroupInbox.setBackgroundResource(R.drawable.shape_corner_msg_selected);
                mGroupInbox.setTextColor(Color.WHITE);
            } else {
                selectBottomVisible(true);
                mGroupInbox.setBackgroundResource(0);
                mGroupInbox.setTextColor(ContextCompat.getColor(mContext, R.color.primary_gray_text_color));
                mGroupOutbox.setBackgroundResource(R.drawable.shape_corner_msg_selected);
                mGroupOutbox.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * 选择收件箱\发件箱
     *
     * @param show 是否显示;选择箱或者编辑按钮
     */
    private void selectBottomVisible(boolean show) {
        mGroupSmsEdit.setVisibility(show ? View.VISIBLE : View.GONE);
        mLine1.setVisibility(show ? View.VISIBLE : View.GONE);
        mLlBox.setVisibility(show ? View.VISIBLE : View.GONE);
        tvSpace.setVisibility(show ? View.GONE : View.VISIBLE);
        mLine2.setVisibility(show ? View.GONE : View.VISIBLE);
        mMessageNext.setVisibility(show ? View.GONE : View.VISIBLE);
        messageReply.setVisibility(View.GONE);
        messageDelete.setVisibility(View.GONE);
    }

    /**
     * 选择回复删除信息
     */
    private void setchooseMsgInfo() {
        mGroupSmsEdit.setVisibility(View.VISIBLE);
        mLine1.setVisibility(View.VISIBLE);
        mLlBox.setVisibility(View.GONE);
        tvSpace.setVisibility(View.VISIBLE);
        messageReply.setVisibility(View.VISIBLE);
        mLine2.setVisibility(View.VISIBLE);
        messageDelete.setVisibility(View.VISIBLE);
        mMessageNext.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (positionFragment == MESSAGE_EDIT_SEND) {
            setChooseItem(MESSAGE_CHOOSE_RECIPIENT);
        } else if (positionFragment == MESSAGE_EDIT_REPLY) {
            setChooseItem(0);
        } else if (positionFragment == MESSAGE_CHOOSE_RECIPIENT) {
            setChooseItem(1);
        } else if (positionFragment == 2) {
            setChooseItem(0, true);
        } else if (positionFragment == MESSAGE_OUT_INFO) {
            setChooseItem(1, true);
        } else {
            //返回数据
            setResult(RESULT_OK);
            exit(this);
        }
    }

    /**
     * Only the back view is handled; it goes through onBackPressed, so the on-screen back follows
     * the same page mapping as the system back.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
