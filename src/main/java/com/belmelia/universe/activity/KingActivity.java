/*
 * Shows a single fullscreen page, inflated from a layout and placed in a non-looping
 * ViewsPagerBrowser, with three action buttons and a back control. The "fromAC" intent extra
 * decides where leaving goes. When it equals "SpreadActivity", both the back control and the
 * system back button first open MainActivity if a stored access token exists, or LoginActivity
 * otherwise. Either way the screen is then finished through AppManager.
 */
package com.belmelia.universe.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.login.LoginActivity;
import com.belmelia.universe.activity.mine.MineActivity;
import com.belmelia.universe.activity.webview.KingWebActivity;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ViewsPagerBrowser;

import java.util.ArrayList;

public class KingActivity extends BaseActivity {
    @BindView(R.id.views_pager)
    ViewsPagerBrowser viewPager;
    private ArrayList<View> arrayList;
    private TextView view_btn, view_btn2, view_btn3;
    private Context mContext = null;
    private  String from;

    /**
     * requestWindowFeature must precede setContentView or the platform throws, and
     * ButterKnife.bind fills viewPager, so init runs last because it uses the pager. Registering
     * with AppManager lets the later finishActivity calls close this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_king);
        ButterKnife.bind(this);
        mContext = this;
        AppManager.getInstance().addActivity(this);
        init();
    }

    private void init() {
        // from is null when the extra is absent; the checks below then skip the redirect and only
        // finish this screen.
        from = getIntent().getStringExtra("fromAC");
        viewPager.setCanBecircle(false);
        arrayList = new ArrayList<>();

        // Inflated with no parent, so the root's XML layout params are not applied; this view
        // becomes the pager's single page.
        View view = LayoutInflater.from(mContext).inflate(R.layout.viewpager_layout, null);
        view_btn = view.findViewById(R.id.view_btn);
        view_btn2 = view.findViewById(R.id.view_btn2);
        view_btn3 = view.findViewById(R.id.view_btn3);
        TextView title = view.findViewById(R.id.title);
        LinearLayout back = view.findViewById(R.id.back);
        title.setText("三十万阿弥陀佛心咒共修法会");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(from) && "SpreadActivity".equals(from)) {
                    // A missing token falls back to the empty default, which sends the user to
                    // LoginActivity instead of MainActivity.
                    if (!TextUtils.isEmpty(SPPrivateUtils.getString(getApplicationContext(), "accessToken", ""))) {
                        startActivity(new Intent(KingActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(KingActivity.this, LoginActivity.class));
                    }
                }
                AppManager.getInstance().finishActivity(KingActivity.this);
            }
        });
        view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,MineActivity.class);
                intent.putExtra("from","KingActivity");
                startActivity(intent);
            }
        });
        view_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies a fixed text to the clipboard and tells the user with a long toast; no
                // other app is opened from here.
                ClipboardManager cmb = (ClipboardManager) KingActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("复制这条信息，打开「手机淘宝」领券下单 ￥NEts0TtCCeq￥");
                T.showLong(getApplicationContext(), "请打开淘宝客户端去领取。");
            }
        });
        view_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KingActivity.this, KingWebActivity.class);
                intent.putExtra("from","KingActivity");
                startActivity(intent);
            }
        });
        arrayList.add(view);
        viewPager.initOrUpdateViews(arrayList);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!TextUtils.isEmpty(from) && "SpreadActivity".equals(from)) {
            if (!TextUtils.isEmpty(SPPrivateUtils.getString(getApplicationContext(), "accessToken", ""))) {
                startActivity(new Intent(KingActivity.this, MainActivity.class));
            } else {
                startActivity(new Intent(KingActivity.this, LoginActivity.class));
            }
        }
        AppManager.getInstance().finishActivity(KingActivity.this);
    }
}
