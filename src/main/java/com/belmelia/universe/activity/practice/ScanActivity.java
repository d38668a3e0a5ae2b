/*
 * Runs a QR scanning screen that turns a scanned code into a server request to add a practice. The
 * ZXingView camera preview starts in onStart, and recognition starts from a Handler message two
 * seconds after each onResume. onStop cancels that message and stops the camera. A decoded result
 * reaches onScanQRCodeSuccess. If it yields a post_id, addPracticeFromQR posts it with the global
 * access token, closing the screen on success and restarting recognition on any failure, so
 * scanning continues until a code is added or the user leaves.
 */
package com.belmelia.universe.activity.practice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belmelia.universe.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;

import org.json.JSONObject;

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {

    @BindView(R.id.zxingview)
    ZXingView mZxingview;
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.iv_light_open)
    ImageView mLightOpen;
    /**
     * Whether the flashlight is on. It starts false and only onClick flips it, so the icon and
     * flag assume the light is off when the screen opens.
     */
    private boolean openFlashLight = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);

        // This activity receives the decode result and the camera-open error through the callbacks
        // below.
        mZxingview.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZxingview.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZxingview.showScanRect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recognition starts two seconds after each resume. onStop clears this message, so none
        // arrives after the camera has stopped.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    @Override
    protected void onStop() {
        handler.removeMessages(1);
        mZxingview.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZxingview.onDestroy();
        // Drops any pending start message so handleMessage cannot call into the view after it has
        // been destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void vibrate() {
        // Gives 200 ms of vibration as feedback that a code was decoded.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @OnClick({R.id.back, R.id.iv_light_open})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                exit(this);
                break;
            case R.id.iv_light_open:
                // Toggles the light, with the icon showing the new state. For example, when the
                // flag is false the flashlight opens, the light_open icon is shown and the flag
                // becomes true.
                if (openFlashLight) {
                    mZxingview.closeFlashlight();
                    mLightOpen.setImageResource(R.drawable.light_close);
                } else {
                    mZxingview.openFlashlight();
                    mLightOpen.setImageResource(R.drawable.light_open);
                }
                openFlashLight = !openFlashLight;
                break;
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        Logger.e("\u641c\u7d22\u7ed3\u679c--------------" + result);
        // TextUtils.isEmpty treats both null and "" as missing. A code with no usable post_id
        // restarts recognition at once instead of sending a request.
        String postId = JsonFilter.getString(result, "post_id");
        if (!TextUtils.isEmpty(postId)) {
            addPracticeFromQR(postId);
        } else {
            mZxingview.startSpot();
        }
    }

    private void addPracticeFromQR(String postId) {
        // The body is built by replacing the TOKEN and POST_ID placeholders in a JSON template.
        // postId goes through JsonFilter.escape before it is substituted, while the token from
        // Global is inserted as it is.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(ScanActivity.this, Request.Method.POST, "https://api.example/post/scribe/add", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("POST_ID", JsonFilter.escape(postId))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("QR_ADD_PRACTICE:" + response.toString());
                        // A response that is not a success shows its message and restarts
                        // recognition so the user can scan again.
                        if (JsonFilter.getIsSuccess(response)) {
                            // On success, confirm and close the screen; recognition is not
                            // restarted.
                            T.showLong(getApplicationContext(), R.string.add_success);
                            exit(ScanActivity.this);
                        } else {
                            // The server's errmsg field is shown as the toast text.
                            T.showShort(getApplicationContext(), JsonFilter.getString(response, "errmsg"));
                            mZxingview.startSpot();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error shows a connection message and resumes
                        // recognition, just as a rejected response does.
                        T.showShort(getApplicationContext(), R.string.net_connection_erro);
                        mZxingview.startSpot();
                    }
                });
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only a message is shown; nothing here retries opening the camera.
        T.showLong(getApplicationContext(), "\u6253\u5f00\u76f8\u673a\u5931\u8d25");
    }

    /**
     * Created without a Looper, so it handles messages on the thread that built the activity. A
     * message with what 1 means "start recognition", and onResume, onStop and onDestroy send or
     * remove it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mZxingview.startSpot();
            }
        }
    };
}
