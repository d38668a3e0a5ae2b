/*
 * Shows the text of one course chapter. onCreate sets the title from the "CourseName" extra, then
 * posts the "chapter_id" extra with the access token to the chapter-content endpoint. When the
 * JSON reply counts as a success, data.chapter_content goes into the text view. A network error
 * shows a toast and closes the screen. A reply marked unsuccessful or one that is not valid JSON
 * leaves the view as the layout set it.
 */
package com.belmelia.universe.activity.dao.play;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belmelia.universe.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.view.SongFontTextView;
import com.belmelia.universe.view.SongTitleTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//Course章节内容文本详情页
public class CourseTextDetailActivity extends BaseActivity {
    @BindView(R.id.post_method_text)
    SongFontTextView mPostMethodText;
    @BindView(R.id.tv_titleBar_title)
    SongTitleTextView mTitleText;
    @BindView(R.id.back)
    LinearLayout mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_text_detail);
        // Binding has to follow setContentView, because the views are looked up in the layout that
        // was just set; until then the fields are null.
        ButterKnife.bind(this);
        getAppManager().addActivity(this);

        String courseName = getIntent().getStringExtra("CourseName");
        mTitleText.setText(courseName);
        // A missing extra gives 0, and that is still sent to the server as "0".
        int chapter_id = getIntent().getIntExtra("chapter_id", 0);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        requestText(String.valueOf(chapter_id));

    }


    //章节内容文本解析
    private void requestText(String id) {

        OkHttpUtils
                .post()
                .url("https://api.example/course/index/chapter-content")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("chapter_id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                        // Any network error closes the screen through the override below, so
                        // exit(this) runs as well.
                        onBackPressed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("COURSE_CHAPTER_CONTENT   " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only a reply that JsonFilter judges successful updates the text;
                            // otherwise the view keeps its layout content.
                            if (JsonFilter.getIsSuccess(json)) {

                                String chapter_content = JsonFilter.getString(json, "data", "chapter_content");
                                mPostMethodText.setText(chapter_content);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, and is reached both from the back button and from
        // the error callback above.
        exit(this);
    }

}
