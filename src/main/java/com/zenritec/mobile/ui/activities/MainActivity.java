package com.zenritec.mobile.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.ExitApplication;
import com.zenritec.mobile.app.HiApplication;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.app.UpdateManager;
import com.zenritec.mobile.bean.HaveNewMessage;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.AppInformationVo;
import com.zenritec.mobile.entities.UserInfoVo;
import com.zenritec.mobile.events.CertChangeEvent;
import com.zenritec.mobile.events.ChangeMainTab;
import com.zenritec.mobile.events.LoginStatusChangedEvent;
import com.zenritec.mobile.events.MessageEvent;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.comm.BaseFragMent;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.utils.DateUtil;
import com.zenritec.mobile.utils.GengxinUtils;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.utils.ImageUtil;
import com.zenritec.mobile.widgets.BadgeView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    @BindView(R.id.baojianhua)
    ImageView baojianhua;
    @BindView(R.id.guan)
    ImageView guan;
    @BindView(R.id.baba)
    RelativeLayout baba;
    public static final int MSG_SEND_PUSH_ALIAS_AND_TAG = 1001;
    public static boolean isForeground = false;
    public static final String MESSAGE_RECEIVED_ACTION = "com.hishop.mobile.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String INTENT_INIT_TAB = "init_tab";
    public static final String MESSAGE_ZAIXIANKEFU_ACTION = "sobot_notification_click";
    private MessageReceiver mMessageReceiver;
    private static final String[] FRAGMENT_TAGS = new String[]{"page1", "page2", "page3", "page4", "page5"};
    public static final String TAG = "Main";
    private int[] tabImageRes;
    private int[] tabButtons;
    private int currentTabIndex = -1;
    private BaseFragMent mFragment;
    private BadgeView certCountBadgeView;
    private ImageView hasMessageView;
    private UpdateManager update;
    private HttpUtil http;
    protected ProgressDialog progressDialog;
    private String userSkipSaveUrl="http://api.shop.example:8211/api/pda/userSkip/save?";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initViews();
        initData();
        initHttp();
        initUpdateManager();
        registerMessageReceiver();
        EventBus.getDefault().register(this);

    }

    private void initUpdateManager() {
        if (http != null) {
            http.get("https://api.shop.example/api/pda/setting/getPdaVersion?platform=3", 14, -1);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void initHttp() {
        http = new HttpUtil(this, new HttpUtil.HttpEventListener() {

            @Override
            public void OnSuccess(int RequestCode, String content) {
                if (RequestCode == 100) {
                    Log.i("ceshi", "splash content=" + content);
                    try {
                        AppInformationVo info = DataParser.getAppInformation(content);
                        Preferences.getLastUpdateTime();
                        String splashImage = Preferences.getSplashImage();

                        if (!info.splashImage.isEmpty() && !splashImage.equals(info.splashImage)) {
                            downloadSplashImage(info.splashImage);
                        }

                        Preferences.setUpdateParam(info);
                    } catch (HiDataException e) {

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (RequestCode == 14) {
                    Log.i("ceshi", "content14=" + content);
                    try {
                        JSONObject json = new JSONObject(content);
                        String msg = json.getString("message");
                        int code = json.getInt("code");
                        if (code == 1) {
                            JSONObject data = json.getJSONObject("data");
                            String versionName = data.getString("versionName");
                            int versionCode = data.getInt("versionCode");
                            data.getString("interLink");
                            int nowVersion = com.blankj.utilcode.util.AppUtils.getAppVersionCode();
                            if (nowVersion < versionCode) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setMessage("最新版本为:" + versionName + "，确定要更新吗？");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        GengxinUtils.shareAppShop(MainActivity.this, com.blankj.utilcode.util.AppUtils.getAppPackageName());
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }


                        } else {
                            Log.e(TAG, "bjshopxiaoxizhongxin/getWeiduBySessionId" + msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (RequestCode == 151) {
                    try {
                        JSONObject json = new JSONObject(content);
                        String msg = json.getString("message");
                        int code = json.getInt("code");
                        if (code == 1) {
                            // stale alias removed on the push server, set it again
                            setAliasAndTag();
                        } else {
                            Log.e(TAG, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (RequestCode == 888) {
                    Log.i("ceshi", "content888=" + content);
                    try {
                        JSONObject json = new JSONObject(content);
                        String msg = json.getString("message");
                        int code = json.getInt("code");
                        if (code == 1) {
                            JSONObject data = json.getJSONObject("data");
                            boolean jiaoyiWuliu = data.getBoolean("jiaoyiWuliu");
                            boolean youhuiquanTixing = data.getBoolean("youhuiquanTixing");
                            boolean chanpinShangxiajiaTixing = data.getBoolean("chanpinShangxiajiaTixing");
                            if (!jiaoyiWuliu && !youhuiquanTixing && !chanpinShangxiajiaTixing) {
                                EventBus.getDefault().post(new MessageEvent(false));
                            } else {
                                EventBus.getDefault().post(new MessageEvent(true));
                            }
                        } else {
                            Log.e(TAG, "bjshopxiaoxizhongxin/getWeiduBySessionId" + msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("ceshi", "splash content=" + content);
                }

            }

            @Override
            public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {

            }

            @Override
            public void OnTimeOut(int RequestCode) {
            }
        });
    }

    private void downloadSplashImage(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap img = ImageUtil.downloadBitmap(url);
                if (img != null) {
                    String path = MainActivity.this.getApplicationContext().getFilesDir().getPath() + "/splash.png";
                    File splash = new File(path);
                    try {
                        FileOutputStream out = new FileOutputStream(splash);
                        img.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                        img.recycle();
                        Preferences.setSplashImage(url);
                    } catch (Exception e) {

                    }
                }
            }
        }).start();
    }

    public void transparencyBar(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void initViews() {
        findViewById(R.id.index_nav_btn_01).setOnClickListener(this);
        findViewById(R.id.index_nav_btn_02).setOnClickListener(this);
        findViewById(R.id.index_nav_btn_03).setOnClickListener(this);
        findViewById(R.id.index_nav_btn_04).setOnClickListener(this);
        findViewById(R.id.index_nav_btn_05).setOnClickListener(this);

        certCountBadgeView = (BadgeView) findViewById(R.id.certProductCountTextView);
        hasMessageView = (ImageView) findViewById(R.id.hasMessage);
        certCountBadgeView.setVisibility(View.INVISIBLE);
        baojianhua.setImageResource(R.drawable.fitll_icon);
        ScaleAnimation scaleAnimation=new ScaleAnimation(1.03f,1f,1.03f,1f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        baojianhua.startAnimation(scaleAnimation);
    }

    protected void initData() {
        setAliasAndTag();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条风格
        progressDialog.setTitle(getString(R.string.dialog_title_waitting));
        progressDialog.setMessage(getString(R.string.dialog_content_waitting));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        if(DateUtil.isChineseNewYearHoliday()){
            tabImageRes = new int[10];
            tabImageRes[0] = R.drawable.xinnian_shouye;
            tabImageRes[1] = R.drawable.xinnian_fenlei;
            tabImageRes[2] = R.drawable.xinnian_gouwuche;
            tabImageRes[3] = R.drawable.xinnian_xiaoxi;
            tabImageRes[4] = R.drawable.xinnian_gerenzhongxin_btn;
            tabImageRes[5] = R.drawable.xinnian_shouye_btn;
            tabImageRes[6] = R.drawable.xinnian_fenlei_btn;
            tabImageRes[7] = R.drawable.xinnian_gouwuche_btn;
            tabImageRes[8] = R.drawable.xinnian_xiaoxi_btn;
            tabImageRes[9] = R.drawable.xinnian_gerenzhongxin;
            ImageView homeTabView = (ImageView)findViewById(R.id.index_nav_btn_01);
            ImageView categoryTabView = (ImageView)findViewById(R.id.index_nav_btn_02);
            ImageView cartTabView = (ImageView)findViewById(R.id.index_nav_btn_03);
            ImageView messageTabView = (ImageView)findViewById(R.id.index_nav_btn_05);
            ImageView userCenterTabView = (ImageView)findViewById(R.id.index_nav_btn_04);
            homeTabView.setImageDrawable(getResources().getDrawable(R.drawable.xinnian_shouye));
            categoryTabView.setImageDrawable(getResources().getDrawable(R.drawable.xinnian_fenlei));
            cartTabView.setImageDrawable(getResources().getDrawable(R.drawable.xinnian_gouwuche));
            messageTabView.setImageDrawable(getResources().getDrawable(R.drawable.xinnian_xiaoxi));
            userCenterTabView.setImageDrawable(getResources().getDrawable(R.drawable.xinnian_gerenzhongxin_btn));
        }else{
            tabImageRes = new int[10];
            tabImageRes[0] = R.drawable.btn_index_01;
            tabImageRes[1] = R.drawable.btn_index_02;
            tabImageRes[2] = R.drawable.btn_index_03;
            tabImageRes[3] = R.drawable.btn_index_05;
            tabImageRes[4] = R.drawable.btn_index_04;
            tabImageRes[5] = R.drawable.btn_index_01_d;
            tabImageRes[6] = R.drawable.btn_index_02_d;
            tabImageRes[7] = R.drawable.btn_index_03_d;
            tabImageRes[8] = R.drawable.btn_index_05_d;
            tabImageRes[9] = R.drawable.btn_index_04_d;
        }
        tabButtons = new int[5];
        tabButtons[0] = R.id.index_nav_btn_01;
        tabButtons[1] = R.id.index_nav_btn_02;
        tabButtons[2] = R.id.index_nav_btn_03;
        tabButtons[3] = R.id.index_nav_btn_05;
        tabButtons[4] = R.id.index_nav_btn_04;
        if (AppUtils.IsValidAccessToken() && Preferences.getCertCount() > 0) {
            certCountBadgeView.setVisibility(View.VISIBLE);
            certCountBadgeView.setText("" + Preferences.getCertCount());
        }
        if (getIntent().hasExtra(MESSAGE_ZAIXIANKEFU_ACTION) && getIntent().getBooleanExtra(MESSAGE_ZAIXIANKEFU_ACTION, false)) {
            EventBus.getDefault().post(new HaveNewMessage(true));
            preChangeTabs(3);
        }
    }

    protected synchronized void showProgressDlg() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected synchronized void closeProgressDlg() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentTabIndex != 0) {
                if (mFragment instanceof MessageFragMent) {
                    if (!((MessageFragMent) mFragment).onKeyDown(event.getKeyCode(), event)) {
                        changeTabs(0);
                    }
                }else {
                    changeTabs(0);
                }
            } else {
                Dialog alert = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(getString(R.string.dialog_content_quit)).setPositiveButton(R.string.button_title_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        ExitApplication.getInstance().exit();
                    }
                }).setNegativeButton(R.string.button_title_cancel, null).create();
                alert.setCancelable(false);
                alert.show();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private int preChangeIndex = -1;

    public void preChangeTabs(int tabIdx) {
        preChangeIndex = tabIdx;
    }

    public void onEvent(ChangeMainTab event) {
        if (isFinishing())
            return;
        preChangeTabs(event.getIndex());
    }

    public void changeTabs(int newIndex) {

        if (!isForeground) {
            return;
        }
        String tag = FRAGMENT_TAGS[newIndex];
        // changing the tab
        mFragment = (BaseFragMent) this.getSupportFragmentManager().findFragmentByTag(tag);
        if (newIndex != currentTabIndex) {
            // removing the last tab button's selected status - change
            // background
            if (currentTabIndex >= 0) {
                ImageView lastImageView = (ImageView) findViewById(tabButtons[currentTabIndex]);
                lastImageView.setImageResource(tabImageRes[currentTabIndex]);
                lastImageView.invalidate();
            }
            // setting the new tab button to selected status - change the
            // background
            ImageView thisImageView = (ImageView) findViewById(tabButtons[newIndex]);

            thisImageView.setImageResource(tabImageRes[5 + newIndex]);
            thisImageView.invalidate();

            currentTabIndex = newIndex;

            if (mFragment != null) {
                FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();

                // 切换与隐藏frag
                for (int i = 0; i < FRAGMENT_TAGS.length; i++) {
                    if (i == newIndex)
                        continue;
                    BaseFragMent oldFrag = (BaseFragMent) MainActivity.this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[i]);
                    if (oldFrag != null) {
                        trans.hide(oldFrag);
                    }
                }

                trans.show(mFragment);
                trans.commit();
                mFragment.onShow();
            } else {
                // generate the fragment
                switch (newIndex) {
                    case 0:
                        mFragment = new TabHomeFragMent();
                        break;
                    case 1:
                        mFragment = new TabCategoryFragMent();
                        break;
                    case 2:
                        mFragment = new TabCertFragMent();
                        break;
                    case 3:
                        mFragment = new MessageFragMent();
                        break;
                    case 4:
                        mFragment = new TabUserCenterFragMent();
                        break;

                    default:
                        break;
                }
                if (mFragment != null) {
                    FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();

                    // 切换与隐藏frag
                    for (int i = 0; i < FRAGMENT_TAGS.length; i++) {
                        if (i == newIndex)
                            continue;
                        BaseFragMent oldFrag = (BaseFragMent) MainActivity.this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[i]);
                        if (oldFrag != null) {
                            trans.hide(oldFrag);
                        }
                    }

                    trans.add(R.id.fragments, mFragment, FRAGMENT_TAGS[newIndex]);

                    trans.commit();
                }
            }
        }

    }

    private void goLogin() {
        String token = Preferences.getAccessToken();
        if (token.isEmpty()) {
            final Intent intent = new Intent(this, PhoneLoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.index_nav_btn_01) {
           baba.setVisibility(View.VISIBLE);
        }else {
            if (baba.getVisibility()==View.VISIBLE)
            baba.setVisibility(View.GONE);
        }
        switch (v.getId()) {
            case R.id.index_nav_btn_01:
                changeTabs(0);
                break;
            case R.id.index_nav_btn_02:
                changeTabs(1);
                break;
            case R.id.index_nav_btn_03:
                changeTabs(2);
                break;
            case R.id.index_nav_btn_05:
                changeTabs(3);
                break;
            case R.id.index_nav_btn_04:
                changeTabs(4);
                break;
        }

    }

    public void clearWebCookies() {
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cm = CookieManager.getInstance();
        cm.removeSessionCookie();//移除
        cm.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onResume() {
        ExitApplication.getInstance().setCurrentActivity(this);
        if (preChangeIndex >= 0 && preChangeIndex != currentTabIndex) {
            changeTabs(preChangeIndex);
            preChangeIndex = -1;
        } else {
            if (currentTabIndex < 0)
                changeTabs(0);
        }
        super.onResume();
        baojianhua.getVisibility();
        if (AppUtils.IsValidAccessToken()) {
            if (http!=null){
                HashMap<String,Object> map=new HashMap<>();
                map.put("sessionId",Preferences.getAccessToken());
                http.get1("https://api.shop.example/api/nutrition/bjshopxiaoxizhongxin/getWeiduBySessionId",888,-1,map);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    public void onEvent(CertChangeEvent event) {
        if (isFinishing())
            return;
        if (event.getCount() > 0) {
            certCountBadgeView.setVisibility(View.VISIBLE);
            certCountBadgeView.setText("" + event.getCount());
        } else {
            certCountBadgeView.setVisibility(View.INVISIBLE);
        }
    }

    public void onEvent(MessageEvent event) {
        if (isFinishing())
            return;
        if (event.isHasmessage()) {
            hasMessageView.setVisibility(View.VISIBLE);
        } else {
            hasMessageView.setVisibility(View.INVISIBLE);
        }
    }

    public void onEvent(LoginStatusChangedEvent event) {
        if (isFinishing())
            return;
        setAliasAndTag();
        if (event.IsLogined()) {
            if (Preferences.getCertCount() > 0) {
                certCountBadgeView.setVisibility(View.VISIBLE);
                certCountBadgeView.setText("" + Preferences.getCertCount());
            }
        } else {
            certCountBadgeView.setText("0");
            certCountBadgeView.setVisibility(View.INVISIBLE);
            hasMessageView.setVisibility(View.INVISIBLE);
            clearWebCookies();
            changeTabs(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMessageReceiver);
        EventBus.getDefault().unregister(this);
    }

    public static boolean isEmpty(String s) {
        if (null == s)
            return true;
        if (s.length() == 0)
            return true;
        if (s.trim().length() == 0)
            return true;
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    private void setCostomMsg(String msg) {

    }

    public void setAliasAndTag() {
        UserInfoVo userInfoVo=Preferences.getMemberinfo();
        Set<String> tags = new LinkedHashSet();
        if (userInfoVo != null) {
            JPushInterface.setAliasAndTags(getApplicationContext(), userInfoVo.userName, tags, mAliasTagCallback);
        }
    }
    public final TagAliasCallback mAliasTagCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            Log.e(TAG, "gotResult: " + alias + "code=" + code);
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    Map<String, String> map = new HashMap<>();
                    map.put("sessionId", Preferences.getAccessToken());
                    http.post(((HiApplication) getApplication()).getAppConfig().PushServer + "/bjshoppush/deleteAlias", 151, map);

                    if (AppUtils.isConnected(getApplicationContext())) {
                        msgHandler.sendMessageDelayed(msgHandler.obtainMessage(MSG_SEND_PUSH_ALIAS_AND_TAG), 1000 * 30);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.i(TAG, logs);
            }
        }
    };
    private final Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_SEND_PUSH_ALIAS_AND_TAG:
                    setAliasAndTag();
                    break;
            }
        }
    };
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    @OnClick({R.id.baojianhua, R.id.guan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.baojianhua:

                if (!Preferences.getAccountName().equals("")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("cardNumber", Preferences.getAccountName());
                    map.put("platfrom", "1");
                    map.put("appType", "2");
                    http.post(userSkipSaveUrl, 150, map);
                }
                IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.this,"YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                req.path = "pages/shop/home/index/index";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
                break;
            case R.id.guan:
                if (baba.getVisibility() == View.VISIBLE) {
                    baba.setVisibility(View.GONE);
                }
                break;
        }
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);

                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                setCostomMsg(showMsg.toString());
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }
}
