/*
 * Page with two images, each of which opens TuPianYuLanActivity to preview it. The "image1" or
 * "image2" extra chooses the drawable shown there. When a functionalModule extra was passed and
 * the access token is valid, every pause stores a Pageinfo record. That record carries the account
 * name, the module, and the inherited intoTime and leaveTime.
 */
package com.zenritec.mobile.ui.activities.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Pageinfo;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.ui.comm.BaseActivity;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.utils.StringUtil;

/**
 * 征召公示
 *
 */
public class ZhengZhaoGongShiActivity extends BaseActivity {

	private String functionalModule;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhengzhaogongshi_layout);
	}
	@Override
	protected void initViews() {
		// The value is only set when the extra exists. Otherwise it stays null and onPause records
		// nothing.
		if (getIntent().hasExtra("functionalModule")) {
			functionalModule = getIntent().getStringExtra("functionalModule");
		}
		findViewById(R.id.imgBack).setOnClickListener(this);
		findViewById(R.id.image1).setOnClickListener(this);
		findViewById(R.id.image2).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both conditions must hold for a record to be written. An empty or missing module, or an
		// invalid token, skips it.
		if (StringUtil.isEmpty(functionalModule) || !AppUtils.IsValidAccessToken()) {
			return;
		}
		Pageinfo pageinfo = new Pageinfo(Preferences.getAccountName(), "Android-ExampleShop", functionalModule, intoTime, leaveTime, "");
		Preferences.addpageinfo(pageinfo);
	}
	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.imgBack:
				finish();
				break;
			case R.id.image1:
				intent = new Intent(this, TuPianYuLanActivity.class);
				// "image1" must match the equals check in TuPianYuLanActivity. Any other string,
				// such as "image2", shows the heng drawable there.
				intent.putExtra("image", "image1");
				startActivity(intent);
				break;
			case R.id.image2:
				intent = new Intent(this, TuPianYuLanActivity.class);
				intent.putExtra("image", "image2");
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
