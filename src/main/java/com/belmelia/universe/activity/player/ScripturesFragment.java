/*
 * Shows the text of the current post, which reloadScripture loads through a detail request, at a
 * font size the user can change and that is kept in private preferences under methodFontSize. The
 * detail response also sets type, is_exist and song_exist. These decide whether the add button is
 * visible and which chain of add requests a tap runs. Each add request shows a progress dialog
 * first. When addPractice succeeds, it hands that dialog over to addCourse2UserList, which
 * replaces it.
 */
package com.belmelia.universe.activity.player;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainHomeFragment;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.PlayerListBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;

import org.json.JSONObject;

public class ScripturesFragment extends Fragment{
    @BindView(R.id.post_method_text)
    TextView methodText;
    @BindView(R.id.ll_add_work)
    LinearLayout mLlAddWork;
    /**
     * Replaced by the host activity in onActivityCreated, so a fragment built with the no-argument
     * constructor also ends up with a usable context.
     */
    private Context context;
    private float currentFontSize;
    private ProgressDialog progressDialog;
    /**
     * Set only by reloadScripture with a non-null item. Both add requests send it, so a post must
     * be loaded before anything is added.
     */
    private String postId;
    //type_post 1=>经书 2=>修法
    private int type = 0;
    /**
     * Both stay 1 until a detail response overwrites them. An is_exist of 0 makes the add button
     * visible, and a song_exist other than 1 makes an add tap register a practice first.
     */
    private int is_exist = 1;
    private int song_exist = 1;

    public ScripturesFragment(Context context)
    {
        this.context=  context;
    }

    public ScripturesFragment()
    {
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.context = getActivity();

        //获取默认的字体大小
        currentFontSize = SPPrivateUtils.getFloat(context, "methodFontSize", 15.0F);

        methodText.setTextSize(currentFontSize);

        //获取屏幕高宽
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

    }


    /**
     * Fetches details for the given post id, building the body by substituting the token and id
     * into a JSON template. Only a successful response updates the text and flags; a network error
     * just shows a toast.
     */
    private void initContent(String id)
    {

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.example/post/index/detail",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}"
                        .replace("TOKEN", Global.getG().getAToken()).replace("POST_ID", id)), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("GET_POST_DETAIL:" + response.toString());

                        if (JsonFilter.getIsSuccess(response)) {
                            methodText.setText(JsonFilter.getString(response, "data", "remark"));
                            //type_post 1=>经书 2=>修法
                            type = JsonFilter.getInt(response, "data", "type");

                            is_exist = JsonFilter.getInt(response, "data", "is_exist");

                            song_exist = JsonFilter.getInt(response, "data", "song_exist");

                            // Any is_exist other than 0 hides the button.
                            mLlAddWork.setVisibility(is_exist != 0 ? View.GONE : View.VISIBLE);

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showShort(context, R.string.net_connection_erro);
                    }
                });

    }


    /**
     * Steps the size by one between 14 and 24; for example, 15 becomes 16 on add. An increase at
     * 24, or a decrease at 14, only shows a message. The size is applied and saved in every case,
     * including when it is unchanged.
     */
    public void setChangeFontSize(boolean add) {
        if(currentFontSize == 24.0F && add){
            T.showLong(context, "当前字体已经最大了");
        }else if (currentFontSize == 14.0F && !add){
            T.showLong(context, "当前字体已经最小了");
        } else {
            if (add) {
                currentFontSize = currentFontSize + 1;
            } else {
                currentFontSize = currentFontSize - 1;
            }
        }
        methodText.setTextSize(currentFontSize);
        //保存当前的字体大小
        SPPrivateUtils.put(context, "methodFontSize", currentFontSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scriptures, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * One handler serves the two size buttons and the add button.
     */
    @OnClick({ R.id.iv_add_size, R.id.iv_reduce_size, R.id.ll_add_work})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_size:
                setChangeFontSize(true);
                break;
            case R.id.iv_reduce_size:
                setChangeFontSize(false);
                break;
            case R.id.ll_add_work:
                // A type 1 post is added directly with type 1. Any other type is added with type
                // 2, after first registering a practice when song_exist is not 1.
                if (type == 1) {
                    addCourse2UserList(1);
                } else {
                    if (song_exist != 1) {
                        addPractice();
                    } else {
                        addCourse2UserList(2);
                    }
                }
                break;
        }
    }

    /**
     * Registers the post as a practice and, on success, adds it to the user list with type 2. The
     * progress dialog stays open across that call because addCourse2UserList replaces it.
     */
    private void addPractice() {
        showProgressDialog(context);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.example/post/pabo/add",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}"
                        .replace("TOKEN", Global.getG().getAToken()).replace("POST_ID", postId)), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On failure the progress dialog is hidden and a message is shown.
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("ADD_PERSON_PRACTICE:" + response.toString());
                            addCourse2UserList(2);
                        } else {
                            hideProgressDialog();
                            T.showLong(context, R.string.net_connection_erro);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        T.showLong(context,R.string.net_connection_erro);
                    }
                });
    }

    /**
     * Dismisses any dialog already shown through this field before building a new one.
     */
    public void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Adds postId to the user's list with flag and sequence both sent as 0. The type parameter
     * shadows the field of the same name, so callers choose it explicitly. On success with type 1,
     * a SET_ALARM SQPost goes to MainHomeFragment over the bus, and in either success case the add
     * button is hidden. A failed or unsuccessful call only hides the dialog.
     */
    private void addCourse2UserList(final int type) {
        showProgressDialog(context);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.example/post/device/add",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"flag\":\"FLAG\",\"sequence\":\"POSITION\",\"post_id\":\"ID\",\"type\":\"TYPE\"}"
                        .replace("TOKEN", Global.getG().getAToken()).replace("TYPE", String.valueOf(type)).replace("FLAG", "0")
                        .replace("POSITION", "0").replace("ID", postId)), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("ADD_POST:" + response.toString());
                        hideProgressDialog();
                        if (JsonFilter.getIsSuccess(response)) {
                            if (type == 1) {
                                T.showLong(context, "已经添加到主页列表");
                                RxBus.getDefault().post(new SQPost().init(SQPost.SET_ALARM), MainHomeFragment.TAG);
                            } else {
                                T.showLong(context, "已经添加到个人修行中的诵经列表");
                            }
                            mLlAddWork.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Entry point for showing an item. Null sets the text to a fixed placeholder and hides the add
     * button; otherwise the post id is stored and its details requested.
     */
    public void reloadScripture(PlayerListBean playerListBean) {
        if (playerListBean == null) {
            mLlAddWork.setVisibility(View.GONE);
            methodText.setText("无");
        } else {
            postId = String.valueOf(playerListBean.getPost_id());
            initContent(postId);
        }
    }

}
