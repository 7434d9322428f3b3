/*
 * Shows the app name with its version, draws a download QR code, and handles taps for going back,
 * opening the store page for updates, and opening ZhengZhaoGongShiActivity. initViews must run
 * before initData, because initData puts the QR bitmap into QRCodeImageView, which initViews looks
 * up. onPause records a page visit in Preferences, using the inherited intoTime and leaveTime, but
 * only when a functionalModule extra was passed in and the access token is valid. onActivityResult
 * hands every result to the share SDK.
 */
package com.zenritec.mobile.ui.activities.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Pageinfo;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.activities.qrcode.QRHelper;
import com.zenritec.mobile.ui.comm.BaseActivity;
import com.zenritec.mobile.utils.StringUtil;
import com.blankj.utilcode.util.AppUtils;
import com.google.zxing.WriterException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 
 * 关于
 *
 */
public class AboutActivity extends BaseActivity {
	/**
	 * Stays null unless the launching intent carries the "functionalModule" extra; while it is
	 * null, onPause records nothing.
	 */
	private String functionalModule;//功能模块
	private ImageView QRCodeImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
            // The market URI is opened by whatever store app is installed; if none can handle it,
            // startActivity throws, and the catch opens the same package's page in a browser
            // instead.
            case R.id.banbengengxin:
                try {
                    String mPkgName = AppUtils.getAppPackageName();
                    if (mPkgName != null) {
                        Uri uri = Uri.parse("market://details?id=" + mPkgName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.zenritec.mobile");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            break;
            case R.id.gongshi:
                Intent intent = new Intent(this, ZhengZhaoGongShiActivity.class);
                // Passes the module path one level deeper, so a module "A" reaches the next screen
                // as "A-证照公式".
                intent.putExtra("functionalModule",functionalModule+"-证照公式");
                startActivity(intent);
                break;
        default:
			break;
		}
	}

	@Override
	protected void initViews() {
		// Checking hasExtra first leaves functionalModule null instead of overwriting it when the
		// extra is absent.
		if (getIntent().hasExtra("functionalModule")) {
			functionalModule = getIntent().getStringExtra("functionalModule");
		}
		findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.banbengengxin).setOnClickListener(this);
        findViewById(R.id.gongshi).setOnClickListener(this);
        QRCodeImageView = (ImageView) findViewById(R.id.QRCodeImageView);
	}

	@Override
	protected void initData() {
		((TextView) findViewById(R.id.tvVersion)).setText(getResources().getString(R.string.app_name) + " V" + AppUtils.getAppVersionName());
        try {
            // The QR code is 500 pixels square; if encoding throws WriterException, the trace is
            // printed and the image view stays empty.
            Bitmap bitmap = QRHelper.createQRCode("http://www.shop.example/" + "/appdownload.aspx", 500);
            QRCodeImageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both checks must pass: a non-empty module name, then a valid token, so anonymous or
		// unlabelled visits are not recorded.
		if (!StringUtil.isEmpty(functionalModule)) {
            if(com.zenritec.mobile.utils.AppUtils.IsValidAccessToken()) {
                Pageinfo pageinfo = new Pageinfo(Preferences.getAccountName(), "Android-DemoShop", functionalModule, intoTime, leaveTime, "");
                Preferences.addpageinfo(pageinfo);
            }
		}
	}
    /**
     * 分享
     */
    private void Share() {
        String title = getResources().getString(R.string.code_about_share_title);
        String des = getResources().getString(R.string.code_about_share_content);
        String url =  getResources().getString(R.string.code_about_share_url);
        UMImage image = new UMImage(this, getResources().getString(R.string.code_about_share_image));//资源文件
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(des);//描述


        // Opens the SDK's share panel, limited to the three listed platforms, with the title,
        // description, link and thumbnail read from string resources above.
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                .open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share SDK receives the callback when control returns from the
        // platform app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
