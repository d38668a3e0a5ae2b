/*
 * Shows a centered dialog that collects a release type, number and total, posts them to the server
 * and, on success, credits the amount to the shared practice record. Confirm checks the input and
 * calls addRelease, which shows a progress dialog and sends a JSON body built by string
 * replacement. Both the success and error callbacks end in hideProgressDialog, which closes the
 * progress dialog, calls init on the owning fragment and closes this dialog. The two fragment
 * constructors decide which fragment is refreshed.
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

public class InputReleaseDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "InputReleaseDialog";
    TextView mEditReleaseTotal;
    EditText mEditReleaseType;
    EditText mEditReleaseNumber;
    TextView mReleaseCancel;
    TextView mReleaseConfirm;
    private Context context;
    /**
     * Practice record supplying the hpid and sort type for the request, and whose counters are
     * raised after a successful post.
     */
    private SQPostPractice sqPost;
    private ProgressDialog progressDialog;
    /**
     * The fragment constructors set exactly one of these two; hideProgressDialog calls init on the
     * main fragment when it is set, otherwise on the zazen fragment.
     */
    private PracticeMainFragment fragment;
    private PracticeZazenFragment zazenFragment;

    public InputReleaseDialog(Context context) {
        super(context, R.style.inputDialog);
        this.context = context;
    }

    public InputReleaseDialog(PracticeMainFragment practiceMainFragment, Context context, SQPostPractice sqPost) {
        super(context, R.style.inputDialog);
        this.context = context;
        this.sqPost = sqPost;
        this.fragment = practiceMainFragment;
    }

    public InputReleaseDialog(PracticeZazenFragment zazenFragment, Context context, SQPostPractice sqPost) {
        super(context, R.style.inputDialog);
        this.context = context;
        this.sqPost = sqPost;
        this.zazenFragment = zazenFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_input_release);
        // The context is cast to Activity to read the screen size, so it must be an Activity.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // The dialog is 4/5 of the screen width, for example 1080 pixels wide gives 864.
        p.width = d.getWidth() * 4 / 5;
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(true);
        mEditReleaseType = findViewById(R.id.edit_release_type);
        mEditReleaseNumber = findViewById(R.id.edit_release_number);
        mEditReleaseTotal = findViewById(R.id.edit_release_total);
        mReleaseCancel = findViewById(R.id.release_cancel);
        mReleaseConfirm = findViewById(R.id.release_confirm);
        mReleaseCancel.setOnClickListener(this);
        mReleaseConfirm.setOnClickListener(this);

        // The character class holds only the double quote, so any inserted text containing one is
        // dropped whole by returning an empty string, while other text passes unchanged. This
        // keeps quotes out of the type, which addRelease places inside a quoted JSON string.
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
        // setFilters replaces any filters set earlier on the type field; the number and total
        // fields get no filter.
        mEditReleaseType.setFilters(new InputFilter[]{inputFilter});
        setCancelable(true);

    }

    /**
     * Does nothing until onCreate has looked up the type field.
     */
    public void showKeyboard() {
        if (mEditReleaseType != null) {
            //设置可获得焦点
            mEditReleaseType.setFocusable(true);
            mEditReleaseType.setFocusableInTouchMode(true);
            //请求获得焦点
            mEditReleaseType.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mEditReleaseType, 0);
        }
    }

    private void addRelease() {
        showProgressDialog("");
        // An empty number is sent as "0".
        final String number = TextUtils.isEmpty(mEditReleaseNumber.getText().toString()) ? "0" : mEditReleaseNumber.getText().toString();
        // NUM and TYPE land inside quotes as JSON strings, while PRICE and AMOUNT are inserted
        // bare as JSON numbers, so the total text is sent as typed. Price is always 1. For example
        // type "A", empty number and total "3" give number "0", type "A", price 1, amount 3.
        String param = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUM\",\"type\":\"TYPE\",\"price\":PRICE,\"amount\":AMOUNT}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("HPID", sqPost.getHpid_str())
                .replace("NUM", number)
                .replace("TYPE", mEditReleaseType.getText().toString().trim())
                .replace("PRICE", "1")
                .replace("AMOUNT", mEditReleaseTotal.getText().toString().trim());
        // Volley delivers both callbacks on the main thread, so they can touch the views and the
        // dialog.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST,
                "https://api.example/post/release/add",
                JsonFilter.parseObject(param),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("ADD_RELEASE:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            // Rounds the total to the nearest whole number by adding 0.5 before
                            // the int cast: 2.4 becomes 2 and 2.5 becomes 3.
                            long release_total = (int) (Float.valueOf(Float.parseFloat(mEditReleaseTotal.getText().toString())) + 0.5f);
                            // Sort type 1 counts by the entered number; every other sort type
                            // counts by the rounded total. A number that is not a whole number is
                            // not credited locally.
                            if (sqPost.getSort_type() == 1) {
                                try {
                                    // The manual-add total, the day count and the current task
                                    // count are each raised by the same amount.
                                    sqPost.setManual_add(sqPost.getManual_add() + Integer.parseInt(number));
                                    sqPost.updateDayNum(Integer.parseInt(number));
                                    sqPost.updateTaskCurr(Integer.parseInt(number), 0);
                                } catch (NumberFormatException e) {
                                    Logger.e("ADD_RELEASE: number not numeric");
                                }
                            } else {
                                sqPost.setManual_add(sqPost.getManual_add() + release_total);
                                sqPost.updateDayNum(release_total);
                                sqPost.updateTaskCurr(release_total, 0);
                            }
                        }
                        // Runs whether or not the server reported success, so the fragment is
                        // refreshed and the dialog closed in either case.
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error nothing is credited, but the fragment is still
                        // refreshed and the dialog closed.
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Each call builds a new progress dialog and keeps only the latest in the field.
     */
    public void showProgressDialog(String msg) {
        progressDialog = new ProgressDialog.Builder(context).content(msg).build();
        progressDialog.show();
    }

    /**
     * The single exit after a request: it closes the progress dialog, refreshes the owning
     * fragment and then dismisses this dialog.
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
            case R.id.release_cancel:
                dismiss();
                break;
            case R.id.release_confirm:
                // Type and total must be non-blank after trimming; the number may be left empty.
                if (!TextUtils.isEmpty(mEditReleaseType.getText().toString().trim()) && !TextUtils.isEmpty(mEditReleaseTotal.getText().toString().trim())) {
                    addRelease();
                } else {
                    // Nothing is sent; a toast asks the user to complete the form.
                    T.showLong(context, R.string.perfect_release_msg);
                }
                break;
        }
    }
}
