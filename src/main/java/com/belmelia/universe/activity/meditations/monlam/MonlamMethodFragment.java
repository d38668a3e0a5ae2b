/*
 * Shows one post's picture, text and optional audio, fetched from the server by post ID, inside a
 * panel that can slide out of view and back. getInstance records the title and ID in static
 * fields; onActivityCreated sets the font size, starts the detail request in initView and wires
 * the play and toggle buttons. The response fills the views and sets voiceUrl and thumbImgUrl,
 * both of which the play button needs before it opens a player.
 */
package com.belmelia.universe.activity.meditations.monlam;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.exoplayer.AudioPlayerActivity;
import com.belmelia.universe.exoplayer.AudioPlayerUnderMActivity;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;

import org.json.JSONObject;

public class MonlamMethodFragment extends Fragment {
    /**
     * Static fields are shared by all instances and set by the most recent getInstance; context is
     * held per instance and later replaced by the hosting activity.
     */
    private Context context;
    @BindView(R.id.post_method_image)
    SimpleDraweeView methodImage;
    @BindView(R.id.post_method_text)
    TextView methodText;
    @BindView(R.id.post_method_scroll)
    ScrollView scrollView;
    @BindView(R.id.post_method_scroll_rl)
    RelativeLayout scrollRelativeLayout;
    @BindView(R.id.go_player)
    ImageView mGoPlay;
    /**
     * Set only by a successful detail response with a usable audio_url; while it stays null the
     * play button does nothing.
     */
    String voiceUrl = null;
    private static String postTitle;
    private static int postId;
    String thumbImgUrl;
    @BindView(R.id.show_img)
    ImageView mshowImg;

    /**
     * True means the next counted toggle tap hides the panel.
     */
    private boolean expand = true;

    /**
     * The title and ID go into static fields, so creating another instance changes them for every
     * existing one too.
     */
    public static MonlamMethodFragment getInstance(String title, int id, Context context) {
        MonlamMethodFragment sf = new MonlamMethodFragment();
        sf.context = context;
        postTitle = title;
        postId = id;
        return sf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monlam_method, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here the attached activity replaces the context given to getInstance and is used
        // for preferences, the request and image loading.
        context = getActivity();
        float size = 15;
        // Text size in scaled pixels, read from the "methodFontSize" preference and defaulting to
        // 15 when none is stored.
        size = SPPrivateUtils.getFloat(context, "methodFontSize", size);
        methodText.setTextSize(size);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        initView();
        //点击播放音频
        mGoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both URLs must be non-empty, so a tap before the detail response arrives, or for
                // a post without audio, does nothing.
                if (!TextUtils.isEmpty(MonlamMethodFragment.this.voiceUrl) && !TextUtils.isEmpty(MonlamMethodFragment.this.thumbImgUrl)) {
                    Intent intent;
                    // API 23 and above open AudioPlayerActivity; older versions open
                    // AudioPlayerUnderMActivity with the same extras.
                    if (Build.VERSION.SDK_INT >= 23) {
                        intent = new Intent(getActivity(), AudioPlayerActivity.class);
                    } else {
                        intent = new Intent(getActivity(), AudioPlayerUnderMActivity.class);
                    }
                    intent.putExtra("AudioUrl", voiceUrl);
                    intent.putExtra("ThumbImgUrl", thumbImgUrl);
                    intent.putExtra("SQTitle", postTitle);
                    intent.putExtra("SQId", postId);
                    startActivity(intent);
                }
            }
        });

        mshowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts only when Tools.isClick() returns true. Example: the first counted
                // tap calls changeContent(true) and hides the panel, the second calls
                // changeContent(false) and shows it again.
                if (Tools.isClick()) {
                    changeContent(expand);
                    expand = !expand;
                }
            }
        });
    }

    /**
     * close true slides the panel down by its own height over 400 ms and then hides it; close
     * false makes it visible and slides it up from one height below into place.
     */
    public void changeContent(boolean close) {
        if (close) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            animation.setDuration(400);
            scrollRelativeLayout.startAnimation(animation);
            // A translate animation does not move the view's layout, so without hiding it after
            // the same 400 ms the panel would snap back into view when the animation ends.
            scrollRelativeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollRelativeLayout.setVisibility(View.GONE);
                }
            }, 400);
        } else {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(400);
            // Made visible before the animation starts, since a view that is GONE shows no
            // animation.
            scrollRelativeLayout.setVisibility(View.VISIBLE);
            scrollRelativeLayout.startAnimation(animation);
        }
    }


    private void initView() {
        VolleySingleton mVolleySingleton = VolleySingleton.getVolleySingleton();
        // Here post_id is quoted in the template, so it is sent as a JSON string.
        JSONObject mJsonObject = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}".replace("TOKEN", Global.getG().getAToken()).replace("POST_ID", String.valueOf(postId)));
        mVolleySingleton.addJsonObjectRequest(context, Request.Method.POST, "https://service.example/post/index/detail", mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("GET_POST_DETAIL:"+response.toString());
                // The response can arrive after the fragment's view is gone, so it stops before
                // touching any view.
                if (getView() == null) return;
                if(JsonFilter.getIsSuccess(response)){
                    String data1 = JsonFilter.getString(response, "data", "img_url");
                    GlideApp.with(context).load(data1).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.round_rectangle_grey).error(R.drawable.ic_logo).dontAnimate().into(methodImage);
                    // The image URL doubles as the thumbnail passed to the player.
                    thumbImgUrl = data1;
                    String data2 = JsonFilter.getString(response, "data", "remark");
                    methodText.setText(data2);
                    String data3 = JsonFilter.getString(response, "data", "audio_url");
                    // The literal text "null" is treated like an empty value and hides the play
                    // button.
                    if (!TextUtils.isEmpty(data3) && !data3.equals("null")) {
                        voiceUrl = data3;
                        mGoPlay.setVisibility(View.VISIBLE);
                    } else {
                        mGoPlay.setVisibility(View.GONE);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows a short toast and leaves the views as they were.
                T.showShort(context, R.string.net_connection_erro);
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
