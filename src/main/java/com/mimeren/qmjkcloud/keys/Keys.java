/*
 * Holds public static final String and int constants in one class with no methods, so other code
 * can name each text key or number instead of repeating its literal. The strings are grouped
 * loosely under Chinese section comments, and each String constant whose name ends in _2 repeats
 * the text of an earlier constant. Every member is a constant variable set from a literal, so the
 * compiler copies its value into each class that uses it. A changed value therefore reaches those
 * classes only after they are recompiled.
 */
package com.mimeren.qmjkcloud.keys;

/**
 * Has only static members and the default public constructor, so callers read values as Keys.NAME,
 * and an instance would carry no state.
 */
public class Keys {

	//健康档案
	final static  public  String WEIGHT = "weight";
	/**
	 * Pairs with WEIGHT above, as WAIST_UNIT does with WAIST further down; each unit key is its
	 * measure's key text followed by Unit.
	 */
	final static  public  String WEIGHT_UNIT = "weightUnit";
	/**
	 * These three values begin infoBPSituation with upper-case BP, while BP_SITUATION and its High
	 * and Low forms below begin with lower-case bp, so an info key and a plain key never compare
	 * equal under Java's case-sensitive String.equals.
	 */
	final static  public  String INFO_BP_SITUATION = "infoBPSituation";
	final static  public  String INFO_BP_SITUATION_HIGH = "infoBPSituationHigh";
	final static  public  String INFO_BP_SITUATION_LOW = "infoBPSituationLow";
	
	final static  public  String SYSTOLIC = "systolic"; 
	final static  public  String DIASTOLIC = "diastolic"; 
	final static  public  String CREATE_TIME= "createTime";
	final static  public  String LOC= "loc";
	final static  public  String PASSWORD= "password";
	final static  public  String TYPE= "type";
	final static  public  String MONITOR_TYPE= "monitorType";
	final static  public  String NEW_DATE= "newDate";
	final static  public  String IMG= "img";
	/**
	 * SAT, DAT, HAT and OAT each hold their own name in lower case and differ from one another
	 * only in the first letter.
	 */
	final static  public  String SAT= "sat";
	final static  public  String DAT= "dat";
	final static  public  String HAT= "hat";
	final static  public  String OAT= "oat";
	final static  public  String IS_UPLOADED= "isUploaded";
	/**
	 * The BP_ keys from here to BP_MODEL_TYPE each hold their name in camel case after a
	 * lower-case bp; for example, BP_HIGH_MED_BEFORE becomes bpHighMedBefore.
	 */
	final static  public  String BP_MED_CONTROL = "bpMedControl";
	final static  public  String BP_MED_REGULAR = "bpMedRegular";
	final static  public  String BP_MED_CONTENT = "bpMedContent";
	final static  public  String BP_HIGH_MED_BEFORE= "bpHighMedBefore";
	final static  public  String BP_HIGH_MED_AFTER= "bpHighMedAfter";
	final static  public  String BP_LOW_MED_BEFORE= "bpLowMedBefore";
	final static  public  String BP_LOW_MED_AFTER= "bpLowMedAfter";
	final static  public  String BP_TIME_MED_AFTER= "bpTimeMedAfter";
	final static  public  String BP_SITUATION= "bpSituation";
	final static  public  String BP_HIGH= "bpHigh";
	final static  public  String BP_LOW= "bpLow";
	final static  public  String BP_SITUATION_HIGH= "bpSituationHigh";
	final static  public  String BP_SITUATION_LOW= "bpSituationLow";
	final static  public  String BP_MODEL_TYPE= "bpModelType";
	public static final String IS_BLACK = "isBlack";
	public static final String IS_AGREED = "isAgreed";
	public static final String NEED_UPDATE = "needUpdate";
	//发现运动
	final static  public	String NAME= "name";
	final static  public	String START_TIME= "startTime";
	final static  public	String STEP_COM= "stepCom";
	final static  public	String DISTANCE_COM= "distanceCom";
	final static  public	String CALORIEP_COM= "caloriepCom";
	final static  public	String CONTENT= "content";
	final static  public	String LOC_CREATE_TIME= "locCreateTime";
	final static  public	String LATITUDE= "latitude";
	final static  public	String SEARCH_TYPE= "searchType";
	final static  public	String LONGITUDE= "longitude";
	final static  public	String LOGIN_TIME= "loginTime";
	//发消息
	final static  public	String MSG_TITLE= "msgTitle";
	final static  public	String MSG_CONTENT= "msgContent";
	final static  public	String MSG_TYPE= "msgType";
	final static  public	String MSG_PIC= "msgPic";
	/**
	 * FROM_USER_ID and TO_USER_ID are repeated further down as FROM_USER_ID_2 and TO_USER_ID_2,
	 * with the same text.
	 */
	final static  public	String FROM_USER_ID= "fromUserId";
	final static  public	String TO_USER_ID= "toUserId";
	final static  public	String DATA_CREATE_TIME= "dataCreateTime";
	final static  public	String MEDAL= "medal";
	final static  public	String RECORD_START_TIME= "recordStartTime";
	final static  public	String RECORD_END_TIME= "recordEndTime";
	final static  public	String READ_STATUS= "readStatus";
	final static  public    String RUNNING_TIME = "runningTime" ;
	final static  public    String TTS_SEX = "ttsSex" ;
	final static  public    String TTS_DISTANCE = "ttsDistance" ;
	final static  public	String END_TIME= "endTime";
	final static  public	String ENABLE_SUPER= "enableSuper";
	final static  public	String ENABLE_CIRCLE= "enableCircle";//能不能发布到家庭圈
	/**
	 * DATA_BASE_ID and SERVER_DATA_BASE_ID are distinct strings, so a comparison or lookup under
	 * one never matches the other.
	 */
	final static  public	String DATA_BASE_ID= "dataBaseId";
	final static  public	String SERVER_DATA_BASE_ID= "serverDataBaseId";
	final static  public	String DATA_BASE_TYPE= "dataBaseType";
	final static  public	String MAX_WEIGHT= "maxWeight";
	final static  public	String REMARKS= "remarks";
	final static  public	String EXTRA_LOW= "extraLow";
	final static  public	String EXTRA_HIGH= "extraHigh";
	final static  public	String INFO_LOW= "infoLow";
	final static  public	String INFO_HIGH= "infoHigh";
	final static  public	String LOAD_SKIN_STATE= "loadSkinState";
	final static  public	String IS_PHONE_CAN_USE= "isPhoneCanUse";
	/**
	 * The value keeps phonemodel all in lower case between is and Alarm, so it does not equal the
	 * camel-cased form of the constant name.
	 */
	final static  public	String IS_PHONE_MODEL_ALARM= "isphonemodelAlarm";
	final static  public	String CRASH_LOG= "crashLog";
	final static  public	String SKIN_FILE_LEN= "skinFileLen";
	final static  public	String RECOMMAND_USER_ACCOUNT = "recommandUserAccount";
	final static  public	String RECOMMAND_WAY = "recommandWay";
	final static  public	String USER_ID= "userId";
	/**
	 * Holds the same fromUserId text as FROM_USER_ID. Because equal string literals are interned,
	 * both constants refer to the same String object, so swapping one for the other changes
	 * nothing at run time.
	 */
	final static  public	String FROM_USER_ID_2= "fromUserId";
	final static  public	String FROM_USER_NAME= "fromUserName";
	final static  public	String TO_USER_ID_2= "toUserId";
	final static  public	String TOTAL= "total";
	final static  public	String DEVICE_ID= "deviceId";
	final static  public	String DEVICE_TYPE= "deviceType";
	final static  public	String TOKEN= "token";
    final static  public  String FRIEND_STATUS= "friendStatus";
    final static  public  String TARGET_STEP= "targetStep";
   
    public static final String FAMILY_CIRCLE_ID = "familyCircleId";
    
    public static final String TARGET_CALORIE = "targetCalorie";
    
    /**
     * Keys.TAG is the text tag and is unrelated to AppLog.TAG in the same package, whose value
     * comes from that class's simple name. Code that uses both must keep the class prefix.
     */
    public static final String TAG= "tag";

    public static final String TAGS= "tags";
    
    public static final String TARGET_CREATE_TIME= "targetCreateTime";
    
    public static final String TARGET_DISTANCE = "targetDistance";
    
	/**
	 * IDS and ID differ only by the final s, so choosing the wrong one still compiles without any
	 * warning.
	 */
	public static final String IDS = "ids";

	public static final String ID = "id";
    
	public static final String RATE = "rate";
	public static final String OXYGEN = "oxygen";
	public static final String LOW_PRESSURE = "lowPressure";
	public static final String HIGH_PRESSURE = "highPressure";
	public static final String BREATH = "breath";
	public static final String BLOOD_SUGAR = "bloodSugar";
	public static final String BLOOD_SUGAR_POS = "bloodSugarPos";
	public static final String UNIC_ACID = "unicAcid";
	/**
	 * ZERO and INDEX_0 both hold 0, and ONE and INDEX_1 both hold 1. As constant expressions they
	 * can serve as case labels, but two names with the same value in one switch are a
	 * duplicate-label compile error.
	 */
	public final static  int ZERO = 0;
	public final static  int ONE = 1;
	public final static  int INDEX_0 = 0;
	public final static  int INDEX_1 = 1;
	public final static  int INDEX_2 = 2;
	/**
	 * 保存成员数据   成员编号
	 */
	public static final String MEMBER_SERVER_ID = "memberServerId";
	public static final String DATA = "data";
	public static final String BORNAGE = "bornage";
	public static final String BORN_CHILDE_NUMBER = "bornChildeNumber";
	/**
	 * ORDER_1 repeats the value of ONE and INDEX_1, and ORDER_2 repeats that of INDEX_2. Nothing
	 * in the type ties an ORDER_ value to its own group.
	 */
	public final static  int ORDER_1 = 1;
	public final static  int ORDER_2 = 2;
	
	public static final String COUNT = "count";
	/**
	 * CODE is the text key code and has no link to the int constants CODE_500 and the like near
	 * the end.
	 */
	public static final String CODE = "code";
	public static final String GOAL = "goal";
	public static final String RESULT = "result";
	public static final String USER_NAME = "userName";
	public static final String SEX = "sex";
	public static final String INFO = "info";
	public static final String BIRTH = "birth";
	
	public static final String BEGIN_TIME = "beginTime";
	/**
	 * BLOOD_SUGAR_2, BLOOD_SUGAR_POS_2 and UNIC_ACID_2 hold the same strings as BLOOD_SUGAR,
	 * BLOOD_SUGAR_POS and UNIC_ACID declared earlier, so they are interchangeable with those.
	 */
	public static final String BLOOD_SUGAR_2 = "bloodSugar";
	public static final String BLOOD_SUGAR_POS_2 = "bloodSugarPos";
	/**
	 * SD1, PWTT and AWX each hold their own name in lower case, while SLOPE_U and WAVE_WIDTH use
	 * camel case instead.
	 */
	public static final String SD1 = "sd1";
	public static final String SLOPE_U = "slopeU";
	public static final String UNIC_ACID_2 = "unicAcid";
	public static final String BMI = "bmi";
	public static final String PWTT = "pwtt";
	public static final String AWX = "awx";
	public static final String WAVE_WIDTH = "waveWidth";
	public static final String HEIGHT = "height";
	public static final String HAVE_DATA = "haveData";
	
	public static final String HEAD_IMG = "headImg";
	
	public static final String WAIST = "waist";
	public static final String WAIST_UNIT = "waistUnit";
	
	/**
	 * LAST_BP_SCORE keeps BP upper case inside lastBPScore, LETHIMSEE is all lower case, and
	 * SEE_HIM is camel case, so no single rule derives these texts from their names.
	 */
	public static final String LAST_SCORE = "lastScore";
	public static final String LAST_RATE_SCORE = "lastRateScore";
	public static final String LAST_OXYGEN_SCORE = "lastOxygenScore";
	public static final String LAST_BP_SCORE = "lastBPScore";
	public static final String LETHIMSEE = "lethimsee";
	public static final String SEE_HIM = "seeHim";
	
	public static final String TRACK_MODE = "trackMode";
	public static final String TRACK_LEVEL = "trackLevel";
	//微信
	public static final String HAS_PAY_PWD = "hasPayPWD";
	public static final String HAS_OPENID_WX = "hasOpenidWx";
	public static final String NICKNAME_WECHAT = "nicknameWechat";
	public static final String ACCOUNT_WECHAT = "accountWechat";
	
	public static final String BEST_SPEED = "bestSpeed";
	public static final String BEST_DISTANCE = "bestDistance";
	public static final String BEST_TIME = "bestTime";
	
	public static final String FIRST_USE = "firstUse";
	
	public static final String USER_TYPE = "userType";
	public static final String TTS_OPEN = "ttsOpen";
	public static final String INVITE_CODE = "inviteCode";
	public static final String RECOMMAND_INVITE_CODE = "recommandInviteCode";
	public static final String SHARE = "share";
	
	public static final String DISRUPT_START = "disruptStart";
	public static final String DISRUPT_END = "disruptEnd";
	public static final String DURATION_TIME_GAP = "durationTimeGap";
	public static final String DURATION_LONG = "durationLong";
	public static final String SETUP_NIGHT_DISRUPT = "setupNightDisrupt";//夜间勿扰
	public static final String SETUP_SILENCE = "setupSilence";//静音
	public static final String SETUP_VIBER = "setupViber";//震动

	public static final String GROUP_ID = "groupId";
	public static final String FRIEND_ID = "friendId";
	public static final String FRIENDS = "friends";
	public static final String STATUS = "status";
	public static final String STATE = "state";
	public static final String GROUP_NAME = "groupName";
	
	public static final String MSG = "msg";
	
	public static final String PAGE_NO = "pageNo";

	public static final String PATH = "path";
	
	public static final String PI = "pi";
	
	public static final String USER_ACCOUNT = "userAccount";
	
	public static final String USER_SELECTION = "userSelection";
	
	public static final String UA = "ua";
	
	public static final String UNIT = "unit";
	
	public static final String FOOD_NAME = "foodName";
	
	/**
	 * MSG_TYPE_2 and RATE_2 below hold msgType and rate, the same text as MSG_TYPE and RATE.
	 */
	public static final String MSG_TYPE_2 = "msgType";
	
	public static final String LOCATION = "location";
	
	public static final String RATE_2 = "rate";
	public static final String MONITOR_RATE = "monitorRate";
	public static final String MONITOR_OXYGEN = "monitorOxygen";
	public static final String MONITOR_LOW = "monitorLow";
	public static final String MONITOR_HIGH = "monitorHigh";
	/**
	 * MONITOR_PI's value ends in upper-case PI, while the separate PI constant holds lower-case
	 * pi.
	 */
	public static final String MONITOR_PI = "monitorPI";
	public static final String MONITOR_BREATH = "monitorBreath";
	public static final String MONITOR = "monitor";
	public static final String MONITOR_DURATION = "monitorDuration";
	public static final String MONITOR_TIP = "monitorTip";
	
	/**
	 * Each SPORT_ key holds sport followed by the rest of its name in camel case; for example,
	 * SPORT_TIME_ORIGIN gives sportTimeOrigin.
	 */
	public static final String SPORT_CALORIE = "sportCalorie";
	public static final String SPORT = "sport";
	public static final String SPORT_SPEED = "sportSpeed";
	public static final String SPORT_TIME = "sportTime";
	public static final String SPORT_START_TIME = "sportStartTime";
	public static final String SPORT_END_TIME = "sportEndTime";
	public static final String SPORT_TIME_LONG = "sportTimeLong";
	public static final String SPORT_TIME_ORIGIN = "sportTimeOrigin";
	public static final String SPORT_STEP = "sportStep";
	public static final String SPORT_DAY_BEAN = "sportDayBean";
	public static final String SPORT_DISTANCE = "sportDistance";
	
	public static final String TIMESTAMP = "timestamp";
	
	public static final String TIME = "time";
	
	public static final String TITLE = "title";

	public static final String TIP_ID = "tipId";
	
	public static final String FOOD_ID = "foodId";

	public static final String REPORT_ID = "reportId";
	
	public static final String FORBID_ID = "forbidId";
	
	public static final String SCORE = "score";
	
	public static final String USER_TIP = "userTip";
	
	public static final String USER_PHOTO_PATH = "userPhotoPath";
	
	public static final String MEMBER_USER_ID = "memberUserId";
	
	public static final String PHONE = "phone";

	//修改基本信息
	public static final String INFO_LOW_2 = "infoLow";
	public static final String INFO_HIGH_2 = "infoHigh";
	
	public static final String INFO_BLOOD_SUGAR = "infoBloodSugar";
	public static final String INFO_UNIC_ACID = "infoUnicAcid";
	
	public static final String INFO_DISEASE = "infoDisease";
	
	public static final String INFO_ALLERGY = "infoAllergy";
	public static final String INFO_FAMILY_DISEASE = "infoFamilyDisease";
	
	public static final String INFO_SMOKE = "infoSmoke";
	public static final String INFO_SMOKE_TYPE = "infoSmokeType";
	public static final String INFO_SMOKE_NUM = "infoSmokeNum";
	
	public static final String INFO_DRINK = "infoDrink";
	public static final String INFO_DRINK_TYPE = "infoDrinkType";
	public static final String INFO_DRINK_NUM = "infoDrinkNum";
	
	public static final String INFO_SPORT = "infoSport";
	public static final String INFO_SPORT_TYPE = "infoSportType";
	public static final String INFO_SPORT_NUM = "infoSportNum";
	
	public static final String INFO_MEDICINE = "infoMedicine";
	public static final String INFO_FINGER = "infoFinger";
	
	public static final String INFO_PREGNENT = "infoPregnent";
	public static final String INFO_PREGNENT_FIRST = "infoPregnentFirst";
	public static final String INFO_PREGNENT_TIMES = "infoPregnentTimes";
	public static final String INFO_IS_PREGNENT = "infoIsPregnent";
	public static final String INFO_PREGNENT_WEEK = "infoPregnentWeek";
	public static final String INFO_MENSES = "infoMenses";
	public static final String INFO_MENSES_AGE = "infoMensesAge";
	
	public static final String INFO_BLOOD_SUGAR_POSITION = "infoBloodSugarPosition";
	//修改手机信息
	public static final String PHONE_MEMORY = "phoneMemory";
	public static final String ANDROID_VERSION = "androidVersion";
	public static final String PHONE_MODEL = "phoneModel";
	public static final String PHONE_VERSION = "phoneVersion";
	
	public static final String AGE = "age";
	
	public static final String ACCOUNT = "account";
	
	public static final String AUTH = "auth";
	
	public static final String AUTH_GROUP = "authGroup";
	
	public static final String ALIAS = "alias";
	
	public static final String BLACK = "black";
	
	/**
	 * BS and BSC are used as they stand, and each value is its name in lower case.
	 */
	public static final String BS = "bs";
	
	public static final String BSC = "bsc";
	
	public static final String AVER_VELOCITY = "averVelocity";
	
	/**
	 * The LEVEL_ and RANK_ constants are listed from highest to lowest, and each value equals the
	 * digit in its name, so LEVEL_4 is 4 and RANK_0 is 0.
	 */
	public final static  int LEVEL_4 = 4;
	public final static  int LEVEL_3 = 3;
	public final static  int LEVEL_2 = 2;
	public final static  int LEVEL_1 = 1;
	public final static  int RANK_2 = 2;
	public final static  int RANK_1 = 1;
	public final static  int RANK_0 = 0;
	/**
	 * Each CODE_ value equals the number in its name. They are ints, unlike the String key CODE,
	 * so they are compared with == against an int rather than with equals.
	 */
	public final static  int CODE_500 = 500;
	public final static  int CODE_205 = 205;
	public final static  int CODE_299 = 299;
	public final static  int CODE_206 = 206;
	public final static  int CODE_210 = 210;
	/**
	 * STEP_1 to STEP_5 run from 1 through 5 in order. STEP_1 shares its value with ONE, LEVEL_1,
	 * RANK_1 and ORDER_1, and STEP_2 shares its value with INDEX_2, LEVEL_2, RANK_2 and ORDER_2,
	 * so at run time these names can't be told apart, only in source.
	 */
	public final static  int STEP_1 = 1;
	public final static  int STEP_2 = 2;
	public final static  int STEP_3 = 3;
	public final static  int STEP_4 = 4;
	public final static  int STEP_5 = 5;
}
