/*
 * Full-screen image preview. The "image" extra chooses one of two drawables, and tapping the image
 * closes the screen. ZhengZhaoGongShiActivity opens it with "image1" or "image2".
 */
package com.zenritec.mobile.ui.activities.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.ui.comm.BaseActivity;

/**
 * 图片预览
 *
 */
public class TuPianYuLanActivity extends BaseActivity {
	private String images;
	private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is stored in onCreate so that initViews can read it.
		images=getIntent().getStringExtra("image");
		setContentView(R.layout.yulan_layout);

	}

	@Override
	protected void initViews() {
		imageView =(ImageView)findViewById(R.id.image);
		// A null extra leaves the ImageView without an image. "image1" shows shu, and any other
		// value shows heng.
		if (images!=null){
			if (images.equals("image1")){
				imageView.setImageResource(R.drawable.shu);
			}else {
				imageView.setImageResource(R.drawable.heng);
			}
		}
		// The activity itself handles the click, and onClick closes it when the id is R.id.image.
		imageView.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image:
				finish();
				break;
			default:
				break;
		}
	}


}
