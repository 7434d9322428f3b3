/*
 * Splash advertisement screen: shows the image or mp4 video from the QiDongYe.DataBean passed
 * under GUANGGAO, counts seconds down on a skip label, and after getVideoTime seconds goes to
 * MainActivity. Tapping the skip label goes home at once; tapping the image or video opens
 * ProductDetailActivity for the ad's product. Each of these exits posts a browse record with the
 * seconds watched and a click record through httpUtil. A Timer drives the countdown label while a
 * Handler message drives the automatic exit; onDestroy stops both.
 */
package com.zenritec.mobile.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.entities.QiDongYe;
import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;
import com.zenritec.mobile.ui.comm.BaseActivity;
import com.zenritec.mobile.utils.ClickUtils;
import com.zenritec.mobile.utils.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GuangGaoYeActivity extends BaseActivity {
    /**
     * Message code for the automatic exit; onDestroy removes pending messages with this code.
     */
    private static final int MSG_CLOSE = 100;
    private ImageView spashImageView;
    private TextView daoJishi;
    public static String GUANGGAO = "guanggao";
    MediaPlayer mediaPlayer;
    private VideoView splashVideoView;
    private MediaController mediaController;
    private HttpUtil httpUtil;
    private ImageLoader imageLoader;
    private DisplayImageOptions option;
    private static final int REQUEST_SAVE_BROWSE=221;
    private static final int REQUEST_SAVE_CLICK=222;
    /**
     * Seconds left on the countdown; static, so shared across instances, and initData sets it from
     * getVideoTime before the timer starts.
     */
    private static int recLen;
    private QiDongYe.DataBean dataBean;
    private static final String TAG = "GuangGaoYeActivity";
    Timer timer=new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs once per second on the UI thread; with getVideoTime 5 the label reads
                    // 4, 3, 2, 1, 0 over seconds one to five, and at second six recLen drops to
                    // -1, the timer is cancelled and the label hidden.
                    recLen--;
                    daoJishi.setText("跳过 "+recLen);
                    if (recLen < 0) {
                        timer.cancel();
                        daoJishi.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so dataBean is already set if the base class's setup calls
        // initViews and initData.
        dataBean = (QiDongYe.DataBean) getIntent().getSerializableExtra(GUANGGAO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanggaoye);
        Log.e(TAG, "onCreate: "+dataBean.getContentUrl());
        transparencyBar(this);
    }
    /**
     * 沉浸式状态栏
     */
    public void transparencyBar(Activity activity) {
        // From API 21 the content is laid out under transparent status and navigation bars; on API
        // 19 and 20 only the translucent status flag is set; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    @Override
    protected void initViews() {
        spashImageView = (ImageView) findViewById(R.id.splash_imgView);
        daoJishi = (TextView) findViewById(R.id.daojishi);
        splashVideoView = (VideoView) findViewById(R.id.splash_VideoView);
        splashVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // The background is cleared only once frames start rendering, so whatever
                        // background the view has stays until the first video frame is drawn.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            splashVideoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });
            }
        });
        mediaController = new MediaController(this);
        mediaController.setVisibility(View.GONE);
        splashVideoView.setMediaController(mediaController);
        spashImageView.setOnClickListener(this);
        daoJishi.setOnClickListener(this);
        splashVideoView.setOnClickListener(this);
        imageLoader = ImageLoader.getInstance();
        option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnLoading(R.drawable.default_pic).showImageOnFail(R.drawable.default_pic)
                .cacheOnDisk(true).build();
    }

    @Override
    protected void initData() {
        if (dataBean != null) {
            String contentUrl = dataBean.getContentUrl();
            Log.e(TAG, "initData: " + contentUrl);
            // A URL containing .png or .jpg is shown as an image; otherwise only one containing
            // .mp4 is played, and any other URL leaves both views at their layout visibility.
            if (!contentUrl.contains(".png") && !contentUrl.contains(".jpg")) {
                if (contentUrl.contains(".mp4")) {
                    spashImageView.setVisibility(View.GONE);
                    splashVideoView.setVisibility(View.VISIBLE);
                    splashVideoView.setVideoPath(contentUrl);
                    splashVideoView.start();
                }
            } else {
                spashImageView.setVisibility(View.VISIBLE);
                splashVideoView.setVisibility(View.GONE);
                imageLoader.displayImage(contentUrl, spashImageView, option);
            }
            // Countdown and automatic exit both come from getVideoTime in seconds; with 5 the
            // timer first fires after one second and MSG_CLOSE arrives after 5000 ms.
            recLen=dataBean.getVideoTime();
            timer.schedule(task, 1000, 1000);
            messageHander.sendEmptyMessageDelayed(MSG_CLOSE, dataBean.getVideoTime()*1000);
        }
        // Replies to the report posts only close the progress dialog, and timeouts and errors also
        // toast; the report methods use this object, so initData must run before any of them.
        httpUtil = new HttpUtil(mContext, new HttpUtil.HttpEventListener() {
            @Override
            public void OnTimeOut(int RequestCode) {
                showToast(R.string.oper_time_out);
                closeProgressDlg();
            }
            @Override
            public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
                showToast(ErrorMsg);
                closeProgressDlg();
            }
            @Override
            public void OnSuccess(int RequestCode, String content) {
                closeProgressDlg();
            }
        });
    }
    @Override
    public void onClick(View v) {
        String id = dataBean.getId();
        // Seconds watched so far: with getVideoTime 5 and a tap when recLen is 3, browseTime is
        // "2".
        String browseTime = String.valueOf(dataBean.getVideoTime() - recLen);
        switch (v.getId()) {
            case R.id.daojishi:
                // Each branch acts only when ClickUtils.isFastClick() returns true.
                if (ClickUtils.isFastClick()) {
                    // The skip label reports both a browse and a click before going to
                    // MainActivity.
                    saveAdvertiseBrowse(id, browseTime);
                    saveAdvertiseClick(id);
                    goHome();
                }
                break;
            case R.id.splash_imgView:
                if (ClickUtils.isFastClick()) {
                    Log.e(TAG, "onClick:spriteImageView " + (dataBean.getVideoTime() - recLen));
                    // Image and video taps act alike: report, open the product detail for
                    // getProductId, and finish so the splash is not returned to.
                    saveAdvertiseBrowse(id, browseTime);
                    saveAdvertiseClick(id);
                    Intent intent = new Intent(this,ProductDetailActivity.class);
                    intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID,dataBean.getProductId());
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.splash_VideoView:
                if (ClickUtils.isFastClick()) {
                    saveAdvertiseBrowse(id, browseTime);
                    saveAdvertiseClick(id);
                    Intent intent = new Intent(this,ProductDetailActivity.class);
                    intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID,dataBean.getProductId());
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Stopping the timer and removing MSG_CLOSE keeps a destroyed screen from updating its
        // label or starting MainActivity.
        timer.cancel();
        messageHander.removeMessages(MSG_CLOSE);
        super.onDestroy();
    }
    private void goHome() {
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }
    public void saveAdvertiseBrowse(String id,String time) {
        // Posted under REQUEST_SAVE_BROWSE with the ad id and the watched seconds as text.
        String url="http://api.shop.example:8211/api/shop"+"/shop/advertise/saveAdvertiseBrowse";
        Map<String, String> map = new HashMap<>();
        map.put("advertiseId", id);
        map.put("time",time);
        httpUtil.post(url, REQUEST_SAVE_BROWSE, map);
    }
    public void saveAdvertiseClick(String id) {
        // Posted under REQUEST_SAVE_CLICK with only the ad id.
        String url="http://api.shop.example:8211/api/shop"+"/shop/advertise/saveAdvertiseClick";
        Map<String, String> map = new HashMap<>();
        map.put("advertiseId", id);
        httpUtil.post(url, REQUEST_SAVE_CLICK, map);
    }
    /**
     * Returns a frame from a local file when isNative is true, or from a remote path with no extra
     * headers; an IllegalArgumentException from the retriever yields null.
     */
    public static Bitmap getBitmap(Context context, String path, boolean isNative){
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if(isNative){
                retriever.setDataSource(context,Uri.fromFile(new File(path)));
            }else{
                retriever.setDataSource(path, new HashMap());
            }
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed whether or not a frame was read.
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        if(bitmap == null){
            return null;
        }
        return bitmap;
    }
    Handler messageHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CLOSE) {
                // A screen already finishing, for example after a product tap, is left alone so it
                // does not also go home.
                if (isFinishing())
                    return;
                goHome();
                // The automatic exit reports the full getVideoTime as browse time, plus a click.
                saveAdvertiseBrowse(dataBean.getId(), String.valueOf(dataBean.getVideoTime()));
                saveAdvertiseClick(dataBean.getId());
            }
        }
    };
}
