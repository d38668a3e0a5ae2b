/*
 * Collects country, province and city from three text fields. Tapping next trims them and posts
 * them with the access token, with a progress dialog shown until the reply arrives. A successful
 * reply starts MainActivity and finishes this screen through the app manager. A failed reply shows
 * the server's errmsg and leaves the fields for another try, and back also finishes the screen
 * through exit.
 */
package com.belmelia.universe.activity.guidance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Third onboarding step: the user's location (country, province, city), saved to the settings
 * endpoint, then the main screen opens.
 */
public class LocationInfoActivity extends BaseActivity {
    @BindView(R.id.et_country)
    EditText mEtCountry;
    @BindView(R.id.et_province)
    EditText mEtProvince;
    @BindView(R.id.et_city)
    EditText mEtCity;
    @BindView(R.id.tv_next)
    TextView mTvNext;

    /**
     * Only one dialog exists at a time, because showProgressDialog dismisses the previous one
     * before replacing this reference.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_info);
        ButterKnife.bind(this);
        getAppManager().addActivity(this);
    }

    @OnClick(R.id.tv_next)
    public void onViewClicked(View view) {
        String country = mEtCountry.getText().toString().trim();
        String province = mEtProvince.getText().toString().trim();
        String city = mEtCity.getText().toString().trim();
        // Input is refused only when all three fields are empty after trimming. For example,
        // country "" with province "" and city "X" passes, and the empty values are still sent as
        // empty strings.
        if (TextUtils.isEmpty(country) && TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            T.showLong(getApplicationContext(), R.string.location_info_tip);
            return;
        }
        changeUserInfo(country, province, city);
    }

    // 修改用户数据
    private void changeUserInfo(String country, String province, String city) {
        // Without a signed-in user getAToken has already sent the user back to sign-in.
        String token = Global.getG().getAToken();
        // Returning before showProgressDialog means no dialog is left open without a request that
        // would dismiss it.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        showProgressDialog("");
        OkHttpUtils.post()
                .url("https://api.app.example/universe/index/settings")
                .addParams("access_token", token)
                .addParams("country", country)
                .addParams("province", province)
                .addParams("city", city)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks dismiss the dialog first, so it closes on every outcome,
                        // including the parse failure handled below.
                        hideProgressDialog();
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                goNextActivity();
                            } else {
                                T.showLong(getApplicationContext(), JsonFilter.getString(jsonObject, "errmsg"));
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON is only logged. The dialog is already gone,
                            // so the user can tap next again.
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog(String msg) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(this)
                .content(msg)
                .build();
        progressDialog.show(false);
    }

    void goNextActivity() {
        // 进入主界面
        startActivity(new Intent(this, MainActivity.class));
        // Calls the overridden exit below, so the screen is finished through getAppManager()
        // rather than plain finish().
        exit(this);
    }

    @Override
    public void exit(Activity activity) {
        // The activity argument is ignored; this method always finishes this screen.
        getAppManager().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, exit also asks the app manager to finish this screen.
        super.onBackPressed();
        exit(this);
    }
}
