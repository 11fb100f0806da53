/*
 * Holds the app's shared constants: product prefixes, many small integer codes, colour ints,
 * storage paths, preference and intent keys, regular expressions, contact-query columns and server
 * endpoint names, plus one helper that reads the screen width. Every member is static, so callers
 * read values without an instance. Fields set from literals are compile-time constants that javac
 * copies into calling classes, so changing one needs those callers rebuilt. The path and colour
 * fields are instead computed when the class first initialises, which calls Environment and Color
 * at that moment. The colour and DEFAULT_ fields are not final and act as shared state any caller
 * can overwrite.
 */
package com.mimeren.qmjkcloud.keys;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.WindowManager;

/**
 * No constructor is declared, so the default public one exists, but nothing here needs an instance
 * because every field and the single method are static.
 */
public class PathConfig {
	public static final String VERSION = "v3.1.0.020190305";

	// 记录产品默认类型
	public static final String PREFIX_484D = "484d";
	/**
	 * Both longer prefixes begin with PREFIX_484D, so a startsWith test against PREFIX_484D also
	 * accepts them; test the longer prefixes first when the two must be told apart.
	 */
	public static final String PREFIX_484D_0001 = "484d0001";
	public static final String PREFIX_484D_0002 = "484d0002";
	/**
	 * final fixes only the array reference; any caller can still overwrite its elements, and the
	 * change is then seen by every other reader.
	 */
	public static final String[] PRODUCT_SUFFIXES = { "01", "02" };
	/**
	 * Values in these groups overlap: MODE_1, LEVEL_1, STAGE_1, RANGE_1 and the rest all equal 1.
	 * An int holding one of them does not show which group it came from, so each variable should
	 * stay tied to a single group.
	 */
	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int LEVEL_0 = 0;
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	public static final int LEVEL_4 = 4;
	public static final int LEVEL_5 = 5;
	public static final int STAGE_0 = 0;
	public static final int STAGE_1 = 1;
	public static final int STAGE_2 = 2;
	public static final int STAGE_3 = 3;
	public static final int RANGE_0 = 0;
	public static final int RANGE_1 = 1;
	public static final int RANGE_2 = 2;
	public static final int RANGE_3 = 3;
	public static final int RANGE_4 = 4;
	public static final int RANGE_5 = 5;
	public static final int ITEM_0 = 0;
	public static final int ITEM_1 = 1;
	public static final int ITEM_2 = 2;
	public static final int ITEM_3 = 3;
	public static final int CODE_100 = 100;
	public static final int CODE_101 = 101;
	public static final int FLAG_0 = 0;
	public static final int FLAG_1 = 1;
	public static final int OPTION_0 = 0;
	public static final int OPTION_1 = 1;
	public static final int OPTION_2 = 2;
	public static final int OPTION_3 = 3;
	public static final int OPTION_4 = 4;
	public static final int SWITCH_0 = 0;
	public static final int SWITCH_1 = 1;
	public static final int KIND_0 = 0;
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	public static final int KIND_3 = 3;
	public static final int KIND_4 = 4;
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	/**
	 * These ten colours are parsed from hex strings when the class initialises. Their hues run
	 * from green through yellow to red in index order. They are not final, so any caller may
	 * reassign them and every later reader sees the new colour.
	 */
	public static int COLOR_0 = Color.parseColor("#00a17b");
	public static int COLOR_1 = Color.parseColor("#9cc700");
	public static int COLOR_2 = Color.parseColor("#bde300");
	public static int COLOR_3 = Color.parseColor("#e7fb00");
	public static int COLOR_4 = Color.parseColor("#ffd700");
	public static int COLOR_5 = Color.parseColor("#ffa200");
	public static int COLOR_6 = Color.parseColor("#ff7d00");
	public static int COLOR_7 = Color.parseColor("#ff5900");
	public static int COLOR_8 = Color.parseColor("#ff4508");
	public static int COLOR_9 = Color.parseColor("#ff2010");
	/**
	 * The GROUP values restart several times, for example GROUP_4 is 4 and GROUP_5 is 1 again.
	 * Equal values cannot both be case labels in one switch, because javac rejects duplicate
	 * labels, so a switch can hold only one run.
	 */
	public static final int GROUP_1 = 1;
	public static final int GROUP_2 = 2;
	public static final int GROUP_3 = 3;
	public static final int GROUP_4 = 4;
	public static final int GROUP_5 = 1;
	public static final int GROUP_6 = 2;
	public static final int GROUP_7 = 1;
	public static final int GROUP_8 = 2;
	public static final int GROUP_9 = 0;
	public static final int GROUP_10 = 1;
	public static final int GROUP_11 = 2;
	public static final int GROUP_12 = 3;
	public static final int GROUP_13 = 0;
	public static final int GROUP_14 = 1;
	public static final int GROUP_15 = 2;
	public static final int GROUP_16 = 1;
	public static final int GROUP_17 = 2;
	public static final int GROUP_18 = 3;
	public static final int GROUP_19 = 4;
	public static final int GROUP_20 = 5;
	public static final int GROUP_21 = 6;
	public static final int GROUP_22 = 7;
	public static final int GROUP_23 = 0;
	public static final int GROUP_24 = 1;
	public static final int GROUP_25 = 1;
	public static final int GROUP_26 = 2;
	public static final int GROUP_27 = 3;
	public static final int GROUP_28 = 4;
	public static final int GROUP_29 = 0;
	public static final int GROUP_30 = 1;
	public static final int GROUP_31 = 2;
	public static final int GROUP_32 = 3;
	public static final int GROUP_33 = 4;
	public static final int GROUP_34 = 5;
	public static final int GROUP_35 = 6;
	public static final int GROUP_36 = 0;
	public static final int GROUP_37 = 1;
	/**
	 * GROUP_38 is the only negative value in the GROUP set, and it sits just before a run starting
	 * at 0.
	 */
	public static final int GROUP_38 = -1;
	public static final int GROUP_39 = 0;
	public static final int GROUP_40 = 1;
	public static final int GROUP_41 = 2;
	public static final int GROUP_42 = 3;
	public static final int GROUP_43 = 4;
	public static final int GROUP_44 = 5;
	public static final int GROUP_45 = 6;
	public static final int GROUP_46 = 1;
	public static final int GROUP_47 = 2;
	public static final int GROUP_48 = 3;
	public static final int GROUP_49 = 4;
	public static final int GROUP_50 = 5;
	public static final int GROUP_51 = 1;
	public static final int GROUP_52 = 2;
	public static final int GROUP_53 = 3;
	public static final int GROUP_54 = 4;
	public static final int GROUP_55 = 5;
	public static final int GROUP_56 = 6;
	public static final int GROUP_57 = 1;
	public static final int GROUP_58 = 2;
	public static final int GROUP_59 = 3;
	public static final int GROUP_60 = 0;
	public static final int GROUP_61 = 1;
	public static final int GROUP_62 = 1;
	public static final int GROUP_63 = 2;
	public static final int GROUP_64 = 3;
	public static final int LIMIT_200 = 200;
	public static final int LIMIT_100 = 100;
	/**
	 * LIMIT_100B equals LIMIT_100, just as LIMIT_1B equals LIMIT_1, so any comparison treats each
	 * pair as the same value.
	 */
	public static final int LIMIT_100B = 100;
	public static final int LIMIT_70 = 70;
	public static final int LIMIT_250 = 250;
	public static final int LIMIT_120 = 120;
	public static final int LIMIT_25 = 25;
	public static final int LIMIT_230 = 230;
	public static final int LIMIT_40 = 40;
	public static final int LIMIT_3 = 3;
	public static final int LIMIT_0 = 0;
	public static final int LIMIT_2 = 2;
	public static final int LIMIT_1 = 1;
	public static final int LIMIT_4 = 4;
	public static final int LIMIT_1B = 1;
	// 记录路径.
	public static final String PATH_CACHE = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/qmjkCloud/Cache/";
	/**
	 * As with PATH_CACHE above, the storage root is read once, when the class initialises, and
	 * joined to a fixed suffix. Each path ends in a slash so a file name can be appended directly.
	 * PATH_HEAD below is PATH_CACHE plus "head/", giving <storage root>/qmjkCloud/Cache/head/.
	 * Nothing in this class creates these directories.
	 */
	public static final String PATH_CACHE_PUBLISH_PIC = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/qmjkCloud/Cache/publishpic/";
	public static final String PATH_CACHE_LOG = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/qmjkCloud/Cache/log/";
	public static final String PATH_CACHE_LIGHT = Environment
			.getExternalStorageDirectory().getAbsolutePath() +"/qmjkCloud/Cache/light/";
	// 记录文件名字
	public static final String FILE_HEAD_PNG = "head.png";
	public static final String FILE_MEMBER_PNG = "member.png";
	public static final String KEY_EDIT_MEASURE_ALARM = "editMeasureAlarm";
	public static final String FILE_SCREENSHOT_PNG = "screenshot.png";
	public static final String FILE_QR_SCREENSHOT_PNG = "qrscreenshot.png";
	public static final String FILE_RUNNER_PNG = "runner.png";
	// 记录目录
	public static final String DIR_HEAD = "head/";
	// 记录路径
	public static final String PATH_HEAD = PATH_CACHE + DIR_HEAD;
	// 记录key
	public static final String KEY_SPORT_MODE = "sportMode";

	// 记录工具类的正则相关信息.
	public static final String REGEX_PHONE = "^((13[0-9])|(14[0-9])|(15[^4\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
	/**
	 * A leading "+" is optional and the first digit must be 1 to 9, so "+12" and "7" match while
	 * "0" and "012" do not. Only the start is anchored, so a find() call would also accept
	 * "12abc"; String.matches still requires the whole input to fit.
	 */
	public static final String REGEX_POSITIVE_INT = "^\\+{0,1}[1-9]\\d*";
	/**
	 * The first alternative takes "0." followed only by digits 1 to 9, so "0.5" and "0." match but
	 * "0.05" does not. The second alternative takes an integer starting 1 to 9, a dot, then any
	 * digits, so "12.0" and "3." match. Neither branch is anchored, so find() would accept a match
	 * inside longer text.
	 */
	public static final String REGEX_DECIMAL = "\\+{0,1}[0]\\.[1-9]*|\\+{0,1}[1-9]\\d*\\.\\d*";

	// 记录intent key
	public static final String KEY_DATA = "data";

	// 记录网络地址
	public static final String APP_ID_WEIBO = "YOUR_WEIBO_APP_ID";

	public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";

	public static final String URL_SINA = "http://www.sina.com";

	// 记录请求的type.
	public static final int REQ_1 = 0x01;
	/**
	 * The hex literals are the plain numbers 1 to 6, so REQ_n equals n.
	 */
	public static final int REQ_2 = 0x02;
	public static final int REQ_3 = 0x03;
	public static final int REQ_4 = 0x04;
	public static final int REQ_5 = 0x05;
	public static final int REQ_6 = 0x06;

	// 记录号码的相关信息.
	public static final String[] CONTACT_PROJECTION = new String[] {
			"display_name", "data1",
			"photo_id", "contact_id" };
	// 记录列表中的列数.
	public static final int CONTACT_NAME = 0;
	/**
	 * Each index is the position of its column in CONTACT_PROJECTION: 0 is "display_name", 1 is
	 * "data1", 2 is "photo_id" and 3 is "contact_id". Reordering the array without renumbering
	 * these makes cursor reads return the wrong column.
	 */
	public static final int CONTACT_NUMBER = 1;
	public static final int CONTACT_PHOTO_ID = 2;
	public static final int CONTACT_ID = 3;


	/**
	 * This directory sits directly under the storage root, not under PATH_CACHE, so it is outside
	 * the qmjkCloud tree the other paths share.
	 */
	public static final String PATH_BLUECUBE = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/com.bluecube.heartrate/";

	/**
	 * PATH_SHORTCUT_PNG appends this name straight onto PATH_CACHE, giving <storage
	 * root>/qmjkCloud/Cache/ShortCut.png. The file therefore sits beside the cache subdirectories,
	 * not inside any of them.
	 */
	public static final String FILE_SHORTCUT_PNG = "ShortCut.png";
	// 暂时记录在默认路径中.
	public static final String PATH_SHORTCUT_PNG = PATH_CACHE+ FILE_SHORTCUT_PNG;

	/**
	 * Looks up the window service from the given context on every call and returns the default
	 * display's width in pixels; nothing is cached. A null context throws NullPointerException.
	 * The result does not update DEFAULT_WIDTH, which stays whatever was last assigned.
	 */
	public static int getScreenWidth(Context c) {
		return ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
	}

	// 记录各种默认身高、体重、心率、手机屏幕分辨率信息.
	public static int DEFAULT_HEIGHT = 170;
	/**
	 * DEFAULT_HEIGHT above and DEFAULT_WEIGHT, DEFAULT_PERIOD and DEFAULT_WIDTH here are not
	 * final. They start at 170, 70.0, 1000 and 480, and any code may overwrite them process-wide.
	 */
	public static float DEFAULT_WEIGHT = 70.0f;
	public static int DEFAULT_PERIOD = 1000;
	public static int DEFAULT_WIDTH = 480;

	// 记录常用返回码.
	public static final int RESULT_200 = 0xC8;
	/**
	 * The hex literals equal the decimal numbers in the names: 0xC8 is 200, 0xCC is 204 and 0x0196
	 * is 406.
	 */
	public static final int RESULT_204 = 0xCC;
	public static final int RESULT_406 = 0x0196;

	// 记录事件常用的.
	public static final int EVENT_1000 = 0x03E8;
	/**
	 * 0x03E8 is 1000, and each next event adds one, up to 0x03EE, which is 1006.
	 */
	public static final int EVENT_1001 = 0x03E9;
	public static final int EVENT_1002 = 0x03EA;
	public static final int EVENT_1003 = 0x03EB;
	public static final int EVENT_1004 = 0x03EC;
	public static final int EVENT_1005 = 0x03ED;
	public static final int EVENT_1006 = 0x03EE;

	/**
	 * 0x01F4 is 500.
	 */
	public static final int TIMEOUT_500 = 0x01F4;
	// 记录无错误类型
	public static final int NO_ERROR = 0x00;

	/**
	 * As a 32-bit int, 0xFFFFFFFD is -3 in two's complement, so it compares equal to the literal
	 * -3.
	 */
	public static final int ERROR_NEG3 = 0xFFFFFFFD;

	public static final int STATUS_0 = 0x00;

	/**
	 * 0x64 is 100, and STATUS_101 to STATUS_108 step by one from 0x65 to 0x6C, matching their
	 * names.
	 */
	public static final int STATUS_100 = 0x64;

	public static final int STATUS_101 = 0x65;
	public static final int STATUS_102 = 0x66;
	public static final int STATUS_103 = 0x67;
	public static final int STATUS_104 = 0x68;
	public static final int STATUS_105 = 0x69;
	public static final int STATUS_106 = 0x6A;
	public static final int STATUS_107 = 0x6B;
	public static final int STATUS_108 = 0x6C;
	// 重复命名.
	public static final int  STATUS_103_ALT = 0x67;
	// 记录状态集合
	public static final int ERROR_NEG10 = 0xFFFFFFF6;
	/**
	 * Like ERROR_NEG10 (0xFFFFFFF6, which is -10), these are negative ints in two's complement:
	 * 0XFFFFFFFB is -5 and 0xFFFFFFFE is -2.
	 */
	public static final int ERROR_NEG5 = 0XFFFFFFFB;
	public static final int ERROR_NEG2 = 0xFFFFFFFE;
	// 关于超时的时间
	public static final int TIME_10000 = 10000;
	public static final int TIME_60000 = 60000;
	public static final int TIME_100000 = 100000;
	public static final int TIME_30000 = 30000;
	public static final int FLAG_Z0 = 0;
	public static final int FLAG_Z1 = 1;
	// 记录关于Flag的.
	public static final int FLAG_Z2 = 1;
	/**
	 * FLAG_Z2 and FLAG_Z3 reverse the order of FLAG_Z0 and FLAG_Z1 (1 then 0), and FLAG_Z4 and
	 * FLAG_Z5 are both -1, so read each value rather than assume the suffix gives the order.
	 */
	public static final int FLAG_Z3 = 0;
	public static final int FLAG_Z4 = -1;
	/**
	 * This is a mutable default of 720 that sits among final flags; any caller may change it for
	 * the whole process.
	 */
	public static int DEFAULT_DENSITY = 720;
	public static final int FLAG_Z5 = -1;
	public static final int FLAG_Z6 = 0;
	public static final int FLAG_Z7 = 1;

	/**
	 * The suffixes do not follow the values here: FLAG_Z11 is 3, the same as FLAG_Z9, and FLAG_Z13
	 * is 4, the same as FLAG_Z10.
	 */
	public static final int FLAG_Z8 = 2;
	public static final int FLAG_Z9 = 3;
	public static final int FLAG_Z10 = 4;
	public static final int FLAG_Z11 = 3;
	public static final int FLAG_Z12 = 5;
	public static final int FLAG_Z13 = 4;
	public static final int FLAG_Z14 = 0;
	public static final int FLAG_Z15 = 1;

	// ====闹钟存放的相关key======.
	public static final String KEY_ALARM_HOUR = "alarmHour";
	/**
	 * These are string keys, so a value stored under one can only be read back with the identical
	 * string; renaming a constant is harmless, but changing its text loses access to entries
	 * stored under the old text.
	 */
	public static final String KEY_ALARM_MINUTE = "alarmMinute";
	public static final String KEY_ALARM_MARK = "alarmMark";
	public static final String KEY_ALARM_REPEAT = "alarmRepeat";
	public static final String KEY_ALARM_REPEAT_TYPE = "alarmRepeatType";
	public static final String KEY_ALARM_SOUND = "alarmSound";
	public static final String KEY_ALARM_VIBRATE = "alarmVibrate";
	public static final String KEY_ALARM_DAYS = "alarmDays";
	public static final String KEY_DATABASE_ID = "databaseId";

	/**
	 * 0x01 to 0x0B are the numbers 1 to 11.
	 */
	public static final int ALARM_1 = 0x01;
	public static final int ALARM_2 = 0x02;
	public static final int ALARM_3 = 0x03;
	public static final int ALARM_4 = 0x04;
	public static final int ALARM_5 = 0x05;
	public static final int ALARM_6 = 0x06;
	public static final int ALARM_7 = 0x07;
	public static final int ALARM_8 = 0x08;
	public static final int ALARM_9 = 0x09;
	public static final int ALARM_10 = 0x0A;
	public static final int ALARM_11 = 0x0B;
	public static final int ALARM_K0 = 0;
	public static final int ALARM_K1 = 1;
	public static final int ALARM_K2 = 2;
	public static final int ALARM_K3 = 3;
	public static final int ALARM_K4 = 4;
	public static final int ALARM_K5 = 5;
	// 闹钟的相关状态
	public static final int ALARM_Q1 = 1;
	public static final int ALARM_Q2 = 2;
	public static final int ALARM_S0 = 0;
	public static final int ALARM_S1 = 1;
	// 记录报警点类型
	public static final int ALARM_10B = 0x0A;
	/**
	 * This run begins where the first one ended and repeats its last two values: ALARM_10B equals
	 * ALARM_10 (0x0A) and ALARM_11B equals ALARM_11 (0x0B). It then continues to ALARM_46, which
	 * is 0x2E, or 46.
	 */
	public static final int ALARM_11B = 0x0B;
	public static final int ALARM_12 = 0x0C;
	public static final int ALARM_13 = 0x0D;
	public static final int ALARM_14 = 0x0E;
	public static final int ALARM_15 = 0x0F;
	public static final int ALARM_16 = 0x10;
	public static final int ALARM_17 = 0x11;
	public static final int ALARM_18 = 0x12;
	public static final int ALARM_19 = 0x13;
	public static final int ALARM_20 = 0x14;
	public static final int ALARM_21 = 0x15;
	public static final int ALARM_22 = 0x16;
	public static final int ALARM_23 = 0x17;
	public static final int ALARM_24 = 0x18;
	public static final int ALARM_25 = 0x19;
	public static final int ALARM_26 = 0x1A;
	public static final int ALARM_27 = 0x1B;
	public static final int ALARM_28 = 0x1C;
	public static final int ALARM_29 = 0x1D;
	public static final int ALARM_30 = 0x1E;
	public static final int ALARM_31 = 0x1F;
	public static final int ALARM_32 = 0x20;
	public static final int ALARM_33 = 0x21;
	public static final int ALARM_34 = 0x22;
	public static final int ALARM_35 = 0x23;
	public static final int ALARM_36 = 0x24;
	public static final int ALARM_37 = 0x25;
	public static final int ALARM_38 = 0x26;
	public static final int ALARM_39 = 0x27;
	public static final int ALARM_40 = 0x28;
	public static final int ALARM_41 = 0x29;
	public static final int ALARM_42 = 0x2A;
	public static final int ALARM_43 = 0x2B;
	public static final int ALARM_44 = 0x2C;
	public static final int ALARM_45 = 0x2D;
	public static final int ALARM_46 = 0x2E;

	/**
	 * ALARM_Fn equals n for every n from 0 to 28.
	 */
	public static final int ALARM_F0 = 0;
	public static final int ALARM_F1 = 1;
	public static final int ALARM_F2 = 2;
	public static final int ALARM_F3 = 3;
	public static final int ALARM_F4 = 4;
	public static final int ALARM_F5 = 5;
	public static final int ALARM_F6 = 6;
	public static final int ALARM_F7 = 7;
	public static final int ALARM_F8 = 8;
	public static final int ALARM_F9 = 9;
	public static final int ALARM_F10 = 10;
	public static final int ALARM_F11 = 11;
	public static final int ALARM_F12 = 12;
	public static final int ALARM_F13 = 13;
	public static final int ALARM_F14 = 14;
	public static final int ALARM_F15 = 15;
	public static final int ALARM_F16 = 16;
	public static final int ALARM_F17 = 17;
	public static final int ALARM_F18 = 18;
	public static final int ALARM_F19 = 19;
	public static final int ALARM_F20 = 20;
	public static final int ALARM_F21 = 21;
	public static final int ALARM_F22 = 22;
	public static final int ALARM_F23 = 23;
	public static final int ALARM_F24 = 24;
	public static final int ALARM_F25 = 25;
	public static final int ALARM_F26 = 26;
	public static final int ALARM_F27 = 27;
	public static final int ALARM_F28 = 28;
	
	
	
	// 记录最小最大心率值.
	public static final int VITAL_ZERO = 0x00;
	/**
	 * Each hex literal equals the decimal in its name, for example 0x8C is 140, 0x5A is 90 and
	 * 0x3C is 60. The B and C suffixes mark repeats with the same value.
	 */
	public static final int VITAL_140 = 0x8C;
	public static final int VITAL_90 = 0x5A;
	public static final int VITAL_90B = 0x5A;
	public static final int VITAL_60 = 0x3C;
	public static final int VITAL_100 = 0x64;
	public static final int VITAL_60B = 0x3C;
	public static final int VITAL_110 = 0x6E;
	public static final int VITAL_94 = 0x5E;
	public static final int VITAL_60C = 0x3C;
	public static final int VITAL_20 = 0x14;
	public static final int VITAL_20B = 0x14;
	public static final int VITAL_12 = 0x0C;
	/**
	 * These are float literals, and several repeat in pairs, such as VITAL_6_1 and VITAL_6_1B,
	 * both 6.1f. They compare equal to each other, but not always to a double written with the
	 * same digits.
	 */
	public static final float VITAL_6_1 = 6.1f;
	public static final float VITAL_2_78 = 2.78f;
	public static final float VITAL_7_8 = 7.8f;
	public static final float VITAL_2_78B = 2.78f;
	public static final float VITAL_6_1B = 6.1f;
	public static final float VITAL_2_5 = 2.5f;
	public static final float VITAL_7_8B = 7.8f;
	public static final float VITAL_2_5B = 2.5f;
	public static final int VITAL_20C = 20;
	public static final int VITAL_1 = 1;
	/**
	 * As floats these are not the exact decimals: 23.9f widened to double is about
	 * 23.899999618530273. A double BMI of exactly 23.9 is therefore greater than BMI_23_9, and a
	 * boundary check against a double lands on the other side from the literal 23.9.
	 */
	public static final float BMI_23_9 = 23.9f;
	public static final float BMI_18_5 = 18.5f;
	public static final float WEIGHT_416 = 416.0f;
	public static final float WEIGHT_149 = 149.0f;
	public static final float WEIGHT_357 = 357.0f;
	public static final float WEIGHT_89 = 89.0f;
	public static final int SEX_0 = 0;
	public static final int SEX_1 = 1;
	/**
	 * These ratios are floats as well; RATIO_2_0 and RATIO_2_0B are both 2.0f and exactly
	 * representable, unlike 3.3f and 2.7f.
	 */
	public static final float RATIO_2_0 = 2.0f;
	public static final float RATIO_3_3 = 3.3f;
	public static final float RATIO_2_7 = 2.7f;
	public static final float RATIO_2_0B = 2.0f;

	/**
	 * The SIZE_ constants up to SIZE_140C come in blank-line-separated pairs, and many values
	 * repeat across pairs under different suffixes, so equal values do not show which pair they
	 * belong to.
	 */
	public static final int SIZE_40 = 40;
	public static final int SIZE_30 = 30;

	public static final int SIZE_30B = 30;
	public static final int SIZE_40B = 40;

	public static final int SIZE_75 = 75;
	public static final int SIZE_100 = 100;

	public static final int SIZE_73 = 73;
	public static final int SIZE_100B = 100;

	public static final int SIZE_70 = 70;
	public static final int SIZE_100C = 100;

	public static final int SIZE_72 = 72;
	public static final int SIZE_100D = 100;

	public static final int SIZE_70B = 70;
	public static final int SIZE_100E = 100;

	public static final int SIZE_85 = 85;
	public static final int SIZE_141 = 141;

	public static final int SIZE_69 = 69;
	public static final int SIZE_100F = 100;

	public static final int SIZE_82 = 82;
	public static final int SIZE_140 = 140;

	public static final int SIZE_73B = 73;
	public static final int SIZE_73C = 73;

	public static final int SIZE_75B = 75;
	public static final int SIZE_76 = 76;

	public static final int SIZE_80 = 80;
	public static final int SIZE_81 = 81;

	public static final int SIZE_82B = 82;
	public static final int SIZE_84 = 84;

	public static final int SIZE_84B = 84;
	public static final int SIZE_86 = 86;

	public static final int SIZE_115 = 115;
	public static final int SIZE_115B = 115;

	public static final int SIZE_115C = 115;
	public static final int SIZE_117 = 117;

	public static final int SIZE_120 = 120;
	public static final int SIZE_124 = 124;

	public static final int SIZE_128 = 128;
	public static final int SIZE_134 = 134;

	public static final int SIZE_137 = 137;
	public static final int SIZE_140B = 140;

	public static final int SIZE_70C = 70;
	public static final int SIZE_71 = 71;

	public static final int SIZE_73D = 73;
	public static final int SIZE_74 = 74;

	public static final int SIZE_77 = 77;
	public static final int SIZE_78 = 78;

	public static final int SIZE_79 = 79;
	public static final int SIZE_80B = 80;

	public static final int SIZE_82C = 82;
	public static final int SIZE_83 = 83;

	public static final int SIZE_110 = 110;
	public static final int SIZE_110B = 110;

	public static final int SIZE_112 = 112;
	public static final int SIZE_114 = 114;

	public static final int SIZE_116 = 116;
	public static final int SIZE_122 = 122;

	public static final int SIZE_128B = 128;
	public static final int SIZE_134B = 134;

	public static final int SIZE_139 = 139;
	public static final int SIZE_140C = 140;

	public static final int SIZE_1 = 1;
	public static final int SIZE_2 = 2;
	public static final int SIZE_3 = 3;
	/**
	 * From here the names stop matching the values: SIZE_4 is 1, SIZE_8 is 5, and SIZE_9 and
	 * SIZE_9B are both 1.
	 */
	public static final int SIZE_4 = 1;
	public static final int SIZE_5 = 2;
	public static final int SIZE_6 = 3;
	public static final int SIZE_7 = 4;
	public static final int SIZE_8 = 5;
	public static final int SIZE_9 = 1;
	public static final int SIZE_10 = 2;
	public static final int SIZE_9B = 1;
	public static final int SIZE_10B = 2;
	public static final int SIZE_11 = 1;
	public static final int SIZE_12 = 1;
	public static final int SIZE_13 = 2;
	/**
	 * In this run each constant is one more than the previous, from SIZE_14 = -4 through SIZE_18 =
	 * 0 up to SIZE_89 = 71, so the number in a name is not its value; SIZE_30C, for example, is
	 * 12.
	 */
	public static final int SIZE_14 = -4;
	public static final int SIZE_15 = -3;
	public static final int SIZE_16 = -2;
	public static final int SIZE_17 = -1;
	public static final int SIZE_18 = 0;
	public static final int SIZE_19 = 1;
	public static final int SIZE_20 = 2;
	public static final int SIZE_21 = 3;
	public static final int SIZE_22 = 4;
	public static final int SIZE_23 = 5;
	public static final int SIZE_24 = 6;
	public static final int SIZE_25 = 7;
	public static final int SIZE_26 = 8;
	public static final int SIZE_27 = 9;
	public static final int SIZE_28 = 10;
	public static final int SIZE_29 = 11;
	public static final int SIZE_30C = 12;
	public static final int SIZE_31 = 13;
	public static final int SIZE_32 = 14;
	public static final int SIZE_33 = 15;
	public static final int SIZE_34 = 16;
	public static final int SIZE_35 = 17;
	public static final int SIZE_36 = 18;
	public static final int SIZE_37 = 19;
	public static final int SIZE_38 = 20;
	public static final int SIZE_39 = 21;
	public static final int SIZE_40C = 22;
	public static final int SIZE_41 = 23;
	public static final int SIZE_42 = 24;
	public static final int SIZE_43 = 25;
	public static final int SIZE_44 = 26;
	public static final int SIZE_45 = 27;
	public static final int SIZE_46 = 28;
	public static final int SIZE_47 = 29;
	public static final int SIZE_48 = 30;
	public static final int SIZE_49 = 31;
	public static final int SIZE_50 = 32;
	public static final int SIZE_51 = 33;
	public static final int SIZE_52 = 34;
	public static final int SIZE_53 = 35;
	public static final int SIZE_54 = 36;
	public static final int SIZE_55 = 37;
	public static final int SIZE_56 = 38;
	public static final int SIZE_57 = 39;
	public static final int SIZE_58 = 40;
	public static final int SIZE_59 = 41;
	public static final int SIZE_60 = 42;
	public static final int SIZE_61 = 43;
	public static final int SIZE_62 = 44;
	public static final int SIZE_63 = 45;
	public static final int SIZE_64 = 46;
	public static final int SIZE_65 = 47;
	public static final int SIZE_66 = 48;
	public static final int SIZE_67 = 49;
	public static final int SIZE_68 = 50;
	public static final int SIZE_69B = 51;
	public static final int SIZE_70D = 52;
	public static final int SIZE_71B = 53;
	public static final int SIZE_72B = 54;
	public static final int SIZE_73E = 55;
	public static final int SIZE_74B = 56;
	public static final int SIZE_75C = 57;
	public static final int SIZE_76B = 58;
	public static final int SIZE_77B = 59;
	public static final int SIZE_78B = 60;
	public static final int SIZE_79B = 61;
	public static final int SIZE_80C = 62;
	public static final int SIZE_81B = 63;
	public static final int SIZE_82D = 64;
	public static final int SIZE_83B = 65;
	public static final int SIZE_84C = 66;
	public static final int SIZE_85B = 67;
	public static final int SIZE_86B = 68;
	public static final int SIZE_87 = 69;
	public static final int SIZE_88 = 70;
	public static final int SIZE_89 = 71;
	public static final int SIZE_2000 = 2000;
	public static final int SIZE_2001 = 2001;
	public static final int SIZE_2002 = 2002;
	public static final int SIZE_2003 = 2003;
	public static final int SIZE_2004 = 2004;
	public static final int SIZE_2005 = 2005;
	public static final int SIZE_2006 = 2006;
	public static final int SIZE_2007 = 2007;
	
	public static final int SIZE_20000 = 20000;
	public static final int SIZE_20001 = 20001;
	public static final int SIZE_20002 = 20002;
	public static final int SIZE_20003 = 20003;
	
	public static final int SIZE_1000 = 1000;
	public static final int SIZE_1001 = 1001;
	public static final int SIZE_100G = 100;
	public static final int SIZE_101 = 101;
	public static final int SIZE_102 = 102;
	public static final int SIZE_103 = 103;
	public static final int SIZE_0 = 0;
	/**
	 * SIZE_0B and SIZE_0C hold 1 and 2 despite the 0 in their names, while SIZE_0, SIZE_0D and
	 * SIZE_0E are all 0.
	 */
	public static final int SIZE_0B = 1;
	public static final int SIZE_0C = 2;
	public static final int SIZE_1B = 1;
	public static final int SIZE_2B = 2;
	public static final int SIZE_3B = 3;
	public static final int SIZE_4B = 4;
	public static final int SIZE_1C = 1;
	public static final int SIZE_2C = 2;
	public static final int SIZE_0D = 0;
	
	public static final int SIZE_1D = 1;
	public static final int SIZE_2D = 2;
	public static final int SIZE_3C = 3;
	public static final int SIZE_4C = 4;
	public static final int SIZE_0E = 0;
	public static final int SIZE_1E = 1;
	
	/**
	 * Each string's text is exactly its own field name, for example MONITOR_MODE_BLE holds
	 * "MONITOR_MODE_BLE". Strings should be compared with equals, since a value rebuilt at runtime
	 * is not guaranteed to be the same object.
	 */
	public static final String MONITOR_MODE_NULL = "MONITOR_MODE_NULL";
	public static final String MONITOR_MODE_AUDIOPORT = "MONITOR_MODE_AUDIOPORT";
	public static final String MONITOR_MODE_BLE = "MONITOR_MODE_BLE";
	public static final String MONITOR_MODE_THIRDPARTY = "MONITOR_MODE_THIRDPARTY";
	public static final String MONITOR_MODE_USB = "MONITOR_MODE_USB";
	
	/**
	 * The MONITOR_, MONITOR_B and MONITOR_C runs reuse the values 0 to 4, so an int alone does not
	 * say which run it belongs to.
	 */
	public static final int MONITOR_1 = 1;
	public static final int MONITOR_2 = 2;
	public static final int MONITOR_0 = 0;
	public static final int MONITOR_B1 = 1;
	public static final int MONITOR_B2 = 2;
	public static final int MONITOR_B3 = 3;
	public static final int MONITOR_B4 = 4;
	public static final int MONITOR_C0 = 0;
	public static final int MONITOR_C1 = 1;
	public static final int MONITOR_C2 = 2;
	public static final int MONITOR_C3 = 3;
	public static final int MONITOR_C4 = 4;
	
	/**
	 * Each endpoint is only a resource name ending in ".do", with no scheme, host or path, so it
	 * forms a request address only once joined to a base address.
	 */
	public static final String URL_UPLOAD_FILE_V2 = "uploadFileV2.do";
	public static final String URL_CALCULATE_BY_R = "calculateByR.do";
	public static final String URL_CALCULATE_HRV = "calculateHRV.do";
	public static final String URL_CALCULATE_DRUG = "calculateDrug.do";
	public static final String URL_CALCULATE_PREG = "calculatePreg.do";
	public static final String URL_CALCULATE_VESSEL = "calculateVessel.do";
	public static final String URL_CALCULATE_BP = "calculateBP.do";
	public static final String URL_CALCULATE_BP_V2 = "calculateBPV2.do";
	public static final String URL_CALCULATE_HR_BREATH = "calculateHRBreath.do";
	public static final String URL_CALCULATE_HR_BREATH_JING_CI = "calculateHRBreathJingCi.do";
	public static final String URL_CALCULATE_IRHB = "calculateIRHB.do";
	public static final String URL_UPLOAD_USER_DATA = "uploadUserData.do";
	public static final String URL_INSERT_DEVICE_ISSUE = "insertDeviceIssue.do";
	public static final String URL_LOGIN = "login.do";
	public static final String URL_ADD_USER_INFO = "addUserInfo.do";
	public static final String URL_UPDATE_USER_INFO = "updateUserInfo.do";
	public static final String URL_CHECK_PHONE_MODEL_ADAPTER = "checkPhoneModelAdapter.do";
	public static final String URL_UPDATE_BP_MODEL = "updateBPModel.do";
	public static final String URL_LOGIN_CLOUD_APP = "loginCloudApp.do";
	public static final String URL_GET_ACTION_CONTROLLER = "getActionController.do";
	public static final String URL_GET_VERSION_BY_BLE = "getVersionByBLE.do";
	public static final String URL_EXIST_ID = "existID.do";
	public static final String URL_GET_PRODUCT = "getProduct.do";
	public static final String URL_UPDATE_ACTIVE = "updateActive.do";
	public static final String URL_ADD_USER_LOG = "addUserlog.do";
	public static final String URL_GET_SERVER_VERSION = "getServerVersion.do";
	public static final String URL_UPLOAD_PULSE_DATA_V2 = "uploadPulseDataV2.do";
	public static final String URL_CALCULATE_CLOUD = "calculateCloud.do";
	public static final String URL_CALCULATE_ALL = "calculateAll.do";
	
	/**
	 * The CODE_ groups restart repeatedly: -1 to 7, then -1 to 5, then 0 to 6, and several runs of
	 * 1 to 4. Values from different groups collide, so one switch can safely hold labels from only
	 * one group.
	 */
	public static final int CODE_NEG1 = -1;
	public static final int CODE_0 = 0;
	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;
	public static final int CODE_7 = 7;
	public static final int CODE_10000 = 10000;
	public static final int CODE_10001 = 10001;
	
	public static final int CODE_NEG1B = -1;
	public static final int CODE_0B = 0;
	public static final int CODE_1B = 1;
	public static final int CODE_2B = 2;
	public static final int CODE_3B = 3;
	public static final int CODE_4B = 4;
	public static final int CODE_5B = 5;
	
	public static final int CODE_1C = 1;
	public static final int CODE_2C = 2;
	public static final int CODE_3C = 3;
	public static final int CODE_4C = 4;
	public static final int CODE_5C = 5;
	public static final int CODE_6C = 6;
	public static final int CODE_0C = 0;
	
	public static final int CODE_1D = 1;
	public static final int CODE_2D = 2;
	public static final int CODE_0D = 0;
	
	public static final int CODE_1E = 1;
	public static final int CODE_2E = 2;
	
	public static final int CODE_1F = 1;
	public static final int CODE_2F = 2;
	
	public static final int CODE_1G = 1;
	public static final int CODE_2G = 2;
	public static final int CODE_3D = 3;
	public static final int CODE_4D = 4;
	
	public static final int CODE_1H = 1;
	public static final int CODE_2H = 2;
	
	public static final int CODE_1I = 1;
	public static final int CODE_2I = 2;
	public static final int CODE_3E = 3;
	public static final int CODE_4E = 4;
	
	public static final int CONST_110 = 110;
	
	/**
	 * These are doubles, so any expression mixing them with int or float operands is evaluated in
	 * double, and the results are close to, but not always exactly, the decimal products.
	 */
	public static final double CONST_0_443 = 0.443;
	public static final double CONST_0_2521 = 0.2521;
	public static final double CONST_0_7 = 0.7;
	public static final double CONST_0_3984 = 0.3984;

	/**
	 * CONST_1, CONST_1B, CONST_1C and CONST_1D all equal 1, and the other B and C variants
	 * likewise repeat the plain values, so they are interchangeable in any comparison.
	 */
	public static final int CONST_1 = 1;
	public static final int CONST_2 = 2;
	public static final int CONST_3 = 3;
	public static final int CONST_4 = 4;
	public static final int CONST_1D = 1;
	public static final int CONST_1B = 1;
	public static final int CONST_2B = 2;
	public static final int CONST_3B = 3;
	public static final int CONST_4B = 4;
	public static final int CONST_5 = 5;
	public static final int CONST_1C = 1;
	public static final int CONST_2C = 2;
	public static final int CONST_20 = 20;

}
