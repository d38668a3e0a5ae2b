/*
 * Shows one practice post's image, remark text and an optional audio play button, all filled from
 * a single POST request made once the host activity exists. `setSqPost` must be called before
 * `onActivityCreated`, or nothing is requested and the button gets no click listener. The response
 * callback stores `voiceUrl` and `thumbImgUrl`. The play button's click handler later passes these
 * to an audio player activity, along with the post's title and id. The text size is read from
 * private preferences at start and written back by `setChangeFontSize`, and `changeContent` slides
 * the text panel out of view or back in.
 */
package com.belmelia.universe.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.exoplayer.AudioPlayerActivity;
import com.belmelia.universe.exoplayer.AudioPlayerUnderMActivity;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;

import org.json.JSONObject;

public class PracticeMethodFragment extends Fragment {
    private static final String TAG = "PracticeMethodFragment";

    private Context context = null;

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

    private SQPostPractice sqPost;

    /**
     * Stays null until a response carries a usable audio_url, and a click sends whatever value is
     * held at that moment.
     */
    String voiceUrl = null;
    String thumbImgUrl;

    /**
     * Returns this so the call can be chained. It has to run before `onActivityCreated`, which is
     * where `sqPost` is checked.
     */
    public PracticeMethodFragment setSqPost(SQPostPractice sqPost) {
        this.sqPost = sqPost;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_method, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // 15 is used when no size has been saved yet. Saved sizes come from `setChangeFontSize` as
        // 14 plus a step.
        final float fontSize = SPPrivateUtils.getFloat(context, "methodFontSize", 15);
        methodText.setTextSize(fontSize);

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // With no post set, no request is made and `initScrollView` never runs, so the play button
        // has no listener.
        if (sqPost != null) {
            initView();
        }
    }

    private void initView() {
        // The listener is attached before the request so that it is already in place when a
        // response makes the button visible.
        initScrollView();

        String url = "https://backend.example/post/index/detail";
        String jsData = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}";
        // The placeholders in the JSON template are replaced with the current access token and the
        // post's id string, and the result is then parsed into the request body.
        jsData = jsData.replace("TOKEN", Global.getG().getAToken()).replace("POST_ID", sqPost.getPost_id_str());
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, url,
                JsonFilter.parseObject(jsData), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("GET_POST_DETAIL:" + response.toString());
                        // When the success flag is false, no view changes: the image, text and
                        // button visibility stay as the layout set them.
                        if (JsonFilter.getIsSuccess(response)) {

                            String imgPath = JsonFilter.getString(response, "data", "img_url");
                            if (!TextUtils.isEmpty(imgPath)) {
                                // Progressive rendering lets a progressive JPEG appear at low
                                // quality first and sharpen as more bytes arrive.
                                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgPath))
                                        .setProgressiveRenderingEnabled(true)
                                        .build();
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(request)
                                        .setOldController(methodImage.getController())
                                        .build();
                                methodImage.setController(controller);
                                // Set only when an image path is present, so the player receives
                                // null for the thumbnail otherwise.
                                thumbImgUrl = imgPath;
                            }
                            methodText.setText(JsonFilter.getString(response, "data", "remark"));
                            String audioUrl = JsonFilter.getString(response, "data", "audio_url");

                            Logger.e("audioUrl~~~~~~~~~  " + audioUrl);
                            // The literal text "null" from the server is treated like an empty
                            // value, so the button is hidden in that case.
                            if (!TextUtils.isEmpty(audioUrl) && !audioUrl.equals("null")) {
                                voiceUrl = audioUrl;
                                mGoPlay.setVisibility(View.VISIBLE);
                            } else {
                                mGoPlay.setVisibility(View.GONE);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Calls `initScrollView` again, which replaces the button's listener with
                        // an equivalent one, then shows a short network-error message.
                        initScrollView();
                        T.showShort(context, R.string.net_connection_erro);
                    }
                });
    }

    /**
     * For example, `i` = 2 gives a size of 16. The size is saved, so the next `onActivityCreated`
     * restores it. This needs `context`, which is only set in `onActivityCreated`.
     */
    public void setChangeFontSize(int i) {
        float fontSize = 14 + i;
        methodText.setTextSize(fontSize);
        SPPrivateUtils.put(context, "methodFontSize", fontSize);
    }

    /**
     * When `show` is true, the panel slides down by its own height over 400 ms and is set to GONE
     * after a 400 ms delay, so it disappears as the slide ends. When false, the panel is made
     * visible first so the upward slide, starting from one height below, can be seen.
     */
    public void changeContent(boolean show) {
        if (show) {
            TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            tran.setDuration(400);
            scrollRelativeLayout.startAnimation(tran);
            scrollRelativeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollRelativeLayout.setVisibility(View.GONE);
                }
            }, 400);
        } else {
            TranslateAnimation tan = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            tan.setDuration(400);
            scrollRelativeLayout.setVisibility(View.VISIBLE);
            scrollRelativeLayout.startAnimation(tan);
        }
    }

    private void initScrollView() {

        mGoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // API 23 and later open `AudioPlayerActivity`, and older versions open
                // `AudioPlayerUnderMActivity`. Both receive the same four extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent = new Intent(getActivity(), AudioPlayerActivity.class);
                } else {
                    intent = new Intent(getActivity(), AudioPlayerUnderMActivity.class);
                }
                intent.putExtra("AudioUrl", voiceUrl);
                intent.putExtra("ThumbImgUrl", thumbImgUrl);
                intent.putExtra("SQTitle", sqPost.getTitle());
                intent.putExtra("SQId", sqPost.getPost_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
