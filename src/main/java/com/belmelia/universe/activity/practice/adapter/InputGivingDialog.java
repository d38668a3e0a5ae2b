/*
 * Collects a description and an amount, posts them as a giving record for a practice post, and on
 * success adds the rounded amount to the post's local counters. Tapping confirm requires both
 * fields to be non-empty; addGiving then shows a progress dialog and sends the request. Both the
 * success and the error callbacks end in hideProgressDialog, which closes the progress dialog,
 * refreshes the fragment passed to the constructor and dismisses this dialog. onCreate casts the
 * context to Activity to size the window, and showKeyboard has an effect only after onCreate has
 * found the views.
 */
package com.belmelia.universe.activity.practice.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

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
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class InputGivingDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private static final String TAG = "InputGivingDialog";
    /**
     * Found in onCreate; they stay null until the dialog is first created.
     */
    EditText edit_giving_desc, edit_giving_num;
    TextView giving_cancel, giving_confirm;

    private ProgressDialog progressDialog;
    /**
     * The post being credited; its hpid goes into the request and its counters change on success.
     */
    private SQPostPractice sqPost;
    /**
     * Only one of the two fragments is set, by whichever constructor was used; hideProgressDialog
     * refreshes the one that is non-null.
     */
    private PracticeZazenFragment zazenFragment;
    private PracticeMainFragment fragment;

    /**
     * Sets neither a post nor a fragment.
     */
    public InputGivingDialog(Context context) {
        super(context, R.style.inputDialog);
        this.context = context;
    }

    public InputGivingDialog(PracticeMainFragment fragment, Context context, SQPostPractice post) {
        super(context, R.style.inputDialog);
        this.context = context;
        this.sqPost = post;
        this.fragment = fragment;
    }

    public InputGivingDialog(PracticeZazenFragment fragment, Context context, SQPostPractice post) {
        super(context, R.style.inputDialog);
        this.context = context;
        this.sqPost = post;
        this.zazenFragment = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);

        this.setContentView(R.layout.dialog_input_giving);
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Makes the dialog four fifths of the screen width, e.g. a 1080 px wide screen gives 864
        // px.
        lp.width = display.getWidth() * 4 / 5;

        this.getWindow().setAttributes(lp);

        // Tapping outside the dialog dismisses it.
        this.setCanceledOnTouchOutside(true);

        edit_giving_desc = findViewById(R.id.edit_giving_desc);
        edit_giving_num = findViewById(R.id.edit_giving_num);
        giving_cancel = findViewById(R.id.giving_cancel);
        giving_confirm = findViewById(R.id.giving_confirm);

        giving_cancel.setOnClickListener(this);
        giving_confirm.setOnClickListener(this);

        this.setCancelable(true);

        //首先设置过滤集合字符串(特殊的符号等等都可以过滤)
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //这里只过滤"号
                String speStr = "[\"\"]";
                Pattern p = Pattern.compile(speStr);
                Matcher m = p.matcher(source.toString());
                // Returning an empty string drops the whole inserted chunk, so pasting a"b adds
                // nothing; returning source keeps the text unchanged.
                if (m.find()) return "";
                return source;
            }
        };
        //最后设置特殊字符串到输入框
        edit_giving_desc.setFilters(new InputFilter[]{filter});
    }

    public void showKeyboard() {
        // Does nothing before onCreate, since the field is still null then.
        if (edit_giving_desc != null) {
            //设置可获得焦点
            edit_giving_desc.setFocusable(true);
            edit_giving_desc.setFocusableInTouchMode(true);
            //请求获得焦点
            edit_giving_desc.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 asks for the keyboard without forcing it.
            inputManager.showSoftInput(edit_giving_desc, 0);
        }
    }

    private void addGiving() {
        showProgressDialog("");
        String url = "https://api.practice.example/post/giving/add";
        // Builds the body by replacing placeholder words in a JSON template; the description sits
        // inside quotes, while the amount text goes in unquoted so it is sent as a JSON number.
        String str = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"description\":\"DESC\",\"amount\":AMOUNT}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("HPID", sqPost.getHpid_str())
                .replace("DESC", edit_giving_desc.getText().toString())
                .replace("AMOUNT", edit_giving_num.getText().toString());

        JSONObject json = JsonFilter.parseObject(str);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                url, json, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e( "ADD_GIVING:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            // Rounds the amount half up to a whole number, e.g. "2.5" gives 3.0
                            // and then 3, while "2.4" gives 2.9 and then 2; the field is read
                            // again when the response arrives.
                            Float f = Float.valueOf(Float.parseFloat(edit_giving_num.getText().toString()));
                            long amount = (int) (f + 0.5F);
                            // The same rounded amount is added to the manual total, the day count
                            // and the current task progress.
                            sqPost.setManual_add(sqPost.getManual_add() + amount);
                            sqPost.updateDayNum(amount);
                            sqPost.updateTaskCurr(amount, 0);
                        }
                        // Runs whether or not the response reports success, so the dialog closes
                        // either way.
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the counters are left unchanged, but the fragment is still
                // refreshed and the dialog closed.
                hideProgressDialog();
            }
        });
    }

    /**
     * Each call builds a new progress dialog and replaces the field, so hideProgressDialog closes
     * only the latest one.
     */
    public void showProgressDialog(String Content) {
        progressDialog = new ProgressDialog.Builder(context)
                .content(Content)
                .build();
        progressDialog.show();
    }

    /**
     * Completion step of every request: closes the progress dialog, refreshes the owning fragment
     * so it shows the new counts, and dismisses this dialog.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.giving_cancel:
                // Cancel closes the dialog without a request or a fragment refresh.
                this.dismiss();
                break;
            case R.id.giving_confirm:
                // Both fields must hold text; otherwise a toast asks for complete giving details
                // and the dialog stays open.
                if (!TextUtils.isEmpty(edit_giving_desc.getText()) && !TextUtils.isEmpty(edit_giving_num.getText())) {
                    addGiving();
                } else {
                    T.showLong(context,R.string.perfect_giving_msg);
                }
                break;
        }

    }
}
