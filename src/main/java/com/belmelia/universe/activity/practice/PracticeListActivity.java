/*
 * Hosts two fragments in main_framelayout, the practice index and the practice list, and switches
 * between them by hiding both and then adding or showing one in a single transaction.
 * setChooseItem is the one entry point: the index fragment calls it with an entry, the add menu
 * calls it with null, and back navigation returns to the index and reloads it. positionFragment
 * records which fragment is shown, so back either leaves the activity or returns to the index. The
 * activity also exits when PracticeMainActivity, started by the index fragment, returns RESULT_OK.
 */
package com.belmelia.universe.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.belmelia.universe.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PracticeListActivity extends BaseActivity {

    /**
     * Values for positionFragment and for setChooseItem's index; any other index hides both
     * fragments and shows neither.
     */
    public static final int FRAME_INDEX = 0;
    public static final int FRAME_LIST = 1;

    @BindView(R.id.title_bar_back)
    RelativeLayout titleBar;

    @BindView(R.id.menu_add)
    LinearLayout mAdd;

    @BindView(R.id.main_framelayout)
    FrameLayout frameLayout;
    @BindView(R.id.title_text)
    TextView titleText;

    private Context context;

    private FragmentManager fragmentManager;

    /**
     * Both fragments are created on first selection, then reused and only hidden when the other
     * one is shown.
     */
    private PracticeListFragment listFragment;

    private PracticeIndexFragment indexFragment;

    private PopupWindow mPopupWindow;

    private int positionFragment = FRAME_INDEX;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getAppManager().addActivity(this);

        setContentView(R.layout.activity_practice_list);

        ButterKnife.bind(this);

        context = this;

        handler = new Handler();

        mAdd.setVisibility(View.VISIBLE);

        fragmentManager = getSupportFragmentManager();

        // The first call adds the index fragment, whose onResume then loads its data.
        setChooseItem(positionFragment);
    }

    /**
     * set position fragment
     *
     * @param index
     */
    private void setChooseItem(int index) {
        setChooseItem(index, false, null);
    }

    /**
     * Opens the list fragment for an entry, or with null when the overflow menu's add item is
     * used.
     */
    public void setChooseItem(SQPostPractice sqPostPractice) {
        setChooseItem(FRAME_LIST, false, sqPostPractice);
    }

    public void setChooseItem(int index, boolean isRefresh, SQPostPractice sqPostPractice) {
        // Set before the transaction so that onBackPressed sees the new position.
        positionFragment = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case FRAME_INDEX:
                mAdd.setVisibility(View.VISIBLE);
                if (indexFragment == null) {
                    indexFragment = new PracticeIndexFragment();
                    transaction.add(R.id.main_framelayout, indexFragment);
                } else {
                    transaction.show(indexFragment);
                }
                // Only onBackPressed passes true, so returning from the list reloads the index's
                // first batch.
                if (isRefresh) {
                    indexFragment.requestData();
                }
                titleText.setText(R.string.practice_index_title);
                break;
            case FRAME_LIST:
                mAdd.setVisibility(View.GONE);

                if (listFragment == null) {
                    listFragment = new PracticeListFragment();
                    // The value returned by setSqPost is what gets added or shown; the entry is
                    // passed again every time the list is shown.
                    transaction.add(R.id.main_framelayout, listFragment.setSqPost(sqPostPractice));
                } else {
                    transaction.show(listFragment.setSqPost(sqPostPractice));
                }

                titleText.setText(R.string.practice_list_title);
                break;
        }
        // Allows the switch even after the activity's state has been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns the index fragment's live list, or a new empty list before that fragment exists.
     */
    public List<SQPostPractice> getPracticeList() {
        if (indexFragment != null) {
            return indexFragment.getDataList();
        } else {
            return new ArrayList<SQPostPractice>();
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (indexFragment != null) {
            transaction.hide(indexFragment);
        }
        if (listFragment != null) {
            transaction.hide(listFragment);
        }
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.menu_add:
                popUpMyOverflow();
                break;
        }
    }

    private void popUpMyOverflow() {
        Rect r = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        // The vertical offset is 50 dp, converted by DensityUtil, plus the top of the visible
        // window frame.
        int posY = DensityUtil.dip2px(context, 50) + r.top;
        View popView = getLayoutInflater().inflate(R.layout.main_add_selector, null);
        // The popup is built once; later calls only show it again at the same offsets.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The background drawable together with outside-touch allows a tap outside the popup
            // to dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            mPopupWindow.showAtLocation(mAdd, Gravity.RIGHT | Gravity.TOP, 20, posY);

            // init view
            popView.findViewById(R.id.ll_add_device).setVisibility(View.GONE);
            popView.findViewById(R.id.ll_use_camera).setVisibility(View.GONE);
            popView.findViewById(R.id.ll_connect_again).setVisibility(View.GONE);

            LinearLayout addTv = popView.findViewById(R.id.ll_add_work);
            addTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setChooseItem(null);
                    mPopupWindow.dismiss();
                }
            });
        } else {
            mPopupWindow.showAtLocation(mAdd, Gravity.RIGHT | Gravity.TOP, 20, posY);
        }
    }

    @Override
    public void onBackPressed() {
        // From the index, back leaves the activity; from the list, it returns to the index and
        // reloads it.
        if (positionFragment == FRAME_INDEX) {
            exit(this);
        } else {
            setChooseItem(FRAME_INDEX, true, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK for the index fragment's request code closes this activity.
        if (resultCode == RESULT_OK && requestCode == PracticeIndexFragment.PTACTICE_TO_MAIN) {
            this.exit(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saves nothing, not even the superclass state; onCreate rebuilds the shown fragment through
     * setChooseItem.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
