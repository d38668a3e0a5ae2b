/*
 * Shows the user's practice list in a three-column grid and loads it from the post list endpoint.
 * Each tapped entry is routed by its type to a host-activity action, another activity or the
 * practice detail screen. requestData replaces practicesList on each successful response and
 * appends a type -1 entry at the end, and the adapter reads that same list, so each position the
 * click listeners report indexes practicesList directly. A long press asks to delete an entry on
 * the server and drops it locally once the server confirms. The list reloads on pull-to-refresh,
 * on an RxBus refresh event from "PracticeSettingFragment", and on resume after a detail screen
 * was opened.
 */
package com.belmelia.universe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.AllPostActivity;
import com.belmelia.universe.activity.post.PostMainActivity;
import com.belmelia.universe.activity.practice.CopyPracticeActivity;
import com.belmelia.universe.activity.practice.PracticeListActivity;
import com.belmelia.universe.activity.practice.PracticeMainActivity;
import com.belmelia.universe.adapter.PracticesItemAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.entity.RxNotifyRefresh;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class PersonalPracticeFragment extends Fragment {
    public static final String TAG = PersonalPracticeFragment.class.getSimpleName();

    /**
     * Backing list shared with practiceAdapter. requestData clears and refills it and the delete
     * callback removes from it, and each then calls notifyDataSetChanged so the grid matches.
     */
    private List<SQPostPractice> practicesList = new ArrayList<>();
    private PracticesItemAdapter practiceAdapter;
    @BindView(R.id.recycler_person_practice)
    LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private ProgressDialog progressDialog;
    /**
     * Kept so onDestroy can unsubscribe from RxBus; without that, events would keep reaching this
     * fragment after it is destroyed.
     */
    private Subscription rxSubscription;

    /**
     * Set when goPracticeMainFragment starts the detail screen; onResume checks and clears it so
     * the list reloads once on return.
     */
    boolean openItemDetail = false;

    /**
     * Set by the one-argument constructor, and again from the host activity in onAttach, so a
     * fragment recreated by the framework through the no-argument constructor also has it.
     */
    private MainActivity context;

    /**
     * Needed when the framework recreates the fragment itself; context is then filled in by
     * onAttach.
     */
    public PersonalPracticeFragment(){

    }

    public PersonalPracticeFragment(MainActivity context){
        this.context = context;
    }

    @Override
    public void onAttach(Context hostContext) {
        super.onAttach(hostContext);
        if (hostContext instanceof MainActivity) {
            this.context = (MainActivity) hostContext;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_personal,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Three spans laid out vertically; this is the manager set on the list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        practiceAdapter = new PracticesItemAdapter(getContext(), practicesList);
        // LRecyclerView takes its own wrapping adapter; the positions its listeners report are
        // used below as indexes into practicesList.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(practiceAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                choosePractices(position);
            }
        });

        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // A long press does nothing when getIs_third() is non-zero.
                if (Global.getG().getSQUser().getIs_third()!=0) {
                    return;
                }
                // The format string takes one argument: the practice_post string for type 12,
                // otherwise the entry's title.
                String format = getString(R.string.practice_remove_list);
                final String msg;

                int type = practicesList.get(position).getType();
                // Global.WORSHIP entries cannot be removed here; the add_worship9_go_home message
                // is shown and no dialog opens.
                if (type == Global.WORSHIP){
                    T.showLong(context,R.string.add_worship9_go_home);
                    return;
                }
                if (type == 12) {
                    msg = String.format(format, getString(R.string.practice_post));
                }else {
                    msg = String.format(format, practicesList.get(position).getTitle());
                }

                new MaterialDialog.Builder(context)
                        .title(R.string.fragment_practice_title)
                        .content(msg)
                        .positiveText(R.string.confirm_true)
                        .negativeText(R.string.cancel_false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                showProgressDialog("");
                                // The request body is a JSON template with TOKEN and HPID replaced
                                // by the access token and the entry's hpid string.
                                VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                                        Request.Method.POST,  "https://api.app.example/post/index/delete",
                                        JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}"
                                                .replace("TOKEN", Global.getG().getAToken())
                                                .replace("HPID", practicesList.get(position).getHpid_str())),
                                        new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The entry leaves the grid only after the server reports
                                        // success; on any other result the progress dialog is just
                                        // hidden.
                                        if (JsonFilter.getIsSuccess(response)) {
                                            Logger.e("POST_DELETE:" + response.toString());
                                            practicesList.remove(position);
                                            practiceAdapter.notifyDataSetChanged();
                                        }
                                        hideProgressDialog();
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        hideProgressDialog();
                                        T.showShort(context, R.string.net_connection_erro);
                                    }
                                });

                            }
                        })
                        .show();
            }
        });

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });

        // Any RxNotifyRefresh whose where value is "PracticeSettingFragment" triggers refresh(),
        // which goes through the refresh listener set above and so to requestData.
        rxSubscription = RxBus.getDefault().toObservable(RxNotifyRefresh.class)
                .subscribe(new Action1<RxNotifyRefresh>() {
                    @Override
                    public void call(RxNotifyRefresh rxNotifyRefresh) {
                        if (rxNotifyRefresh.getWhere().equals("PracticeSettingFragment")){
                            mRecyclerView.refresh();
                        }
                    }
                });
        // Initial load, once the views and listeners are ready.
        requestData();
    }

    /**
     * Routes a tapped entry by its type. The type -1 entry that requestData appends and type 13
     * both hand control back to the host with PERSON_PRACTICE, and types 12 and 100 both open
     * AllPostActivity. Any type without a case opens the detail screen through
     * goPracticeMainFragment.
     */
    private void choosePractices(int position){
        SQPostPractice sqPostPractice = practicesList.get(position);
        switch (sqPostPractice.getType()){
            case -1 :
                context.setChooseItem(MainActivity.PERSON_PRACTICE);
                break;
            case 10:
                startActivity(new Intent(context, PracticeListActivity.class));
                break;
            case 13:
                context.setChooseItem(MainActivity.PERSON_PRACTICE);
                break;
            case 9:
                // Unless worship was deleted, open it on the home page or fetch it
                if(!"1".equals(SPPrivateUtils.getString(context,"worshipDelete",""))){
                    if (!context.indexWorship()){
                        getWorship();
                    }
                }else {
                    goPracticeMainFragment(sqPostPractice);
                }
                break;
            case 11:
                startActivity(new Intent(context,CopyPracticeActivity.class));
                break;
            case 12:
                startActivity(new Intent(context,AllPostActivity.class));
                break;
            case 8:
                context.indexZazen();
                break;
            case 100:
                startActivity(new Intent(context, AllPostActivity.class));
                break;
            default:
                goPracticeMainFragment(sqPostPractice);
                break;
        }
    }

    /**
     * Fills in the unit and unit name on the tapped entry itself, which is the same object held in
     * practicesList. It then passes the entry to PracticeMainActivity as a Parcelable under
     * "SQPostPractice".
     */
    private void goPracticeMainFragment(SQPostPractice sqPostPractice){
        // 将单位转为中文
        if (sqPostPractice.getType() > 100) {
            if (sqPostPractice.getType() < 105) {
                sqPostPractice.setUnit(getString(R.string.practice_unit_bian));
            } else if (sqPostPractice.getType() == 105) {
                sqPostPractice.setUnit(getString(R.string.practice_unit_ci));
            } else if (sqPostPractice.getType() == 107) {
                sqPostPractice.setUnit(getString(R.string.practice_unit_bian));
            } else {
                sqPostPractice.setUnit(getString(R.string.practice_unit_zuo));
            }
        } else if (sqPostPractice.getType()  < Global.PRACTICE_UNITS.length) {
            sqPostPractice.setUnitName(getString(Global.PRACTICE_UNITS[sqPostPractice.getType()  -1][0]));
            // Type 3 takes the table unit only when sort_type is 1, otherwise practice_unit_yuan.
            // The RELEASE type takes the table unit only when sort_type is 0, otherwise
            // practice_unit_life.
            if (sqPostPractice.getType() == 3) {
                if (sqPostPractice.getSort_type() == 1) {
                    sqPostPractice.setUnit(getString(Global.PRACTICE_UNITS[sqPostPractice.getType()  -1][1]));
                } else {
                    sqPostPractice.setUnit(getString(R.string.practice_unit_yuan));
                }
            } else if (sqPostPractice.getType()  == Global.RELEASE) {
                if (sqPostPractice.getSort_type() == 0) {
                    sqPostPractice.setUnit(getString(Global.PRACTICE_UNITS[sqPostPractice.getType()  - 1][1]));
                } else {
                    sqPostPractice.setUnit(getString(R.string.practice_unit_life));
                }
            } else {
                sqPostPractice.setUnit(getString(Global.PRACTICE_UNITS[sqPostPractice.getType()  - 1][1]));
            }
        } else {
            // Types from PRACTICE_UNITS.length up to 100 have no table row, so the title serves as
            // unit name and practice_unit_ci as unit.
            sqPostPractice.setUnitName(sqPostPractice.getTitle());
            sqPostPractice.setUnit(getString(R.string.practice_unit_ci));
        }
        Intent intent = new Intent(context, PracticeMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SQPostPractice", sqPostPractice);
        // Set before the activity starts so that onResume, on return, reloads the list.
        openItemDetail = true;
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Posts the access token to the list endpoint. On success it replaces practicesList with the
     * parsed "data" array, adds the type -1 entry last, updates the grid and ends the refresh
     * indicator. An unsuccessful result leaves the list unchanged. The method is public, so the
     * adapter and view are null-checked in case they are not set up yet.
     */
    public void requestData(){
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST,  "https://api.app.example/post/pabo/list",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\"}".replace("TOKEN", Global.getG().getAToken())),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("GET_PRACTICE:"+response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            practicesList.clear();
                            List<SQPostPractice> list = JSON.parseArray(JsonFilter.getString(response,"data"), SQPostPractice.class);
                            // If parseArray yields null, the list holds only the type -1 entry.
                            if (list != null) practicesList.addAll(list);
                            practicesList.add(new SQPostPractice(-1));
                            if (practiceAdapter != null) practiceAdapter.notifyDataSetChanged();
                            if (mRecyclerView != null){
                                mRecyclerView.refreshComplete(0);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }


    /**
     * Local GreenDao lookup of the stored post with type 9; unique() gives null when nothing
     * matches.
     */
    private SQPost findWorshipByType(){
        return GreenDaoManager.getInstance().getSession().getSQPostDao().queryBuilder()
                .where(SQPostDao.Properties.Type.eq(9))
                .build().unique();
    }

    /**
     * Opens the stored type 9 post if there is one. Otherwise it asks the gift endpoint for the
     * post, stores it and opens it.
     */
    private void getWorship(){
        SQPost post = findWorshipByType();
        if (post==null){
            VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                    Request.Method.POST, "https://api.app.example/post/index/gift",
                    JsonFilter.parseObject("{\"access_token\":\"TOKEN\"}".replace("TOKEN", Global.getG().getAToken())),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.e("GET_PRACTICE_WORSHIP:" + response.toString());
                            if (JsonFilter.getIsSuccess(response)) {
                                // Checks again after the response, since a row may have been
                                // stored while the request was in flight; this keeps a second copy
                                // from being inserted.
                                SQPost post = findWorshipByType();
                                if (post==null){
                                    post = JSON.parseObject(JsonFilter.getString(response, "data"), SQPost.class);
                                    // Before the insert, the post gets init(6), type 9, and row 8
                                    // of PRACTICE_UNITS, which is the row type 9 maps to under the
                                    // type-minus-one indexing in goPracticeMainFragment.
                                    post.init(6);
                                    post.setType(9);
                                    post.setUnitName(getString(Global.PRACTICE_UNITS[8][0]));
                                    post.setUnit(getString(Global.PRACTICE_UNITS[8][1]));
                                    GreenDaoManager.getInstance().getSession().getSQPostDao().insert(post);
                                }
                                goPostMain(post);
                            }
                            hideProgressDialog();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideProgressDialog();
                            T.showShort(context, R.string.net_connection_erro);
                        }
                    });
        }else {
            goPostMain(post);
        }
    }

    /**
     * PostMainActivity receives only the database id, under "sqId".
     */
    private void goPostMain(SQPost sqPost){
        Intent intent = new Intent(context, PostMainActivity.class);
        intent.putExtra("sqId",sqPost.getId());
        context.startActivity(intent);
    }


    /**
     * Builds a new dialog on each call and keeps only the latest in progressDialog, which is the
     * one hideProgressDialog dismisses.
     */
    private void showProgressDialog(String info) {
        progressDialog = new ProgressDialog.Builder(context)
                .content(info)
                .build();
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops RxBus events from calling refresh() on a recycler view that belongs to a destroyed
        // fragment.
        if (rxSubscription!=null && !rxSubscription.isUnsubscribed()){
            rxSubscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads once after coming back from a detail screen opened by goPracticeMainFragment.
        if (openItemDetail) {
            openItemDetail = false;
            mRecyclerView.refresh();
        }
    }
}
