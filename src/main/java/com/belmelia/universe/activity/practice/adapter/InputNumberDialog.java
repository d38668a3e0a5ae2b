/*
 * Adds a manually entered count to a practice post. The user types a number and taps confirm; the
 * handler parses it and, when the isAdd mode or the post's year count allows, syncToServer posts
 * it and on success adds it to the post's local counters. isAdd starts true and can be changed
 * through setAdd; tapping the add-today label while not in add mode clears the field, limits it to
 * six characters and switches back to add mode. Every request ends in hideProgressDialog, which
 * refreshes the fragment passed to the constructor and closes the dialog.
 */
package com.belmelia.universe.activity.practice.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.practice.PracticeMainFragment;
import com.belmelia.universe.activity.practice.PracticeZazenFragment;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.view.ProgressDialog;

import org.json.JSONObject;

public class InputNumberDialog extends Dialog {

    private Context context;
    private View.OnClickListener mClickListener;

    private static final String TAG = "InputNumberDialog";

    @BindView(R.id.tv_input_add_today)
    TextView addToday;
    @BindView(R.id.et_input_number)
    EditText etNumber;
    @BindView(R.id.rl_input_confirm)
    TextView rlConfirm;

    private ProgressDialog progressDialog;
    /**
     * Mode flag read by both click handlers at click time; true unless setAdd changes it.
     */
    private boolean isAdd = true;

    private PracticeMainFragment fragment;
    private PracticeZazenFragment zazenFragment;
    /**
     * The post being credited; its hpid goes into the request and its year count gates non-add
     * input.
     */
    private SQPostPractice sqPost;

    public InputNumberDialog(Context context) {
        super(context, R.style.inputDialog);
        this.context = context;
    }

    public InputNumberDialog(PracticeMainFragment fragment, Context context, SQPostPractice post) {
        super(context, R.style.inputDialog);
        this.context = context;
        this.sqPost = post;
        this.fragment = fragment;
    }

    public InputNumberDialog(PracticeZazenFragment fragment, Context context, SQPostPractice post) {
        super(context, R.style.inputDialog);
        this.context = context;
        this.sqPost = post;
        this.zazenFragment = fragment;
    }

    /**
     * Uses the default dialog theme and sets no post or fragment.
     */
    public InputNumberDialog(Context context, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_number);
        // Must follow setContentView, since ButterKnife looks the annotated views up in the
        // dialog's content.
        ButterKnife.bind(this);
        addToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when leaving non-add mode; in add mode the tap does nothing.
                if (!isAdd) {
                    etNumber.setText("");
                    // A six-character limit caps the typed number at 999999.
                    etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    addToday.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    addToday.setTextColor(ContextCompat.getColor(context, R.color.dialog_black));
                    isAdd = !isAdd;
                }
            }
        });
        rlConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored and the dialog stays open.
                if(TextUtils.isEmpty(etNumber.getText().toString())) return;
                long num = Long.parseLong(etNumber.getText().toString());
                // In add mode any number is sent; otherwise only a number at least the post's year
                // count, e.g. with a year count of 500, input 300 does nothing while 600 sends
                // 600.
                if(isAdd || sqPost.getYear_num() <= num) {
                    syncToServer(num);
                }
            }
        });
        setCancelable(true);
    }

    public void showKeyboard() {
        if (etNumber != null) {
            //设置可获得焦点
            etNumber.setFocusable(true);
            etNumber.setFocusableInTouchMode(true);
            //请求获得焦点
            etNumber.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(etNumber, 0);
        }
    }

    private void syncToServer(long num) {
        showProgressDialog("");
        String url = "https://api.practice.example/separate/device/manual-add";
        // The number is inserted inside quotes, so it is sent as a JSON string.
        String str = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("HPID", sqPost.getHpid_str())
                .replace("NUMBER", ""+num);

        JSONObject json = JsonFilter.parseObject(str);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                url, json, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e( "OTHER_COUNT:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            // The same number is added to the manual total, the day count and the
                            // current task progress.
                            sqPost.setManual_add(sqPost.getManual_add() + num);
                            sqPost.updateDayNum(num);
                            sqPost.updateTaskCurr(num,0);
                        }
                        // Runs whether or not the response reports success, so the dialog closes
                        // either way.
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the counters are unchanged, but the fragment is still
                // refreshed and the dialog closed.
                hideProgressDialog();
            }
        });
    }

    /**
     * Each call replaces the stored progress dialog with a new one.
     */
    public void showProgressDialog(String Content) {
        progressDialog = new ProgressDialog.Builder(context)
                .content(Content)
                .build();
        progressDialog.show();
    }

    /**
     * Completion step of every request: closes the progress dialog, refreshes the owning fragment
     * and dismisses this dialog.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (fragment != null) {
            fragment.init();
        } else {
            zazenFragment.init();
        }
        this.dismiss();
    }

    public boolean isAdd() {
        return isAdd;
    }

    /**
     * Changes only the flag, not the label's colours, which the add-today tap sets when it
     * switches back to add mode.
     */
    public void setAdd(boolean add) {
        isAdd = add;
    }
}
