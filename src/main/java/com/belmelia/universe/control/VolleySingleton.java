/*
 * Wraps one shared Volley request queue and an ImageLoader backed by a 10 MB in-memory bitmap
 * cache, and offers helpers that send JSON, string and image requests through them. The queue is
 * built lazily on first use with a HurlStack that passes every URL through ServerSetting.rewrite.
 * Every request queued here carries the same tag, and the JSON and string helpers also share one
 * retry policy. The JSON and string helpers check connectivity first and queue nothing when
 * offline.
 */
package com.belmelia.universe.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * Volley封装类
 * <p>
 * 使用方式
 * 1. getImageLoaderByNet 加载图片到ImageView中
 * 2. getImageLoaderSynByNet 使用自定义监听器加载图片
 * <p>
 * 设置错误监听和正确监听
 * 1. addJsonObjectRequest 需要自己设置错误监听
 * ----1.1  addJsonObjectRequest 使用内部设置的错误监听器
 *
 */
public class VolleySingleton {
    /**
     * Shared tag set on every request this class queues, so a RequestQueue cancel by this tag
     * stops all of them at once.
     */
    public static final String TAG = "VolleySingleton";
    /**
     * Created lazily by getVolleySingleton, which is synchronized so two threads cannot build two
     * instances through it.
     */
    private static VolleySingleton volleySingleton;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    /**
     * The queue is built first because the ImageLoader needs it. Field initializers such as
     * defaultRetryPolicy run before this body even though they are declared further down.
     */
    public VolleySingleton() {
        mRequestQueue = getRequestQueue();
        // ImageLoader calls getBitmap before each network load and putBitmap after a decode, using
        // a key it builds for the request. Only bitmaps requested through mImageLoader land in
        // this cache.
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // sizeOf returns each bitmap's byte count, so this value caps the cache at 10 MB.
            int maxSize = 10 * 1024 * 1024;
            // The LRU evicts the least recently used bitmaps once their summed byte counts pass
            // the cap. A single 1080x1920 ARGB_8888 bitmap takes 8,294,400 of the 10,485,760
            // bytes.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized VolleySingleton getVolleySingleton() {
        if (volleySingleton == null) {
            volleySingleton = new VolleySingleton();
        }
        return volleySingleton;
    }

    /**
     * Builds the queue only while the field is still null, and uses the application context so the
     * queue holds no Activity. Each request URL goes through ServerSetting.rewrite before
     * HurlStack opens the connection.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(BaseApplication.getAppContext(), new HurlStack(ServerSetting::rewrite));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Tags the request after adding it, so even a request queued without a tag carries TAG.
        getRequestQueue().add(req).setTag(TAG);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * ImageLoader
     * 加载图片到控件中, 有默认标识
     *
     * @param requestUrl
     * @param v
     */
    public void getImageLoaderByNet(String requestUrl, ImageView v, int width, int height) {
        Logger.e("getImageLoaderByNet:" + requestUrl);
        // The listener shows ic_logo while loading and on error, and swaps in the bitmap when it
        // arrives.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(v,
                R.drawable.ic_logo, R.drawable.ic_logo);

        // ImageLoader.get without size limits decodes at full size, and repeat calls are served
        // from the 10 MB cache.
        getImageLoader().get(requestUrl, listener);
    }


    /**
     * 单纯的ImageLoader
     *
     * @param requestUrl
     * @param iamgeListener
     */
    public void getImageLoaderSynByNet(String requestUrl, ImageLoader.ImageListener iamgeListener) {
        // Uses the same cache-backed load, but the caller's listener decides what to show.
        // ImageLoader calls onResponse right away, with a null bitmap when nothing is cached, and
        // again when the load completes.
        getImageLoader().get(requestUrl, iamgeListener);
    }

    /**
     * 发起一次会弹框的网络请求
     *
     * @param method     方式
     * @param requestURL 地址
     * @param listener   jsonRequest监听器
     */
    public void addJsonObjectRequest(Context context, int method, String requestURL, JSONObject object,
                                     Response.Listener<JSONObject> listener) {
        Logger.e("addJsonObjectRequest:" + requestURL);
        // When offline nothing is queued and the caller's listener never hears back. Only the
        // toast appears.
        if (NetworkUtils.isNetAvailable(context)) {
            // Uses the shared static errorListener, which only logs, so failures never reach the
            // caller.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(method, requestURL, object, listener, errorListener);
            jsonRequest.setRetryPolicy(defaultRetryPolicy);
            addToRequestQueue(jsonRequest.setTag(TAG));
        } else {
            com.belmelia.universe.utils.T.showLong(context, R.string.net_connection_erro);
        }
    }

    /**
     * 发起一次网络请求
     *
     * @param method        方式
     * @param requestURL    地址
     * @param object        参数
     * @param listener      监听器
     * @param errorListener 错误监听器
     */
    public void addJsonObjectRequest(Context context, int method, String requestURL, JSONObject object,
                                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Logger.e("addJsonObjectRequest:" + requestURL);
        // A null context falls back to the application context so the connectivity check and the
        // toast still work.
        if (context == null) {
            context = BaseApplication.getInstance().getApplicationContext();
        }
        if (NetworkUtils.isNetAvailable(context)) {
            JsonObjectRequest jsonRequest = new JsonObjectRequest(method, requestURL,
                    object, listener, errorListener);
            jsonRequest.setRetryPolicy(defaultRetryPolicy);
            addToRequestQueue(jsonRequest.setTag(TAG));
        } else {
            com.belmelia.universe.utils.T.showLong(context, R.string.net_connection_erro);
            // When offline the caller's errorListener gets an empty VolleyError, so its failure
            // path runs as if the request had failed.
            errorListener.onErrorResponse(new VolleyError());
        }
    }

    /**
     * The first attempt times out after 10000 ms, followed by one retry. Volley adds the timeout
     * times the 1.0 multiplier, so the retry allows 20000 ms.
     */
    private DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
    /**
     * Static, and shared by the first addJsonObjectRequest and useGetMethod. It only writes the
     * error to the log.
     */
    private static Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("PAL_onErrorResponse:", error.getMessage(), error);
        }
    };

    private Response.Listener<String> stringListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Logger.e("PAL_stringListener:" + response);
        }
    };

    /**
     * 设置图片
     *
     * @param url
     * @param img
     */
    public void addBitmapRequest(String url, ImageView img) {
        // Defaults to a 300 by 300 decode limit.
        addBitmapRequest(url, img, 300, 300);
    }

    public void addBitmapRequest(String url, ImageView v, int width, int height) {
        // Fills in RGB_565 and the ic_logo placeholder. Every overload ends in the six-argument
        // version.
        addBitmapRequest(url, v, width, height, Bitmap.Config.RGB_565, R.drawable.ic_logo);
    }

    public void addBitmapRequest(String url, ImageView v,
                                 int maxWidth, int maxHeight, int defaultImage) {
        addBitmapRequest(url, v, maxWidth, maxHeight, Bitmap.Config.RGB_565, defaultImage);
    }

    public void addBitmapRequest(String url, ImageView v,
                                 int maxWidth, int maxHeight, Bitmap.Config decodeConfig) {
        addBitmapRequest(url, v, maxWidth, maxHeight, decodeConfig, R.drawable.ic_logo);
    }

    public void addBitmapRequest(String url, final ImageView imageView,
                                 int maxWidth, int maxHeight, Bitmap.Config decodeConfig, final int defaultImage) {
        // An empty or null url returns before the placeholder is set, so the view keeps whatever
        // it showed before.
        if (TextUtils.isEmpty(url)) return;
        imageView.setImageResource(defaultImage);


        // This ImageRequest bypasses mImageLoader, so the 10 MB LRU cache is neither read nor
        // filled. maxWidth and maxHeight with CENTER_CROP bound the decoded size. RGB_565 uses 2
        // bytes per pixel, half of ARGB_8888.
        ImageRequest imgRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (response != null) {
                    imageView.setImageBitmap(response);
                } else {
                    imageView.setImageResource(defaultImage);
                }
            }
        }, maxWidth, maxHeight, ImageView.ScaleType.CENTER_CROP, decodeConfig,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        imageView.setImageResource(defaultImage);
                    }
                }
        );
        addToRequestQueue(imgRequest.setTag(TAG));
    }

    public void useGetMethod(Context context, int method, String PAL_net_trendURL,
                             Response.Listener<String> stringListener) {
        // When offline this returns with no toast and no callback, unlike both
        // addJsonObjectRequest versions.
        if (NetworkUtils.isNetAvailable(context)) {
            StringRequest stringRequest = new StringRequest(method, PAL_net_trendURL, stringListener,
                    errorListener);
            stringRequest.setRetryPolicy(defaultRetryPolicy);
            addToRequestQueue(stringRequest.setTag(TAG));
        }
    }
}
