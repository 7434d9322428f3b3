/*
 * Runs asynchronous HTTP GET and multipart POST requests on background threads and delivers each
 * outcome (success, error or time-out) to one HttpEventListener through a Handler on the thread
 * that built the instance. Every call registers a request index in requestMap and posts a delayed
 * time-out message for it. Whichever message for that index reaches the handler first removes the
 * entry, so later messages for that index are dropped. GET results are looked up in HiCache under
 * the MD5 of the URL before any network access, and fresh GET responses are written back there.
 * Cookies from responses go into one static CookieManager shared by all instances.
 */
package com.zenritec.mobile.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.zenritec.mobile.app.HiApplication;
import com.zenritec.mobile.events.HttpResponseErrorEvent;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpUtil {

	/**
	 * Message kinds read by httpHandler; arg1 always carries the request index and, for MSG_ERROR,
	 * arg2 carries an HTTP status or 0.
	 */
	private static final int MSG_SUCCESS = 100;
	private static final int MSG_ERROR = 101;
	private static final int MSG_TIME_OUT = 102;
	/**
	 * Connect and read limits for the GET paths only; post sets its own 60-second limits.
	 */
	private static int CONNECT_TIMEOUT = 15 * 1000;
	private static int READ_TIMEOUT = 15 * 1000;
	/**
	 * Handler-side time-out in milliseconds (100 s), far longer than the 15 s socket limits, so it
	 * only fires if no result or error message arrives first.
	 */
	private int TIME_OUT_INTERVAL = 100000;	;
	/**
	 * Static, so cookies stored by one HttpUtil are kept in a store common to every instance in
	 * the process.
	 */
	private static final CookieManager cookieManager = new CookieManager();
	private Context mContext;
	public boolean needCookie = false;
	/**
	 * Maps request index to caller request code; an index is present only until its first handler
	 * message is processed.
	 */
	private SparseIntArray requestMap;
	private int requestCount = 0;


	private HttpEventListener httpEventListener;

	/**
	 * Created without a Looper, so it binds to the thread that constructs HttpUtil; listener
	 * callbacks run there, and that thread must have a Looper.
	 */
	private Handler httpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int requestIndex = msg.arg1;
			// A missing index yields 0, so the second message for a request (e.g. the time-out
			// after a success) returns here; a caller request code of 0 is likewise never
			// delivered.
			final int requestCode = requestMap.get(requestIndex);
			requestMap.delete(requestIndex);
			if (requestCode == 0) return;
			switch (msg.what) {
				case MSG_SUCCESS:
					MsgData data = (MsgData) msg.obj;
					HiCache appCache = HiCache.get(mContext);
					// POST results carry the key "post" and are never cached; for GET,
					// expiredSeconds 0 caches without expiry, a positive value caches for that
					// many seconds, and a negative value (-1 on cache hits) skips the write.
					if(!"post".equalsIgnoreCase(data.key)) {
						if (data.expiredSeconds == 0) {
							appCache.put(data.key, data.content);
						} else if (data.expiredSeconds > 0) {
							appCache.put(data.key, data.content, data.expiredSeconds);
						}
					}
					if (httpEventListener != null) {
						httpEventListener.OnSuccess(requestCode, data.content);
					}
					break;
				case MSG_ERROR:
					// A null error object, e.g. from an exception without a message, is replaced
					// by a fixed fallback text.
					String error = (msg.obj == null) ? "未知错误" : msg.obj.toString();
					if (httpEventListener != null) {
						httpEventListener.OnError(requestCode, msg.arg2, error);
					}
					break;
				case MSG_TIME_OUT:
					if (httpEventListener != null) {
						httpEventListener.OnTimeOut(requestCode);
					}
					break;
				default:
			}
		}
	};


	public HttpUtil(Context ctx, HttpEventListener httpEventListener) {
		mContext = ctx;
		this.httpEventListener = httpEventListener;
		requestMap = new SparseIntArray();
	}


	/**
	 * Synchronized so concurrent callers get distinct indices from the shared counter.
	 */
	private synchronized int addRequest(int RequestCode) {
		int index = requestCount++;
		requestMap.put(index, RequestCode);
		return index;
	}


	public interface HttpEventListener {
		void OnSuccess(int RequestCode, String retString);

		void OnError(int RequestCode, int ErrorCode, String errorMsg);

		void OnTimeOut(int RequestCode);
	}

	/**
	 * Payload of a MSG_SUCCESS message: the cache key, the caching rule described in
	 * handleMessage, and the response body.
	 */
	private class MsgData {
		public String key;
		public int expiredSeconds;
		public String content;
	}

	/**
	 * Answers from HiCache synchronously through the handler when a non-empty entry exists;
	 * otherwise fetches on a new thread and caches the body per ExpiredSeconds.
	 */
	public void get(final String Url, final int RequestCode, final int ExpiredSeconds) {
		final int requestIndex = addRequest(RequestCode);
		httpHandler.sendMessageDelayed(httpHandler.obtainMessage(MSG_TIME_OUT, requestIndex, 0), TIME_OUT_INTERVAL);

		// The MD5 of the full URL string is the cache key, so URLs that differ only in query order
		// are cached separately.
		final String key = MD5Util.encodeMD5String(Url);
		HiCache appCache = HiCache.get(mContext);
		String resultString = appCache.getAsString(key);
		if (resultString != null && resultString.length() > 0) {
			final MsgData data = new MsgData();
			data.key = key;
			// -1 stops the handler from writing the cached value back and resetting its lifetime.
			data.expiredSeconds = -1;
			data.content = resultString;
			httpHandler.sendMessage(httpHandler.obtainMessage(MSG_SUCCESS, requestIndex, 0, data));
		} else {
			new Thread(new Runnable() {
				public void run() {
					StringBuffer sb = new StringBuffer("");
					// The context must be an Application or an Activity whose application is a
					// HiApplication; these casts run outside the try block.
					Application app;
					if (mContext instanceof Application)
						app = (Application) mContext;
					else
						app = ((Activity) mContext).getApplication();
					HiApplication myApp = (HiApplication) app;
					try {
						URL url = new URL(Url);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(CONNECT_TIMEOUT);
						conn.setReadTimeout(READ_TIMEOUT);
						if (needCookie) {
							Log.e("cookie", "setCookie(conn);调用了这个方法 ");
							setCookie(conn);
						}
						// getInputStream throws for HTTP error statuses, so those end in the
						// generic Exception branch below.
						InputStream is = conn.getInputStream();
						byte[] ret = InputStream2Byte(is);
						is.close();
						// The whole body is read before this check, so a response over 512000
						// bytes is still fully downloaded and then reported as an error.
						if (ret.length > 512000) throw new Exception("Response out of size");
						String response = sb.append(new String(ret, 0, ret.length, "UTF-8")).toString();
						// 如果找到错误信息，则广播出去
						if (!TextUtils.isEmpty(response) && response.contains("ErrorResponse")) {

							// The body is also delivered as a success below; the event is an extra
							// notification, not a replacement.
							EventBus.getDefault().post(new HttpResponseErrorEvent(response));
						}

						// An empty 200 body is reported as an error with the text "Error" and is
						// not cached.
						if (response.length() > 0) {
							MsgData data = new MsgData();
							data.key = key;
							data.expiredSeconds = ExpiredSeconds;
							data.content = response;
							httpHandler.sendMessage(httpHandler.obtainMessage(MSG_SUCCESS, requestIndex, 0, data));
						} else {
							httpHandler.sendMessage(httpHandler.obtainMessage(MSG_ERROR, requestIndex, 0, "Error"));
						}
						// Cookies are saved after the result message is sent, so the listener may
						// run before they are stored.
						if (needCookie) {
							storeCookie(conn);
						}
					} catch (ConnectException e) {
						e.printStackTrace();
						httpHandler.sendMessage(httpHandler.obtainMessage(MSG_ERROR, requestIndex, 0, "连接失败"));
					} catch (UnknownHostException e) {
						e.printStackTrace();
						httpHandler.sendMessage(httpHandler.obtainMessage(MSG_ERROR, requestIndex, 0, "连接失败"));
					} catch (Exception e) {
						e.printStackTrace();
						// Catches everything else, including HTTP error statuses and oversize
						// bodies; the exception message becomes the error text.
						httpHandler.sendMessage(httpHandler.obtainMessage(MSG_ERROR, requestIndex, 0, e.getMessage()));
					}
				}
			}).start();
		}
	}

	/**
	 * Same flow as get, with each map entry added as a request header; cookies are saved
	 * afterwards when needCookie is set, but the cookie-setting step is not run here.
	 */
	public void get1(final String Url, final int RequestCode, final int ExpiredSeconds,final HashMap<String,Object> hh) {
		final int requestIndex = addRequest(RequestCode);
		httpHandler.sendMessageDelayed(httpHandler.obtainMessage(MSG_TIME_OUT, requestIndex, 0), TIME_OUT_INTERVAL);

		final String key = MD5Util.encodeMD5String(Url);
		HiCache appCache = HiCache.get(mContext);
		String resultString = appCache.getAsString(key);
		if (resultString != null && resultString.length() > 0) {
			MsgData data = new MsgData();
			data.key = key;
			data.expiredSeconds = -1;
			data.content = resultString;
			httpHandler.sendMessage(httpHandler.obtainMessage(MSG_SUCCESS, requestIndex, 0, data));
		} else {
			new Thread(new Runnable() {
				public void run() {
					StringBuffer sb = new StringBuffer("");
					Application app;
					if (mContext instanceof Application)
						app = (Application) mContext;
					else
						app = ((Activity) mContext).getApplication();
					HiApplication myApp = (HiApplication) app;
					try {
						URL url = new URL(Url);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(CONNECT_TIMEOUT);
						conn.setReadTimeout(READ_TIMEOUT);
						// A null key or value throws NullPointerException here, which the generic
						// catch turns into MSG_ERROR; a null message then becomes the handler's
						// fallback text.
						for (Map.Entry<String, Object> entry : hh.entrySet()) {
							conn.setRequestProperty(entry.getKey().toString(), entry.getValue().toString());
						}
						InputStream is = conn.getInputStream();
						byte[] ret = InputStream2Byte(is);
						is.close();
						if (ret.length > 512000) throw new Exception("Response out of size");
						String response = sb.append(new String(ret, 0, ret.length, "UTF-8")).toString();
						// 如果找到错误信息，则广播出去
						if (!TextUtils.isEmpty(response) && response.contains("ErrorResponse")) {

							EventBus.getDefault().post(new HttpResponseErrorEvent(response));
						}

						if (response.length() > 0) {
							MsgData data = new MsgData();
							data.key = key;
							data.expiredSeconds = ExpiredSeconds;
							data.content = response;
							httpHandler.sendMessage(httpHandler.obtainMessage(MSG_SUCCESS, requestIndex, 0, data));
						} else {
							httpHandler.sendMessage(httpHandler.obtainMessage(MSG_ERROR, requestIndex, 0, "Error"));
						}
						if (needCookie) {
							storeCookie(conn);
						}
					} catch (ConnectException e) {
						e.printStackTrace();
						httpHandler.sendMessage(httpHandler.obtainMessage(MSG_ERROR, requestIndex, 0, "连接失败"));
					} catch (UnknownHostException e) {
						e.printStackTrace();
						httpHandler.sendMessage(httpHandler.obtainMessage(MSG_ERROR, requestIndex, 0, "连接失败"));
					} catch (Exception e) {
						e.printStackTrace();
						httpHandler.sendMessage(httpHandler.obtainMessage(MSG_ERROR, requestIndex, 0, e.getMessage()));
					}
				}
			}).start();
		}
	}
	private void setCookie(HttpURLConnection conn) throws URISyntaxException {
	}
	/**
	 * Adds the first cookie parsed from each Set-Cookie header to the shared store, keyed by a URI
	 * built from the request path only.
	 */
	private void storeCookie(java.net.HttpURLConnection conn) throws java.net.URISyntaxException {
		java.util.List<String> header = conn.getHeaderFields().get("Set-Cookie");

		if (header != null) {
			for (String cookie : header) {
				java.util.List<java.net.HttpCookie> cookies = java.net.HttpCookie.parse(cookie);
				cookieManager.getCookieStore().add(new java.net.URI(conn.getURL().getPath()), cookies.get(0));
			}
		}
	}


	/**
	 * Copies the stream byte by byte into memory until end of stream; the caller closes the input
	 * stream.
	 */
	public static byte[] InputStream2Byte(InputStream inSteam) throws IOException {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		int ch;
		while ((ch = inSteam.read()) != -1) {
			outSteam.write(ch);
		}
		byte data[] = outSteam.toByteArray();
		outSteam.close();
		return data;
	}


	/**
	 * Form fields only, no file parts.
	 */
	public void post(final String Url, final int RequestCode, final Map<String, String> objMap) {
		post(Url, RequestCode, objMap, null);
	}


	/**
	 * Sends objMap as text parts and fileMap as file parts in one multipart/form-data body; POST
	 * results are never cached and skip the HiCache lookup.
	 */
	public void post(final String Url, final int RequestCode,
	                 final Map<String, String> objMap, final Map<String, File> fileMap) {
		final int requestIndex = addRequest(RequestCode);
		Log.e("poasr", "post: " + Url);
		httpHandler.sendMessageDelayed(httpHandler.obtainMessage(MSG_TIME_OUT, requestIndex, 0), TIME_OUT_INTERVAL);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// A random UUID boundary per request keeps it from colliding with field or file
				// contents.
				String BOUNDARY = UUID.randomUUID().toString();
				HttpURLConnection conn;
				try {
					URL url = new URL(Url);
					URLConnection connRaw = url.openConnection();
					conn = (HttpURLConnection) connRaw;

					// POST uses 60-second socket limits, still inside the 100-second handler
					// time-out.
					connRaw.setReadTimeout(60000);
					connRaw.setConnectTimeout(60000);
					connRaw.setDoOutput(true);
					connRaw.setUseCaches(false);

					if (needCookie) {
						Log.e("cookie", "HttpURLConnection) conn调用了这个方法 ");
						setCookie(conn);
					}


					connRaw.setRequestProperty("connection", "keep-alive");
					connRaw.setRequestProperty("Charsert", "UTF-8");
					// The boundary declared here must match the one written between parts and in
					// the closing delimiter.
					connRaw.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);


					StringBuilder sb = new StringBuilder();
					String LINE_END = "\r\n";
					//上传的表单参数部分
					conn.setRequestMethod("POST");
					// setRequestMethod must come before getOutputStream, which opens the
					// connection.
					DataOutputStream os = new DataOutputStream(conn.getOutputStream());
					if (objMap != null) {
						for (Map.Entry<String, String> entry : objMap.entrySet()) {
							sb.append("--");
							sb.append(BOUNDARY);
							sb.append(LINE_END);
							sb.append("Content-Disposition: form-data; name=\"" + (entry.getKey()) + "\"" + LINE_END);
							sb.append("Content-Type: text/plain; charset=UTF-8" + LINE_END);
							sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
							sb.append(LINE_END);
							sb.append(entry.getValue());
							sb.append(LINE_END);
						}
						// All text parts are buffered and written at once, encoded with the
						// platform default charset.
						os.write(sb.toString().getBytes());
					}


					if (fileMap != null) {
						List<Map.Entry<String, File>> files = new ArrayList<Map.Entry<String, File>>(fileMap.entrySet());
						// i and j always advance together, so parts are named file0, file1, ... in
						// map iteration order, and the map key becomes the filename.
						for (int i = 0, j = 0; i < files.size(); i++, j++) {
							StringBuilder fsb = new StringBuilder();
							fsb.append("--");
							fsb.append(BOUNDARY);
							fsb.append(LINE_END);
							fsb.append("Content-Disposition: form-data; name=\"file" + j + "\"; filename=\"" + (files.get(i).getKey()) + "\"" + LINE_END);
							fsb.append("Content-Type: application/octet-stream" + LINE_END);
							fsb.append(LINE_END);
							os.write(fsb.toString().getBytes());

							InputStream is = new FileInputStream(files.get(i).getValue());
							byte[] buffer = new byte[1024];
							int len;
							while ((len = is.read(buffer)) != -1) {
								os.write(buffer, 0, len);
								os.flush();
							}
							is.close();
							os.write(LINE_END.getBytes());
						}
					}
					// The closing delimiter is boundary plus two trailing hyphens; without it the
					// server cannot find the end of the body.
					os.write(("--" + BOUNDARY + "--\r\n").getBytes());//结束的分隔符号
					os.flush();
					// Reading the status sends the request; cookies are then stored whatever the
					// status.
					int status = conn.getResponseCode();
					String msg = conn.getResponseMessage();

					if (needCookie) {
						storeCookie(conn);
					}


					if (status == HttpURLConnection.HTTP_OK) {

						InputStream is = conn.getInputStream();
						byte[] ret = InputStream2Byte(is);
						is.close();
						if (ret.length > 512000) {
							throw new Exception("Response out of size");
						}
						String response = new String(ret, 0, ret.length, "UTF-8");

						// 如果找到错误信息，则广播出去
						if (!TextUtils.isEmpty(response) && response.contains("ErrorResponse")) {

							EventBus.getDefault().post(new HttpResponseErrorEvent(response));
						}
						if (response.length() > 0) {
							MsgData data = new MsgData();
							// The key "post" and expiry 0 make the handler skip caching.
							data.key = "post";
							data.expiredSeconds = 0;
							data.content = response;
							httpHandler.obtainMessage(MSG_SUCCESS, requestIndex, 0, data).sendToTarget();
						} else {
							httpHandler.obtainMessage(MSG_ERROR, requestIndex, 0, "Empty Response").sendToTarget();
						}

					} else {
						// For non-200 statuses arg2 carries the status (e.g. 404) and the object
						// carries the server's reason phrase.
						httpHandler.obtainMessage(MSG_ERROR, requestIndex, status, msg).sendToTarget();
					}
					os.close();
					conn.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// UnknownHostException, ConnectException and MalformedURLException are
					// subclasses of IOException, so these specific catches must stay before the
					// IOException one.
					httpHandler.obtainMessage(MSG_ERROR, requestIndex, 0, e.getMessage()).sendToTarget();
				} catch (java.net.UnknownHostException e) {
					e.printStackTrace();
					httpHandler.sendMessage(httpHandler.obtainMessage(MSG_ERROR, requestIndex, 0, "连接失败"));
				} catch (java.net.ConnectException e) {
					e.printStackTrace();
					httpHandler.sendMessage(httpHandler.obtainMessage(MSG_ERROR, requestIndex, 0, "连接失败"));
				} catch (IOException e) {
					e.printStackTrace();
					httpHandler.obtainMessage(MSG_ERROR, requestIndex, 0, e.getMessage()).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					httpHandler.sendMessage(httpHandler.obtainMessage(MSG_ERROR, requestIndex, 0, e.getMessage()));
				}
			}
		});
		thread.start();
	}
}
