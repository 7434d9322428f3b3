/*
 * Runs a shake-to-draw lottery. Accelerometer readings above 14 on any axis call wobble; if the
 * user is logged in and no draw is running, wobble starts the animation, the sound and a
 * vibration, then sends a Handler message that fires the draw request two seconds later. A
 * successful reply opens LotteryResultActivity and refreshes the points and chances text.
 * Returning from that screen, a timeout, an error or a failed parse all call stop, which cancels
 * the animation and clears isTaking. The sensor listener is registered only between onResume and
 * onPause, and the player is released in onDestroy.
 */
package com.zenritec.mobile.ui.activities.more;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.HiApplication;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.LotteryVo;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseActivity;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.utils.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class LotteryActivity extends BaseActivity implements SensorEventListener{
	/**
	 * Intent key for the points string that init shows before any draw.
	 */
	public static final String INTENT_PARAM_POINTS = "points";
	private static final String TAG = "Lottery";
	private SensorManager mSensorManager;
	private ImageView spriteImageView;
	private TextView titleTextView;
	private TextView msgTextView;
	private HttpUtil http;
	private MediaPlayer mediaPlayer;
	/**
	 * True from the start of a shake until stop runs; while true, further shakes are ignored, so
	 * only one draw is in flight at a time.
	 */
	private boolean isTaking = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery);
		titleTextView = (TextView) findViewById(R.id.pointsTextView);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		msgTextView = (TextView) findViewById(R.id.msgTextView);
		spriteImageView = (ImageView) findViewById(R.id.spriteImageView);
		findViewById(R.id.historyTextView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!AppUtils.IsValidAccessToken()){
					Toast.makeText(LotteryActivity.this, R.string.toast_login_prompts, Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(LotteryActivity.this,WebViewActivity.class);
					intent.putExtra("webTitle", "中奖记录");
					intent.putExtra("webUrl",((HiApplication)getApplication()).getAppConfig().getLotteryHistory());
					startActivity(intent);
				}
			}
		});
		// Runs after the views are found, because updateUI writes into titleTextView and
		// msgTextView.
		init();
	}
	
	private void showResult(int type,String name,String value){
		Intent intent = new Intent(LotteryActivity.this,LotteryResultActivity.class);
		intent.putExtra(LotteryResultActivity.INTENT_TYPE, type);
		intent.putExtra(LotteryResultActivity.INTENT_NAME, name);
		intent.putExtra(LotteryResultActivity.INTENT_VALUE, value);
		startActivityForResult(intent, 100);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 matches showResult, so returning from the result screen ends the draw
		// before super handles the result.
		if (requestCode == 100) {
			stop();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    /**
     * Created during field initialisation, so it handles messages on the main thread; message 100
     * is the delayed trigger sent by wobble.
     */
    Handler messageHander = new Handler() {//发起抽奖请求
        public void handleMessage(Message msg) {
        	if(msg.what == 100){
        		// The current access token is sent as the session id; the reply arrives in
        		// OnSuccess with request code 1.
        		String url = "https://www.shop.example//AppShop/AppShopHandler.ashx" + "?action=lotteryDraw&sessionid=" + Preferences.getAccessToken();
        		http.get(url,1, -1);
        	}
        }
    };
	private void updateUI(String points,String msg){
		String msgPoint = "当前可用积分："+points;
		String msgTime = String.format("您还有 %1$s 次机会", msg);
		SpannableStringBuilder builder = new SpannableStringBuilder(msgPoint);
		// Highlights only the points at the end of the text: for points "120", msgPoint is 10
		// characters long, so the span runs from 7 to 10.
		int pointBengin = msgPoint.length()-points.length();
		int pointEnd = msgPoint.length();
	    ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFBB0000);  
	    StyleSpan styleBlod = new StyleSpan(android.graphics.Typeface.BOLD);  
	    builder.setSpan(redSpan, pointBengin, pointEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	    builder.setSpan(styleBlod, pointBengin, pointEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	    builder.setSpan(new AbsoluteSizeSpan(ViewUtil.spToPx(getBaseContext(), 20)),pointBengin, pointEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 		
		titleTextView.setText(builder);
		
		
		SpannableStringBuilder builderTime = new SpannableStringBuilder(msgTime);
		// Offset 4 skips the three leading characters and the space before the inserted count, so
		// for "N" the span covers 4 to 5.
		int msgBengin = 4;
		int msgEnd = 4+msg.length();
		ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF6600);  
		builderTime.setSpan(yellowSpan,msgBengin, msgEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		builderTime.setSpan(styleBlod,msgBengin, msgEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		builderTime.setSpan(new AbsoluteSizeSpan(ViewUtil.spToPx(getBaseContext(), 22)),msgBengin, msgEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		msgTextView.setText(builderTime);
	}

	private void init(){
		// "N" stands in for the number of chances until the first draw reply returns a real count.
		updateUI(getIntent().getStringExtra(INTENT_PARAM_POINTS),"N");
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    // Raises the music stream to its maximum, while the player itself is then set to 0.1 of
	    // that.
	    audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
	    mediaPlayer = new MediaPlayer();
	    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    mediaPlayer.setVolume(1.0f, 1.0f);
	    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Rewinds after each play, so the next shake plays the sound from the start.
				mp.seekTo(0);
			}
		});
	    AssetFileDescriptor file = getResources()
				.openRawResourceFd(R.raw.notice);
	    try {
	    	mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
	    	file.close();
	    	mediaPlayer.setVolume(0.1f, 0.1f);
	    	mediaPlayer.prepare();
		} catch (IOException e) {
			// If loading fails, the player is dropped, and onDestroy then skips releasing it.
			mediaPlayer = null;
		}
	    
		mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		http = new HttpUtil(this, new HttpUtil.HttpEventListener() {
			
			@Override
			public void OnTimeOut(int RequestCode) {
				stop();
			}
			
			@Override
			public void OnSuccess(int RequestCode, String Content) {
				Log.v(TAG, Content);
				try{
					LotteryVo result = DataParser.getLotteryResult(Content);
					showResult(result.Type,result.Name,result.Content);
					// The reply carries the new points total and the number of remaining chances,
					// which replace the text shown.
					updateUI(result.Integral, result.Times);
				}catch(HiDataException hex){
					stop();
					// Error 107 logs the user out locally by resetting the token to its default
					// and clearing the member info.
					if(hex.ErrorCode == 107){
						Preferences.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
						Preferences.setMemberinfo(null);
					}
				}catch(Exception ex){
					stop();
					Toast.makeText(LotteryActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
					ex.printStackTrace();
				}
				
			}
			
			@Override
			public void OnError(int RequestCode, int ErrorCode, String Reason) {
				stop();
			}
		});
	}
	private void stop(){
		// Cancels the animation started by wobble and allows the next shake to start a draw.
		spriteImageView.getAnimation().cancel();
		isTaking = false;
	}
	private void wobble() {
		if(!AppUtils.IsValidAccessToken()){
			Toast.makeText(LotteryActivity.this, R.string.toast_login_prompts, Toast.LENGTH_LONG).show();
		}else {
			if(isTaking){
				return;
			}
			isTaking = true;
			// Rocks 0 to 15 degrees about the bottom centre of the sprite; CycleInterpolator(3)
			// makes three swings in each 1500 ms cycle, after a one-second start offset, repeating
			// until stop.
			final Animation wobbleAnimation = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,1);
			CycleInterpolator cycleInterpolator = new CycleInterpolator(3);
			wobbleAnimation.setStartOffset(1000);
			wobbleAnimation.setDuration(1500);
			wobbleAnimation.setRepeatCount(Animation.INFINITE);
			wobbleAnimation.setInterpolator(cycleInterpolator);
			spriteImageView.startAnimation(wobbleAnimation);
			mediaPlayer.start();
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(800);
			// The draw request goes out two seconds after the shake, through messageHander.
			messageHander.sendEmptyMessageDelayed(100, 2000);
		}
	}
	@Override
	protected void onResume() {
		// Registering here and unregistering in onPause means shakes are not detected while the
		// screen is not in the foreground.
		mSensorManager.registerListener(this, 
		        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
		MobclickAgent.onPageStart("LotteryActivity");
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
		MobclickAgent.onPageEnd("LotteryActivity");
	}

	@Override
	protected void onDestroy() {
		if(mediaPlayer != null){
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
	        // Readings include gravity, about 9.8 m/s² on the downward axis, so a phone at rest
	        // stays below 14 and only a firm shake triggers a draw.
	        if((Math.abs(values[0])>14||Math.abs(values[1])>14||Math.abs(values[2])>14)){
	        	wobble();
	        }
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
