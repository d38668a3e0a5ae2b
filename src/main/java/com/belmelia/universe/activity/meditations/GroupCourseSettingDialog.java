/*
 * Shows a centered dialog that lists the chosen mantra courses through GroupCourseSettingAdapter,
 * which receives the same MantraPostBean list that the confirm step later reads. Confirm checks
 * the beans in order: each needs a nonzero target, a start and an end, and when needRemark is set,
 * a non-empty remark that no earlier bean already used. The first bean that fails shows a toast
 * and stops the check, leaving the dialog open. Only when every bean passes does it dismiss and
 * pass the list to jump2Launch on each host activity given as non-null.
 */
package com.belmelia.universe.activity.meditations;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.adapter.GroupCourseSettingAdapter;
import com.belmelia.universe.activity.meditations.group.newchange.MeditationPostListNCActivity;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 *  course settings dialog, confirm then jump to launch
 */
public class GroupCourseSettingDialog extends Dialog {
    @BindView(R.id.recycler_list)
    RecyclerView mRecyclerList;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;

    /**
     * Used for the display size, the toasts and the adapter's context; it is separate from the two
     * host references below.
     */
    private Activity activity;
    /**
     * Either host may be null; confirm calls jump2Launch on each one that is set, so passing both
     * launches twice.
     */
    private MeditationPostListActivity context;
    private MeditationPostListNCActivity ncContext;
    private ArrayList<MantraPostBean> mantra = new ArrayList<>();
    /**
     * When true, a remark becomes required and must be unique across the list.
     */
    private boolean needRemark = false;

    public GroupCourseSettingDialog(Activity activity, MeditationPostListActivity context, MeditationPostListNCActivity ncContext,
                                    ArrayList<MantraPostBean> mantra, boolean needRemark) {
        super(activity, R.style.dialog_custom1);
        this.activity = activity;
        this.context = context;
        this.ncContext = ncContext;
        this.mantra = mantra;
        this.needRemark = needRemark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_group_course_setting);
        ButterKnife.bind(this);
        //设置窗口宽度为屏幕五分之四，高度为十分之七
        Display dis = activity.getWindowManager().getDefaultDisplay();
        // Integer math multiplies before dividing, e.g. a 1080x1920 display gives 1080*4/5 = 864
        // wide and 1920*7/10 = 1344 high.
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = dis.getWidth() * 4 / 5;
        p.height = dis.getHeight() * 7 / 10;
        window.setAttributes(p);
        // Touching outside does not close the dialog, so it closes only through cancel, back, or a
        // passing confirm.
        setCanceledOnTouchOutside(false);

        mRecyclerList.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerList.addItemDecoration(new RecyclerViewDivider(activity, 0,
                3, android.R.color.white));

        // The adapter shares the mantra list object, so the values confirm checks are the ones the
        // adapter holds.
        GroupCourseSettingAdapter adapter = new GroupCourseSettingAdapter(activity, mantra, needRemark);
        mRecyclerList.setAdapter(adapter);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                //params verify
                List<String> remarks = new ArrayList<>();
                // Checks run in list order, and the first failing bean decides which toast is
                // shown.
                for (int i = 0; i < mantra.size(); i++) {
                    MantraPostBean bean = mantra.get(i);
                    // A target of 0 or a missing start or end date fails even when needRemark is
                    // false.
                    if (bean.getTask_target() == 0 || TextUtils.isEmpty(bean.getTask_end())
                            || TextUtils.isEmpty(bean.getTask_st()) || (needRemark && TextUtils.isEmpty(bean.getRemark()))) {
                        T.showShort(activity, "请完善发愿的功课备注");
                        return;
                    } else {
                        if (needRemark) {
                            // Remarks are compared with equals, e.g. remarks "A", "B", "A" pass
                            // the first two beans and reject the third; at i == 0 the list is
                            // still empty anyway.
                            if (i > 0 && remarks.contains(bean.getRemark())) {
                                T.showShort(activity, "发愿的功课备注不能重复！");
                                return;
                            }
                            remarks.add(bean.getRemark());
                        }
                    }
                }
                //success then jump to launch
                dismiss();
                if (null != context)
                    context.jump2Launch(mantra);
                if (null != ncContext)
                    ncContext.jump2Launch(mantra);
                break;
        }
    }
}
