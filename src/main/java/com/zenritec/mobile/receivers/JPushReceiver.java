/*
 * Dispatches JPush broadcasts by action. An arriving notification is saved as a tMessage row in
 * MessageDatabase, then an empty ReceiveMessageEvent is posted on the default EventBus so screens
 * can refresh. An opened notification's extra JSON may launch WebViewActivity for its url and
 * ProductDetailActivity for its productid. Custom messages are rebroadcast to MainActivity only
 * while MainActivity.isForeground is true; registration, rich-push and connection actions are only
 * logged.
 */
package com.zenritec.mobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.database.MessageDatabase;
import com.zenritec.mobile.database.tMessage;
import com.zenritec.mobile.entities.UserInfoVo;
import com.zenritec.mobile.events.ReceiveMessageEvent;
import com.zenritec.mobile.ui.activities.MainActivity;
import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private EventBus eventBus = EventBus.getDefault();//用于给ui界面发送消息，
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle walks every extra, so the whole payload reaches the debug log before any
		// branch runs.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			processCustomMessage(context, bundle);

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			tMessage tmessage=new tMessage();
			tmessage.title=bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
			tmessage.content=bundle.getString("cn.jpush.android.ALERT");
			tmessage.extraData=bundle.getString("cn.jpush.android.EXTRA");
			tmessage.notificationId=notifactionId; //jpush分配的id
			UserInfoVo user=Preferences.getMemberinfo();
			if (user!=null){
				// The UID goes through its string form, so it must print as a decimal integer, or
				// parseInt throws NumberFormatException and nothing is saved.
				Integer uid= Integer.parseInt(String.valueOf(user.UID));
				tmessage.userId=uid;
			}else{//未登录时用户id记为0
				tmessage.userId=0;
			}
			tmessage.status=0;
			tmessage.createdAt=new Date();
			MessageDatabase db=new MessageDatabase(context);
			db.save(tmessage);
			db.close();
			// The event is posted only after the row is saved and the database closed, so a
			// listener that reloads messages sees the new one.
			eventBus.post(new ReceiveMessageEvent()); //发送消息，通知主界面更新
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			String msgExtra=bundle.getString("cn.jpush.android.EXTRA");//各种跳转
			if (msgExtra!=null){
				try {
					// nextValue returns whatever value the text starts with; the cast expects the
					// extra to be a JSON object.
					JSONObject jsonObject = (JSONObject) new JSONTokener(msgExtra).nextValue();
					// optString yields an empty string for a missing key, so the isEmpty checks
					// skip absent fields instead of failing.
					String url = jsonObject.optString("url");
					if(!url.isEmpty()){
						// The scheme test is case-insensitive through the lowercase copy while the
						// original casing is kept; a value without an http or https scheme gets
						// the http scheme prefixed.
						String lowerUrl = url.toLowerCase(Locale.CHINA);
						if (!lowerUrl.startsWith("http://") && !lowerUrl.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent webIntent=new Intent(context, WebViewActivity.class);
						webIntent.putExtra("webUrl",url);
						webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//加此项以便从其它地方直接调用到该界面
						context.startActivity(webIntent);
					}
					// Checked independently of url, so an extra with both keys starts the web page
					// and then the product detail screen.
					String productid=jsonObject.optString("productid");
					if (!productid.isEmpty()){
						Intent productIntent=new Intent(context, ProductDetailActivity.class);
						productIntent.putExtra(ProductDetailActivity.INTENT_PARAM_ID,productid);
						productIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//加此项以便从其它地方直接调用到该界面
						context.startActivity(productIntent);
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The two known non-string keys are read with their typed getters, every other key with
		// getString.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	//send msg to MainActivity
	private void processCustomMessage(Context context, Bundle bundle) {
		// Nothing is sent while MainActivity is not in the foreground, so custom messages arriving
		// then are dropped after logging.
		if (MainActivity.isForeground) {
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			String extras = bundle.getString("cn.jpush.android.EXTRA");
			Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(MainActivity.KEY_MESSAGE, message);
			// Extras are attached only if they parse as a JSON object with at least one key; a
			// parse failure is swallowed and the message still goes out without extras.
			if (!MainActivity.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (null != extraJson && extraJson.length() > 0) {
						msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
					}
				} catch (JSONException e) {

				}

			}
			context.sendBroadcast(msgIntent);
		}
	}
}
