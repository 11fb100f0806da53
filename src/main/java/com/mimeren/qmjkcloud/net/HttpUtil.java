/*
 * Holds the shared state and entry points for the app's HTTP calls: the base addresses, the cached
 * session id and the last context passed in. postToCloud and postToHardware wrap a CloudPostTask
 * or HardwarePostTask in a thread and queue it. Queued posts run one at a time, in call order, on
 * background threads, each with a fresh client from createHttpClient. The tasks read the session
 * id through getSessionId and write it back through setSessionId, which keeps the static copy and
 * the UserPrefs copy in step. uploadFiles is separate: it sends a multipart upload synchronously
 * on the caller's thread and returns the status as text.
 */
package com.mimeren.qmjkcloud.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.keys.UserPrefs;
import com.mimeren.qmjkcloud.crypto.DesCrypto;
import com.mimeren.qmjkcloud.broadcast.ExceptionBroadcaster;
import com.mimeren.qmjkcloud.listener.OnResponseNetworkListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic network operations: request and response
 */
public class HttpUtil {

	static final String logTag = "HttpUtil";

	/**
	 * Can be overridden through the qmjk.cloudBaseUrl system property, which is read once when the
	 * class loads. Task paths are appended to it directly, with no separator added.
	 */
	public static String cloudBaseUrl = System.getProperty("qmjk.cloudBaseUrl", "http://203.0.113.10:20001/cloud/");

	public static final String ipSegment = "47";

	/**
	 * Can be overridden through the qmjk.hardwareBaseUrl system property, read once at class load.
	 * HardwarePostTask appends its path directly.
	 */
	public static String hardwareBaseUrl = System.getProperty("qmjk.hardwareBaseUrl", "http://www.device-portal.example/hardware/");

	public static final String otaPackageUrl = "http://www.device-portal.example/tmp/ota/firmware.zip";

	/**
	 * In-memory copy of the session cookie value. Null means not loaded yet, so getSessionId keeps
	 * going back to preferences until it finds a non-null value.
	 */
	private static String sessionId = null;

	/**
	 * 请求任务列表，顺序，依次请求。
	 */
	private static List<Thread> pendingThreads = new ArrayList<Thread>();

	/**
	 * The last context passed to a post or to getSessionId, replaced on each such call.
	 * postToHardware stores the context as given, while postToCloud stores its application
	 * context.
	 */
	static Context appContext;

	public static String getSessionId() {
		// Returns null without touching preferences as long as no context has been passed in.
		return getSessionId(appContext);
	}

	public static String getSessionId(Context context) {
		// Preferences are read only on a cache miss, and as a side effect the given context
		// becomes the shared appContext.
		if (sessionId == null && context != null) {

			appContext=context;
			UserPrefs userPrefs = UserPrefs.init(appContext
					.getApplicationContext());
			sessionId = userPrefs.getSessionId();
		}
		return sessionId;
	}

	public static void setSessionId(String cookie) {
		sessionId = cookie;
		// With no context stored yet, the new id lives only in memory and is lost when the process
		// ends.
		if (appContext != null) {
			UserPrefs userPrefs = UserPrefs.init(appContext
					.getApplicationContext());
			userPrefs.setSessionId(sessionId);
		}
	}

	/**
	 * Check if any network of the device is connected
	 */
	public static boolean isNetworkConnected(Context context) {
		// Get the connectivity manager service
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan != null) {
			// network info object for all network
			NetworkInfo[] networkInfo = conMan.getAllNetworkInfo();
			if (networkInfo != null) {
				for (int i = 0; i < networkInfo.length; i++) {
					// Returns true as soon as any network reports CONNECTED. CONNECTING does not
					// count here, and a missing service or a null info array gives false.
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Check if the device is only connected to mobile data
	 */
	public static boolean isMobileDataOnly(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Get WiFi status; a device without WiFi or mobile radio has no info for it.
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();

		// WiFi that is connected or still connecting wins, so a device on both networks returns
		// false. Null states from absent radios fall through to false.
		if (wifi == NetworkInfo.State.CONNECTED
				|| wifi == NetworkInfo.State.CONNECTING) {
			return false;
		} else if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING) {
			return true;
		}

		return false;
	}

	/**
	 * Creates an HttpClient with connection and socket timeouts.
	 *
	 * @return client
	 */
	public static HttpClient createHttpClient() {
		HttpClient client = new DefaultHttpClient();
		final HttpParams params = client.getParams();
		// Sets a 10-second connect timeout and a 60-second limit on waiting for data. Each task
		// gets a new client, so cookies and settings are never carried from one request to the
		// next.
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000); // Timeout
																		// limit
		HttpConnectionParams.setSoTimeout(params, 60 * 1000); // Set socket
																// timeout limit
		return client;
	}

	/**
	 * Build and initiate a HTTP request to the hardware service
	 */

	public static void postToHardware(Context context,
			final JSONObject jsonObject, final String url,
			final OnResponseNetworkListener listener) {

		// Stores the caller's context as given, which may be an Activity, unlike postToCloud.
		appContext = context;
		Thread thread = new Thread(new HardwarePostTask(url, jsonObject, listener));
		enqueue(thread);


	}

	/**
	 * 云服务的请求
	 */
	public static void postToCloud(Context context,
			final JSONObject jsonObject, final String url,
			final OnResponseNetworkListener listener) {
		appContext=context.getApplicationContext();

		Thread thread = new Thread(new CloudPostTask(jsonObject, url, listener));

		enqueue(thread);

	}

	/**
	 * 依次处理多个请求
	 */
	private static void enqueue(final Thread thread){

		// 前一个请求结束后才开始下一个
		Thread next = new Thread() {
			@Override
			public void run() {
				try {
					// run is called on the wrapper's own thread, so the given Thread object is
					// never started; only its Runnable executes.
					thread.run();
				} finally {
					// The wrapper that is running always sits at index 0, so removing it and
					// starting the new head passes the queue on. Because this is in finally, the
					// queue still advances if the task throws.
					synchronized (pendingThreads) {
						pendingThreads.remove(0);
						if (!pendingThreads.isEmpty()){
							pendingThreads.get(0).start();
						}
					}
				}
			}
		};

		synchronized (pendingThreads) {
			pendingThreads.add(next);
			// Only a wrapper added to an empty list is started here. For example, A added to an
			// empty queue starts at once, while B added as A runs waits until A's finally starts
			// it.
			if (pendingThreads.size() == 1){
				next.start();
			}

		}
	}

	/**
	 * 请求发送到云服务，图片和文件类,
	 */
	public static String uploadFiles(List<File> imgFiles, String url, String type,Context mContext) throws IOException {
		// Blocks the calling thread until the server answers, and Android forbids that on the main
		// thread. Returns the JSON status of the decrypted reply as text, or the HTTP code as text
		// when it is not 200. A reply that is not valid JSON gives null, and other read failures
		// leave an empty string. I/O errors from sending go to the caller.
		String result="";


		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,HttpVersion.HTTP_1_1);

		String urlPath=HttpUtil.cloudBaseUrl + url;
		HttpPost httpPost=new HttpPost(urlPath);

		httpPost.setHeader("uploadType",type);
		MultipartEntity reqEntity = new MultipartEntity();

		// type must parse as an integer, or NumberFormatException is thrown. Any value other than
		// 1 to 5 sends an empty multipart body with only the uploadType header.
		switch(Integer.parseInt(type)){
			case 1://附带userId上传
			case 3://附带userId上传
			{
				String userId=UserPrefs.init(mContext).getUserId();
				httpPost.setHeader("userId",userId);

				int size=imgFiles.size();
				for(int i=0;i<size;i++){
					File file=imgFiles.get(i);
					String fullName=file.getName();
					// Only the last extension is removed: scan.v2.jpg gives scan.v2, and a name
					// with no dot is kept whole.
					String onlyName=fullName.lastIndexOf(".")==-1?fullName:fullName.substring(0,fullName.lastIndexOf("."));
					httpPost.setHeader("filename"+i,onlyName);

					FileBody fileBody=new FileBody(imgFiles.get(i));
					// File i goes into part userfile i, and its name goes into header filename i,
					// so the two are matched by index.
					reqEntity.addPart("userfile"+i,fileBody);

				}
			}
			break;
			case 2://只上传文件
			{
				int size=imgFiles.size();
				for(int i=0;i<size;i++){
					File file=imgFiles.get(i);

					String fullName=file.getName();
					String onlyName=fullName.lastIndexOf(".")==-1?fullName:fullName.substring(0,fullName.lastIndexOf("."));
					httpPost.setHeader("filename"+i,onlyName);

					FileBody fileBody=new FileBody(imgFiles.get(i));
					reqEntity.addPart("userfile"+i, fileBody);
				}
			}
			break;
			case 4:
			{
				String userId=UserPrefs.init(mContext).getUserId();
				// Throws StringIndexOutOfBoundsException if the stored user id is shorter than six
				// characters.
				userId=userId.substring(0,6);

				Date now=new Date();
				SimpleDateFormat sformat = new SimpleDateFormat("yyyyMMddHHmmss");
				// All files share one timestamp taken to the second, so their names differ only in
				// the index suffix. For a user id starting abc123, the names are abc123, then 14
				// digits, then _0, _1 and so on.
				String timestamp = sformat.format(now);
				//使用userId和时间戳组合名称。
				String userIdPlusTime=userId+timestamp;
				int size=imgFiles.size();
				for(int i=0;i<size;i++){
					httpPost.setHeader("filename"+i,userIdPlusTime+"_"+i);

					FileBody fileBody=new FileBody(imgFiles.get(i));
					reqEntity.addPart("userfile"+i, fileBody);
				}
			}
			break;
			case 5:
			{
				String userId=UserPrefs.init(mContext).getUserId();
				userId=userId.substring(0,6);

				Date now=new Date();
				SimpleDateFormat sformat = new SimpleDateFormat("yyyyMMddHHmmss");
				String timestamp = sformat.format(now);
				//使用userId和时间戳组合名称。
				String userIdPlusTime=userId+timestamp;
				int size=imgFiles.size();
				List<String> fileList=new ArrayList<String>();

				for(int i=0;i<size;i++){
					httpPost.setHeader("filename"+i,userIdPlusTime+"_"+i);
					fileList.add(userIdPlusTime+"_"+i);

					FileBody fileBody=new FileBody(imgFiles.get(i));
					reqEntity.addPart("userfile"+i, fileBody);
				}

			}
			break;

		}

		httpPost.setEntity(reqEntity);
		AppLog.log("executing request " + httpPost.getRequestLine());
		HttpResponse response=httpClient.execute(httpPost);


		int resStatus=response.getStatusLine().getStatusCode();
		//从服务器端响应得到响应实体
		HttpEntity resEntity=response.getEntity();
		AppLog.log(""+response.getStatusLine());

		if(resStatus==200){
			try {
				String resJsonStr= EntityUtils.toString(resEntity, "UTF-8");
				String decryptedJsonStr= DesCrypto.decrypt(resJsonStr);
				JSONObject resJson=new JSONObject(decryptedJsonStr);
				result=""+resJson.getInt("status");
			} catch (JSONException err) {
				result=null;
				Log.e(HttpUtil.logTag, err.toString());
				ExceptionBroadcaster.sendExceptionBroadcast(err, mContext, "upLoadMutiFile");

			} catch (ParseException e) {
				e.printStackTrace();
				ExceptionBroadcaster.sendExceptionBroadcast(e, mContext, "upLoadMutiFile");
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionBroadcaster.sendExceptionBroadcast(e, mContext, "upLoadMutiFile");
			}
		}else{
			result=""+resStatus;
		}

		// Releases the client's connections once the reply has been read.
		httpClient.getConnectionManager().shutdown();

		return result;
	}



}
