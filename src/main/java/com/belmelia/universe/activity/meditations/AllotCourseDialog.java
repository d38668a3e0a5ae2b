/*
 * A dialog that shows up to three stacked sections, each with a count, separated by two divider
 * lines that the user can drag to resize the sections next to them and share a total among the
 * counts. onCreate sizes the window, binds the views, zeroes the counts and starts a POST request.
 * A successful response sets the total and, for a single entry, hides the third section and shows
 * that entry's name and the total. onTouch on the content layout records on ACTION_DOWN which
 * divider lies within 5 dp of the finger, and ACTION_MOVE moves only that divider. The confirm
 * button only dismisses the dialog.
 */
package com.belmelia.universe.activity.meditations;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.group.GroupMainActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.VowInfo;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;

import java.util.List;

import org.json.JSONObject;

/**
 * Listens to touches on the content layout itself so that drags there move the divider lines; it
 * needs the owning GroupMainActivity for its window manager and as the request context.
 */
public class AllotCourseDialog extends Dialog implements View.OnTouchListener {

    @BindView(R.id.tv1)
    TextView mTv1;
    @BindView(R.id.line2)
    TextView mLine2;
    @BindView(R.id.tv2)
    TextView mTv2;
    @BindView(R.id.line3)
    TextView mLine3;
    @BindView(R.id.tv3)
    TextView mTv3;
    @BindView(R.id.ll_content)
    LinearLayout mLlContent;
    @BindView(R.id.allot_confirm)
    TextView mAllotConfirm;
    @BindView(R.id.tv1_name)
    TextView mTv1Name;
    @BindView(R.id.rl_1)
    RelativeLayout mRl1;
    @BindView(R.id.tv2_name)
    TextView mTv2Name;
    @BindView(R.id.rl_2)
    RelativeLayout mRl2;
    @BindView(R.id.tv3_name)
    TextView mTv3Name;
    @BindView(R.id.rl_3)
    RelativeLayout mRl3;
    private GroupMainActivity context;
    /**
     * Set on ACTION_DOWN and read on ACTION_MOVE to know which divider the gesture grabbed; if
     * both are set, ACTION_MOVE moves only line2.
     */
    private boolean touchLine2;
    private boolean touchLine3;
    /**
     * Divider thickness in pixels (2 dp); a moved divider is laid out this tall, centred on the
     * finger.
     */
    private int lineHeigh;
    private int post_id;
    /**
     * 26 dp in pixels, subtracted from a section's pixel span before that span is turned into a
     * count.
     */
    private int minHeigh;
    /**
     * Counts shown in mTv1, mTv2 and mTv3; each move recomputes one count from the section
     * geometry and sets another to what remains of totalTask.
     */
    private long tv1, tv2, tv3;
    /**
     * Total to share out; it stays 0 until the request succeeds, and while it is 0 the scale in
     * onTouch is 0, so drags compute counts of 0.
     */
    private long totalTask;

    public AllotCourseDialog(GroupMainActivity context, int post_id) {
        super(context, R.style.dialog_custom1);
        this.context = context;
        this.post_id = post_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_allot_course);
        ButterKnife.bind(this);
        // Window is 5/6 of the display width and 7/10 of its height, e.g. a 1080x1920 display
        // gives a 900x1344 dialog.
        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width= defaultDisplay.getWidth()*5/6;
        layoutParams.height= defaultDisplay.getHeight()*7/10;
        getWindow().setAttributes(layoutParams);


        setCanceledOnTouchOutside(true);

        mLlContent.setOnTouchListener(this);

        lineHeigh = DensityUtil.dip2px(context, 2);
        minHeigh = DensityUtil.dip2px(context, 26);
        totalTask = 0;
        // The third count takes the remainder of the split, e.g. a total of 10 would give 3, 3 and
        // 4; with the total at 0 all three start at 0.
        tv1 = totalTask / 3;
        tv2 = (totalTask / 3);
        tv3 = totalTask - tv1 * 2;
        mTv1.setText(String.valueOf(tv1));
        mTv2.setText(String.valueOf(tv2));
        mTv3.setText(String.valueOf(tv3));
        requestStatDate();
    }


    /**
     * Posts the access token and post_id; a success response supplies data.vow_info,
     * data.day_total and data.day_num, and a network failure shows a long toast.
     */
    private void requestStatDate() {


        String task_detail_url = "https://api.example/group/setting/get-info";


        JSONObject task_detail_params = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}".replace("TOKEN", Global.getG().getAToken())
                .replace("POST_ID", String.valueOf(post_id)));

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, task_detail_url, task_detail_params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            String task_detail = response.toString();
                            Logger.e("GROUP_TASK_DESTAIL:" + task_detail);

                            String vowinfoStr = JsonFilter.getString(response, "data", "vow_info");
                            List<VowInfo> vow_infos = JSON.parseArray(vowinfoStr, VowInfo.class);

                            long day_total = JsonFilter.getLong(response, "data", "day_total");
                            long day_num = JsonFilter.getLong(response, "data", "day_num");
                            // Only a non-empty list changes the dialog, and the total comes from
                            // day_total rather than from the list.
                            if (vow_infos != null && vow_infos.size() > 0) {
                                totalTask = day_total;

                                // With exactly one entry the third section and its divider are
                                // hidden, and the first section shows that entry's name and the
                                // whole total.
                                if (vow_infos.size() == 1) {
                                    mRl3.setVisibility(View.GONE);
                                    mLine3.setVisibility(View.GONE);
                                    mTv1Name.setText(vow_infos.get(0).getGroup_name());
                                    mTv1.setText(String.valueOf(day_total));

                                } else if (vow_infos.size() == 2) {

                                } else {
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });
    }

    @OnClick(R.id.allot_confirm)
    public void onClick() {
        this.dismiss();
    }

    /**
     * Returns true to keep getting the gesture after ACTION_DOWN; a move with no divider grabbed
     * returns false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int height = mLlContent.getHeight() - DensityUtil.dip2px(context, 90);
        // Pixels-to-tens scale over the content height minus 90 dp, e.g. a total of 600 over 500
        // px gives 0.12, so a span of 250 px beyond minHeigh becomes round(30)*10 = 300.
        float pix = totalTask / 10f / height;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Decide which divider line (if any) the touch started on
                int top2 = mLine2.getTop();
                int top3 = mLine3.getTop();
                float startY = event.getY();
                int startTop2 = top2 - DensityUtil.dip2px(context, 5);
                int endTop2 = top2 + DensityUtil.dip2px(context, 5);
                Logger.e(" AllotCourseDialog ", "startLine2 = " + startTop2 + "  endLine2= " + endTop2);
                // A divider is grabbed only if the touch lands strictly within 5 dp above or below
                // its top edge.
                if (startY > startTop2 && startY < endTop2) {
                    touchLine2 = true;
                } else {
                    touchLine2 = false;
                }
                int startTop3 = top3 - DensityUtil.dip2px(context, 5);
                int endTop3 = top3 + DensityUtil.dip2px(context, 5);
                Logger.e(" AllotCourseDialog ", "startLine3 = " + startTop3 + "  endLine3= " + endTop3);
                Logger.e(" AllotCourseDialog ", "startY = " + startY);
                // Checked independently of line2, so a touch near both dividers can set both
                // flags.
                if (startY > startTop3 && startY < endTop3) {
                    touchLine3 = true;
                } else {
                    touchLine3 = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Move the dragged divider and resize the sections around it
                int yc = (int) event.getY();
                // topYc and botYc span lineHeigh pixels centred on the finger and become the
                // divider's new edges.
                int topYc = yc - lineHeigh / 2;
                int botYc = topYc + lineHeigh;
                Logger.e(" AllotCourseDialog ", "touchLine2 = " + touchLine2 + "  touchLine3= " + touchLine3);
                if (touchLine2) {
                    int maxY = DensityUtil.dip2px(context, 60);
                    int minY = DensityUtil.dip2px(context, 30);
                    // line2 moves only while y is strictly between 30 dp from the top and 60 dp
                    // from the bottom of the content layout.
                    if (yc > minY && yc < mLlContent.getHeight() - maxY) {
                        view = mLine2;
                        // Both neighbouring sections must keep at least 30 dp, otherwise this move
                        // is ignored and the layout stays as it was.
                        if (topYc - mRl1.getTop() >= DensityUtil.dip2px(context, 30)
                                && mRl2.getBottom() - botYc >= DensityUtil.dip2px(context, 30)) {

                            // Calling layout directly moves the views without a layout pass, so
                            // these positions last only until the parent lays out its children
                            // again.
                            view.layout(0, topYc, view.getWidth(), botYc);
                            mRl1.layout(0, mRl1.getTop(), mRl1.getWidth(), topYc);
                            mRl2.layout(0, botYc, mRl2.getWidth(), mRl2.getBottom());
                            // The second count follows the height of the second section below the
                            // divider, and the first count gets what the second and third leave of
                            // the total.
                            tv2 = Math.round((mRl2.getBottom() - botYc - minHeigh) * pix) * 10 ;
                            tv1 = totalTask - tv2 - tv3;
                            mTv1.setText(String.valueOf(tv1));
                            mTv2.setText(String.valueOf(tv2));
                        }
                    }
                } else if (touchLine3) {
                    int maxY = DensityUtil.dip2px(context, 30);
                    int minY = DensityUtil.dip2px(context, 60);
                    // line3 uses inclusive bounds, mirrored from line2: at least 60 dp from the
                    // top and at most 30 dp from the bottom.
                    if (yc >= minY && yc <= mLlContent.getHeight() - maxY) {
                        view = mLine3;
                        if (topYc - mRl2.getTop() >= DensityUtil.dip2px(context, 30)
                                && mRl3.getBottom() - botYc >= DensityUtil.dip2px(context, 30)) {

                            view.layout(0, topYc, view.getWidth(), botYc);
                            mRl2.layout(0, mRl2.getTop(), mRl2.getWidth(), topYc);
                            mRl3.layout(0, botYc, mRl3.getWidth(), mRl3.getBottom());
                            // Here the second count is read from the second section's height above
                            // the divider, and the third count takes the remainder.
                            tv2 = Math.round((topYc - mRl2.getTop() - minHeigh) * pix)* 10;
                            tv3 = totalTask - tv1 - tv2;
                            mTv2.setText(String.valueOf(tv2));
                            mTv3.setText(String.valueOf(tv3));

                        }
                    }
                } else {
                    // A move with no grabbed divider is not consumed.
                    return false;
                }

                break;
        }
        return true;
    }


}
