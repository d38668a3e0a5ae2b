/*
 * A dialog lets the user type a number and posts it to a server for a given post, reporting the
 * result through `OnAddListener`. `onCreate` inflates the layout, binds the views and wires two
 * controls: the add-today label switches the dialog into add mode, and confirm parses the text and
 * calls `syncToServer` when allowed. `syncToServer` shows a spinner and posts the access token,
 * the post's hpid and the number. Any reply or network error then closes both the spinner and this
 * dialog through `hideProgressDialog`. The request reads the post passed to the two-argument
 * constructor.
 */
package com.belmelia.universe.activity.post.adapter;

import android.app.Activity;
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

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.post.PostMainActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.SendDeviceInfo;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;

import java.util.List;

import org.json.JSONObject;

public class InputNumberPostDialog extends Dialog {

    private static final String TAG = "InputNumberPostDialog";
    @BindView(R.id.tv_input_add_today)
    TextView addToday;
    @BindView(R.id.rl_input_confirm)
    TextView rlConfirm;
    @BindView(R.id.et_input_number)
    public EditText etNumber;
    /**
     * Starts true; `setAdd(false)` turns it off and a click on `addToday` turns it back on. When
     * false, confirm only sends numbers no smaller than the post's year count.
     */
    private boolean isAdd=true;
    private Activity context;
    private View.OnClickListener mClickListener;
    private OnAddListener onAddListener;
    private SQPost sqPost;
    private ProgressDialog progressDialog;

    /**
     * `onSuccess` receives the number that was sent. `onFail` is called only on a Volley error. A
     * reply that arrives but is not flagged as success calls neither method.
     */
    public interface OnAddListener{
        void onSuccess(long value);
        void onFail();
    }


    /**
     * This does nothing until `onCreate` has bound `etNumber`. It makes the field focusable,
     * focuses it and asks the input method service to show the soft keyboard.
     */
    public void showKeyboard(){
        if(etNumber!=null){
            etNumber.setFocusable(true);
            etNumber.setFocusableInTouchMode(true);
            etNumber.requestFocus();
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etNumber, 0);
        }
    }

    /**
     * `sqPost` stays null with this constructor.
     */
    public InputNumberPostDialog(PostMainActivity context) {
        super(context, R.style.inputDialog);
        this.context = context;
    }

    public InputNumberPostDialog(Activity context, SQPost sqPost) {
        super(context,R.style.inputDialog);
        this.context=context;
        this.sqPost=sqPost;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_number);
        ButterKnife.bind(this);
        // This only acts outside add mode. It clears the field, limits input to 6 characters,
        // resets the label colours and switches to add mode. A click while already in add mode has
        // no effect.
        addToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isAdd){
                    etNumber.setText("");
                    etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    addToday.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
                    addToday.setTextColor(ContextCompat.getColor(context,R.color.dialog_black));
                    isAdd=!isAdd;
                }
            }
        });

        rlConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field is ignored, so a confirm click sends nothing.
                if(TextUtils.isEmpty(etNumber.getText().toString())){
                    return;
                }
                // `Long.parseLong` throws `NumberFormatException` on text that is not a decimal
                // long.
                long num=Long.parseLong(etNumber.getText().toString());
                // Add mode always sends. Otherwise the number must be at least the year count. For
                // example, with `year_num` 120, entering 100 does nothing and 150 is sent.
                if(isAdd||sqPost.getYear_num()<=num){
                    syncToServer(num);
                }
            }
        });
        setCancelable(true);
    }

    private void syncToServer(long num){
        showProgressDialog("");
        String URL = "https://api.service.example/separate/device/manual-add";
        // The placeholders are filled by plain string replacement, and the number goes in as a
        // quoted string. For example, 42 becomes `"number":"42"`.
        String jsonString = "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"number\":\"NUMBER\"}";
        jsonString = jsonString.replace("TOKEN", Global.getG().getAToken());
        jsonString = jsonString.replace("HPID", sqPost.getHpid_str());
        jsonString = jsonString.replace("NUMBER", num+"");
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, URL, JsonFilter.parseObject(jsonString),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("OTHER_COUNT:"+response.toString());
                        // Only a reply flagged as success reaches the listener; any other reply is
                        // logged and dropped.
                        if (JsonFilter.getIsSuccess(response)){
                            if(onAddListener!=null){
                                onAddListener.onSuccess(num);
                            }
                        }
                        // `hideProgressDialog` also dismisses this dialog, so every reply closes
                        // it whatever its result.
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        if(onAddListener!=null){
                            onAddListener.onFail();
                        }
                    }
                });
    }

    /**
     * The token, a timestamp and `sendDeviceInfos` (serialised by fastjson as a JSON array) are
     * spliced into the body. The reply is only logged and checked, and a network error shows a
     * short toast.
     */
    private void notifySeverAllot(List<SendDeviceInfo> sendDeviceInfos) {
        String URL = "https://api.service.example/post/distribute/index";
        String jsonString = "{\"access_token\":\"TOKEN\",\"timestamp\": TIMESTAMP,\"havepost\":POSTS,\"dev_id\":\"DEVICE\",\"dev_address\":\"ADDRESS\"}";
        jsonString = jsonString.replace("TOKEN", Global.getG().getAToken());
        jsonString = jsonString.replace("TIMESTAMP", DateUtils.getTimeStamp());
        jsonString = jsonString.replace("POSTS", JSON.toJSONString(sendDeviceInfos));
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, URL, JsonFilter.parseObject(jsonString),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("ALLOCATION_POST:"+response.toString());
                        JsonFilter.getIsSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showShort(context,R.string.net_connection_erro);
                    }
                });
    }

    /**
     * Each call builds a new spinner and overwrites the field, so only the latest one is kept for
     * dismissal.
     */
    public void showProgressDialog(String text) {
        progressDialog = new ProgressDialog.Builder(context).content(text).build();
        progressDialog.show();
    }

    /**
     * Besides the spinner, this closes the input dialog itself.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        dismiss();
    }

    public boolean isAdd() {
        return isAdd;
    }

    /**
     * Passing false puts confirm under the year-count check in `onCreate`.
     */
    public void setAdd(boolean add) {
        isAdd = add;
    }

    public void setOnAddListener(OnAddListener onAddListener) {
        this.onAddListener = onAddListener;
    }
}
