/*
 * Shows one temple's details: it reads a TempleBean from the launching intent, fills the name and
 * description text views, and loads its image into the circular logo through Glide. The back
 * button and the system back key both go through onBackPressed, which also calls exit(this).
 */
package com.belmelia.universe.activity.dao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.TempleBean;

/**
 * 坛详细
 */
public class TempleDetailActivity extends BaseActivity {

    @BindView(R.id.temple_logo)
    CircularImageView mTempleLogo;
    @BindView(R.id.tv_temple_name)
    TextView mTempleName;
    @BindView(R.id.tv_temple_info)
    TextView mTvTempleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_temple_detail);
        ButterKnife.bind(this);
        // The launching intent must carry a TempleBean under the key "templeBean"; if it is absent
        // this is null and the setText on the next line throws.
        TempleBean templeBean = getIntent().getParcelableExtra("templeBean");
        mTempleName.setText(templeBean.getName());
        // If the image URL fails to load, the default head image drawable is shown in the logo
        // instead.
        GlideApp.with(this)
                .load(templeBean.getImg_url())
                .error(R.drawable.icon_headimg)
                .into(mTempleLogo);
        mTvTempleInfo.setText(templeBean.getDescription());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
