/*
 * Screen that fetches the list of international dialling areas once on creation and shows them in
 * a list. onCreate binds the views, wires a PhoneAreaAdapter to dataList and starts the GET
 * request. The response callback replaces the contents of dataList and tells the adapter to
 * redraw. The back control finishes the screen through the app manager.
 */
package com.belmelia.universe.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.adapter.PhoneAreaAdapter;
import com.belmelia.universe.entity.JsonPhoneAreaList;
import com.belmelia.universe.utils.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 选择国际区号
 */

public class ChoosePhoneAreaActivity extends BaseActivity {


    @BindView(R.id.lv_phone_area)
    ListView listView;


    @BindView(R.id.title)
    TextView titleText;


    /**
     * The same list object is given to the adapter; the response handler refills this object in
     * place rather than assigning a new list, and it stays empty until a request succeeds.
     */
    private List<JsonPhoneAreaList.PhoneArea> dataList = new ArrayList<>();
    private PhoneAreaAdapter mPhoneAreaAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area);
        // Binding must come before any use of listView or titleText, which are null until this
        // call.
        ButterKnife.bind(this);
        titleText.setText(R.string.international_num);

        mPhoneAreaAdapter = new PhoneAreaAdapter(this,dataList);

        // A null divider draws the rows without separators.
        listView.setDivider(null);
        listView.setAdapter(mPhoneAreaAdapter);
        requestPhoneArea();

    }

    /**
     * 请求手机区号
     */
    private void requestPhoneArea() {
        String url = "https://api.service.example/sms/sms/area-mobile";
        // Asynchronous GET: the list shows nothing until onResponse runs.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure only a short message is shown, and the list keeps whatever
                // it held.
                T.showShort(getApplication(),R.string.net_connection_erro);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("GET_PHONE_AREA  "+response);
                Gson gson = new Gson();
                // If the body is not the expected JSON, or getData returns null, this handler
                // returns and the list is left as it was.
                JsonPhoneAreaList jsonPhoneAreaList;
                try {
                    jsonPhoneAreaList = gson.fromJson(response,JsonPhoneAreaList.class);
                } catch (JsonParseException e) {
                    jsonPhoneAreaList = null;
                }
                if (jsonPhoneAreaList == null || jsonPhoneAreaList.getData() == null) {
                    return;
                }
                // Clearing before adding replaces the whole list, so a repeated response does not
                // append duplicates; notifyDataSetChanged then makes the ListView redraw from the
                // new contents.
                dataList.clear();
                dataList.addAll(jsonPhoneAreaList.getData());
                mPhoneAreaAdapter.notifyDataSetChanged();
            }
        });
    }


    public void doClick(View v) {
        switch (v.getId()) {
            // Only the back control is handled; any other id falls through and does nothing.
            case R.id.back:
                exit();
                break;
        }
    }

    public void exit() {
        getAppManager().finishActivity(this);
    }


}
