// Stand-in for cn.bingoogolapple qrcode QRCodeView (the library is not served): the back camera's
// preview with a scan box; startSpot() decodes preview frames (decoding is the subclass's job)
// until a code is found, which goes to the Delegate once, as a code decoded from a picture does.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

@SuppressWarnings("deprecation")
public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    protected Camera mCamera;
    protected Delegate mDelegate;
    protected boolean mSpotAble = false;
    private final SurfaceView mPreview;
    private final View mScanBoxView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSurfaceReady = false;
    private Thread mDecoding;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The scan box is always a 4-pixel white square outline, two-thirds of the shorter side
        // and centred, and attrs go only to FrameLayout. The library's QRCodeView instead reads
        // its qrcv_ attributes from attrs to style the box.
        mScanBoxView = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                int size = Math.min(getWidth(), getHeight()) * 2 / 3;
                int left = (getWidth() - size) / 2;
                int top = (getHeight() - size) / 2;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(Color.WHITE);
                canvas.drawRect(left, top, left + size, top + size, paint);
            }
        };
        mScanBoxView.setVisibility(GONE);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        startCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public void startCamera(int cameraFacing) {
        if (mCamera != null) {
            return;
        }
        try {
            int id = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraFacing) {
                    id = i;
                    break;
                }
            }
            mCamera = id >= 0 ? Camera.open(id) : Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no camera");
            }
            startPreview();
        } catch (Exception e) {
            mCamera = null;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (Exception ignored) {
        }
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
    }

    public void startSpot() {
        mSpotAble = true;
        requestFrame();
    }

    public void stopSpot() {
        mSpotAble = false;
        if (mCamera != null) {
            try {
                mCamera.setOneShotPreviewCallback(null);
            } catch (Exception ignored) {
            }
        }
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        hiddenScanRect();
    }

    public void showScanRect() {
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void hiddenScanRect() {
        mScanBoxView.setVisibility(GONE);
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (mCamera == null) return;
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        } catch (Exception ignored) {
        }
    }

    public void onDestroy() {
        stopCamera();
        mHandler.removeCallbacksAndMessages(null);
        mDelegate = null;
    }

    private void requestFrame() {
        if (mSpotAble && mCamera != null) {
            try {
                mCamera.setOneShotPreviewCallback(this);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!mSpotAble || mDecoding != null) {
            return;
        }
        final Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        mDecoding = new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = processData(data, size.width, size.height);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDecoding = null;
                        deliver(result);
                    }
                });
            }
        }, "qrcode-decode");
        mDecoding.start();
    }

    /** A found code stops spotting and goes to the delegate; none asks for the next frame. */
    protected void deliver(String result) {
        if (!mSpotAble) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            requestFrame();
            return;
        }
        mSpotAble = false;
        if (mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    /** Decodes one preview frame (NV21); null when there is no code in it. */
    public abstract String processData(byte[] data, int width, int height);

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }
}
