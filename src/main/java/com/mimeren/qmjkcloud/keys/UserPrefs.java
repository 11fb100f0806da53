/*
 * Persists the user's profile, health questionnaire answers, alarm thresholds, device settings and
 * cloud-account settings in one SharedPreferences file named cloud_user, through a process-wide
 * singleton. init must run before getInstance, which throws otherwise. The Context from the first
 * init call opens the file once, and the resulting SharedPreferences and a single shared Editor
 * are kept for all later use. Each setter puts one value and commits synchronously on the calling
 * thread, except clearAll, which applies asynchronously. Each getter reads the in-memory copy and
 * returns a per-key default when the key is absent.
 */
package com.mimeren.qmjkcloud.keys;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * All keys below are literal strings repeated in each setter and getter pair. A pair must use the
 * same spelling and the same value type, because SharedPreferences keys are case-sensitive and a
 * typed getter throws ClassCastException when the stored value has another type.
 */
public class UserPrefs {
    private static final String TAG = UserPrefs.class.getSimpleName();

    private static final String PREFS_NAME = "cloud_user";

    /**
     * Keeps the Context passed to the first init call for as long as the singleton lives; later
     * init calls do not replace it.
     */
    private Context context;
    private SharedPreferences prefs = null;
    /**
     * One Editor, created in the constructor, serves every write. An Editor gathers pending
     * changes until commit or apply, and because each setter commits right after its put, no
     * change is left pending between calls.
     */
    private SharedPreferences.Editor editor;

    /**
     * This field is public and static, so code can read or overwrite it directly; init assigns it
     * only while it is still null.
     */
    public static UserPrefs instance = null;

    private UserPrefs(Context context) {
        this.context = context;
        // The file is opened only here, and every later read and write goes through these two
        // objects rather than a fresh getSharedPreferences call.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
    }

    /**
     * Lazily creates the singleton. Once the singleton exists, the argument is ignored, so the
     * file name and mode fixed in the constructor hold for the life of the process.
     */
    public static UserPrefs init(Context context) {
        if (instance == null)
            instance = new UserPrefs(context);
        return instance;
    }

    /**
     * Precondition: init has already run. Otherwise this throws IllegalArgumentException instead
     * of returning null, so any caller reached before init fails at once.
     */
    public static UserPrefs getInstance() {
        if (instance != null)
            return instance;
        else
            throw new IllegalArgumentException(
                    "SharedPreferences is not initialized");
    }

    public void setSessionId(String session) {
        editor.putString("JSESSIONID", session);
        // commit writes to disk synchronously and returns whether it succeeded. That result is
        // discarded here and in every other setter, so a failed write goes unreported.
        editor.commit();
    }

    public String getSessionId() {
        // Unlike most string getters here, this one defaults to null, so callers get null rather
        // than an empty string when no session was saved.
        return prefs.getString("JSESSIONID", null);

    }

    /**
     * 用户ID，未设置时默认返回token
     */
    public void setUserId(String id) {
        editor.putString("userId", id);
        editor.commit();
    }

    public String getUserId() {
        // The default expression getToken() runs on every call, even when userId is stored. With
        // neither key set, the result is the empty string; with only token "abc" stored, the
        // result is "abc".
        return prefs.getString("userId", getToken());

    }

    public void setToken(String token) {
        editor.putString("token", token);
        editor.commit();
    }

    public String getToken() {
        return prefs.getString("token", "");

    }

    /**
     * 用户 出生年月
     */
    public void setBirth(String birth) {
        editor.putString("birth", birth);
        editor.commit();
    }

    public String getBirth() {
        return prefs.getString("birth", "");

    }

    /**
     * 用户 账户名称
     */
    public void setUserAccount(String account) {
        editor.putString("userAccount", account);
        editor.commit();
    }

    public String getUserAccount() {
        return prefs.getString("userAccount", "");

    }

    /**
     * 用户 昵称
     */
    public void setUsername(String username) {
        editor.putString("username", username);
        editor.commit();
    }

    public String getUsername() {
        return prefs.getString("username", "");

    }

    /**
     * 最后一次升级的版本
     */
    public void setLastVersionCode(int versionCode) {
        editor.putInt("lastVersionCode", versionCode);
        editor.commit();
    }

    public Integer getLastVersionCode() {
        // The stored value is a primitive int, returned boxed as an Integer, and it defaults to 0
        // when no version was recorded.
        return prefs.getInt("lastVersionCode", 0);

    }

    /**
     * 默认没有登录
     */
    public void setLogin(boolean isLogin) {
        // Logs the flag before committing it; isLogin reads false until true is stored.
        Log.i(TAG,"setLogin "+isLogin);
        editor.putBoolean("login", isLogin);
        editor.commit();
    }

    public boolean isLogin() {
        // Reads false when the key was never written and again after clearAll.
        return prefs.getBoolean("login", false);

    }

    /**
     * 用户年龄
     */
    public void setAge(int age) {
        editor.putInt("age", age);
        editor.commit();
    }

    public int getAge() {
        // Profile defaults are age 25 here, sex 2, weight 70f, height 170 and waist 0f. A getter
        // returns its default whenever the key is absent, including right after clearAll.
        return prefs.getInt("age", 25);

    }

    /**
     * 用户性别
     */
    public void setSex(int sex) {
        editor.putInt("sex", sex);
        editor.commit();
    }

    public Integer getSex() {
        return prefs.getInt("sex", 2);

    }

    /**
     * 用户体重
     */
    public void setWeight(float weight) {
        editor.putFloat("weight", weight);
        editor.commit();
    }

    public float getWeight() {
        return prefs.getFloat("weight", 70f);

    }

    /**
     * 用户身高
     */
    public void setHeight(int height) {
        editor.putInt("height", height);
        editor.commit();
    }

    public Integer getHeight() {
        return prefs.getInt("height", 170);

    }

    /**
     * 用户腰围
     */
    public void setWaist(float waist) {
        editor.putFloat("waist", waist);
        editor.commit();
    }

    public float getWaist() {
        return prefs.getFloat("waist", 0f);

    }

    /**
     * 用户腰围单位
     */
    public void setWaistUnit(String unit) {
        editor.putString("waistUnit", unit);
        editor.commit();
    }

    public String getWaistUnit() {
        // Unit strings default to fixed text (here and in getWeightUnit) and are stored apart from
        // the numeric values, which carry no unit themselves.
        return prefs.getString("waistUnit", "厘米");

    }

    /**
     * 用户头像路径
     */
    public void setPhotoPath(String photoPath) {
        editor.putString("photoPath", photoPath);
        editor.commit();
    }

    public String getPhotoPath() {
        return prefs.getString("photoPath", "");

    }

    /**
     * 用户数据清零
     */
    public void clearAll() {
        // clear() empties every key in the file, not only the profile, so login, session, token
        // and thresholds all revert to their getter defaults. apply() updates memory at once but
        // writes to disk in the background, unlike the commit used elsewhere.
        editor.clear().apply();
    }

    /**
     * 删除指定键的数据
     */
    public void removeKey(String key) {
        // The key must match one of the literal names used here exactly; removing "userId", for
        // example, makes getUserId fall back to the token.
        editor.remove(key).commit();
    }

    /**
     * 血氧报警最小值
     */
    public void setOxygenAlarmMin(int min) {
        editor.putInt("oxygenAlarmMin", min);
        editor.commit();
    }

    public int getOxygenAlarmMin() {
        // Alarm thresholds default to the ranges 94..100 for oxygen, 60..100 for rate, 60..89 for
        // low pressure and 90..139 for high pressure, so the low maximum 89 and the high minimum
        // 90 meet without a gap. Each bound is stored independently, and nothing here checks that
        // a min stays at or below its max.
        return prefs.getInt("oxygenAlarmMin", 94);

    }

    /**
     * 血氧报警最大值
     */
    public void setOxygenAlarmMax(int max) {
        editor.putInt("oxygenAlarmMax", max);
        editor.commit();
    }

    public int getOxygenAlarmMax() {
        return prefs.getInt("oxygenAlarmMax", 100);

    }

    /**
     * 心率报警最小值
     */
    public void setRateAlarmMin(int min) {
        editor.putInt("rateAlarmMin", min);
        editor.commit();
    }

    public int getRateAlarmMin() {
        return prefs.getInt("rateAlarmMin", 60);
    }

    /**
     * 心率报警最大值
     */
    public void setRateAlarmMax(int max) {
        editor.putInt("rateAlarmMax", max);
        editor.commit();
    }

    public int getRateAlarmMax() {
        return prefs.getInt("rateAlarmMax", 100);

    }

    /**
     * 低血压报警最小值
     */
    public void setLowAlarmMin(int min) {
        editor.putInt("lowAlarmMin", min);
        editor.commit();
    }

    public int getLowAlarmMin() {
        return prefs.getInt("lowAlarmMin", 60);
    }

    /**
     * 低血压报警最大值
     */
    public void setLowAlarmMax(int max) {
        editor.putInt("lowAlarmMax", max);
        editor.commit();
    }

    public int getLowAlarmMax() {
        return prefs.getInt("lowAlarmMax", 89);

    }

    /**
     * 高血压报警最小值
     */
    public void setHighAlarmMin(int min) {
        editor.putInt("highAlarmMin", min);
        editor.commit();
    }

    public int getHighAlarmMin() {
        return prefs.getInt("highAlarmMin", 90);

    }

    /**
     * 高血压报警最大值
     */
    public void setHighAlarmMax(int max) {
        editor.putInt("highAlarmMax", max);
        editor.commit();
    }

    public int getHighAlarmMax() {
        return prefs.getInt("highAlarmMax", 139);

    }

    /**
     * skin类型值
     */
    public void setSkinType(int type) {
        editor.putInt("skinType", type);
        editor.commit();
    }

    public int getSkinType() {
        return prefs.getInt("skinType", 0);

    }

    public void saveString(String key, String value) {
        // Writes under any key the caller chooses, so it can overwrite a key the typed accessors
        // use. For example, saveString("age", "30") followed by getAge() throws
        // ClassCastException, because getInt finds a String.
        editor.putString(key, value).commit();
    }

    public void setInfoDisease(String infoDisease) {
        // The stored health text is kept out of the log.
        Log.i(TAG, "infoDisease saved");
        editor.putString("infoDisease", infoDisease);
        editor.commit();
    }

    public String getInfoDisease() {
        return prefs.getString("infoDisease", "");

    }

    public void setMedAllergy(String infoMedAllergy) {
        // Like setInfoDisease, this logs only a fixed message and never the allergy text itself.
        Log.i(TAG, "allery saved");
        editor.putString("medAllergy", infoMedAllergy);
        editor.commit();
    }

    public String getMedAllergy() {
        return prefs.getString("medAllergy", "");

    }

    public void setMedTake(String infoMedTake) {
        // Unlike the other three health-text setters, this one logs nothing.
        editor.putString("medTake", infoMedTake);
        editor.commit();
    }

    public String getMedTake() {
        return prefs.getString("medTake", "");

    }

    public void setFamilyDisease(String infoFamilyDisease) {
        Log.i(TAG, "familyDisease saved");
        editor.putString("familyDisease", infoFamilyDisease);
        editor.commit();
    }

    public String getFamilyDisease() {
        return prefs.getString("familyDisease", "");

    }

    public void setInfoSmoke(int infoSmoke) {
        editor.putInt("infoSmoke", infoSmoke);
        editor.commit();
    }

    public int getInfoSmoke() {
        // The info* integer getters default to -1, which separates an unanswered item from an
        // answer of 0. The exceptions are infoPregnentFirst, infoPregnentTimes and
        // infoPregnentWeek, which default to 0, so for them an unset value and a stored 0 read the
        // same.
        return prefs.getInt("infoSmoke", -1);

    }

    public void setInfoSmokeType(int infoSmokeType) {
        editor.putInt("infoSmokeType", infoSmokeType);
        editor.commit();
    }

    public int getInfoSmokeType() {
        return prefs.getInt("infoSmokeType", -1);

    }

    public void setInfoSmokeNum(int infoSmokeNum) {
        editor.putInt("infoSmokeNum", infoSmokeNum);
        editor.commit();
    }

    public int getInfoSmokeNum() {
        return prefs.getInt("infoSmokeNum", -1);

    }

    public void setInfoDrink(int infoDrink) {
        editor.putInt("infoDrink", infoDrink);
        editor.commit();
    }

    public int getInfoDrink() {
        return prefs.getInt("infoDrink", -1);

    }

    public void setInfoDrinkType(int infoDrinkType) {
        editor.putInt("infoDrinkType", infoDrinkType);
        editor.commit();
    }

    public int getInfoDrinkType() {
        return prefs.getInt("infoDrinkType", -1);

    }

    public void setInfoDrinkNum(int infoDrinkNum) {
        editor.putInt("infoDrinkNum", infoDrinkNum);
        editor.commit();
    }

    public int getInfoDrinkNum() {
        return prefs.getInt("infoDrinkNum", -1);

    }

    public void setInfoSport(int infoSport) {
        editor.putInt("infoSport", infoSport);
        editor.commit();
    }

    public int getInfoSport() {
        return prefs.getInt("infoSport", -1);
    }

    public void setInfoSportType(int infoSportType) {
        editor.putInt("infoSportType", infoSportType);
        editor.commit();
    }

    public int getInfoSportType() {
        return prefs.getInt("infoSportType", -1);

    }

    public void setInfoSportNum(int infoSportNum) {
        editor.putInt("infoSportNum", infoSportNum);
        editor.commit();
    }

    public int getInfoSportNum() {
        return prefs.getInt("infoSportNum", -1);

    }

    public void setInfoPregnent(int infoPregnent) {
        editor.putInt("infoPregnent", infoPregnent);
        editor.commit();
    }

    public int getInfoPregnent() {
        return prefs.getInt("infoPregnent", -1);

    }

    public void setInfoPregnentFirst(int infoPregnentFirst) {
        editor.putInt("infoPregnentFirst", infoPregnentFirst);
        editor.commit();
    }

    public int getInfoPregnentFirst() {
        return prefs.getInt("infoPregnentFirst", 0);

    }

    public void setInfoPregnentTimes(int infoPregnentTimes) {
        editor.putInt("infoPregnentTimes", infoPregnentTimes);
        editor.commit();
    }

    public int getInfoPregnentTimes() {
        return prefs.getInt("infoPregnentTimes", 0);

    }

    public void setInfoIsPregnent(int infoIsPregnent) {
        editor.putInt("infoIsPregnent", infoIsPregnent);
        editor.commit();
    }

    public int getInfoIsPregnent() {
        return prefs.getInt("infoIsPregnent", -1);

    }

    public void setInfoPregnentWeek(int infoPregnentWeek) {
        editor.putInt("infoPregnentWeek", infoPregnentWeek);
        editor.commit();
    }

    public int getInfoPregnentWeek() {
        return prefs.getInt("infoPregnentWeek", 0);

    }

    public void setInfoMenses(int infoMenses) {
        editor.putInt("infoMenses", infoMenses);
        editor.commit();
    }

    public int getInfoMenses() {
        return prefs.getInt("infoMenses", -1);

    }

    public void setInfoMensesAge(int infoMensesAge) {
        editor.putInt("infoMensesAge", infoMensesAge);
        editor.commit();
    }

    public int getInfoMensesAge() {
        return prefs.getInt("infoMensesAge", -1);

    }

    public void setInfoFinger(int infoFinger) {
        editor.putInt("infoFinger", infoFinger);
        editor.commit();
    }

    public int getInfoFinger() {
        return prefs.getInt("infoFinger", -1);

    }

    public void setUricAcid(int uricAcid) {
        // The key is "uricacid" in lower case; changing the spelling in only the setter or only
        // the getter would hide values already stored.
        editor.putInt("uricacid", uricAcid);
        editor.commit();
    }

    public int getUricAcid() {
        return prefs.getInt("uricacid", -1);

    }

    public void setBloodSugar(float bloodSugar) {
        // The stored key is spelled "bloodsurgar" in both methods, and keeping that exact string
        // is what lets previously saved values be read back.
        editor.putFloat("bloodsurgar", bloodSugar);
        editor.commit();
    }

    public float getBloodSugar() {
        // Defaults to -1f, matching the -1 convention of the integer answers.
        return prefs.getFloat("bloodsurgar", -1f);

    }

    public void setInfoBloodSugarPosition(int infoBloodSugarPosition) {
        editor.putInt("infoBloodSugarPosition", infoBloodSugarPosition);
        editor.commit();
    }

    public int getInfoBloodSugarPosition() {
        return prefs.getInt("infoBloodSugarPosition", -1);

    }

    public void setAReal(float areal) {
        editor.putFloat("aReal", areal);
        editor.commit();
    }

    public float getAReal() {
        // getFloat with the int literal 0 widens it to 0f, so the aReal values and aFake default
        // to zero rather than -1.
        return prefs.getFloat("aReal", 0);

    }

    public void setARealLow(float areal) {
        editor.putFloat("aRealLow", areal);
        editor.commit();
    }

    public float getARealLow() {
        return prefs.getFloat("aRealLow", 0);

    }

    public void setARealHigh(float areal) {
        editor.putFloat("aRealHigh", areal);
        editor.commit();
    }

    public void setAFake(float afake) {
        editor.putFloat("aFake", afake);
        editor.commit();
    }

    public float getAFake() {
        return prefs.getFloat("aFake", 0);

    }

    public void setAFakeTimes(int afaketimes) {
        editor.putInt("aFakeTimes", afaketimes);
        editor.commit();
    }

    public int getAFakeTimes() {
        // This is an int count, unlike the float aFake value stored beside it, and it defaults to
        // 0.
        return prefs.getInt("aFakeTimes", 0);

    }

    public void setCpuInfo(String cpuInfo) {
        editor.putString("cpuInfo", cpuInfo);
        editor.commit();
    }

    public String getCpuInfo() {
        return prefs.getString("cpuInfo", "");

    }

    public void setTotalMemory(String totalMemory) {
        editor.putString("totalMemory", totalMemory);
        editor.commit();
    }

    public String getTotalMemory() {
        return prefs.getString("totalMemory", "");

    }

    public void setAndroidVersion(String androidVersion) {
        editor.putString("androidVersion", androidVersion);
        editor.commit();
    }

    public String getAndroidVersion() {
        return prefs.getString("androidVersion", "");

    }

    public void setPhoneVersion(String phoneVersion) {
        editor.putString("phoneVersion", phoneVersion);
        editor.commit();
    }

    public String getPhoneVersion() {
        return prefs.getString("phoneVersion", "");

    }

    public void setPhoneId(String phoneId) {
        // The key is "phoneID" with an upper-case ID, which differs from the method name's casing;
        // keys are case-sensitive.
        editor.putString("phoneID", phoneId);
        editor.commit();
    }

    public String getPhoneId() {
        return prefs.getString("phoneID", "");

    }

    public void setPhoneModel(String phoneModel) {
        editor.putString("phoneModel", phoneModel);
        editor.commit();
    }

    public String getPhoneModel() {
        return prefs.getString("phoneModel", "");

    }

    public void setIp(String ip) {
        editor.putString("ip", ip);
        editor.commit();
    }

    public String getIp() {
        return prefs.getString("ip", "");

    }

    public void setProjectName(String projectname) {
        editor.putString("projectName", projectname);
        editor.commit();
    }

    public String getProjectName() {
        return prefs.getString("projectName", "");

    }

    public void setBindedBleDevice(String mac) {
        // The keys "bindedBLEDevice" and "copyBLEDevice" hold separate addresses, so setting one
        // changes neither the other nor bleAddress or bleAutoconnectAddress below.
        editor.putString("bindedBLEDevice", mac);
        editor.commit();
    }

    public String getBindedBleDevice() {
        return prefs.getString("bindedBLEDevice", "");

    }

    public void setCopyBleDevice(String mac) {
        editor.putString("copyBLEDevice", mac);
        editor.commit();
    }

    public String getCopyBleDevice() {
        return prefs.getString("copyBLEDevice", "");

    }

    public void setIsPhoneCanUse(int isphonecanuse) {
        editor.putInt("isPhoneCanUse", isphonecanuse);
        editor.commit();
    }

    public int getIsPhoneCanUse() {
        // An integer flag that reads -1 when never stored, so callers can tell an unchecked phone
        // from any stored result.
        return prefs.getInt("isPhoneCanUse", -1);

    }

    public void setBmi(int bmi) {
        // BMI is kept as a whole int, so any fractional value has to be rounded or truncated
        // before it is passed in.
        editor.putInt("bmi", bmi);
        editor.commit();
    }

    public int getBmi() {
        return prefs.getInt("bmi", 0);

    }

    public void setWeightUnit(String unit) {
        editor.putString("weightUnit", unit);
        editor.commit();
    }

    public String getWeightUnit() {
        return prefs.getString("weightUnit", "公斤");

    }

    public void setInfoBpSituation(int infoBpSituation) {
        editor.putInt("infoBPSituation", infoBpSituation);
        editor.commit();
    }

    public int getInfoBpSituation() {
        return prefs.getInt("infoBPSituation", -1);

    }

    public void setInfoHigh(String infoHigh) {
        editor.putString("infoHigh", infoHigh);
        editor.commit();
    }

    public String getInfoHigh() {
        // The value is stored as a String, so the default is the text "-1" rather than an int; a
        // caller parsing it with Integer.parseInt gets -1 when nothing was saved.
        return prefs.getString("infoHigh", "-1");

    }

    public void setInfoLow(String infoLow) {
        editor.putString("infoLow", infoLow);
        editor.commit();
    }

    public String getInfoLow() {
        return prefs.getString("infoLow", "-1");

    }

    public void setBpMedControl(int bpMedControl) {
        editor.putInt("bpMedControl", bpMedControl);
        editor.commit();
    }

    public int getBpMedControl() {
        return prefs.getInt("bpMedControl", -1);

    }

    public void setBpMedRegular(int bpMedRegular) {
        editor.putInt("bpMedRegular", bpMedRegular);
        editor.commit();
    }

    public int getBpMedRegular() {
        return prefs.getInt("bpMedRegular", -1);

    }

    public void setBpMedContent(String bpMedContent) {
        editor.putString("bpMedContent", bpMedContent);
        editor.commit();
    }

    public String getBpMedContent() {
        return prefs.getString("bpMedContent", "");

    }

    public void setBpHighMedBefore(int bpHighMedBefore) {
        editor.putInt("bpHighMedBefore", bpHighMedBefore);
        editor.commit();
    }

    public int getBpHighMedBefore() {
        return prefs.getInt("bpHighMedBefore", -1);

    }

    public void setBpHighMedAfter(int bpHighMedAfter) {
        editor.putInt("bpHighMedAfter", bpHighMedAfter);
        editor.commit();
    }

    public int getBpHighMedAfter() {
        return prefs.getInt("bpHighMedAfter", -1);

    }

    public void setBpLowMedBefore(int bpLowMedBefore) {
        editor.putInt("bpLowMedBefore", bpLowMedBefore);
        editor.commit();
    }

    public int getBpLowMedBefore() {
        return prefs.getInt("bpLowMedBefore", -1);

    }

    public void setBpLowMedAfter(int bpLowMedAfter) {
        editor.putInt("bpLowMedAfter", bpLowMedAfter);
        editor.commit();
    }

    public int getBpLowMedAfter() {
        return prefs.getInt("bpLowMedAfter", -1);

    }

    public void setBpTimeMedAfter(int bpTimeMedAfter) {
        editor.putInt("bpTimeMedAfter", bpTimeMedAfter);
        editor.commit();
    }

    public int getBpTimeMedAfter() {
        return prefs.getInt("bpTimeMedAfter", -1);

    }

    public void setBlePower(int power) {
        // The keys "BlePower", "BleInfo" and "BleVersion" start with an upper-case B while
        // "bleAddress" does not, and that exact case must be kept.
        editor.putInt("BlePower", power);
        editor.commit();
    }

    public int getBlePower() {
        // Defaults to -1 until a value is stored.
        return prefs.getInt("BlePower", -1);

    }

    public void setBleInfo(String info) {
        editor.putString("BleInfo", info);
        editor.commit();
    }

    public String getBleInfo() {
        return prefs.getString("BleInfo", "");

    }

    public void setBleVersion(String version) {
        editor.putString("BleVersion", version);
        editor.commit();
    }

    public String getBleVersion() {
        return prefs.getString("BleVersion", "");

    }

    public void setBleAddress(String address) {
        editor.putString("bleAddress", address);
        editor.commit();
    }

    public String getBleAddress() {
        return prefs.getString("bleAddress", "");

    }

    public void setBleAutoconnectAddress(String address) {
        editor.putString("bleAutoconnectAddress", address);
        editor.commit();
    }

    public String getBleAutoconnectAddress() {
        return prefs.getString("bleAutoconnectAddress", "");

    }

    /***********
     * 云平台注册成功
     ***********/
    public void setCloudRegSuccess(boolean isSuccess) {
        // Registration, login, legality and auth flags all default to false, so a fresh or cleared
        // file reports no registration, no login and no granted permission.
        editor.putBoolean("cloudRegSuccess", isSuccess);
        editor.commit();
    }

    public boolean isCloudRegSuccess() {
        return prefs.getBoolean("cloudRegSuccess", false);

    }


    /***********
     * 云平台用户ID
     ***********/
    public void setCloudPlatformUserId(String userId) {
        // Chaining putString(...).commit() behaves the same as the separate put and commit calls
        // used by most setters.
        editor.putString("cloudPlatformUserId", userId).commit();
    }

    public String getCloudPlatformUserId() {
        return prefs.getString("cloudPlatformUserId", "");

    }

    /***********
     * 云平台APPID
     ***********/
    public void setAppId(String appId) {
        editor.putString("appid", appId);
        editor.commit();
    }

    public String getAppId() {
        return prefs.getString("appid", "");

    }

    /***********
     * 合法性校验
     ***********/
    public void setLegal(boolean islegal) {
        // isLegal and isLegalUsb use separate keys ("isLegal" and "isLegalUSB"), so one check
        // passing does not set the other.
        editor.putBoolean("isLegal", islegal).commit();
    }

    public boolean isLegal() {
        return prefs.getBoolean("isLegal", false);

    }

    /***********
     * 合法性校验USB
     ***********/
    public void setLegalUsb(boolean islegalUsb) {
        editor.putBoolean("isLegalUSB", islegalUsb).commit();
    }

    public boolean isLegalUsb() {
        return prefs.getBoolean("isLegalUSB", false);

    }

    /***********
     * HRV心率变异性评估权限
     ***********/
    public void setAuthHrv(boolean isAuthHrv) {
        // Each analysis permission (HRV, DRUG, PREG) is its own boolean key, and none implies
        // another.
        editor.putBoolean("authHRV", isAuthHrv).commit();
    }

    public boolean isAuthHrv() {
        return prefs.getBoolean("authHRV", false);

    }

    /***********
     * DRUG药物分析评估权限
     ***********/
    public void setAuthDrug(boolean isAuthDrug) {
        editor.putBoolean("authDRUG", isAuthDrug).commit();
    }

    public boolean isAuthDrug() {
        return prefs.getBoolean("authDRUG", false);

    }

    /***********
     * PREG孕产妇报警权限
     ***********/
    public void setAuthPreg(boolean isAuthPreg) {
        editor.putBoolean("authPREG", isAuthPreg).commit();
    }

    public boolean isAuthPreg() {
        return prefs.getBoolean("authPREG", false);

    }

    /***********
     * 绑定设备
     ***********/
    public void setBondDevice(String bondDevices) {
        // The whole value is one String under "bondDevice". This class neither splits nor merges
        // it, so any list format is up to the caller.
        editor.putString("bondDevice", bondDevices).commit();
    }

    public String getBondDevice() {
        return prefs.getString("bondDevice", "");

    }
}
