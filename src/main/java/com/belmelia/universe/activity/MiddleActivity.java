/*
 * Handles a LinkedME share link without showing any layout of its own. It reads the link
 * properties from the "lmLinkProperties" extra and chooses a screen by the "AppRoute" control
 * parameter. Course or chapter links open course detail, and group links open group info. It then
 * always finishes itself.
 */
package com.belmelia.universe.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.microquation.linkedme.android.util.LinkProperties;
import com.belmelia.universe.activity.dao.CourseDetailActivity;
import com.belmelia.universe.activity.meditations.GroupInfoActivity;

import java.util.HashMap;

/**
 * LinkedME的中间页
 */
public class MiddleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            LinkProperties properties = getIntent().getParcelableExtra("lmLinkProperties");
            //通过LinkedME分享链接打开的页面
            if (properties != null) {
                // The control parameters attached to the shared link, looked up by key below.
                HashMap<String, String> paramsMap = properties.getControlParams();
                //根据路由AppRoute组合页面路由.进行跳转
                String routeString = paramsMap.get("AppRoute");
                // The id stays empty unless a known route reads one.
                String item_id = "";
                if (routeString != null) {
                    // Both routes open course detail with only "course_id", so a chapter link
                    // lands on its course.
                    if (routeString.equals("openCourse") || routeString.equals("openChapter")) {  //分享为课程或章节
                        // Failures are swallowed, so a bad link still reaches finish.
                        try {
                            item_id = paramsMap.get("course_id");
                            Intent intent = new Intent(MiddleActivity.this, CourseDetailActivity.class);
                            intent.putExtra("CourseId", item_id);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else if (routeString.equals("openGroup")) {
                        try {
                            // Group links pass both the id and "group_version" to the group
                            // screen.
                            item_id = paramsMap.get("group_id");
                            String version = paramsMap.get("group_version");
                            Intent intent = new Intent(MiddleActivity.this, GroupInfoActivity.class);
                            intent.putExtra("groupId", item_id);
                            intent.putExtra("group_version", version);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        // Every path ends here, including a missing intent extra, an unknown route or a swallowed
        // exception.
        finish();
    }
}
