/*
 * Hosts two fragments in one container, a practice index and a practice note list, and switches
 * between them by hiding both and then adding or showing the chosen one in a single transaction.
 * positionFragment records which one is visible, and the back key leaves from the index or returns
 * to it with a data refresh. The title text and the add button's visibility follow the shown
 * fragment. The add button opens a reused popup that offers a camera scan screen, gated on camera
 * permission, or an empty note list.
 */
package com.belmelia.universe.activity.practice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.AppUtils;
import com.belmelia.universe.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CopyPracticeActivity extends BaseActivity {
    public static final int FRAME_INDEX = 0;//作品主界面
    public static final int FRAME_LIST = 1;//作品音符界面
    /**
     * Starts on the index page; onCreate shows it first and onBackPressed reads this value to
     * choose between leaving and going back.
     */
    private int positionFragment=FRAME_INDEX;

    @BindView(R.id.main_framelayout)
    FrameLayout frameLayout;//界面容器

    //fragment界面
    private CopyListFragment listFragment;//作品音符列表界面
    private CopyIndexFragment indexFragment;//作品主界面
    private FragmentManager fragmentManager;
    private Context context;
    @BindView(R.id.title_bar_back)
    RelativeLayout titleBar;

    @BindView(2131298026)
    TextView titleText;

    @BindView(R.id.menu_add)
    LinearLayout mAdd;

    /**
     * Created on the first menu tap and reused after that, so its click listeners are attached
     * only once.
     */
    private PopupWindow mPopupWindow;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_practice_list);
        // Must follow setContentView so the bound views exist, since mAdd is used on the next
        // lines.
        ButterKnife.bind(this);
        context=this;
        handler=new Handler();
        mAdd.setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        setChooseItem(positionFragment);
    }

    /**
     * Request code handed to the permission check before the scan screen opens.
     */
    private static final int RC_CAMERA_PERMISSION= 1008;

    private void setChooseItem(int stat){
        setChooseItem(stat,false,null);
    }

    public void setChooseItem(SQPostPractice item) {
        setChooseItem(FRAME_LIST, false,item);
    }

    /**
     * Every page switch runs through here, so positionFragment, the title and the add button
     * always change together with the visible fragment.
     */
    public void setChooseItem(final int stat, boolean needRefresh, SQPostPractice item) {
        positionFragment = stat;
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding both fragments first means only the one added or shown below stays visible.
        hideFragments(transaction);
        switch (stat) {
            case FRAME_INDEX://作品界面
                mAdd.setVisibility(View.VISIBLE);
                // Each fragment is created once and added to the container; later switches only
                // show it again, so its state is kept.
                if (indexFragment == null) {
                    indexFragment = new CopyIndexFragment();
                    transaction.add(R.id.main_framelayout, indexFragment);
                } else {
                    transaction.show(indexFragment);
                }
                // Runs only when coming back from the list, so the index reloads what may have
                // changed there.
                if(needRefresh){//必要时刷新数据
                    indexFragment.requestData();
                }
                titleText.setText(R.string.practice_copy_title);
                break;
            case FRAME_LIST://曲目列表界面
                mAdd.setVisibility(View.GONE);
                if (listFragment == null) {
                    listFragment = new CopyListFragment();
                    // The result of setSqPost is what gets added or shown; the item may be null,
                    // as when the add menu opens an empty list.
                    transaction.add(R.id.main_framelayout, listFragment.setSqPost(item));
                } else {
                    transaction.show(listFragment.setSqPost(item));
                }
                titleText.setText(R.string.practice_copy_upgrade);
                break;
        }
        // Unlike commit, this does not throw if the activity state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    public List<SQPostPractice> getPracticeList(){
        if(indexFragment!=null){
            return indexFragment.getDataList();
        }
        // Before the index fragment exists there is no data, so callers get an empty list rather
        // than null.
        return new ArrayList<>();
    }

    //隐藏所有界面
    private void hideFragments(FragmentTransaction transaction) {
        if (indexFragment != null) {
            transaction.hide(indexFragment);
        }
        if (listFragment != null) {
            transaction.hide(listFragment);
        }
    }

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.menu_add://弹出添加菜单
                popUpMyOverflow();
                break;
        }
    }

    private void popUpMyOverflow() {
        Rect displayFrame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
        int height = DensityUtil.dip2px(context, 50);
        // With Gravity.TOP, y counts down from the top of the window, so if dip2px gives 150 and
        // the frame top is 72, the popup sits at y = 222.
        int y = displayFrame.top + height;//标题栏下方
        // With Gravity.RIGHT, x counts in from the right edge, not from the left.
        int x = 20;//标题栏右方

        View view = getLayoutInflater().inflate(R.layout.main_add_selector, null);
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            mPopupWindow.showAtLocation(mAdd, Gravity.TOP | Gravity.RIGHT, x, y);

            view.findViewById(R.id.ll_add_device).setVisibility(View.GONE);
            view.findViewById(R.id.ll_use_camera).setVisibility(View.GONE);
            view.findViewById(R.id.ll_connect_again).setVisibility(View.GONE);

            LinearLayout ll_use_qcode = view.findViewById(R.id.ll_use_qcode);
            ll_use_qcode.setVisibility(View.VISIBLE);
            ll_use_qcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    // When the check returns false, the popup is still closed but the scan screen
                    // is not started.
                    if(!AppUtils.checkSelfPermission(CopyPracticeActivity.this, Manifest.permission.CAMERA, RC_CAMERA_PERMISSION)){
                        return;
                    }
                    startActivity(new Intent(CopyPracticeActivity.this, ScanActivity.class));
                }
            });

            LinearLayout ll_add_work = view.findViewById(R.id.ll_add_work);
            ll_add_work.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // null cannot be an int, so this calls the SQPostPractice overload and opens
                    // the note list with no item.
                    setChooseItem(null);
                    mPopupWindow.dismiss();
                }
            });
        } else {
            mPopupWindow.showAtLocation(mAdd, Gravity.TOP | Gravity.RIGHT, x, y);
        }
    }

    @Override
    public void onBackPressed() {
        if(positionFragment==FRAME_INDEX){
            // Back pressed on the index page ends the activity through exit; from the list it
            // returns to the index.
            exit(this);
        }else{
            setChooseItem(FRAME_INDEX,true,null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
