/*
 * Runs one encrypted JSON POST against the cloud base address and reports the result to a
 * listener, with code 1 for success and 2 for failure. HttpUtil.postToCloud wraps it in a thread
 * and queues it, so while it runs it reads the shared context, base address and session id held
 * statically in HttpUtil. When the cloud registration flag is set, the platform user id and app id
 * are added to the body before DesCrypto encrypts it. The reply is decrypted and parsed, and a 200
 * in its status field also stores any JSESSIONID cookie back into HttpUtil.
 */
package com.mimeren.qmjkcloud.net;

import android.util.Log;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.keys.UserPrefs;
import com.mimeren.qmjkcloud.crypto.DesCrypto;
import com.mimeren.qmjkcloud.broadcast.ExceptionBroadcaster;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class CloudPostTask implements Runnable {
	private final JSONObject body;
	private final String url;
	private final OnResponseNetworkListener listener;

	CloudPostTask(JSONObject body, String url, OnResponseNetworkListener listener) {
		this.body = body;
		this.url = url;
		this.listener = listener;
	}

	@Override
	public void run() {

		// The identity fields are written into the caller's own JSONObject, so they stay on it
		// after the call. A null body skips this step and is later sent with no entity at all.
		if(body != null && UserPrefs.init(HttpUtil.appContext).isCloudRegSuccess()) {

			try {
				body.put("cloudPlatformUserid", UserPrefs.init(HttpUtil.appContext).getCloudPlatformUserId());
				body.put("appid",UserPrefs.init(HttpUtil.appContext).getAppId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String urlPath = HttpUtil.cloudBaseUrl + url;
		HttpPost httpPost = new HttpPost(urlPath);
		HttpClient client = HttpUtil.createHttpClient();
		httpPost.addHeader("Content-Type", "text/html");
		httpPost.addHeader("charset", "UTF-8");
		// The stored session id is loaded lazily from preferences and replayed as a JSESSIONID
		// cookie, so the server sees the same session across requests.
		if (HttpUtil.getSessionId() != null) {
			// If there is a cookie
			httpPost.setHeader("Cookie", "JSESSIONID=" + HttpUtil.getSessionId());
		}
		try {
			if (body != null){
				StringEntity stringEntity=new StringEntity(DesCrypto.encrypt(body.toString()), "UTF-8");
				httpPost.setEntity(stringEntity);
			}

			HttpResponse response = client.execute(httpPost);

			// 模拟延时
			try {
				// If the wait is interrupted, the listener gets 2 with null and a broadcast is
				// sent, and handling then carries on with the response below.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Log.e(HttpUtil.logTag, e.toString());
				listener.onNetworkResponse(2, null);
				ExceptionBroadcaster.sendExceptionBroadcast(e, HttpUtil.appContext, url);
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				// Get response entity
				HttpEntity entity = response.getEntity();
				// entity change into string
				String resJsonStr = DesCrypto.decrypt(EntityUtils.toString(entity,
						"UTF-8"));
				JSONObject resJson;
				try {
					resJson = new JSONObject(resJsonStr);
					// Success needs both HTTP 200 and a status field of 200 inside the decrypted
					// JSON. A reply without that field raises JSONException, and the listener gets
					// 2 with the exception text.
					if (resJson.getInt("status") == 200) {
						// get response message below
						List<Cookie> cookies = ((DefaultHttpClient) client).getCookieStore().getCookies();
						if (!cookies.isEmpty()) {
							for (int i = 0; i < cookies.size(); i++) {
								AppLog.log("debug---httputil---cook--->" + cookies.get(i).getName());
								if ("JSESSIONID".equals(cookies.get(i).getName())) {
									HttpUtil.setSessionId(cookies.get(i).getValue());
								}
							}
						}
						listener.onNetworkResponse(1, resJsonStr);
					} else {
						listener.onNetworkResponse(2, resJsonStr);
					}
				} catch (JSONException err) {
					Log.e(HttpUtil.logTag, err.toString());
					listener.onNetworkResponse(2, err.toString());
					ExceptionBroadcaster.sendExceptionBroadcast(err, HttpUtil.appContext, url);
				}
			} else {
				listener.onNetworkResponse(2, "error");
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(HttpUtil.logTag, e.toString());
			listener.onNetworkResponse(2, e.getMessage());
			ExceptionBroadcaster.sendExceptionBroadcast(e, HttpUtil.appContext, url);
		} catch (ClientProtocolException e) {
			Log.e(HttpUtil.logTag, e.toString());
			listener.onNetworkResponse(2, e.getMessage());
			ExceptionBroadcaster.sendExceptionBroadcast(e, HttpUtil.appContext, url);
		} catch (IOException e) {
			Log.e(HttpUtil.logTag, e.toString());
			listener.onNetworkResponse(2, e.getMessage());
			ExceptionBroadcaster.sendExceptionBroadcast(e, HttpUtil.appContext, url);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onNetworkResponse(2, e.toString());
			ExceptionBroadcaster.sendExceptionBroadcast(e, HttpUtil.appContext, url);
		}
	}
}
