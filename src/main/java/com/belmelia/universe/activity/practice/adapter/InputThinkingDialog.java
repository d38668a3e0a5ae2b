/*
 * Shows a centered dialog that collects a description and a count, posts them to the server and,
 * on success, adds the count to the shared practice record. Confirm requires both fields and calls
 * addThinking, which shows a progress dialog and sends a JSON body built by string replacement.
 * Both response callbacks end in hideProgressDialog, which closes the progress dialog, calls init
 * on the owning fragment and closes this dialog. Which fragment gets refreshed depends on the
 * constructor used.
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

public class InputThinkingDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "InputThinkingDialog";
    EditText edit_giving_desc;
    EditText edit_giving_num;
    TextView giving_cancel;
    TextView giving_confirm;
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Practice record supplying the hpid for the request, and whose counters are raised after a
     * successful post.
     */
    private SQPostPractice sqPost;
    /**
     * Only one of these is set, by the matching constructor; hideProgressDialog refreshes the main
     * fragment if present, otherwise the zazen one.
     */
    private PracticeMainFragment fragment;
    private PracticeZazenFragment zazenFragment;

    public InputThinkingDialog(Context context) {
        super(context, R.style.inputDialog);
        this.context = context;
    }

    public InputThinkingDialog(PracticeMainFragment practiceMainFragment, Context context, SQPostPractice sqPost) {
        super(context, R.style.inputDialog);
        this.context = context;
        this.sqPost = sqPost;
        this.fragment = practiceMainFragment;
    }

    public InputThinkingDialog(PracticeZazenFragment zazenFragment, Context context, SQPostPractice sqPost) {
        super(context, R.style.inputDialog);
        this.context = context;
        this.sqPost = sqPost;
        this.zazenFragment = zazenFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_input_thinking);
        // The context must be an Activity for this cast; the dialog width is 4/5 of the screen, so
        // 720 pixels gives 576.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth() * 4 / 5;
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(true);
        edit_giving_desc = findViewById(R.id.edit_giving_desc);
        edit_giving_num = findViewById(R.id.edit_giving_num);
        giving_cancel = findViewById(R.id.giving_cancel);
        giving_confirm = findViewById(R.id.giving_confirm);
        giving_cancel.setOnClickListener(this);
        giving_confirm.setOnClickListener(this);
        setCancelable(true);

        // The pattern matches only a double quote, and any inserted text containing one is dropped
        // whole. The description is placed inside a quoted JSON string value by addThinking.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                Pattern pattern = Pattern.compile("[\"\"]");
                Matcher matcher = pattern.matcher(charSequence.toString());
                if (matcher.find()) {
                    return "";
                } else {
                    return charSequence;
                }
            }
        };
        // Only the description is filtered, and setFilters replaces any filters set earlier on it.
        edit_giving_desc.setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * Has no effect until onCreate has looked up the description field.
     */
    public void showKeyboard() {
        if (edit_giving_desc != null) {
            //设置可获得焦点
            edit_giving_desc.setFocusable(true);
            edit_giving_desc.setFocusableInTouchMode(true);
            //请求获得焦点
            edit_giving_desc.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(edit_giving_desc, 0);
        }
    }

    private void addThinking() {
        showProgressDialog("");
        // Both course and number go in untrimmed as JSON string values; for example description
        // "walk" and count "5" give course "walk" and number "5".
        String param = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"course\":\"COURSE\",\"number\":\"NUM\"}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("HPID", sqPost.getHpid_str())
                .replace("COURSE", edit_giving_desc.getText().toString())
                .replace("NUM", edit_giving_num.getText().toString());
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST,
                "https://api.example/post/thinking/add",
                JsonFilter.parseObject(param),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("ADD_GIVING:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            // Parses the count only after the server reports success; a value that
                            // is not a whole number is not credited locally, the record was already
                            // added remotely.
                            try {
                                // Parsed as a long, so "12" credits 12, while " 12" or "1.5"
                                // throws and is only logged.
                                long count = Long.parseLong(edit_giving_num.getText().toString());
                                sqPost.setManual_add(sqPost.getManual_add() + count);
                                sqPost.updateDayNum(count);
                                sqPost.updateTaskCurr(count, 0);
                            } catch (NumberFormatException e) {
                                Logger.e("ADD_GIVING: count not numeric");
                            }
                        }
                        // Called on success and on a failure report alike, so the fragment is
                        // refreshed and the dialog closed either way.
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error nothing is credited, and the dialog still closes
                        // through the same path.
                        hideProgressDialog();
                    }
                });
    }

    public void showProgressDialog(String msg) {
        // Each call creates a new progress dialog and keeps only the latest in the field.
        progressDialog = new ProgressDialog.Builder(context).content(msg).build();
        progressDialog.show();
    }

    /**
     * Closes the progress dialog, refreshes the owning fragment and then dismisses this dialog, in
     * that order.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (null != fragment) {
            fragment.init();
        } else {
            zazenFragment.init();
        }

        dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.giving_cancel:
                dismiss();
                break;
            case R.id.giving_confirm:
                // Checks the raw text without trimming, so a field holding only spaces counts as
                // filled.
                if (!TextUtils.isEmpty(edit_giving_desc.getText()) && !TextUtils.isEmpty(edit_giving_num.getText())) {
                    addThinking();
                } else {
                    // Nothing is sent when either field is empty; a toast asks the user to
                    // complete it.
                    T.showLong(context, R.string.perfect_think_msg);
                }
                break;
        }
    }
}
