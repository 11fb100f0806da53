/*
 * Holds 46 ids as public static int fields of a final class with no methods, so callers read each
 * one directly by name. Every value is distinct, and together they fill 2131099648 to 2131099693
 * with no gap. That whole range lies below every value in ResourceIdSetTwo, so no id here equals
 * one there.
 */
package com.mimeren.qmjkcloud;

/**此类是一组R文件中对应的资源id的集合。*/
public final class ResourceIdSetOne {
	
	// only *public* static fields in here
		
	public static int resIdOneUpperA = 2131099690;
	public static int resIdOneUpperB = 2131099674;
	public static int resIdOneUpperC = 2131099685;
	public static int resIdOneUpperD = 2131099680;
	public static int resIdOneUpperE = 2131099692;
	public static int resIdOneUpperF = 2131099684;
	public static int resIdOneUpperG = 2131099693;
	public static int resIdOneUpperH = 2131099673;
	public static int resIdOneUpperI = 2131099675;
	public static int resIdOneUpperJ = 2131099686;
	public static int resIdOneUpperK = 2131099676;
	public static int resIdOneUpperL = 2131099687;
	public static int resIdOneUpperM = 2131099677;
	public static int resIdOneUpperN = 2131099688;
	public static int resIdOneUpperO = 2131099678;
	public static int resIdOneUpperP = 2131099679;
	public static int resIdOneUpperQ = 2131099689;
	public static int resIdOneUpperR = 2131099671;
	public static int resIdOneUpperS = 2131099650;
	public static int resIdOneUpperT = 2131099668;
	/**
	 * Declaration order does not follow value order. Lowercase A to S, together with
	 * resIdOneUpperT at 2131099668, fill 2131099651 to 2131099670.
	 */
	public static int resIdOneA = 2131099652;
	public static int resIdOneB = 2131099656;
	public static int resIdOneC = 2131099657;
	public static int resIdOneD = 2131099653;
	public static int resIdOneE = 2131099654;
	public static int resIdOneF = 2131099651;
	public static int resIdOneG = 2131099665;
	public static int resIdOneH = 2131099664;
	public static int resIdOneI = 2131099670;
	public static int resIdOneJ = 2131099669;
	public static int resIdOneK = 2131099659;
	public static int resIdOneL = 2131099661;
	public static int resIdOneM = 2131099660;
	public static int resIdOneN = 2131099658;
	public static int resIdOneO = 2131099662;
	public static int resIdOneP = 2131099663;
	public static int resIdOneQ = 2131099667;
	public static int resIdOneR = 2131099666;
	public static int resIdOneS = 2131099655;
	public static int resIdOneT = 2131099649;
	public static int resIdOneU = 2131099648;
	public static int resIdOneV = 2131099672;
	public static int resIdOneW = 2131099682;
	public static int resIdOneX = 2131099691;
	public static int resIdOneY = 2131099683;
	public static int resIdOneZ = 2131099681;

}
