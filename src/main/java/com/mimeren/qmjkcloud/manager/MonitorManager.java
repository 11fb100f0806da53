/*
 * Acts as one shared controller for a sensing device reached over an audio port, BLE, USB serial
 * or a third-party source, and for the cloud calls that turn its ir/red samples into results.
 * Construction registers the app, initialises each transport and registers broadcast receivers;
 * getMonitorMode then decides which transport the start, stop, status and upload paths talk to.
 * Incoming samples pass through addSamples into per-algorithm sliding windows, and each calculate
 * method gzips one window as JSON and posts it to a cloud endpoint whose listener object receives
 * the answer. Measurement state lives in many package-visible fields that the listener and task
 * objects, each built with this instance, can read and write, and resetMeasureState clears them
 * before a run. Firmware upgrade methods check the bound device name, the downloaded zip's MD5 and
 * a neighbouring BLE address before handing off to the DFU service.
 */
package com.mimeren.qmjkcloud.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.lib.audiocommunicate.AudioCapture;
import com.lib.audiocommunicate.CommunicationManager;
import com.mimeren.qmjkcloud.broadcast.ExceptionBroadcaster;
import com.mimeren.qmjkcloud.receiver.BluetoothEventReceiver;
import com.mimeren.qmjkcloud.entity.DeviceState;
import com.mimeren.qmjkcloud.keys.BleState;
import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.keys.UserPrefs;
import com.mimeren.qmjkcloud.listener.DownLoadStateListener;
import com.mimeren.qmjkcloud.listener.OnResponseBaseListener;
import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;
import com.mimeren.qmjkcloud.net.AudioRecorder;
import com.mimeren.qmjkcloud.net.HttpUtil;
import com.mimeren.qmjkcloud.net.ImageCache;
import com.mimeren.qmjkcloud.net.Md5Util;
import com.mimeren.qmjkcloud.net.StringCompressor;
import com.mimeren.qmjkcloud.net.UserLogger;
import com.mimeren.qmjkcloud.service.DfuService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorManager {
	/**
	 * Preset registration results that registerApp checks first; the list is static, so it is
	 * filled once when the class loads, before any instance exists.
	 */
	private static List<String> appIdConfigs = new ArrayList<String>();
	
	/**
	 * Only read by the connection-probing branch of getMonitorMode, where it yields mode 3 when no
	 * USB, audio or BLE link is up.
	 */
	public void setThirdPartyDevice(boolean thirdPartyDevice) {
		this.thirdPartyDevice = thirdPartyDevice;
	}

	private static final int TYPE_ONE = 1;
	private static final int TYPE_TWO = 2;
	private static final int TYPE_THREE = 3;

	// 预置的应用授权信息，appid 匹配时跳过云端登录
	static {
		// Each entry is JSON text in the same shape as a login response, so registerApp can feed a
		// matching one straight into parseRegistrationResult; org.json accepts the single-quoted
		// keys and values.
		appIdConfigs.add("{'result':true,'appid':'APP_ID_PLACEHOLDER_1','cloudPlatformUserId':'CLOUD_USER_ID_PLACEHOLDER'," +
				"'authHRV':true,'authDRUG':false,'authPREG':true}");
		appIdConfigs.add("{'result':true,'appid':'APP_ID_PLACEHOLDER_2','cloudPlatformUserId':'CLOUD_USER_ID_PLACEHOLDER'," +
				"'authHRV':true,'authDRUG':false,'authPREG':true}");
		appIdConfigs.add("{'result':true,'appid':'APP_ID_PLACEHOLDER_3','cloudPlatformUserId':'CLOUD_USER_ID_PLACEHOLDER'," +
				"'authHRV':true,'authDRUG':false,'authPREG':false}");
	}

	/**
	 * Singleton slot: filled by getInstance and cleared by destroy, so the next getInstance builds
	 * and fully re-initialises a new manager.
	 */
	private static MonitorManager instance;
	/**
	 * Static and replaced on every getInstance or setContext call; every transport init, receiver
	 * registration and preference lookup goes through it.
	 */
	static Context appContext;
	// 音频管理器
	AudioDeviceController audioDevice;
	// 蓝牙管理器
	BleManager bleManager;
	// usb串口管理器
	UsbManager usbManager;
	// onResulte接口集
	List<OnResponseDeviceListener> deviceListeners = new ArrayList<OnResponseDeviceListener>();
	/**
	 * Kept in step with deviceListeners, one class name per registered listener; this is how
	 * duplicates are detected.
	 */
	private List<String> listenerClassNames = new ArrayList<String>();
	private boolean thirdPartyDevice = false;
	// 当前模式常量
	int measureState = 0;
	/**
	 * Each calculating flag is set when its cloud request is posted; while it is set, addSamples
	 * stops appending to that algorithm's window, and resetMeasureState clears all of them.
	 */
	boolean bpCalculating = false;
	boolean hrBreathCalculating = false;
	private boolean paused = false;
	boolean hrvCalculating = false;
	boolean drugCalculating = false;
	boolean pregCalculating = false;
	/**
	 * Set from the audio SDK voltage in addSamples, in mode 1 only, and cleared by
	 * resetMeasureState; requestStartMeasure starts a run only while it is false.
	 */
	boolean signalValid = false;
	boolean firstSignal = false;
	private boolean signalActive = false;
	/**
	 * Each Full flag turns true once its window has begun sliding; calculateBP7200End sends the
	 * hrv, drug and preg ones to the server.
	 */
	boolean hrBreathFull = false;
	boolean bpFull = false;
	private boolean hrvFull = false;
	private boolean drugFull = false;
	private boolean pregFull = false;
	boolean irhbCalculating = false;
	boolean vesselCalculating = false;
	// 设置标志位
	boolean sendEnabled = true;
	boolean autoUpload = true;
	/**
	 * When true, the live getters such as getRate and getOxygen read straight from the audio SDK
	 * instead of the cached fields.
	 */
	private boolean useAudioSdk = false;
	boolean measuring = false;
	/**
	 * Lets requestStartMeasure proceed when isUserInfoComplete is false; set through
	 * setEnterpriseEdition.
	 */
	private boolean userInfoOverride = false;
	boolean firmwareUpdating = false;
	/**
	 * Compared case-insensitively with the digest of the zip on disk before any install; while it
	 * is empty, firmwareUpdateByUrl refuses with response 24.
	 */
	String dfuFileMd5 = ""; // 升级文件MD5
	// 限定当前算法窗长
	int hrBreathWindowSize = 610;
	/**
	 * Window sizes count accepted samples. setMonitorType replaces the hrBreath and drug window
	 * sizes and the hrv and drug limits (type 1 uses 210, 2340, 11700 and 11700), while
	 * bpWindowSize and pregLimit keep these values.
	 */
	int bpWindowSize = 2400;
	int drugWindowSize = 5400;
	private int hrvLimit = 36000;
	private int breathLimit = 36000;
	/**
	 * Sent unchanged as drugCount in the drug and calculateAll requests; nothing in this class
	 * assigns it.
	 */
	private int drugCount = 36000;
	private int pregLimit = 36000;
	/**
	 * Caps the drug window and is also the sample count calculateBP7200End requires before it asks
	 * for hrv, drug and preg results.
	 */
	int drugLimit = 36000;
	/**
	 * uploadPulseData posts only when more than this many accepted samples are held, so 6001 is
	 * the smallest size that uploads.
	 */
	private int pulseThreshold = 6000;
	private BluetoothEventReceiver bluetoothReceiver;
	// 音频SDK
	CommunicationManager sdkDevice;
	/**
	 * Listens for ExceptionBroadcaster.ACTION; registered in initialize and unregistered in
	 * destroy.
	 */
	private BroadcastReceiver httpErrorReceiver = new ConnectionStateReceiver(this);
	/**
	 * startMeasure overwrites this with a per-transport code: 2 audio, 3 BLE, 4 third party, 5
	 * USB.
	 */
	private int sampleRate = 0;
	private int bpModelType = 0;
	// 服务器认证信息
	DeviceState userAuth = new DeviceState();
	/**
	 * Filled with the bound address, or the address one below it for an ota-named device, before a
	 * download or install starts.
	 */
	String dfuTargetName; // 设备名
	/**
	 * Stops uploadUserData from running again until resetMeasureState clears it.
	 */
	private boolean uploading = false;
	/**
	 * Grows through the whole run with one {ir, red, alarm, muted} array per accepted sample; only
	 * its size is read here, by uploadPulseData.
	 */
	private List<double[]> pulseSamples = new ArrayList<double[]>();
	/**
	 * Also grows through the whole run; its ir/red maps are what calculateIrhb, calculateBp7200,
	 * calculateBP7200End and uploadPulseData send.
	 */
	private List<Map<String, Double>> irhbSamples = new ArrayList<Map<String, Double>>();
	private List<Map<String, Double>> bpSamples = new ArrayList<Map<String, Double>>();
	/**
	 * Counts every accepted sample even while bpCalculating is set, so after a calculation the
	 * window slides instead of refilling from empty.
	 */
	int bpSampleCount;
	private List<Map<String, Double>> hrBreathSamples = new ArrayList<Map<String, Double>>();
	int hrBreathSampleCount;
	private List<Map<String, Double>> hrvSamples = new ArrayList<Map<String, Double>>();
	private int hrvSampleCount;
	private List<Map<String, Double>> drugSamples = new ArrayList<Map<String, Double>>();
	private int drugSampleCount;
	private List<Map<String, Double>> pregSamples = new ArrayList<Map<String, Double>>();
	private int pregSampleCount;
	private int totalSampleCount;
	long startTime;
	private String appId;
	/**
	 * 1 sends the stored userId, 2 (set by setUserProfile) sends the profile values passed in;
	 * resetUserInfo restores 1.
	 */
	private int sendDataType = 1;

	/**
	 * Summary values are returned by the getSummary getters and zeroed by resetMeasureState;
	 * calculateBP7200End sends peakSlopeU as its pwtt field.
	 */
	double summaryRate;
	double summaryOxygen;
	double summaryLow;
	double summaryHigh;
	double peakPi;
	double summaryPi;
	double summaryBreath;
	double summarySd1;
	double summarySd2;
	private double peakWaveWidth;
	double peakSlopeU;
	double ratioA;
	double ratioB;
	double ratioC;
	double ratioD;
	double ratioE;
	double ratioF;
	double ratioG;
	double ratioH;
	double summaryHrv;
	double summaryBalance;
	double summaryMentalScore;
	double summaryPhysical;
	double summaryAns;
	double summaryPns;
	double summarySdnn;
	double summarySdsd;
	double summaryMssd;
	double summaryPnn50;
	double summaryLf;
	double summaryHf;
	private String monitorTag = "";
	double summaryDrug;
	boolean summaryPreg;
	int summaryVesselStage;
	int summaryVesselAge;
	int summaryIrhb;
	double summaryStressAg;

	/**
	 * Latest single-result values behind the plain getters; rate also gates updateBpModelByServer,
	 * which skips when it exceeds 110.
	 */
	double rate;
	double oxygen;
	double lowPressure;
	double highPressure;
	private double scoreB;
	double pi;
	double breath;
	double sd1;
	double sd2;
	double slopeU;
	double pwtt;
	double awxValue;
	double waveWidthValue;
	double afake;
	double aRealLow;
	double bRealLow;
	double aRealHigh;
	double bRealHigh;
	double pressureE;
	double hrv;
	double balance;
	double mentalScore;
	double physical;
	double ans;
	double pns;
	double sdnn;
	double sdsd;
	double mssd;
	double pnn50;
	double lf;
	double hf;
	double waveWidth;
	private String resultTag = "";
	double drug;
	boolean preg;
	int vesselStage;
	int vesselAge;
	int irhb;

	// sum
	double rateSum;
	/**
	 * Each Sum pairs with the Count of the same name; uploadUserData and updateBpModelByServer
	 * divide them and send 0 when the count is 0, e.g. rateSum 216 over rateCount 3 gives 72.
	 */
	double oxygenSum;
	double lowPressureSum;
	double highPressureSum;
	double piSum;
	double apiSum;
	double breathSum;
	double completePiSum;
	double tempSumA;
	private double tempSumB;
	double pwttSum;
	double awxSum;
	double waveWidthSum;
	double slopeUSum;
	double tempSumC;
	double aRealLowSum;
	double aRealHighSum;
	double bRealLowSum;
	double bRealHighSum;
	double tempSumD;
	double tempSumE;
	double tempSumF;
	double tempSumG;
	double tempSumH;
	double tempSumI;
	double tempSumJ;
	double tempSumK;
	double tempSumL;
	double tempSumM;
	double tempSumN;
	double tempSumO;
	double tempSumP;

	// sum的个数
	int rateCount;
	/**
	 * Counts start at zero for each run; resetMeasureState clears them together with the sums, so
	 * averages never mix two runs.
	 */
	int oxygenCount;
	int lowPressureCount;
	int highPressureCount;
	int piCount;
	int apiCount;
	int breathCount;
	int completePiCount;
	int tempCountB;
	private int tempCountC;
	int pwttCount;
	int awxCount;
	int waveWidthCount;
	int slopeUCount;
	int tempCountD;
	int aRealLowCount;
	int aRealHighCount;
	int bRealLowCount;
	int bRealHighCount;
	int tempCountE;
	int tempCountF;
	int tempCountG;
	int tempCountH;
	int tempCountI;
	int tempCountJ;
	int tempCountK;
	int tempCountL;
	int tempCountM;
	int tempCountN;
	int tempCountO;
	int tempCountP;
	int tempCountQ;

	/**
	 * When true, the next calculateBpV2 asks the server to refresh the BP model and, if any pwtt
	 * was accumulated, sends its average and clears this flag.
	 */
	boolean refreshBpModel = false;
	/**
	 * Passed to every UserLogger record call in this class.
	 */
	String sessionTag;
	/**
	 * Set by startMeasure and closed by uploadUserData, both formatted with dateFormat.
	 */
	private String recordStartTime;
	private String recordEndTime;

	private int sex;
	private int age;
	private int height;
	private int weight;
	private int infoHigh;
	private int infoLow;
	private int infoBpSituation;

	DownLoadStateListener downLoadListener;
	List<BluetoothDevice> bondedBluetoothDevices;
	List<UsbSerialPort> usbSerialPorts;
	/**
	 * Any nonzero value is returned by getMonitorMode directly, bypassing both detection
	 * strategies.
	 */
	private int modeOverride = 0;
	// 监护所需参数
	int monitorType = 0;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// 设备状态改变接口
	private MonitorModeListener bleCallback = new BleStateListener(this);
	ActionCallback updateCallback = new ConnectErrorCallback(this);
	private ActionCallback retryCallback = new ConnectRetryCallback(this);
	DownLoadStateListener progressForwarder = new DownloadProgressForwarder(this);
	/**
	 * Bound to the looper of whichever thread first constructs the manager; requestStartMeasure
	 * posts its signal timeout tasks through it.
	 */
	Handler handler = new Handler();
	// onResulte接口
	OnResponseBaseListener responseListener = new PostResponseListener(this);
	boolean storagePermissionAsked = false;
	boolean audioPermissionAsked = false;
	boolean bluetoothPermissionAsked = false;
	boolean locationPermissionAsked = false;
	long lastMeasureTime;
	// 云升级进度监听接口
	private DfuProgressListener dfuProgressListener = new DfuProgressForwarder(this);
	private static final int MODE_FROM_CONNECTION = 1;
	private static final int MODE_FROM_HISTORY = 2;
	/**
	 * Fixed at MODE_FROM_HISTORY, so getMonitorMode maps monitorModeHistory unless modeOverride is
	 * set; the connection-probing branch runs only if this value changes.
	 */
	private int modeSource = MODE_FROM_HISTORY;
	/**
	 * Only the first entry matters to getMonitorMode; an empty list or unknown text maps to mode
	 * 0.
	 */
	List<String> monitorModeHistory = new ArrayList<String>();
	private UsbEventListener usbStateListener = new UsbStateHandler(this);
	private AudioPortEventListener audioPortListener = new AudioPortStateHandler(this);
	private BleEventCallback bleDataListener = new BleStateCallback(this);

	/**
	 * The context is stored before the null check because the private constructor runs initialize,
	 * which needs appContext; later calls still replace the static context even though the
	 * existing instance is returned.
	 */
	public static MonitorManager getInstance(Context context) {
		appContext = context;
		if (instance == null) {
			instance = new MonitorManager();
		}
		return instance;
	}

	public void setContext(Context context) {
		appContext = context;
	}
	
	/**
	 * Runs PermissionRequestRunnable on a new thread, so initialize carries on without waiting for
	 * it.
	 */
	private void startAppRegistrationThread() {
		Thread thread = new Thread(new PermissionRequestRunnable(this));
		thread.start();
	}

	/**
	 * Mirrors each field into both UserPrefs and userAuth, so the result lasts across restarts and
	 * is readable in memory. A missing result key reports 1001 as a failure, and a missing auth
	 * key is stored as false rather than left at its old value; malformed JSON only prints the
	 * stack trace and keeps whatever was written before the throw.
	 */
	void parseRegistrationResult(String responseStr) {
		try {
			JSONObject responseObj = new JSONObject(responseStr);
			if (responseObj.has("result")) {
				// This is the same flag registerApp checks, so a true result here lets later
				// starts skip the login request.
				UserPrefs.init(appContext).setCloudRegSuccess(responseObj.getBoolean("result"));
				userAuth.setRunning(responseObj.getBoolean("result"));
				if (responseObj.getBoolean("result")) {
					// 1000 signals successful registration, 1001 failure.
					responseListener.onResponse(1000, null);
				} else {
					responseListener.onResponse(1001, null);
				}
			} else {
				responseListener.onResponse(1001, null);
			}
			if (responseObj.has("cloudPlatformUserId")) {
				UserPrefs.init(appContext).setCloudPlatformUserId(responseObj.getString("cloudPlatformUserId"));
				userAuth.setSerial(responseObj.getString("cloudPlatformUserId"));
			}
			if (responseObj.has("authHRV")) {
				UserPrefs.init(appContext).setAuthHrv(responseObj.getBoolean("authHRV"));
				userAuth.setRecording(responseObj.getBoolean("authHRV"));
			} else {
				UserPrefs.init(appContext).setAuthHrv(false);
				userAuth.setRecording(false);
			}
			if (responseObj.has("authDRUG")) {
				UserPrefs.init(appContext).setAuthDrug(responseObj.getBoolean("authDRUG"));
				userAuth.setAlarm(responseObj.getBoolean("authDRUG"));
			} else {
				UserPrefs.init(appContext).setAuthDrug(false);
				userAuth.setAlarm(false);
			}
			if (responseObj.has("authPREG")) {
				UserPrefs.init(appContext).setAuthPreg(responseObj.getBoolean("authPREG"));
				userAuth.setMuted(responseObj.getBoolean("authPREG"));
			} else {
				UserPrefs.init(appContext).setAuthPreg(false);
				userAuth.setMuted(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 注册app */
	public void registerApp() {
		// Posted first, independently of the registration outcome below.
		HttpUtil.postToCloud(appContext, new JSONObject(), "getActionController.do", new UploadActionListener(this));
		
		try {
			DeviceInfoHelper deviceInfoHelper = new DeviceInfoHelper();
			String[] systemInfo = deviceInfoHelper.getSystemVersionInfo();
			// Device details are written once and then kept: each is filled only while its stored
			// value is empty.
			if (TextUtils.isEmpty(UserPrefs.init(appContext).getTotalMemory())) {
				UserPrefs.init(appContext).setTotalMemory(deviceInfoHelper.getMemTotal() + "");
			}
			if (TextUtils.isEmpty(UserPrefs.init(appContext).getAndroidVersion())) {
				UserPrefs.init(appContext).setAndroidVersion(systemInfo[1] + "");
			}
			if (TextUtils.isEmpty(UserPrefs.init(appContext).getPhoneModel())) {
				UserPrefs.init(appContext).setPhoneModel(systemInfo[2] + "");
			}
			if (TextUtils.isEmpty(UserPrefs.init(appContext).getPhoneVersion())) {
				UserPrefs.init(appContext).setPhoneVersion(systemInfo[3] + "");
			}
			if (TextUtils.isEmpty(UserPrefs.init(appContext).getPhoneId())) {
				UserPrefs.init(appContext).setPhoneId(DeviceInfoHelper.getDeviceId(appContext) + "");
			}
			if (TextUtils.isEmpty(UserPrefs.init(appContext).getProjectName())) {
				PackageManager packageManager = appContext.getPackageManager();
				UserPrefs.init(appContext).setProjectName(appContext.getApplicationInfo().loadLabel(packageManager).toString());
			}
			// Reads the app id from the manifest meta-data; String.valueOf turns a missing
			// QMJKAPPID entry into the text null.
			ApplicationInfo applicationInfo = appContext.getPackageManager().getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA);
			appId = String.valueOf(applicationInfo.metaData.get("QMJKAPPID"));
			UserPrefs.init(appContext).setAppId(appId);
			userAuth.setAddress(appId);
			
			// A matching preset is parsed as if the cloud had answered and ends the loop; a preset
			// whose text fails to parse is skipped.
			for (String config : appIdConfigs) {
				try {
					JSONObject jsobj = new JSONObject(config);
					if (jsobj.getString("appid").equals(appId)) {
						AppLog.log("执行例外逻辑");
						// 直接按预置结果进行解析
						UserPrefs.init(appContext).setCloudRegSuccess(true);
						parseRegistrationResult(config);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// True either from a preset match just now or from an earlier successful login stored
			// in preferences; only otherwise is loginCloudApp.do posted with the app id and key.
			if (UserPrefs.init(appContext).isCloudRegSuccess()) {
				AppLog.log("app已注册");
				responseListener.onResponse(1000, null);
			} else {
				AppLog.log("执行正常逻辑");
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("appid", applicationInfo.metaData.get("QMJKAPPID"));
					jsonObject.put("appkey", applicationInfo.metaData.get("QMJKAPPKEY"));
					HttpUtil.postToCloud(appContext, jsonObject, "loginCloudApp.do", new ConfigResponseListener(this));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** 添加监听 */
	public void addDeviceListener(OnResponseDeviceListener listener) {
		// Identity is by class name, so a second listener of an already registered class is
		// ignored, e.g. two instances of the same anonymous class.
		if (listenerClassNames.contains(listener.getClass().getName())) {
		} else {
			deviceListeners.add(listener);
			listenerClassNames.add(listener.getClass().getName());
		}
	}

	/** 移除监听 */
	public void removeDeviceListener(OnResponseDeviceListener listener) {
		// Acts only when the listener's class name is registered.
		if (listenerClassNames.contains(listener.getClass().getName())) {
			deviceListeners.remove(listener);
			listenerClassNames.remove(listener.getClass().getName());
		}
	}

	public void setUseAudioSdk(boolean useAudioSdk) {
		this.useAudioSdk = useAudioSdk;
	}

	public void setBleScanning(boolean bleScanning) {
		// Enabling also starts an asynchronous scan with 60 as its time argument; disabling only
		// clears one-key mode and issues no stop.
		bleManager.setOneKeyMode(bleScanning);
		if (bleScanning)
			bleManager.startScanAsync(60, true, 4);
	}

	/** 设置自动上传 */
	public void setAutoUpload(boolean autoUpload) {
		this.autoUpload = autoUpload;
	}

	public boolean isMeasuring() {
		return measuring;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setBpModelType(int bpModelType) {
		this.bpModelType = bpModelType;
	}

	public DeviceState getUserAuth() {
		return userAuth;
	}

	public void setSessionTag(String sessionTag) {
		this.sessionTag = sessionTag;
	}

	/** 设置用户资料，之后按资料方式发送数据 */
	public void setUserProfile(int sex, int age, int height, int weight, int infoHigh, int infoLow, int infoBpSituation) {
		// Values stay in memory only; switching sendDataType to 2 makes the BP, drug, preg, vessel
		// and upload requests use them instead of the stored userId.
		this.age = age;
		this.sex = sex;
		this.weight = weight;
		this.height = height;
		this.infoHigh = infoHigh;
		this.infoLow = infoLow;
		this.infoBpSituation = infoBpSituation;
		sendDataType = 2;
	}

	/** 设置模式 */
	public void setModeOverride(int modeOverride) {
		this.modeOverride = modeOverride;
	}

	public void setMonitorType(int monitorType) {
		this.monitorType = monitorType;
		// Any type other than 1 restores the defaults, so 0 and 2 behave alike here.
		switch (monitorType) {
		case 1:
			hrBreathWindowSize = 210;
			drugWindowSize = 2340;
			hrvLimit = 11700;
			drugLimit = 11700;
			break;
		default:
			hrBreathWindowSize = 610;
			drugWindowSize = 5400;
			hrvLimit = 36000;
			drugLimit = 36000;
			break;
		}
		// Forwards the type to the USB manager as well, which must therefore already exist.
		usbManager.setMonitorType(monitorType);
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public double getDrug() {
		return drug;
	}

	public boolean isPreg() {
		return preg;
	}

	public int getVesselStage() {
		return vesselStage;
	}

	public int getVesselAge() {
		return vesselAge;
	}

	public int getIrhb() {
		return irhb;
	}

	public double getWaveWidth() {
		return waveWidth;
	}

	public double getRate() {
		// With the audio SDK enabled the value comes live from the SDK and the cached field is
		// ignored; oxygen, PI, breath, PWTT, AWX and wave width follow the same pattern.
		if (useAudioSdk) {
			return sdkDevice.getHeartRate();
		}
		return rate;
	}

	public double getOxygen() {
		if (useAudioSdk) {
			return sdkDevice.getSpo2();
		}
		return oxygen;
	}

	public double getLowPressure() {
		return lowPressure;
	}

	public double getHighPressure() {
		return highPressure;
	}

	public double getPi() {
		if (useAudioSdk) {
			return sdkDevice.getPi();
		}
		return pi;
	}

	public double getBreath() {
		if (useAudioSdk) {
			return sdkDevice.getBreatheRate();
		}
		return breath;
	}

	public double getSd1() {
		return sd1;
	}

	public double getSlopeU() {
		return slopeU;
	}

	public double getHrv() {
		return hrv;
	}

	public double getBalance() {
		return balance;
	}

	public double getMentalScore() {
		return mentalScore;
	}

	public double getPhysical() {
		return physical;
	}

	public double getAns() {
		return ans;
	}

	public double getPns() {
		return pns;
	}

	public double getSdnn() {
		return sdnn;
	}

	public double getSdsd() {
		return sdsd;
	}

	public double getMssd() {
		return mssd;
	}

	public double getPnn50() {
		return pnn50;
	}

	public double getSd2() {
		return sd2;
	}

	public double getLf() {
		return lf;
	}

	public double getHf() {
		return hf;
	}

	public double getPwtt() {
		if (useAudioSdk) {
			return sdkDevice.getPwtt();
		}
		return pwtt;
	}

	public double getAwxValue() {
		if (useAudioSdk) {
			return sdkDevice.getAwx();
		}
		return awxValue;
	}

	public double getWaveWidthValue() {
		if (useAudioSdk) {
			return sdkDevice.getWaveWidth();
		}
		return waveWidthValue;
	}

	public double getAfake() {
		return afake;
	}

	public double getBRealLow() {
		return bRealLow;
	}

	public double getARealHigh() {
		return aRealHigh;
	}

	public double getBRealHigh() {
		return bRealHigh;
	}

	public double getPressureE() {
		return pressureE;
	}

	public double getARealLow() {
		return aRealLow;
	}

	public double getSummaryDrug() {
		return summaryDrug;
	}

	public boolean isSummaryPreg() {
		return summaryPreg;
	}

	public double getSummaryRate() {
		return summaryRate;
	}

	public double getSummaryOxygen() {
		return summaryOxygen;
	}

	public double getSummaryLow() {
		return summaryLow;
	}

	public double getSummaryHigh() {
		return summaryHigh;
	}

	public double getSummaryPI() {
		return summaryPi;
	}

	public double getSummaryBreath() {
		return summaryBreath;
	}

	public double getSummaryHRV() {
		return summaryHrv;
	}

	public double getSummaryMentalScore() {
		return summaryMentalScore;
	}

	public double getSummaryPhysical() {
		return summaryPhysical;
	}

	public double getSummaryBalance() {
		return summaryBalance;
	}

	public double getSummaryANS() {
		return summaryAns;
	}

	public double getSummaryPNS() {
		return summaryPns;
	}

	public double getSummarySDNN() {
		return summarySdnn;
	}

	public double getSummarySDSD() {
		return summarySdsd;
	}

	public double getSummaryMSSD() {
		return summaryMssd;
	}

	public double getSummaryPNN50() {
		return summaryPnn50;
	}

	public double getSummarySD1() {
		return summarySd1;
	}

	public double getSummarySD2() {
		return summarySd2;
	}

	public double getSummaryLF() {
		return summaryLf;
	}

	public double getSummaryHF() {
		return summaryHf;
	}

	public double getSummaryVesselAge() {
		return summaryVesselAge;
	}

	public double getSummaryVesselStage() {
		return summaryVesselStage;
	}

	public double getSummaryIRHB() {
		return summaryIrhb;
	}

	public double getSummaryStressAg() {
		return summaryStressAg;
	}

	private MonitorManager() {
		// Private so instances come only from getInstance, which sets appContext before this runs.
		initialize();
	}
	
	/** 获取设备状态 */
	public int getDeviceStatus() {
		
		// Returns 0 whenever no measurement is running. For audio, a voltage magnitude above 50000
		// or exactly 0 reports 2 and anything between reports 1, e.g. 1200 gives 1; BLE and USB
		// return measureState as last set by their handlers, and the third-party mode reports -1.
		if (measuring) {
			switch (getMonitorMode()) {
			case 1:
				int absData = Math.abs(sdkDevice.getVoltage());
				if (absData > 50000 || absData == 0) {
					return 2;
				} else {
					return 1;
				}
			case 2: // 蓝牙
				return measureState;
			case 3:
				return -1;
			case 4: // usb
				return measureState;
			}
		}
		return 0;
	}

	public void calculateFromFiles(File ir, File red, int type) {
		// Codes 42 and 43 flag a missing or non-file ir or red input, 44 a name not ending in txt.
		if (!ir.exists() || !ir.isFile()) {
			responseListener.onResponse(42, null);
			return;
		}
		if (!red.exists() || !red.isFile()) {
			responseListener.onResponse(43, null);
			return;
		}
		// && binds tighter than ||, so this reads (ir is a file and lacks the suffix) or (red is a
		// file and lacks the suffix); both are files by now, so either name lacking txt returns
		// 44.
		if (ir.isFile() && !ir.getName().endsWith("txt") || red.isFile() && !red.getName().endsWith("txt")) {
			responseListener.onResponse(44, null);
			return;
		}
		double[] irBuffer = ImageCache.readDoubles(ir);
		double[] redBuffer = ImageCache.readDoubles(red);
		// The ir and red arrays also fill the two extra channels; samples append to whatever the
		// windows already hold, since no reset happens here.
		addSamples(irBuffer, redBuffer, irBuffer, redBuffer, irBuffer.length);
		
		// BP runs with the stored low/high info parsed as integers, then HRV runs on its window;
		// both post asynchronously.
		calculateBpV2(Integer.parseInt(UserPrefs.getInstance().getInfoLow()), Integer.parseInt(UserPrefs.getInstance().getInfoHigh()),new ArrayList<Double>(), null);
		calculateHrv(null);
	}

	public void processSamples(double[] irBuffer, double[] redBuffer, int length, int type) {
		// Clears all measurement state first, so each call analyses only these buffers; types 1 to
		// 5 select hrBreath, BP, HRV, drug or preg, and any other type just fills the windows.
		resetMeasureState();
		addSamples(irBuffer, redBuffer, irBuffer, redBuffer, length);
		switch (type) {
		case 1:
			AppLog.log("---1---");
			calculateHrBreath(null);
			break;
		case 2:
			AppLog.log("---2---");
			// Uses the in-memory profile values from setUserProfile, which are zero until it is
			// called.
			calculateBpV2(infoLow, infoHigh,new ArrayList<Double>(), null);
			break;
		case 3:
			AppLog.log("---3---");
			calculateHrv(null);
			break;
		case 4:
			AppLog.log("---4---");
			calculateDrug(null);
			break;
		case 5:
			AppLog.log("---5---");
			calculatePreg(null);
			break;
		}
	}

	public void addSamples(double[] irBuffer, double[] redBuffer, double[] alarmBuffer, double[] mutedBuffer, int length) {
		// Rejects the batch with 41 when the ir or red length differs from length; the alarm and
		// muted arrays are indexed up to length as well.
		if (irBuffer.length != length || redBuffer.length != length) {
			responseListener.onResponse(41, null);
			return;
		}
		for (int i = 0; i < length; i++) {
			double ir = irBuffer[i];
			double red = redBuffer[i];
			double alarm = alarmBuffer[i];
			double muted = mutedBuffer[i];
			double[] data = new double[] { ir, red, alarm, muted };
			// Only samples with both channels positive enter the windows and counters, but every
			// sample, accepted or not, still reaches the listeners below.
			if (ir > 0 && red > 0) {
				pulseSamples.add(data);

				Map<String, Double> irhbSample = new HashMap<String, Double>();
				irhbSample.put("ir", ir);
				irhbSample.put("red", red);
				irhbSamples.add(irhbSample);

				bpSampleCount++;
				hrBreathSampleCount++;

				// Without the matching authorisation the hrv, drug and preg counts and windows
				// never move.
				if (UserPrefs.getInstance().isAuthHrv()) {
					hrvSampleCount++;
				}
				if (UserPrefs.getInstance().isAuthDrug()) {
					drugSampleCount++;
				}
				if (UserPrefs.getInstance().isAuthPreg()) {
					pregSampleCount++;
				}
				totalSampleCount++;

				// 各算法的输入窗口，满窗后滑动
				if (!bpCalculating) {
					Map<String, Double> sample = new HashMap<String, Double>();
					sample.put("ir", ir);
					sample.put("red", red);
					// The count is incremented before this test, so the list grows to bpWindowSize
					// - 1 entries and then slides: with 2400, sample 2399 brings the size to 2399
					// and sample 2400 drops the oldest, keeping 2399 and marking the window full.
					// The other windows follow the same rule.
					if (bpSampleCount < bpWindowSize) {
						bpSamples.add(sample);
						bpFull = false;
					} else {
						bpSamples.remove(0);
						bpSamples.add(sample);
						bpFull = true;
					}
				}

				if (!hrBreathCalculating) {
					Map<String, Double> sample = new HashMap<String, Double>();
					sample.put("ir", ir);
					sample.put("red", red);
					if (hrBreathSampleCount < hrBreathWindowSize) {
						hrBreathSamples.add(sample);
						hrBreathFull = false;
					} else {
						hrBreathSamples.remove(0);
						hrBreathSamples.add(sample);
						hrBreathFull = true;
					}
				}

				if (!hrvCalculating && UserPrefs.getInstance().isAuthHrv()) {
					Map<String, Double> sample = new HashMap<String, Double>();
					sample.put("ir", ir);
					sample.put("red", red);
					if (hrvSampleCount < hrvLimit) {
						hrvSamples.add(sample);
						hrvFull = false;
					} else {
						hrvSamples.remove(0);
						hrvSamples.add(sample);
						hrvFull = true;
					}
				}

				if (!drugCalculating && UserPrefs.getInstance().isAuthDrug()) {
					Map<String, Double> sample = new HashMap<String, Double>();
					sample.put("ir", ir);
					sample.put("red", red);
					if (drugSampleCount < drugLimit) {
						drugSamples.add(sample);
						drugFull = false;
					} else {
						drugSamples.remove(0);
						drugSamples.add(sample);
						drugFull = true;
					}
				}

				if (!pregCalculating && UserPrefs.getInstance().isAuthPreg()) {
					Map<String, Double> sample = new HashMap<String, Double>();
					sample.put("ir", ir);
					sample.put("red", red);
					if (pregSampleCount < pregLimit) {
						pregSamples.add(sample);
						pregFull = false;
					} else {
						pregSamples.remove(0);
						pregSamples.add(sample);
						pregFull = true;
					}
				}
			}

			// Signal tracking runs per sample in audio mode only: above 50000 marks the signal
			// active but invalid, 0 marks it invalid, anything else valid, active and seen at
			// least once.
			switch (getMonitorMode()) {
			case 1:
				
				int absData = Math.abs(sdkDevice.getVoltage());
				if (absData > 50000) {
					signalValid = false;
					signalActive = true;
				} else if (absData == 0) {
					signalValid = false;
				} else {
					signalActive = true;
					signalValid = true;
					if (!firstSignal) {
						firstSignal = true;
					}
				}
				
				break;
			}
			// Each listener gets the same four-value array for every input index.
			if (deviceListeners != null)
				for (OnResponseDeviceListener deviceListener : deviceListeners)
					deviceListener.onDataChanged(data);
		}
	}

	private void initAudioDevice() {
		audioDevice.init(appContext);
		audioDevice.setPortListener(audioPortListener);
	}

	/**
	 * Registers for bond, device-found and adapter-state broadcasts with a high priority, then
	 * initialises BLE and the DFU progress listener; destroy undoes the receiver and listener
	 * registrations.
	 */
	private void initBleDevice() {
		bluetoothReceiver = new BluetoothEventReceiver();
		bluetoothReceiver.setMonitorModeListener(bleCallback);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.setPriority(10000);
		appContext.registerReceiver(bluetoothReceiver, filter);
		bleManager.init(appContext);
		bleManager.setStateListener(bleDataListener);
		bleManager.initBluetooth();
		DfuServiceListenerHelper.registerProgressListener(appContext, dfuProgressListener);
	}

	private void initUsbDevice() {
		usbManager.init();
		usbManager.setEventListener(usbStateListener);
	}

	public void onFirmwareUpgradeFinished() {
		// Sets firmwareUpdating, leaves DFU mode, forgets the target address and disconnects
		// through resetMonitor; firmwareUpdateByUrl sets the flag back to false.
		firmwareUpdating = true;
		AppLog.log("固件升级后续工作进行开始");
		bleManager.setDFUMode(false);
		bleManager.setTargetAddress("");
		resetMonitor();
		AppLog.log("固件升级后续工作完成");
	}

	/** 初始化 */
	private void initialize() {
		// The three controllers are obtained before any init call, and each init step uses
		// appContext, so getInstance must have set it.
		AppLog.log("初始化开始");
		
		startAppRegistrationThread();
		
		if (sdkDevice == null) {
			sdkDevice = CommunicationManager.getInstance();
			sdkDevice.initCore();
			// The SDK delivers its waveform to an AudioSampleListener bound to this manager.
			sdkDevice.setWaveformSink(new AudioSampleListener(this));
		}

		audioDevice = AudioDeviceController.getInstance();
		bleManager = BleManager.getInstance();
		usbManager = UsbManager.getInstance(appContext);
		initAudioDevice();
		initBleDevice();
		initUsbDevice();

		// Unregistered in destroy through the same static context variable.
		IntentFilter mFilter = new IntentFilter(ExceptionBroadcaster.ACTION);
		appContext.registerReceiver(httpErrorReceiver, mFilter);
	}
	
	public void startScan(int monitorTime, boolean timingNotify) {
		// USB mode starts the USB monitor; every other mode, including 0, uses BLE and reports 68
		// when a BLE link already exists.
		switch (getMonitorMode()) {
		case 4:
			this.usbManager.startMonitor();
			break;
		default:
			if (bleManager.isConnected()) {
				responseListener.onResponse(68, null);
				return;
			}
			bleManager.startScan(monitorTime, timingNotify, 1);
		}
		UserLogger.getInstance(appContext).record(1, "", sessionTag);
	}

	public void stopScan() {
		// Mirrors startScan: USB mode stops the USB monitor, all others stop the BLE scan.
		switch (getMonitorMode()) {
		default:
			bleManager.stopScan();
			break;
		case 4:
			usbManager.stopMonitor();
			break;
		}
		UserLogger.getInstance(appContext).record(1, "", sessionTag);
	}
	
	/** 蓝牙设备 */
	public void startBleScanner(int monitorTime, boolean timingNotify) {
		// Uses the asynchronous scanner with the same 68 guard as startScan, regardless of monitor
		// mode.
		if (bleManager.isConnected()) {
			responseListener.onResponse(68, null);
			return;
		}
		bleManager.startScanAsync(monitorTime, timingNotify, 4);
		UserLogger.getInstance(appContext).record(1, "", sessionTag);
	}

	public void stopBleScanner() {
		bleManager.stopCompatScanner();
		UserLogger.getInstance(appContext).record(1, "", sessionTag);
	}
	
	/** 检查固件版本 */
	public void examineFirmwareVersion() {
		if (!bleManager.isConnected()) {
			responseListener.onResponse(1, null);
			return;
		}
		if (!UserPrefs.getInstance().isLegal()) {
			responseListener.onResponse(13, null);
			return;
		}
		// With no firmware version cached yet, it marks the BLE manager ready and requests a read,
		// then returns without any server query.
		if (TextUtils.isEmpty(bleManager.getFirmwareVersion())) {
			bleManager.setReady(true);
			bleManager.readFirmwareVersion();
			return;
		}
		if (bleManager.getBindedDevice() == null) {
			AppLog.log("examineFirmwareVersion---mBleManager.getBindedDevice() == null");
			return;
		}
		if (TextUtils.isEmpty(bleManager.getBindedDevice().getName())) {
			AppLog.log("examineFirmwareVersion---mBleManager.getBindedDevice().getName() == null");
			return;
		}
		if (TextUtils.isEmpty(bleManager.getBleSearchname())) {
			AppLog.log("examineFirmwareVersion---mBleManager.getBleSearchname() == null");
			return;
		}
		AppLog.log("devlog---" + bleManager.getBindedDevice().getName() + "---" + bleManager.getBleSearchname());
		// With search name X, a name like X-12 counts as a normal device and its version is
		// queried on the server, while a name starting with X ota reports 19 instead; a name
		// matching neither only logs.
		if ((bleManager.getBindedDevice().getName().startsWith(bleManager.getBleSearchname()) || bleManager.getBindedDevice().getName().equals(bleManager.getBleSearchname())) && !bleManager.getBindedDevice().getName().startsWith(bleManager.getBleSearchname() + " ota")) {
			// 向服务器进行设备版本查询
			HttpUtil.postToCloud(appContext, new JSONObject(), "getVersionByBLE.do", new FirmwareVersionCheckListener(this));
		} else if (bleManager.getBindedDevice().getName().startsWith(bleManager.getBleSearchname() + " ota")) {
			responseListener.onResponse(19, new JSONObject());
		} else {
			AppLog.log("devlog---判断为空");
		}
	}

	public void getVersionByBle() {
		if (!HttpUtil.isNetworkConnected(appContext)) {
			responseListener.onResponse(26, null);
			return;
		}
		if (!bleManager.isConnected()) {
			responseListener.onResponse(1, null);
			return;
		}
		if (!UserPrefs.getInstance().isLegal()) {
			responseListener.onResponse(13, null);
			return;
		}
		HttpUtil.postToCloud(appContext, new JSONObject(), "getVersionByBLE.do", new FirmwareUpdateCheckListener(this));
	}

	public void startDfuDownload() {
		if (!HttpUtil.isNetworkConnected(appContext)) {
			responseListener.onResponse(26, null);
			return;
		}
		if (!bleManager.isConnected()) {
			responseListener.onResponse(1, null);
			return;
		}
		if (!UserPrefs.getInstance().isLegal()) {
			responseListener.onResponse(13, null);
			return;
		}
		if (bleManager.getBindedDevice() == null) {
			AppLog.log("startDfuDownload---mBleManager.getBindedDevice() == null");
			return;
		}
		if (TextUtils.isEmpty(bleManager.getBindedDevice().getName())) {
			AppLog.log("startDfuDownload---mBleManager.getBindedDevice().getName() == null");
			return;
		}
		if ((bleManager.getBindedDevice().getName().startsWith(bleManager.getBleSearchname()) || bleManager.getBindedDevice().getName().equals(bleManager.getBleSearchname())) && !bleManager.getBindedDevice().getName().startsWith(bleManager.getBleSearchname() + " ota")) {
			// Normal device: read the version first if it is still unknown, otherwise ask the
			// server and let FirmwareUpdateListener continue.
			if (TextUtils.isEmpty(bleManager.getFirmwareVersion())) {
				bleManager.setBonded(true);
				bleManager.readFirmwareVersion();
				return;
			}
			HttpUtil.postToCloud(appContext, new JSONObject(), "getVersionByBLE.do", new FirmwareUpdateListener(this));
		} else if (bleManager.getBindedDevice().getName().startsWith(bleManager.getBleSearchname() + " ota")) {
			// ota 模式下的地址比真实地址大 1
			dfuTargetName = previousBleAddress(bleManager.getBindedAddress());
			// Callbacks are installed on DfuUpdater before the download, so completion goes to
			// retryCallback and progress to progressForwarder.
			DfuUpdater.setDoneCallback(retryCallback);
			DfuUpdater.setProgressListener(progressForwarder);
			DfuUpdater.download(appContext, "http://firmware.example/tmp/ota/cooya.zip", "cooya.zip");
		}
	}

	/** 云升级 */
	public void firmwareUpdateByUrl() {
		// Cleared first, so a later onFirmwareUpgradeFinished is what sets it true again.
		firmwareUpdating = false;
		if (!HttpUtil.isNetworkConnected(appContext)) {
			responseListener.onResponse(26, null);
			return;
		}

		if (!bleManager.isConnected()) {
			responseListener.onResponse(1, null);
			return;
		}
		if (!UserPrefs.getInstance().isLegal()) {
			responseListener.onResponse(13, null);
			return;
		}
		if (bleManager.getBindedDevice() == null) {
			AppLog.log("firmwareUpdateByUrlV2---mBleManager.getBindedDevice() == null");
			return;
		}
		if (TextUtils.isEmpty(bleManager.getBindedDevice().getName())) {
			AppLog.log("firmwareUpdateByUrlV2---mBleManager.getBindedDevice().getName() == null");
			return;
		}
		if (TextUtils.isEmpty(bleManager.getBleSearchname())) {
			AppLog.log("firmwareUpdateByUrlV2---mBleManager.getBleSearchname() == null");
			return;
		}
		// The normal branch excludes any name containing ota anywhere, while the branch below
		// needs the search name plus " ota" as a prefix; names matching neither do nothing.
		if ((bleManager.getBindedDevice().getName().startsWith(bleManager.getBleSearchname()) || bleManager.getBindedDevice().getName().equals(bleManager.getBleSearchname())) && !bleManager.getBindedDevice().getName().contains("ota")) {
			
			// The zip is expected under VersionChecker on external storage; an empty dfuFileMd5 or
			// a digest mismatch reports 24 and stops.
			File file = new File(Environment.getExternalStorageDirectory() + "/VersionChecker/cooya.zip");
			
			if (TextUtils.isEmpty(dfuFileMd5) || !dfuFileMd5.equalsIgnoreCase(Md5Util.fileMd5(file))) {
				responseListener.onResponse(24, null);
				return;
			}
			
			AppLog.log("DFU文件校验通过");
			// A normal device is only told to enable DFU notification here; for an ota-named
			// device the DFU service is started directly on the bound address.
			bleManager.enableDfuNotification();
		} else if (bleManager.getBindedDevice().getName().startsWith(bleManager.getBleSearchname() + " ota")) {
			if (TextUtils.isEmpty(dfuFileMd5) || !dfuFileMd5.equalsIgnoreCase(Md5Util.fileMd5(new File(Environment.getExternalStorageDirectory() + "/VersionChecker/cooya.zip")))) {
				responseListener.onResponse(24, null);
				return;
			}
			startDfu(bleManager.getBindedAddress());
		}
	}

	/** 云升级文件方式 */
	public int firmwareUpdateByFile(File file) {
		// Returns 0 when the install starts, 1 for a missing file, 2 when not connected, 3 when
		// not legal or device or name details are missing, 4 on an MD5 mismatch; 2, the legality 3
		// and 4 also fire the matching response code.
		if (!file.exists()) {
			return 1;
		}
		if (!bleManager.isConnected()) {
			responseListener.onResponse(1, null);
			return 2;
		}
		if (!UserPrefs.getInstance().isLegal()) {
			responseListener.onResponse(13, null);
			return 3;
		}
		if (!dfuFileMd5.equalsIgnoreCase(Md5Util.fileMd5(file))) {
			responseListener.onResponse(24, null);
			return 4;
		}
		if (bleManager.getBindedDevice() == null) {
			AppLog.log("firmwareUpdateByFile---mBleManager.getBindedDevice() == null");
			return 3;
		}
		if (TextUtils.isEmpty(bleManager.getBleSearchname())) {
			AppLog.log("firmwareUpdateByFile---mBleManager.getBleSearchname() == null");
			return 3;
		}
		if (TextUtils.isEmpty(bleManager.getBindedDevice().getName())) {
			AppLog.log("firmwareUpdateByFile---mBleManager.getBindedDevice().getName() == null");
			return 3;
		}
		// A normal device keeps its own address and completes through updateCallback; an ota
		// device targets the address one below and completes through retryCallback. A name
		// matching neither keeps the earlier target and callback.
		if (bleManager.getBindedDevice().getName().startsWith(bleManager.getBleSearchname()) && !bleManager.getBindedDevice().getName().startsWith(bleManager.getBleSearchname() + " ota")) {
			dfuTargetName = bleManager.getBindedAddress();
			DfuUpdater.setDoneCallback(updateCallback);
		} else if (bleManager.getBindedDevice().getName().startsWith(bleManager.getBleSearchname() + " ota")) {
			dfuTargetName = previousBleAddress(bleManager.getBindedAddress());
			DfuUpdater.setDoneCallback(retryCallback);
		}
		DfuUpdater.setProgressListener(progressForwarder);
		DfuUpdater.install(file, "cooya.zip");
		return 0;
	}

	/** Dfu */
	void startDfu(String address) {
		// Notifications from the DFU service are disabled, and the zip path is the same one the
		// MD5 checks read; the service runs as DfuService and reports to the progress listener
		// registered in initBleDevice.
		final DfuServiceInitiator starter = new DfuServiceInitiator(address)
				.setDisableNotification(true);
		starter.setZip(Environment.getExternalStorageDirectory() + "/VersionChecker/" + "cooya.zip");
		// 服务将被启动，步骤将被执行。
		starter.start(appContext, DfuService.class);
	}

	/** 连接dfu */
	public void connectDfu() {
		// Puts the BLE manager into DFU mode and connects to the address one above the bound one,
		// the counterpart of the minus-one lookup used for ota devices.
		if (bleManager.getBindedAddress() != null) {
			AppLog.log("准备连接dfu");
			bleManager.setDFUMode(true);
			stopAndConnect(nextBleAddress(bleManager.getBindedAddress()));
		} else {
			AppLog.log("connectDfu尚未绑定蓝牙设备");
		}
	}

	/**
	 * 根据蓝牙key获取下一个蓝牙key ota+1
	 */
	public String nextBleAddress(String key) {
		// Only the last colon-separated byte changes, with wrap-around: a key ending in :0F
		// becomes :10 and one ending in :FF becomes :00; an empty or null key gives an empty
		// string.
		Log.e("", "蓝牙key" + key);
		int newAddress = 0;
		String address = "";
		if (!TextUtils.isEmpty(key)) {
			// 获取到key的最后一位
			String[] parts = key.split(":");
			String lastPart = parts[parts.length - 1];
			// & 0xFF keeps the result within one byte; the upper-casing and zero padding below
			// keep the two-digit upper-case form.
			newAddress = (Integer.parseInt(lastPart, 16) + 1) & 0xFF;
			String addressHex = Integer.toHexString(newAddress).toUpperCase();
			address = key.substring(0, key.lastIndexOf(":")) + ":"
					+ (addressHex.length() == 1 ? ("0" + addressHex) : addressHex);
			Log.e("", "蓝牙key" + address);
		}
		return address;
	}

	/**
	 * 根据蓝牙key获取上一个蓝牙key ota-1
	 */
	private String previousBleAddress(String key) {
		// Inverse of nextBleAddress: :10 becomes :0F and :00 wraps to :FF, since -1 & 0xFF is 255.
		Log.e("", "蓝牙key" + key);
		int newAddress = 0;
		String address = "";
		if (!TextUtils.isEmpty(key)) {
			// 获取到key的最后一位
			String[] parts = key.split(":");
			String lastPart = parts[parts.length - 1];
			newAddress = (Integer.parseInt(lastPart, 16) - 1) & 0xFF;
			String addressHex = Integer.toHexString(newAddress).toUpperCase();
			address = key.substring(0, key.lastIndexOf(":")) + ":"
					+ (addressHex.length() == 1 ? ("0" + addressHex) : addressHex);
			Log.e("", "蓝牙key" + address);
		}
		return address;
	}
	
	public List<BluetoothDevice> getBondedDevices() {
		return bondedBluetoothDevices;
	}

	/** 获取当前串口驱动对象 */
	public List<UsbSerialPort> getUsbSerialPorts() {
		return usbSerialPorts;
	}
	
	/** 再连接 */
	public void stopAndConnect(String address) {
		// Clears the measuring flag and the SDK result state before connecting; a null address
		// only performs this reset.
		measuring = false;
		if (sdkDevice != null) {
			sdkDevice.setResultReady(false);
		}
		if (address != null) {
			bleManager.connect(address);
		}
	}

	/** 重置监护 */
	public void resetMonitor() {
		// Marks the BLE state DISCONNECT directly, then disconnects and ends measurement.
		bleManager.connectionState = BleState.DISCONNECT;
		bleManager.disconnect();
		measuring = false;
		if (sdkDevice != null) {
			sdkDevice.setResultReady(false);
		}
	}

	/** usb */
	public void connectUsb(UsbSerialPort usbSerialPort) {
		usbManager.attachPort(usbSerialPort);
	}

	public void releaseUsb() {
		usbManager.closePort();
	}

	public void calculatePreg(List<Map<String, Double>> data) {
		AppLog.log("calculatePreg44444444444-------------------------------------------------------------");
		try {
			pregCalculating = true;
			JSONObject jsonObject = new JSONObject();
			// Profile mode adds height, weight and age; userId is then written in both modes.
			switch (sendDataType) {
			case 1:
				jsonObject.put("userId", UserPrefs.getInstance().getUserId());
				break;
			case 2:
				jsonObject.put("height", height);
				jsonObject.put("weight", weight);
				jsonObject.put("age", age);
				break;
			}
			jsonObject.put("userId", UserPrefs.getInstance().getUserId());
			jsonObject.put("appid", appId);
			jsonObject.put("deviceType", 1);
			jsonObject.put("sendDataType", sendDataType);
			// A null argument sends this manager's own window; the JSON text is gzip-compressed by
			// StringCompressor before posting.
			jsonObject.put("data", StringCompressor.compressGzip(JSON.toJSONString(data == null ? pregSamples : data)));
			HttpUtil.postToCloud(appContext, jsonObject, "calculatePreg.do", new PregStatusListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void calculateDrug(List<Map<String, Double>> data) {
		AppLog.log("calculateDrug555555555555-------------------------------------------------------------");
		try {
			this.drugCalculating = true;
			JSONObject jsonObject = new JSONObject();
			// Profile mode sends sex and age; drugCount travels with the drug window.
			switch (sendDataType) {
			case 1:
				jsonObject.put("userId", UserPrefs.getInstance().getUserId());
				break;
			case 2:
				jsonObject.put("sex", sex);
				jsonObject.put("age", age);
				break;
			}
			jsonObject.put("appid", appId);
			jsonObject.put("deviceType", 1);
			jsonObject.put("sendDataType", sendDataType);
			jsonObject.put("drugCount", drugCount);
			jsonObject.put("data", StringCompressor.compressGzip(JSON.toJSONString(data == null ? drugSamples : data)));
			HttpUtil.postToCloud(appContext, jsonObject, "calculateDrug.do", new DrugResponseListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void calculateVessel() {
		AppLog.log("calculateVessel666666666666666666-------------------------------------------------------------");
		try {
			// Needs no sample window: it sends the current pwtt with height from preferences or
			// from the profile, depending on sendDataType.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", UserPrefs.getInstance().getUserId());
			jsonObject.put("appid", appId);
			jsonObject.put("deviceType", 1);
			switch (sendDataType) {
			case 1:
				jsonObject.put("height", UserPrefs.getInstance().getHeight());
				break;
			case 2:
				jsonObject.put("height", height);
				break;
			}
			jsonObject.put("pwtt", pwtt);
			HttpUtil.postToCloud(appContext, jsonObject, "calculateVessel.do", new VesselResponseListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void calculateIrhb(List<Map<String, Double>> data) {
		AppLog.log("calculateIRHB77777777777777-------------------------------------------------------------");
		try {
			// Sets no calculating flag and defaults to the whole irhbSamples list.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", UserPrefs.getInstance().getUserId());
			jsonObject.put("appid", appId);
			jsonObject.put("deviceType", 1);
			jsonObject.put("data", StringCompressor.compressGzip(JSON.toJSONString(data == null ? irhbSamples : data)));
			HttpUtil.postToCloud(appContext, jsonObject, "calculateIRHB.do", new IrhbResponseListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void calculateHrv(List<Map<String, Double>> data) {
		AppLog.log("calculateHRV333333333333-------------------------------------------------------------");
		try {
			hrvCalculating = true;
			JSONObject jsonObject = new JSONObject();
			// Always sends the stored userId, whatever sendDataType is.
			jsonObject.put("userId", UserPrefs.getInstance().getUserId());
			jsonObject.put("appid", appId);
			jsonObject.put("deviceType", 1);
			jsonObject.put("data", StringCompressor.compressGzip(JSON.toJSONString(data == null ? hrvSamples : data)));
			HttpUtil.postToCloud(appContext, jsonObject, "calculateHRV.do", new HrvResponseListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void calculateBpV2(int low, int high, List<Double> vessels, List<Map<String, Double>> data) {
		AppLog.log("calculateBP222222222-------------------------------------------------------------");
		try {
			// From here the BP window stops receiving samples; MonitorDataListener gets the
			// vessels list and the low and high values.
			bpCalculating = true;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("data", StringCompressor.compressGzip(JSON.toJSONString(data == null ? bpSamples : data)));
			switch (sendDataType) {
			case 1:
				jsonObject.put("userId", UserPrefs.getInstance().getUserId());
				break;
			case 2:
				jsonObject.put("sex", sex);
				jsonObject.put("age", age);
				jsonObject.put("weight", weight);
				jsonObject.put("height", height);
				jsonObject.put("infoHigh", infoHigh);
				jsonObject.put("infoLow", infoLow);
				jsonObject.put("infoBPSituation", infoBpSituation);
				break;
			}
			jsonObject.put("appid", appId);
			jsonObject.put("deviceType", 1);
			jsonObject.put("sendDataType", sendDataType);
			jsonObject.put("refreshBPModel", refreshBpModel);
			// For example pwttSum 900 over pwttCount 3 sends refreshPWTT 300; clearing the flag
			// means only this request carries the refresh, since refreshBPModel was already put
			// above.
			if (refreshBpModel && pwttCount > 0) {
				refreshBpModel = false;
				jsonObject.put("refreshPWTT", pwttSum / pwttCount);
				AppLog.log("开始计算真模");
			}
			HttpUtil.postToCloud(appContext, jsonObject, "calculateBPV2.do", new MonitorDataListener(this, vessels, low, high));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void calculateBp7200(int low, int high, List<Map<String, Double>> data) {
		AppLog.log("calculateBP7200 222222222-------------------------------------------------------------");
		try {
			// Posts to the same calculateBPV2 endpoint but with the irhb samples, irhbCalculating
			// set and refreshBPModel forced to false, handing the answer to
			// Bp7200ResponseListener.
			irhbCalculating = true;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("data", StringCompressor.compressGzip(JSON.toJSONString(data == null ? irhbSamples : data)));
			switch (sendDataType) {
			case 1:
				jsonObject.put("userId", UserPrefs.getInstance().getUserId());
				break;
			case 2:
				jsonObject.put("sex", sex);
				jsonObject.put("age", age);
				jsonObject.put("weight", weight);
				jsonObject.put("height", height);
				jsonObject.put("infoHigh", infoHigh);
				jsonObject.put("infoLow", infoLow);
				jsonObject.put("infoBPSituation", infoBpSituation);
				break;
			}
			jsonObject.put("appid", appId);
			jsonObject.put("deviceType", 1);
			jsonObject.put("sendDataType", sendDataType);
			jsonObject.put("refreshBPModel", false);
			HttpUtil.postToCloud(appContext, jsonObject, "calculateBPV2.do", new Bp7200ResponseListener(this, low, high));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 呼吸+心率
	public void calculateHrBreath(List<Map<String, Double>> data) {
		AppLog.log("calculateHRBreath11111111-------------------------------------------------------------");
		try {
			hrBreathCalculating = true;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", UserPrefs.getInstance().getUserId());
			jsonObject.put("appid", appId);
			jsonObject.put("deviceType", 1);
			jsonObject.put("sendDataType", sendDataType);
			String url = "calculateHRBreath.do";
			// monitorType 1 switches to the JingCi endpoint; every other type uses the default
			// one.
			switch (monitorType) {
			case 1:
				url = "calculateHRBreathJingCi.do";
				break;
			}
			jsonObject.put("data", StringCompressor.compressGzip(JSON.toJSONString(data == null ? hrBreathSamples : data)));
			
			HttpUtil.postToCloud(appContext, jsonObject, url, new SumResponseListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void calculateBP7200End(int callbackType) {
		AppLog.log("calculateAll8888888888888888888-------------------------------------------------------------");
		// Sends all irhb samples with profile fields from preferences and peakSlopeU as pwtt; the
		// infoLow and infoHigh strings must parse as integers.
		JSONObject jsonObject = new JSONObject();
		String data = StringCompressor.compressGzip(JSON.toJSONString(irhbSamples));
		try {
			jsonObject.put("sex", UserPrefs.getInstance().getSex());
			jsonObject.put("age", UserPrefs.getInstance().getAge());
			jsonObject.put("height", UserPrefs.getInstance().getHeight());
			jsonObject.put("weight", UserPrefs.getInstance().getWeight());
			jsonObject.put("pwtt", peakSlopeU);
			jsonObject.put("infoLow", Integer.parseInt(UserPrefs.getInstance().getInfoLow()));
			jsonObject.put("infoHigh", Integer.parseInt(UserPrefs.getInstance().getInfoHigh()));
			jsonObject.put("userId", UserPrefs.getInstance().getUserId());
			jsonObject.put("data", data);
			jsonObject.put("datasize", irhbSamples.size());
			jsonObject.put("drugCount", drugCount);
			// The hrv, drug and preg flags are included only once irhbSamples holds at least
			// drugLimit entries, e.g. 36000 by default or 11700 for monitorType 1, and each only
			// when authorised; their values are the window-full flags.
			if (irhbSamples.size() >= drugLimit) {
				if (UserPrefs.getInstance().isAuthHrv()) {
					if (monitorType == 1) {
						jsonObject.put("hrvJingCi", hrvFull);
					} else {
						jsonObject.put("hrv", hrvFull);
					}
				}
				if (UserPrefs.getInstance().isAuthDrug()) {
					jsonObject.put("drug", drugFull);
				}
				if (UserPrefs.getInstance().isAuthPreg()) {
					jsonObject.put("preg", pregFull);
				}
			}
			jsonObject.put("vessel", true);
			jsonObject.put("irhb", true);
			// monitorType 1 overrides the generic vessel and irhb true set above and forces bp,
			// preg and drug false, asking only for hrBreathJingCi.
			switch (monitorType) {
			case 1:
				jsonObject.put("hrBreathJingCi", true);
				jsonObject.put("bp", false);
				jsonObject.put("vessel", false);
				jsonObject.put("irhb", false);
				jsonObject.put("preg", false);
				jsonObject.put("drug", false);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posted even when building the object threw, with whatever fields were set before the
		// exception.
		HttpUtil.postToCloud(appContext, jsonObject, "calculateAll.do", new MeasureResultListener(this, callbackType));
	}

	/** 开始测量 */
	public void startMeasure() {
		// Performs no connection or registration checks; requestStartMeasure does those before
		// calling it.
		measuring = true;
		lastMeasureTime = System.currentTimeMillis();
		recordStartTime = dateFormat.format(new Date());
		if (sdkDevice != null)
			sdkDevice.reset();
		
		// Read before the mode switch and handed to MonitorLoopTask; both stored strings must
		// parse as integers.
		int infoLow = Integer.parseInt(UserPrefs.getInstance().getInfoLow());
		int infoHigh = Integer.parseInt(UserPrefs.getInstance().getInfoHigh());
		
		switch (getMonitorMode()) {
		case 1:
			setMonitorType(0);
			audioDevice.startMeasure();
			sampleRate = 2; // 音频
			break;
		case 2:
			setMonitorType(0);
			byte[] code = new byte[2];
			code[0] = DeviceProtocolParser.REQUEST_START_MEASURE;
			this.bleManager.writeData(code);
			sampleRate = 3; // 蓝牙
			break;
		case 3:
			setMonitorType(0);
			sampleRate = 4;
			break;
		case 4:
			// USB mode keeps the current monitorType and re-applies its windows, while the other
			// modes force type 0.
			setMonitorType(monitorType);
			this.usbManager.sendCommand(DeviceProtocolParser.REQUEST_START_MEASURE, null);
			sampleRate = 5; // USB
			break;
		}
		
		if (!sendEnabled)
			return;
		
		UserLogger.getInstance(appContext).record(1, "", sessionTag);
		
		// The loop runs on its own thread, and no reference to that thread is kept.
		new Thread(new MonitorLoopTask(this, infoLow, infoHigh)).start();
	}
	
	/**
	 * 开始直接进行测量
	 */
	public void requestStartMeasure() {
		// measuring is set before the checks so a second call returns at once; each rejection
		// below sets it back to false.
		if (measuring)
			return;
		measuring = true;
		if (!UserPrefs.init(appContext).isCloudRegSuccess()) {
			Toast.makeText(appContext, "APPID或者APPKEY不正确，请检查", Toast.LENGTH_LONG).show();
			measuring = false;
			return;
		}
		switch (1) {
		case 2:
			if (getMonitorMode() == 2) {
				responseListener.onResponse(45, null);
				return;
			}
			break;
		case 3:
			if (getMonitorMode() == 1) {
				responseListener.onResponse(46, null);
				return;
			}
			break;
		case 4:
			if (getMonitorMode() == 4) {
				responseListener.onResponse(59, null);
				return;
			}
			break;
		}
		// Profile mode (sendDataType 2) or userInfoOverride skips the stored-profile check;
		// otherwise an incomplete profile reports -3.
		if (!isUserInfoComplete() && !userInfoOverride && sendDataType == 1) {
			responseListener.onResponse(-3, null);
			measuring = false;
			return;
		}
		// Mode 0 means no transport and reports 1. Audio also needs the jack ready (2) and
		// recording to start (3); BLE needs a legal state (13).
		switch (getMonitorMode()) {
		case 0:
			responseListener.onResponse(1, null);
			measuring = false;
			return;
		case 1:
			if (!audioDevice.isConnected()) {
				responseListener.onResponse(1, null);
				measuring = false;
				return;
			}
			if (!audioDevice.isReady()) {
				responseListener.onResponse(2, null);
				measuring = false;
				return;
			}
			if (!AudioRecorder.startRecording(appContext, true)) {
				responseListener.onResponse(3, null);
				measuring = false;
				return;
			}
			break;
		case 2:
			if (!UserPrefs.getInstance().isLegal()) {
				responseListener.onResponse(13, null);
				measuring = false;
				return;
			}
			break;
		}
		// resetMeasureState clears signalValid, so the run normally starts here; each mode then
		// posts its timeout task, 5 s for audio, 2 s for BLE and a 1 s end task for USB, while
		// mode 3 answers -1 at once.
		resetMeasureState();
		if (!signalValid) {
			startMeasure();
			switch (getMonitorMode()) {
			case 1:
				handler.postDelayed(new AudioSignalTimeoutTask(this), 5000);
				break;
			case 2:
				handler.postDelayed(new BleSignalTimeoutTask(this), 2000);
				break;
			case 3:
				responseListener.onResponse(-1, null);
				break;
			case 4:
				handler.postDelayed(new MonitorEndTask(this), 1000);
				break;
			}
		}
	}

	/**
	 * 停止测量
	 */
	public void stopMeasure() {
		// Does nothing unless a measurement is running, then sends the stop command on every
		// connected transport, not only the current mode.
		if (!measuring)
			return;
		measuring = false;
		if (audioDevice.isConnected())
			audioDevice.stopMeasure();
		if (bleManager.isConnected()) {
			byte[] code = new byte[2];
			code[0] = DeviceProtocolParser.REQUEST_STOP_MEASURE;
			this.bleManager.writeData(code);
		}
		if (usbManager.isConnected()) {
			this.usbManager.sendCommand(DeviceProtocolParser.REQUEST_STOP_MEASURE, null);
		}
		if (sdkDevice != null)
			sdkDevice.setResultReady(false);
		
		UserLogger.getInstance(appContext).record(1, "", sessionTag);
	}

	/** 将data上传云 */
	public void uploadUserData() {
		if (uploading)
			return;
		uploading = true;
		if (!userAuth.isUploadEnabled()) {
			AppLog.log("uploadflag为false,取消uploadData");
			return;
		}
		recordEndTime = dateFormat.format(new Date());

		try {
			JSONObject object = new JSONObject();
			JSONObject jsonobj = new JSONObject();
			JSONArray jsonarray = new JSONArray();
			// Profile mode uploads under the phone id instead of the user id; the chosen id is
			// repeated at the top level below.
			switch (sendDataType) {
			case 1:
				jsonobj.put("userId", UserPrefs.getInstance().getUserId());
				break;
			case 2:
				jsonobj.put("userId", UserPrefs.getInstance().getPhoneId());
				break;
			}
			jsonobj.put("versionProject", UserPrefs.init(appContext).getProjectName());
			jsonobj.put("rate", rateCount == 0 ? 0 : rateSum / rateCount);
			jsonobj.put("oxygen", oxygenCount == 0 ? 0 : oxygenSum / oxygenCount);
			jsonobj.put("lowPressure", lowPressureCount == 0 ? 0 : lowPressureSum / lowPressureCount);
			jsonobj.put("highPressure", highPressureCount == 0 ? 0 : highPressureSum / highPressureCount);
			jsonobj.put("pi", piCount == 0 ? 0 : piSum / piCount);
			jsonobj.put("api", apiCount == 0 ? 0 : apiSum / apiCount);
			jsonobj.put("breath", breathCount == 0 ? 0 : breathSum / breathCount);
			jsonobj.put("pwtt", pwttCount == 0 ? 0 : pwttSum / pwttCount);
			jsonobj.put("awx", awxCount == 0 ? 0 : awxSum / awxCount);
			jsonobj.put("waveWidth", waveWidthCount == 0 ? 0 : waveWidthSum / waveWidthCount);
			jsonobj.put("slopeU", slopeUCount == 0 ? 0 : slopeUSum / slopeUCount);
			// monitorType is always sent as 1 here, whatever the field holds.
			jsonobj.put("monitorType", 1);
			jsonobj.put("recordStartTime", recordStartTime);
			jsonobj.put("recordEndTime", recordEndTime);
			jsonobj.put("createTime", recordEndTime);
			jsonobj.put("bmi", UserPrefs.getInstance().getBmi());
			jsonobj.put("phoneMemory", UserPrefs.getInstance().getTotalMemory());
			jsonobj.put("androidVersion", UserPrefs.getInstance().getAndroidVersion());
			jsonobj.put("phoneModel", UserPrefs.getInstance().getPhoneModel());
			jsonobj.put("phoneVersion", UserPrefs.getInstance().getPhoneVersion());
			// deviceType follows getMonitorMode and the device id comes from the active transport;
			// mode 0 sends neither.
			switch (getMonitorMode()) {
			case 1:
				jsonobj.put("deviceId", audioDevice.getDeviceId());
				jsonobj.put("deviceType", 1);
				break;
			case 2:
				jsonobj.put("deviceId", bleManager.getDeviceId());
				jsonobj.put("deviceType", 2);
				break;
			case 3:
				jsonobj.put("deviceType", 3);
				break;
			case 4:
				jsonobj.put("deviceId", usbManager.getDeviceId());
				jsonobj.put("deviceType", 4); // 串口
				break;
			}
			jsonarray.put(jsonobj);
			object.put("uploadData", jsonarray);
			object.put("userId", jsonobj.getString("userId"));

			HttpUtil.postToCloud(appContext, object, "uploadUserData.do", new IdResponseListener(this));
		} catch (JSONException e) {
			AppLog.log(e.toString());
		}
	}

	/** 设置下载监听器 */
	public void setDownLoadPercentListener(DownLoadStateListener downLoadListener) {
		this.downLoadListener = downLoadListener;
	}

	/** 实现对固件检测信息的拼装 */
	private String hexToUtf8Frame(String hex) {
		// Splits the hex into two-character pairs separated by spaces, then keeps the first 38
		// characters, which is 13 pairs; the input must be at least 26 characters long for that
		// substring to succeed.
		String result = "";
		for (int i = 0; i < hex.length(); i++) {
			if (i % 2 == 0) {
				result = result + hex.substring(i, i + 2) + " ";
			}
		}
		String[] rowList = result.substring(0, 38).toUpperCase().split(" ");
		String hh = "";
		if (rowList.length != 13) {
			return hh;
		}
		// Pairs 2 and 3 are read as base-10 integers, pairs 8 to 12 are kept as hex text, and
		// every other pair is decoded as a UTF-8 byte through hexToUtf8.
		for (int i = 0, len = rowList.length; i < len; i++) {
			switch (i) {
			case 2:
				hh = hh + Integer.parseInt(rowList[i]);
				break;
			case 3:
				hh = hh + Integer.parseInt(rowList[i]);
				break;
			case 8:
				hh = hh + rowList[i];
				continue;
			case 9:
				hh = hh + rowList[i];
				continue;
			case 10:
				hh = hh + rowList[i];
				continue;
			case 11:
				hh = hh + rowList[i];
				continue;
			case 12:
				hh = hh + rowList[i];
				continue;
			default:
				hh = hh + hexToUtf8(rowList[i]);
				break;
			}
		}
		return hh;
	}

	// 十六进制转换为utf-8
	public String hexToUtf8(String hex) {
		// Each two-character pair becomes one byte, e.g. 4142 gives 0x41 0x42 and the text AB; an
		// odd trailing character is ignored, and if parsing or decoding throws, the input is
		// returned unchanged.
		byte[] bs = new byte[hex.length() / 2];
		try {
			for (int i = 0; i < bs.length; i++) {
				bs[i] = (byte) (0xff & Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16));
			}
			hex = new String(bs, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hex;
	}

	/** 销毁 */
	public void destroy() {
		// Clearing the singleton first makes the next getInstance rebuild everything; then audio
		// is released, BLE disconnected, both receivers and the DFU listener unregistered, USB
		// destroyed and the profile cleared, and logs are uploaded last through the still-set
		// appContext.
		instance = null;
		if (audioDevice != null) {
			audioDevice.release();
			audioDevice = null;
		}
		resetMonitor();
		if (bluetoothReceiver != null) {
			appContext.unregisterReceiver(bluetoothReceiver);
			bluetoothReceiver = null;
		}
		DfuServiceListenerHelper.unregisterProgressListener(appContext, dfuProgressListener);
		dfuProgressListener = null;
		appContext.unregisterReceiver(httpErrorReceiver);
		httpErrorReceiver = null;
		if (usbManager != null) {
			usbManager.destroy();
			usbManager = null;
		}
		resetUserInfo();
		measuring = false;
		if (sdkDevice != null) {
			sdkDevice.setResultReady(false);
			sdkDevice = null;
		}

		UserLogger.getInstance(appContext).upload();
	}

	/** 获取监护模式 */
	public int getMonitorMode() {
		// A nonzero modeOverride wins. Otherwise probing checks USB (4), audio connected and
		// available (1), BLE (2), third party (3), else 0; history mapping reads the first entry,
		// e.g. MONITOR_MODE_BLE gives 2.
		if (modeOverride == 0) {
			switch (modeSource) {
			case MODE_FROM_CONNECTION:
				
				if (usbManager.isConnected()) {
					return 4;
				} else if (audioDevice.isConnected() && audioDevice.isAvailable()) {
					switch (1) {
					case 3:
						if (bleManager.isConnected()) {
							return 2;
						}
					}
					return 1;
				}
				else if (bleManager.isConnected()) {
					return 2;
				} else if (thirdPartyDevice) {
					return 3;
				} 
				
				return 0;
			case MODE_FROM_HISTORY:
				if (monitorModeHistory.size() == 0)
					return 0;

				if (monitorModeHistory.get(0).equals("MONITOR_MODE_AUDIOPORT")) {
					return 1;
				}

				if (monitorModeHistory.get(0).equals("MONITOR_MODE_BLE")) {
					return 2;
				}

				if (monitorModeHistory.get(0).equals("MONITOR_MODE_USB")) {
					return 4;
				}

				if (monitorModeHistory.get(0).equals("MONITOR_MODE_THIRDPARTY")) {
					return 3;
				}
			}
		} else {
			return modeOverride;
		}
		return 0;
	}

	/** 重置测量结果 */
	private void resetMeasureState() {
		// Clears every result, summary, sum, count, window, counter and flag from the previous
		// run, and also resets the audio buffers and the SDK, so no earlier result survives it;
		// uploading is cleared and sendEnabled restored to true.
		irhbCalculating = false;
		vesselCalculating = false;
		refreshBpModel = false;
		rate = 0;
		oxygen = 0;
		lowPressure = 0;
		highPressure = 0;
		scoreB = 0;
		pi = 0;
		breath = 0;
		sd1 = 0;
		sd2 = 0;
		slopeU = 0;
		pwtt = 0;
		awxValue = 0;
		waveWidthValue = 0;
		afake = 0;
		aRealLow = 0;
		bRealLow = 0;
		aRealHigh = 0;
		bRealHigh = 0;
		pressureE = 0;
		hrv = 0;
		balance = 0;
		mentalScore = 0;
		physical = 0;
		ans = 0;
		pns = 0;
		sdnn = 0;
		sdsd = 0;
		mssd = 0;
		pnn50 = 0;
		lf = 0;
		hf = 0;
		resultTag = "";
		drug = 0;
		preg = false;
		vesselStage = 0;
		vesselAge = 0;
		irhb = 0;
		summaryRate = 0;
		summaryOxygen = 0;
		summaryLow = 0;
		summaryHigh = 0;
		peakPi = 0;
		summaryPi = 0;
		summaryBreath = 0;
		summarySd1 = 0;
		summarySd2 = 0;
		peakWaveWidth = 0;
		peakSlopeU = 0;
		ratioA = 0;
		ratioB = 0;
		ratioC = 0;
		ratioD = 0;
		ratioE = 0;
		ratioF = 0;
		ratioG = 0;
		ratioH = 0;
		summaryHrv = 0;
		summaryBalance = 0;
		summaryMentalScore = 0;
		summaryPhysical = 0;
		summaryAns = 0;
		summaryPns = 0;
		summarySdnn = 0;
		summarySdsd = 0;
		summaryMssd = 0;
		summaryPnn50 = 0;
		summaryLf = 0;
		summaryHf = 0;
		monitorTag = "";
		summaryDrug = 0;
		summaryPreg = false;
		summaryVesselStage = 0;
		summaryVesselAge = 0;
		summaryIrhb = 0;
		summaryStressAg = 0;
		rateSum = 0;
		oxygenSum = 0;
		lowPressureSum = 0;
		highPressureSum = 0;
		piSum = 0;
		apiSum = 0;
		breathSum = 0;
		completePiSum = 0;
		tempSumA = 0;
		tempSumB = 0;
		pwttSum = 0;
		awxSum = 0;
		waveWidthSum = 0;
		slopeUSum = 0;
		tempSumC = 0;
		aRealLowSum = 0;
		aRealHighSum = 0;
		bRealLowSum = 0;
		bRealHighSum = 0;
		tempSumD = 0;
		tempSumE = 0;
		tempSumF = 0;
		tempSumG = 0;
		tempSumH = 0;
		tempSumI = 0;
		tempSumJ = 0;
		tempSumK = 0;
		tempSumL = 0;
		tempSumM = 0;
		tempSumN = 0;
		tempSumO = 0;
		tempSumP = 0;
		rateCount = 0;
		oxygenCount = 0;
		lowPressureCount = 0;
		highPressureCount = 0;
		piCount = 0;
		apiCount = 0;
		breathCount = 0;
		completePiCount = 0;
		tempCountB = 0;
		tempCountC = 0;
		pwttCount = 0;
		awxCount = 0;
		waveWidthCount = 0;
		slopeUCount = 0;
		tempCountD = 0;
		aRealHighCount = 0;
		aRealLowCount = 0;
		bRealHighCount = 0;
		bRealLowCount = 0;
		tempCountE = 0;
		tempCountF = 0;
		tempCountG = 0;
		tempCountH = 0;
		tempCountI = 0;
		tempCountJ = 0;
		tempCountK = 0;
		tempCountL = 0;
		tempCountM = 0;
		tempCountN = 0;
		tempCountO = 0;
		tempCountP = 0;
		tempCountQ = 0;
		recordStartTime = "";
		recordEndTime = "";
		startTime = 0;
		bpSampleCount = 0;
		hrBreathSampleCount = 0;
		hrvSampleCount = 0;
		drugSampleCount = 0;
		pregSampleCount = 0;
		pulseSamples.clear();
		bpSamples.clear();
		hrBreathSamples.clear();
		hrvSamples.clear();
		drugSamples.clear();
		pregSamples.clear();
		irhbSamples.clear();
		audioDevice.clearData();
		signalValid = false;
		measureState = 0;
		firstSignal = false;
		signalActive = false;
		bpFull = false;
		hrBreathFull = false;
		hrvFull = false;
		drugFull = false;
		pregFull = false;
		bpCalculating = false;
		hrBreathCalculating = false;
		hrvCalculating = false;
		drugCalculating = false;
		pregCalculating = false;
		uploading = false;
		sendEnabled = true;
		if (sdkDevice != null) {
			sdkDevice.reset();
		}
	}

	/** 重置用户信息 */
	public void resetUserInfo() {
		// Returns to userId mode: sendDataType 1 and the profile values zeroed.
		age = 0;
		sex = 0;
		weight = 0;
		height = 0;
		infoHigh = 0;
		infoLow = 0;
		sendDataType = 1;
	}

	/** 血压模型 */
	final void updateBpModelByServer() {
		// Skips on incomplete info, a missing userId or a current rate above 110, e.g. 115;
		// bpModelType 1 adds averaged aReal and bReal values to the averaged high and low
		// pressure.
		if (!isUserInfoComplete()) {
			return;
		}

		if (TextUtils.isEmpty(UserPrefs.getInstance().getUserId())) {
			AppLog.log("updateBPModelByServer无法上传:无userId");
			return;
		}

		if (rate > 110.0) {
			AppLog.log("updateBPModelByServer无法上传:当前心率为运动心率");
			return;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", UserPrefs.getInstance().getUserId());
			jsonObject.put("bpHigh", highPressureCount == 0 ? 0 : highPressureSum / highPressureCount);
			jsonObject.put("bpLow", lowPressureCount == 0 ? 0 : lowPressureSum / lowPressureCount);
			jsonObject.put("bpModelType", bpModelType);
			switch (bpModelType) {
			case 1:
				jsonObject.put("aRealHigh", aRealHighCount == 0 ? 0 : aRealHighSum / aRealHighCount);
				jsonObject.put("aRealLow", aRealLowCount == 0 ? 0 : aRealLowSum / aRealLowCount);
				jsonObject.put("bRealHigh", bRealHighCount == 0 ? 0 : bRealHighSum / bRealHighCount);
				jsonObject.put("bRealLow", bRealLowCount == 0 ? 0 : bRealLowSum / bRealLowCount);
				break;
			}
			HttpUtil.postToCloud(appContext, jsonObject, "updateBPModel.do", new LogResponseListener(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 上传脉搏数据 */
	void uploadPulseData(int lastResultId) {
		// In userId mode an empty userId blocks the upload; profile mode needs none.
		switch (sendDataType) {
		case 1:
			if (TextUtils.isEmpty(UserPrefs.getInstance().getUserId())) {
				AppLog.log("uploadFile无法上传:无userId");
				return;
			}
			break;
		}

		// The irhb list is sent because it gains one entry per accepted sample just as
		// pulseSamples does; the id ties these samples to an earlier result.
		if (pulseSamples.size() > pulseThreshold) {
			JSONObject jsonObject = new JSONObject();
			String data = StringCompressor.compressGzip(JSON.toJSONString(irhbSamples));
			try {
				jsonObject.put("id", lastResultId);
				jsonObject.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpUtil.postToCloud(appContext, jsonObject, "uploadPulseDataV2.do", new UploadEndListener(this));
		}
	}

	/** 读取蓝牙状态 */
	public int getBattery() {
		return bleManager.getBatteryLevel();
	}

	/** 接收状态 */
	public int getNotifyStatus() {
		return bleManager.getNotifyStatus();
	}

	public void getSdkVersion() {
		if (!bleManager.isConnected()) {
			responseListener.onResponse(1, null);
			return;
		}
		if (!UserPrefs.getInstance().isLegal()) {
			responseListener.onResponse(13, null);
			return;
		}
		// Marks the BLE manager as reading before asking for the hardware version; this method
		// returns nothing and only issues the request.
		bleManager.setReading(true);
		bleManager.readHardwareVersion();
	}

	public void rebootBle() {
		if (!bleManager.isConnected()) {
			responseListener.onResponse(1, null);
			return;
		}
		if (!UserPrefs.getInstance().isLegal()) {
			responseListener.onResponse(13, null);
			return;
		}
		bleManager.requestReboot();
	}

	/** 中断蓝牙 */
	public void disconnectBle() {
		bleManager.disconnect();
	}

	/** 通过指令断开蓝牙 */
	public void disconnectBleByCommand() {
		if (!bleManager.isConnected()) {
			responseListener.onResponse(1, null);
			return;
		}
		// Asks the device itself to drop the link with a two-byte command, unlike disconnectBle,
		// which disconnects on the phone side.
		bleManager.writeData(new byte[] { 0x21, 0 });
	}

	/** 设置蓝牙过滤字段 */
	public void setBleSearchName(String filterName) {
		bleManager.setNameFilter(filterName);
	}

	/** 完善个人信息 */
	public boolean isUserInfoComplete() {
		// 查询个人信息是否完善
		UserPrefs userPrefs = UserPrefs.init(appContext);
		// The result depends only on the login flag: not logged in gives false, anything else
		// true.
		if (!userPrefs.isLogin()) {
			return false;
		}
		if (TextUtils.isEmpty(userPrefs.getUserId())) {
		}
		if (userPrefs.getSex() != 1 && userPrefs.getSex() != 2)
			;
		if (userPrefs.getAge() <= 0)
			;
		if (TextUtils.isEmpty(userPrefs.getBirth()))
			;
		if (userPrefs.getHeight() <= 0)
			;
		if (userPrefs.getWeight() <= 0)
			;
		return true;
	}

	/** 设置蓝牙模式 */
	public void setBleMode(int bleMode) {
		bleManager.setBleMode(bleMode);
	}

	public String getBleFirmwareVersion() {
		// Returns an empty string after reporting 1 or 13; otherwise the cached version, which
		// stays empty until a read has filled it.
		if (!bleManager.isConnected()) {
			responseListener.onResponse(1, null);
			return "";
		}
		if (!UserPrefs.getInstance().isLegal()) {
			responseListener.onResponse(13, null);
			return "";
		}
		UserLogger.getInstance(appContext).record(1, "", sessionTag);
		return bleManager.getFirmwareVersion();
	}

	/** 设置用户信息是否不完整覆盖 */
	public void setEnterpriseEdition(boolean userInfoOverride) {
		this.userInfoOverride = userInfoOverride;
	}

	void handleWrongType(int reason) {
		// Reports only when monitorType is 0: reason 0 gives 20, and quality reasons 1, 2, 3, 4
		// and 10 give 47 to 51; any other reason or monitor type reports nothing.
		switch (monitorType) {
		case 0:
			switch (reason) {
			case 0:
				responseListener.onResponse(20, null);
				break;
			default:
				switch (reason) {
				case 1:
					AppLog.log("质量差原因：波形质量差");
					responseListener.onResponse(47, null);
					break;
				case 2:
					AppLog.log("质量差原因：0值过多");
					responseListener.onResponse(48, null);
					break;
				case 3:
					AppLog.log("质量差原因：有效波形太少");
					responseListener.onResponse(49, null);
					break;
				case 4:
					AppLog.log("质量差原因：点太少");
					responseListener.onResponse(50, null);
					break;
				case 10:
					AppLog.log("质量差原因：检测非手指");
					responseListener.onResponse(51, null);
					break;
				}
				break;
			}
			break;
		}
	}

	/** 判断设备是否连接 */
	public boolean isBleConnected() {
		return bleManager.isConnected();
	}

	public boolean isUsbConnected() {
		return usbManager.isConnected();
	}

	/** 释放绑定蓝牙设备 */
	public void removeAllBonds() {
		bleManager.removeBondedDevice();
	}
	
	public void removeBondByAddress(String address) {
		bleManager.removeBond(address);
	}
	
	public void readBattery() {
		if (!bleManager.isConnected()) {
			responseListener.onResponse(1, null);
			return;
		}
		if (!UserPrefs.getInstance().isLegal()) {
			responseListener.onResponse(13, null);
			return;
		}
		// The level is requested asynchronously; getBattery returns whatever the BLE manager last
		// stored.
		bleManager.setBatteryRequested(true);
		bleManager.requestBatteryLevel();
	}

	public BluetoothDevice getConnectedDevice() {
		return bleManager.getBindedDevice();
	}

	public boolean isAudioPlugin() {
		return audioDevice.isConnected();
	}

	public boolean isVolumeMax() {
		return audioDevice.isReady();
	}

	public int getAudioState() {
		// Read from the static AudioCapture state, independent of the current monitor mode.
		return AudioCapture.getState();
	}

	/** 设定模式 */
	public void setDeviceMode(int deviceMode) {
		bleManager.setDeviceMode(deviceMode);
	}

	/** 地址 */
	public String getBleAddress() {
		return bleManager.getBindedAddress();
	}

	public void setSensorMode(int sensorMode) {
		bleManager.setSensorMode(sensorMode);
	}

}
