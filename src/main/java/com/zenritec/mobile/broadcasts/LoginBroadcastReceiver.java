/*
 * Turns a login-result broadcast into a listener callback: a result extra equal to
 * Activity.RESULT_OK calls Login, and any other value calls Cancel on the listener given to the
 * constructor.
 */
package com.zenritec.mobile.broadcasts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_LOGIN = "com.hishop.mobile.login"; //登录成功的ACTION
	
	public static final String INTENT_LOGIN_TOKEN = "token";
	public static final String INTENT_LOGIN_RESULT = "result";
	private OnLoginListener onLoginListener;
	
	/**
	 * 构造函数
	 */
	public LoginBroadcastReceiver(OnLoginListener onLoginListener){
		this.onLoginListener=onLoginListener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the result extra reads as 0, which is not RESULT_OK, so it counts as
		// Cancel.
		if(intent.getIntExtra(INTENT_LOGIN_RESULT, 0)==Activity.RESULT_OK){
			onLoginListener.Login();
		}else{
			onLoginListener.Cancel();
		}
	}
	
	/**
	 * 抽象的回调接口
	 */
	public interface OnLoginListener {
		public abstract void Login();
		public abstract void Cancel();
	}
}
