/*
 * Sends one plain-text JSON POST to the hardware base address and reports to a listener with code
 * 1 on success and 2 on failure. HttpUtil.postToHardware queues it, and it shares the session id
 * and context held statically in HttpUtil. It replays the stored JSESSIONID and saves a new one
 * when the server answers with status 200 inside its JSON. Unlike the cloud task, neither the body
 * nor the reply passes through DesCrypto, and transport and HTTP failures pass a number to the
 * listener instead of a message.
 */
package com.mimeren.qmjkcloud.net;

import android.util.Log;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.broadcast.ExceptionBroadcaster;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class HardwarePostTask implements Runnable {
	private final String url;
	private final JSONObject body;
	private final OnResponseNetworkListener listener;


	HardwarePostTask(String url, JSONObject body, OnResponseNetworkListener listener) {
		this.url = url;
		this.body = body;
		this.listener = listener;
	}

	@Override
	public void run() {
		String urlPath = HttpUtil.hardwareBaseUrl + url;
		HttpPost httpPost = new HttpPost(urlPath);
		HttpClient client = HttpUtil.createHttpClient();
		httpPost.addHeader("Content-Type", "text/html");
		httpPost.addHeader("charset", "UTF-8");
		if (HttpUtil.getSessionId() != null) {
			// If there is a cookie
			httpPost.setHeader("Cookie", "JSESSIONID=" + HttpUtil.getSessionId());
		}
		try {
			// Post json format object
			if (body!= null){
				// A null body leaves the POST without an entity.
				StringEntity stringEntity=new StringEntity(body.toString(), "UTF-8");
				httpPost.setEntity(stringEntity);
			}

			HttpResponse response = client.execute(httpPost);
			//模拟延时
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Log.e(HttpUtil.logTag, e.toString());
				listener.onNetworkResponse(2, null);
				ExceptionBroadcaster.sendExceptionBroadcast(e, HttpUtil.appContext, url);
			}

			// resStatus first holds the HTTP code and is then overwritten by the JSON status
			// field. So a JSON parse failure reports 200, the HTTP code, while an HTTP error such
			// as 404 reports that code itself.
			int resStatus = response.getStatusLine().getStatusCode();
			if (resStatus == 200) {
				// Get response entity
				HttpEntity entity = response.getEntity();
				String resJsonStr = EntityUtils.toString(entity, "UTF-8");
				Log.d("", "trace---------postRequest-----------ahead to---------" + url +
						"-----------response code------"+ resStatus + "-------------response result----------" + resJsonStr);
				JSONObject resJson;
				try {
					resJson = new JSONObject(resJsonStr);
					resStatus = resJson.getInt("status");
					if (resStatus == 200) {
						// The listener runs before the cookie is recorded. A request queued from
						// inside the callback still sees the new id, because the queue starts it
						// only after this run returns.
						listener.onNetworkResponse(1, resJsonStr);

						List<Cookie> cookies = ((DefaultHttpClient) client).getCookieStore().getCookies();
						if (!cookies.isEmpty()) {
							for (int i = 0; i < cookies.size(); i++) {
								// record session id
								AppLog.log("debug---httputil---cook--->" + cookies.get(i).getName());
								if ("JSESSIONID".equals(cookies.get(i).getName())) {
									HttpUtil.setSessionId(cookies.get(i).getValue());
								}
							}
						}
					} else {
						listener.onNetworkResponse(2, resJsonStr);
					}
				} catch (JSONException err) {
					Log.e(HttpUtil.logTag, err.toString());
					listener.onNetworkResponse(2, resStatus);
					ExceptionBroadcaster.sendExceptionBroadcast(err, HttpUtil.appContext, url);
				}

			} else {
				// Error as "No Response", "Error", "Not Found", "Forbidden" and so on.
				listener.onNetworkResponse(2, resStatus);
			}
		} catch (UnsupportedEncodingException e) {
			// Local exceptions are reported as HTTP 500, so callers get one numeric form of
			// failure. Runtime exceptions are not caught in this task, so they end the thread,
			// though the queue's finally still starts the next request.
			listener.onNetworkResponse(2, HttpStatus.SC_INTERNAL_SERVER_ERROR);
			Log.e(HttpUtil.logTag, e.toString());
			ExceptionBroadcaster.sendExceptionBroadcast(e, HttpUtil.appContext, url);
		} catch (ClientProtocolException e) {
			listener.onNetworkResponse(2, HttpStatus.SC_INTERNAL_SERVER_ERROR);
			Log.e(HttpUtil.logTag, e.toString());
			ExceptionBroadcaster.sendExceptionBroadcast(e, HttpUtil.appContext, url);
		} catch (IOException e) {
			Log.e(HttpUtil.logTag, e.toString());
			listener.onNetworkResponse(2, HttpStatus.SC_INTERNAL_SERVER_ERROR);
			ExceptionBroadcaster.sendExceptionBroadcast(e, HttpUtil.appContext, url);

		}
	}
}
