/*
 * Scans QR codes from live camera preview frames and opens what they point to. The camera opens
 * only once three conditions hold, in any order: the activity is resumed, the preview surface
 * exists and camera permission is granted. onResume, surfaceCreated and the permission result each
 * retry openCamera, while onPause and surfaceDestroyed release the camera. Frames are requested
 * one at a time: each failed decode asks for the next frame, and a successful open starts the
 * target screen and finishes this one, which ends the loop.
 */
package com.zenritec.mobile.ui.activities.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenritec.mobile.R;
import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseActivity;

/**
 * 扫一扫：从相机预览帧里识别二维码。商品Id（或网页里的商品链接）打开商品详情，网址打开网页。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA = 1;

    /**
     * One reader is reused for every frame; decode resets it after each attempt so no state
     * carries over to the next frame.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    private SurfaceHolder holder;
    private boolean resumed;
    /**
     * Text of the last unrecognized code, so holding the same code in view shows its toast once
     * rather than on every frame.
     */
    private String lastText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        ((SurfaceView) findViewById(R.id.previewView)).getHolder().addCallback(this);
    }

    @Override
    protected void initData() {
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            showToast("需要相机权限才能扫码");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        openCamera();
    }

    @Override
    protected void onPause() {
        resumed = false;
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        closeCamera();
    }

    /**
     * 界面在前台、预览面已建好并且有相机权限时打开后置相机并开始取帧
     */
    private void openCamera() {
        // Callers arrive in any order, so this guard makes every call return early except the one
        // that completes the conditions, and camera != null keeps a second call from opening the
        // device twice.
        if (camera != null || holder == null || !resumed || !hasCameraPermission()) {
            return;
        }
        try {
            // Camera.open() without an id opens the first back-facing camera and returns null when
            // there is none.
            camera = Camera.open();
            if (camera == null) {
                showToast("没有可用的相机");
                return;
            }
            // Rotates only the on-screen preview by 90 degrees for portrait; the bytes delivered
            // to onPreviewFrame keep the sensor orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters params = camera.getParameters();
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // Releases a camera that opened but failed in a later step, and leaves camera null so
            // a later openCamera call can try again.
            closeCamera();
            showToast("无法打开相机");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // camera is null if closeCamera ran while this frame was pending; in that case the
        // callback is not set again.
        if (!decode(data, size.width, size.height) && camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 识别一帧 YUV 预览图（亮度在前 width*height 个字节）里的二维码。
     *
     * @return 识别到能打开的内容并已打开时为 true，否则继续取下一帧
     */
    public boolean decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        String text;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText().trim();
        } catch (ReaderException e) {
            // ReaderException covers frames with no code or an unreadable one; returning false
            // asks for the next frame.
            return false;
        } finally {
            reader.reset();
        }
        return open(text);
    }

    private boolean open(String text) {
        // A product link is cut down to what follows the prefix, so PRODUCT_LINK + "8801" yields
        // id "8801", while plain text "8801" is used as it is.
        String id = text.startsWith(WebViewActivity.PRODUCT_LINK) ? text.substring(WebViewActivity.PRODUCT_LINK.length()) : text;
        Intent intent;
        if (id.matches("\\d+")) {
            intent = new Intent(this, ProductDetailActivity.class);
            intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID, id);
            intent.putExtra("functionalModule", "扫一扫-商品详情");
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("webUrl", text);
        } else {
            if (!text.equals(lastText)) {
                lastText = text;
                showToast("无法识别的二维码：" + text);
            }
            return false;
        }
        startActivity(intent);
        finish();
        return true;
    }
}
