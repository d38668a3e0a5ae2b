/*
 * Records a lamp offering for a practice post, where the first field holds a count and the second
 * an optional amount. Tapping confirm needs only the count; addLamp posts both, sending an empty
 * amount as 0. On success it credits the post's local counters with either the count or the
 * rounded amount, depending on the post's sort type. Both success and error end in
 * hideProgressDialog, which closes the progress dialog, refreshes the fragment passed to the
 * constructor and dismisses this dialog.
 */
package com.belmelia.universe.activity.practice.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

import org.json.JSONObject;

public class InputLightDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private static final String TAG = "InputLightDialog";
    /**
     * The field names match the giving layout, but here the first field holds the lamp count and
     * the second the amount.
     */
    EditText edit_giving_desc, edit_giving_num;
    TextView giving_cancel, giving_confirm;

    private ProgressDialog progressDialog;
    /**
     * The post being credited; its hpid goes into the request and its sort type picks what is
     * counted.
     */
    private SQPostPractice sqPost;
    /**
     * Only one of the two fragments is set, by the constructor used; hideProgressDialog refreshes
     * the one that is non-null.
     */
    private PracticeMainFragment fragment;
    private PracticeZazenFragment zazenFragment;

    public InputLightDialog(Context context) {
        super(context, R.style.inputDialog);
        this.context = context;
    }

    public InputLightDialog(PracticeMainFragment fragment, Context context, SQPostPractice post) {
        super(context, R.style.inputDialog);
        this.context = context;
        this.sqPost = post;
        this.fragment = fragment;
    }

    public InputLightDialog(PracticeZazenFragment fragment, Context context, SQPostPractice post) {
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

        this.setContentView(R.layout.dialog_input_light);
        // The context is cast to Activity to read the display size.
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Four fifths of the screen width, e.g. 1080 px gives 864 px.
        lp.width = display.getWidth() * 4 / 5;

        this.getWindow().setAttributes(lp);

        this.setCanceledOnTouchOutside(true);

        edit_giving_desc = findViewById(R.id.edit_giving_desc);
        edit_giving_num = findViewById(R.id.edit_giving_num);
        giving_cancel = findViewById(R.id.giving_cancel);
        giving_confirm = findViewById(R.id.giving_confirm);

        giving_cancel.setOnClickListener(this);
        giving_confirm.setOnClickListener(this);

        this.setCancelable(true);
    }

    public void showKeyboard() {
        // Does nothing before onCreate has found the field.
        if (edit_giving_desc != null) {
            //设置可获得焦点
            edit_giving_desc.setFocusable(true);
            edit_giving_desc.setFocusableInTouchMode(true);
            //请求获得焦点
            edit_giving_desc.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(edit_giving_desc, 0);
        }
    }

    private void addLamp() {
        showProgressDialog("");
        String url = "https://api.practice.example/post/lamp/add";
        // The count is placed inside quotes and sent as a string, while the amount goes in
        // unquoted as a number.
        String str = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUM\",\"amount\":AMOUNT}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("HPID", sqPost.getHpid_str())
                .replace("NUM", edit_giving_desc.getText().toString())
                .replace("AMOUNT", TextUtils.isEmpty(edit_giving_num.getText().toString()) ? "0" :
                        edit_giving_num.getText().toString());

        JSONObject json = JsonFilter.parseObject(str);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                url, json, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e( "ADD_LAMP:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            // Sort type 1 credits the lamp count; any other sort type credits the
                            // rounded amount.
                            if(sqPost.getSort_type() == 1) {
                                // Non-numeric count text is not credited locally; the server has
                                // already accepted the request.
                                try {
                                    // Must be a whole number, e.g. "108" credits 108, while "1.5"
                                    // throws and is handled below.
                                    long num = Long.parseLong(edit_giving_desc.getText().toString());
                                    sqPost.setManual_add(sqPost.getManual_add() + num);
                                    sqPost.updateDayNum(num);
                                    sqPost.updateTaskCurr(num,0);
                                } catch (NumberFormatException e) {
                                    Logger.e("ADD_LAMP: count not numeric");
                                }
                            }else {
                                // An empty amount is read as 0 so parsing does not throw.
                                Double f = Double.valueOf(Double.parseDouble(TextUtils.isEmpty(edit_giving_num.getText()
                                        .toString()) ? "0" : edit_giving_num.getText().toString()));
                                // Rounds half up to a whole number, e.g. 3.6 gives 4.1 and then 4,
                                // while 3.4 gives 3.9 and then 3.
                                long amount = (int) (f + 0.5);
                                sqPost.setManual_add(sqPost.getManual_add() + amount);
                                sqPost.updateDayNum(amount);
                                sqPost.updateTaskCurr(amount,0);
                            }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.giving_cancel:
                // Cancel closes the dialog without sending anything or refreshing the fragment.
                this.dismiss();
                break;
            case R.id.giving_confirm:
                // Only the count is required; the amount may be left empty.
                if (!TextUtils.isEmpty(edit_giving_desc.getText())) {
                    addLamp();
                } else {
                    T.showLong(context,"请完善供灯信息");
                }
                break;
        }

    }
}
