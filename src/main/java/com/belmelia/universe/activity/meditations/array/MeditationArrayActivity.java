/*
 * Shows the user's arrays as cards in a horizontally scrolling UltraViewPager, loaded page by page
 * from a POST list request. Each reply appends its beans to arrays and one inflated card per bean
 * to arrayViews, and then the pager is rebuilt over all the cards. Selecting the last card
 * requests more while the server's current page is below its page count. Returning with RESULT_OK
 * from the create screen (1001) or the info screen (1002) sets isRefresh, so the next request
 * first clears everything and starts again from zero. If nothing at all has loaded, a dialog
 * offers to create an array or go back.
 */
package com.belmelia.universe.activity.meditations.array;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelia.universe.R;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.ArrayBean;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.RoundCornerImageView;
import com.belmelia.universe.view.SongTitleTextView;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeditationArrayActivity extends BaseActivity {
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    @BindView(R.id.title_setting)
    ImageView mToolbarMenu;
    @BindView(R.id.ultra_viewpager)
    UltraViewPager ultraViewPager;
    private Context mContext;
    /**
     * Sent as per-page, so each request asks for up to 20 arrays.
     */
    private static final int REQUEST_COUNT = 20;
    /**
     * arrays and arrayViews grow together, one card per bean in the same order, so arrays.size()
     * also counts the pager's pages.
     */
    private List<ArrayBean> arrays = new ArrayList<>();
    private List<View> arrayViews = new ArrayList<>();
    /**
     * Sent as start_page; starts at 0 and is overwritten by the server's currentPage after every
     * successful reply.
     */
    private int mCurrentCounter = 0;
    /**
     * The server's pageCount; together with mCurrentCounter it decides whether reaching the last
     * card loads more.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * Set by onActivityResult and consumed by the next requestMyArrays call, which resets it.
     */
    private boolean isRefresh = false;
    PagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meditation_array);
        ButterKnife.bind(this);
        getAppManager().addActivity(this);
        mTitleText.setText("我的共修组");
        mContext = this;
        mToolbarMenu.setVisibility(View.VISIBLE);
        requestMyArrays();
    }

    private void requestMyArrays() {
        // A refresh empties both lists and notifies the existing adapter first, so the pager does
        // not keep showing stale cards, then restarts paging from 0.
        if (isRefresh) {
            arrayViews.clear();
            arrays.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            mCurrentCounter = 0;
            isRefresh = false;
        }
        // JSON.toJSONString(0) gives 0, so the body contains "start_page":"0" (quoted by the
        // template) and "per-page":20 (unquoted).
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(MeditationArrayActivity.this, Request.Method.POST, "https://api.app.example/group/team/list", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"start_page\":\"START\",\"per-page\":PAGE}".replace("TOKEN", Global.getG().getAToken()).replace("START", JSON.toJSONString(mCurrentCounter)).replace("PAGE", JSON.toJSONString(REQUEST_COUNT))), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("ARRAY_MINE:" + response.toString());
                if (JsonFilter.getIsSuccess(response)) {
                    try {
                        List<ArrayBean> arrayBeans  = JSON.parseArray(JsonFilter.getString(response, "data", "items"), ArrayBean.class);
                        // For example, a reply with currentPage 1 and pageCount 3 stores 1 and 3.
                        // The next request then sends start_page "1", and the pager allows more
                        // loads while 1 < 3.
                        mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                        TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
                        // A null or empty page adds nothing and leaves the pager as it is.
                        if (arrayBeans !=null&& arrayBeans.size() > 0) {
                            arrays.addAll(arrayBeans);
                            arrayViewUpgrade(arrayBeans);
                        }
                        // Checked after appending, so the prompt appears only when no array has
                        // loaded at all, including after a refresh that returned none.
                        if (arrays.size() == 0) {
                            new MaterialDialog.Builder(MeditationArrayActivity.this).title(R.string.dialog_hint).content(R.string.create_array_tip)
                                    .positiveText("我要建组").negativeText("返回共修")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            // The create screen's result comes back to
                                            // onActivityResult under request code 1001.
                                            startActivityForResult(new Intent(mContext, MeditationCreatArryActivity.class), 1001);
                                        }
                                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    onBackPressed();
                                }
                            }).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showLong(getApplicationContext(), R.string.net_connection_erro);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    /**
     * Inflates one card per bean, in order, appends it to arrayViews and then rebuilds the pager
     * over every card loaded so far.
     */
    private void arrayViewUpgrade(List<ArrayBean> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            final ArrayBean mGroup = arrayList.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.array_meditation_mine_info, null);
            RoundCornerImageView groupPicture = view.findViewById(R.id.group_picture);
            TextView foundGroupName = view.findViewById(R.id.found_group_name);
            TextView meditationCreate = view.findViewById(R.id.meditation_create);
            TextView meditationLaun = view.findViewById(R.id.meditation_laun);
            TextView meditationGroups = view.findViewById(R.id.meditation_groups);

            TextView meditationMember = view.findViewById(R.id.meditation_member);
            TextView meditationNum = view.findViewById(R.id.meditation_course);
            TextView meditationAll = view.findViewById(R.id.meditation_num);
            TextView groupDesc = view.findViewById(R.id.group_desc);
            TextView tvArryInfo = view.findViewById(R.id.tv_array_info);
            meditationCreate.setText(DateUtils.getDateByLong(mGroup.getCreate_time()));
            meditationLaun.setText(mGroup.getInitiator());
            foundGroupName.setText(mGroup.getT_name());
            meditationMember.setText(mGroup.getMember_total() + "人");
            // Shows the number of groups, or 0 when the bean has no group list.
            meditationGroups.setText(String.valueOf(mGroup.getGroups() == null ? 0 : mGroup.getGroups().size()));
            groupDesc.setText(mGroup.getDesc());
            meditationAll.setText(mGroup.getT_num() + " (点击复制)");
            List<MantraPostBean> mantras = mGroup.getPosts();
            // Joins the post titles with line breaks; titles A and B give "A\nB". With no posts
            // the course text is left as the layout sets it.
            if (mantras != null && mantras.size() > 0) {
                StringBuffer mantraBuffer = new StringBuffer();
                for (int j = 0; j < mantras.size(); j++) {
                    if (j == 0) {
                        mantraBuffer.append(mantras.get(j).getPost_title());
                    } else {
                        mantraBuffer.append("\n" + mantras.get(j).getPost_title());
                    }
                }
                meditationNum.setText(mantraBuffer.toString());

            }
            // Copies only t_num to the clipboard, not the displayed text with its suffix.
            meditationAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Universe", mGroup.getT_num());
                    cmb.setPrimaryClip(clip);
                    T.showLong(getApplicationContext(), "复制成功");
                }
            });
            // Loads the thumbnail only when a URL is present; a failed load shows the fallback
            // drawable.
            if (!TextUtils.isEmpty(mGroup.getThumb())) {
                GlideApp.with(this).load(mGroup.getThumb()).error(R.drawable.jgsdtemp).into(groupPicture);
            }
            // Opens the info screen with this card's bean; its RESULT_OK under 1002 triggers a
            // full refresh.
            tvArryInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MeditationArrayActivity.this, ArrayInfoActivity.class);
                    intent.putExtra("arrayBean", mGroup);
                    startActivityForResult(intent, 1002);
                }
            });
            arrayViews.add(view);
        }
        initViewpager();
    }

    /**
     * A new adapter is built over the whole arrayViews list each time, and the current item is
     * read first and restored after setAdapter. Appending a page therefore does not jump back to
     * the first card.
     */
    private void initViewpager() {
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        int currentItem = ultraViewPager.getCurrentItem();
        adapter = new UltraPagerAdapter(arrayViews);
        ultraViewPager.setAdapter(adapter);
        ultraViewPager.setCurrentItem(currentItem);
        ultraViewPager.initIndicator();
        ultraViewPager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL).setFocusColor(Color.WHITE)
                .setNormalColor(Color.BLACK).setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        ultraViewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        ultraViewPager.getIndicator().build();
        // The listener is attached again on every rebuild.
        ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Load the next page once the last loaded group is shown
                if (position == arrays.size() - 1 && mCurrentCounter < TOTAL_COUNTER) {
                    // For example, with 20 cards loaded, selecting index 19 while mCurrentCounter
                    // 1 is below TOTAL_COUNTER 3 fetches the next page.
                    requestMyArrays();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The back button leaves the screen; the title's settings icon opens the create screen under
     * request code 1001.
     */
    @OnClick({R.id.back, R.id.title_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.title_setting:
                startActivityForResult(new Intent(mContext, MeditationCreatArryActivity.class), 1001);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 1001 result refreshes only when resultInfo is non-empty and not "ERRO"; otherwise the
        // screen closes if no array has loaded.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String resultInfo = data.getStringExtra("resultInfo");
            if (!TextUtils.isEmpty(resultInfo) && !"ERRO".equals(resultInfo)) {
                isRefresh = true;
                requestMyArrays();
            } else {
                if (arrays.size() == 0) {
                    onBackPressed();
                }
            }
        }
        // A 1002 result always refreshes, whatever the extras are.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            isRefresh = true;
            requestMyArrays();

        }
    }
}
