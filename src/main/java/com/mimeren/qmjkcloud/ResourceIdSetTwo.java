/*
 * Holds 318 ids as public static int fields of a final class with no methods, in the same shape as
 * ResourceIdSetOne, so callers read them by name. Every value is distinct, and together they fill
 * 2131165184 to 2131165501 with no gap. Names run in suffix blocks: lowercase a–z, UpperA–Z,
 * Aa–Az, AUpperA–Z and so on through Ff. Value order is unrelated to name order and the blocks'
 * value spans overlap, so finding the field that holds a given value means scanning the whole
 * list.
 */
package com.mimeren.qmjkcloud;

/**此类是一组R文件中对应的资源id的集合。*/
public final class ResourceIdSetTwo 
{
	
	// only *public* static fields in here
	
	public static int resIdTwoA = 2131165353;
	public static int resIdTwoB = 2131165418;
	public static int resIdTwoC = 2131165419;
	public static int resIdTwoD = 2131165411;
	public static int resIdTwoE = 2131165354;
	public static int resIdTwoF = 2131165356;
	public static int resIdTwoG = 2131165355;
	public static int resIdTwoH = 2131165420;
	public static int resIdTwoI = 2131165421;
	public static int resIdTwoJ = 2131165406;
	public static int resIdTwoK = 2131165407;
	public static int resIdTwoL = 2131165404;
	public static int resIdTwoM = 2131165405;
	/**
	 * N through T fill 2131165327 to 2131165333 in a run, from T at the low end to P at the high
	 * end, with S at 2131165328 and N at 2131165329.
	 */
	public static int resIdTwoN = 2131165329;
	public static int resIdTwoO = 2131165331;
	public static int resIdTwoP = 2131165333;
	public static int resIdTwoQ = 2131165330;
	public static int resIdTwoR = 2131165332;
	public static int resIdTwoS = 2131165328;
	public static int resIdTwoT = 2131165327;
	public static int resIdTwoU = 2131165413;
	public static int resIdTwoV = 2131165414;
	public static int resIdTwoW = 2131165342;
	public static int resIdTwoX = 2131165350;
	public static int resIdTwoY = 2131165351;
	public static int resIdTwoZ = 2131165374;
	/**
	 * The UpperA–Z block spans the widest range of any block: UpperA–D sit at
	 * 2131165254–2131165262, while UpperG–Y lie between 2131165388 and 2131165417.
	 */
	public static int resIdTwoUpperA = 2131165254;
	public static int resIdTwoUpperB = 2131165255;
	public static int resIdTwoUpperC = 2131165261;
	public static int resIdTwoUpperD = 2131165262;
	/**
	 * UpperE, at 2131165184, holds the lowest value in the class, and UpperF follows it at
	 * 2131165185.
	 */
	public static int resIdTwoUpperE = 2131165184;
	public static int resIdTwoUpperF = 2131165185;
	public static int resIdTwoUpperG = 2131165394;
	public static int resIdTwoUpperH = 2131165395;
	public static int resIdTwoUpperI = 2131165390;
	public static int resIdTwoUpperJ = 2131165393;
	public static int resIdTwoUpperK = 2131165389;
	public static int resIdTwoUpperL = 2131165388;
	public static int resIdTwoUpperM = 2131165398;
	public static int resIdTwoUpperN = 2131165409;
	public static int resIdTwoUpperO = 2131165408;
	public static int resIdTwoUpperP = 2131165412;
	public static int resIdTwoUpperQ = 2131165410;
	public static int resIdTwoUpperR = 2131165402;
	public static int resIdTwoUpperS = 2131165401;
	public static int resIdTwoUpperT = 2131165400;
	public static int resIdTwoUpperU = 2131165399;
	public static int resIdTwoUpperV = 2131165403;
	public static int resIdTwoUpperW = 2131165415;
	public static int resIdTwoUpperX = 2131165416;
	public static int resIdTwoUpperY = 2131165417;
	public static int resIdTwoUpperZ = 2131165352;
	/**
	 * Ae through Ar take 14 of the 16 values from 2131165459 to 2131165474, in shuffled order (Ae
	 * 459, Al 460, Am 461, Af 462). The two values they leave out, 2131165463 and 2131165464,
	 * belong to resIdTwoAUpperI and resIdTwoAUpperK.
	 */
	public static int resIdTwoAa = 2131165387;
	public static int resIdTwoAb = 2131165343;
	public static int resIdTwoAc = 2131165364;
	public static int resIdTwoAd = 2131165363;
	public static int resIdTwoAe = 2131165459;
	public static int resIdTwoAf = 2131165462;
	public static int resIdTwoAg = 2131165465;
	public static int resIdTwoAh = 2131165467;
	public static int resIdTwoAi = 2131165471;
	public static int resIdTwoAj = 2131165469;
	public static int resIdTwoAk = 2131165473;
	public static int resIdTwoAl = 2131165460;
	public static int resIdTwoAm = 2131165461;
	public static int resIdTwoAn = 2131165466;
	public static int resIdTwoAo = 2131165468;
	public static int resIdTwoAp = 2131165472;
	public static int resIdTwoAq = 2131165470;
	public static int resIdTwoAr = 2131165474;
	public static int resIdTwoAs = 2131165476;
	public static int resIdTwoAt = 2131165481;
	public static int resIdTwoAu = 2131165480;
	public static int resIdTwoAv = 2131165482;
	public static int resIdTwoAw = 2131165479;
	public static int resIdTwoAx = 2131165485;
	public static int resIdTwoAy = 2131165486;
	public static int resIdTwoAz = 2131165397;
	public static int resIdTwoAUpperA = 2131165396;
	/**
	 * AUpperB through AUpperG fill 2131165489 to 2131165494 in a run, with C and D swapped: C is
	 * 491 and D is 490.
	 */
	public static int resIdTwoAUpperB = 2131165489;
	public static int resIdTwoAUpperC = 2131165491;
	public static int resIdTwoAUpperD = 2131165490;
	public static int resIdTwoAUpperE = 2131165492;
	public static int resIdTwoAUpperF = 2131165493;
	public static int resIdTwoAUpperG = 2131165494;
	public static int resIdTwoAUpperH = 2131165457;
	public static int resIdTwoAUpperI = 2131165463;
	public static int resIdTwoAUpperJ = 2131165458;
	public static int resIdTwoAUpperK = 2131165464;
	public static int resIdTwoAUpperL = 2131165358;
	public static int resIdTwoAUpperM = 2131165368;
	/**
	 * AUpperN to AUpperV interleave with the Bo–Bt fields inside 2131165312 to 2131165326. For
	 * example, AUpperN is 312, Bo 313, AUpperO 314 and Bp 315.
	 */
	public static int resIdTwoAUpperN = 2131165312;
	public static int resIdTwoAUpperO = 2131165314;
	public static int resIdTwoAUpperP = 2131165319;
	public static int resIdTwoAUpperQ = 2131165323;
	public static int resIdTwoAUpperR = 2131165321;
	public static int resIdTwoAUpperS = 2131165316;
	public static int resIdTwoAUpperT = 2131165317;
	public static int resIdTwoAUpperU = 2131165318;
	public static int resIdTwoAUpperV = 2131165326;
	public static int resIdTwoAUpperW = 2131165359;
	public static int resIdTwoAUpperX = 2131165357;
	public static int resIdTwoAUpperY = 2131165379;
	public static int resIdTwoAUpperZ = 2131165382;
	/**
	 * The Ba–Bz block stays within 2131165313 to 2131165392. Bo is its lowest value and Bf its
	 * highest.
	 */
	public static int resIdTwoBa = 2131165383;
	public static int resIdTwoBb = 2131165384;
	public static int resIdTwoBc = 2131165381;
	public static int resIdTwoBd = 2131165380;
	public static int resIdTwoBe = 2131165391;
	public static int resIdTwoBf = 2131165392;
	public static int resIdTwoBg = 2131165371;
	public static int resIdTwoBh = 2131165372;
	public static int resIdTwoBi = 2131165373;
	public static int resIdTwoBj = 2131165370;
	public static int resIdTwoBk = 2131165369;
	public static int resIdTwoBl = 2131165339;
	public static int resIdTwoBm = 2131165367;
	public static int resIdTwoBn = 2131165385;
	public static int resIdTwoBo = 2131165313;
	public static int resIdTwoBp = 2131165315;
	public static int resIdTwoBq = 2131165320;
	public static int resIdTwoBr = 2131165324;
	public static int resIdTwoBs = 2131165325;
	public static int resIdTwoBt = 2131165322;
	public static int resIdTwoBu = 2131165349;
	public static int resIdTwoBv = 2131165347;
	public static int resIdTwoBw = 2131165345;
	public static int resIdTwoBx = 2131165340;
	public static int resIdTwoBy = 2131165341;
	public static int resIdTwoBz = 2131165344;
	/**
	 * The BUpper block spans 2131165334 to 2131165488. BUpperQ through BUpperY sit near the top of
	 * the class, between 2131165455 and 2131165488.
	 */
	public static int resIdTwoBUpperA = 2131165348;
	public static int resIdTwoBUpperB = 2131165346;
	public static int resIdTwoBUpperC = 2131165360;
	public static int resIdTwoBUpperD = 2131165335;
	public static int resIdTwoBUpperE = 2131165334;
	public static int resIdTwoBUpperF = 2131165375;
	public static int resIdTwoBUpperG = 2131165376;
	public static int resIdTwoBUpperH = 2131165377;
	public static int resIdTwoBUpperI = 2131165365;
	public static int resIdTwoBUpperJ = 2131165366;
	public static int resIdTwoBUpperK = 2131165378;
	public static int resIdTwoBUpperL = 2131165337;
	public static int resIdTwoBUpperM = 2131165338;
	public static int resIdTwoBUpperN = 2131165386;
	public static int resIdTwoBUpperO = 2131165361;
	public static int resIdTwoBUpperP = 2131165362;
	public static int resIdTwoBUpperQ = 2131165455;
	public static int resIdTwoBUpperR = 2131165456;
	public static int resIdTwoBUpperS = 2131165475;
	public static int resIdTwoBUpperT = 2131165477;
	public static int resIdTwoBUpperU = 2131165478;
	public static int resIdTwoBUpperV = 2131165483;
	public static int resIdTwoBUpperW = 2131165484;
	public static int resIdTwoBUpperX = 2131165487;
	public static int resIdTwoBUpperY = 2131165488;
	public static int resIdTwoBUpperZ = 2131165336;
	/**
	 * Ca through Cn fill exactly 2131165422 to 2131165435, the 14 values running from Cl at 422 up
	 * to Ca at 435 with no other field between them.
	 */
	public static int resIdTwoCa = 2131165435;
	public static int resIdTwoCb = 2131165428;
	public static int resIdTwoCc = 2131165434;
	public static int resIdTwoCd = 2131165431;
	public static int resIdTwoCe = 2131165432;
	public static int resIdTwoCf = 2131165433;
	public static int resIdTwoCg = 2131165423;
	public static int resIdTwoCh = 2131165425;
	public static int resIdTwoCi = 2131165426;
	public static int resIdTwoCj = 2131165424;
	public static int resIdTwoCk = 2131165427;
	public static int resIdTwoCl = 2131165422;
	public static int resIdTwoCm = 2131165429;
	public static int resIdTwoCn = 2131165430;
	/**
	 * Co through Cz stay within 2131165263 to 2131165284, interleaved with CUpper fields such as
	 * CUpperM at 2131165271.
	 */
	public static int resIdTwoCo = 2131165263;
	public static int resIdTwoCp = 2131165274;
	public static int resIdTwoCq = 2131165273;
	public static int resIdTwoCr = 2131165284;
	public static int resIdTwoCs = 2131165275;
	public static int resIdTwoCt = 2131165267;
	public static int resIdTwoCu = 2131165266;
	public static int resIdTwoCv = 2131165265;
	public static int resIdTwoCw = 2131165264;
	public static int resIdTwoCx = 2131165268;
	public static int resIdTwoCy = 2131165277;
	public static int resIdTwoCz = 2131165278;
	/**
	 * The CUpper block spans 2131165190 (CUpperT) to 2131165296 (CUpperW). CUpperR–U take the run
	 * 2131165190 to 2131165193.
	 */
	public static int resIdTwoCUpperA = 2131165279;
	public static int resIdTwoCUpperB = 2131165293;
	public static int resIdTwoCUpperC = 2131165292;
	public static int resIdTwoCUpperD = 2131165229;
	public static int resIdTwoCUpperE = 2131165230;
	public static int resIdTwoCUpperF = 2131165280;
	public static int resIdTwoCUpperG = 2131165281;
	public static int resIdTwoCUpperH = 2131165276;
	public static int resIdTwoCUpperI = 2131165232;
	public static int resIdTwoCUpperJ = 2131165231;
	public static int resIdTwoCUpperK = 2131165282;
	public static int resIdTwoCUpperL = 2131165283;
	public static int resIdTwoCUpperM = 2131165271;
	public static int resIdTwoCUpperN = 2131165272;
	public static int resIdTwoCUpperO = 2131165269;
	public static int resIdTwoCUpperP = 2131165270;
	public static int resIdTwoCUpperQ = 2131165207;
	public static int resIdTwoCUpperR = 2131165191;
	public static int resIdTwoCUpperS = 2131165193;
	public static int resIdTwoCUpperT = 2131165190;
	public static int resIdTwoCUpperU = 2131165192;
	public static int resIdTwoCUpperV = 2131165210;
	public static int resIdTwoCUpperW = 2131165296;
	public static int resIdTwoCUpperX = 2131165209;
	public static int resIdTwoCUpperY = 2131165295;
	public static int resIdTwoCUpperZ = 2131165285;
	/**
	 * The Da–Dz block has the widest spread of the two-letter blocks, from Db at 2131165211 to Dt
	 * at 2131165501.
	 */
	public static int resIdTwoDa = 2131165286;
	public static int resIdTwoDb = 2131165211;
	public static int resIdTwoDc = 2131165227;
	public static int resIdTwoDd = 2131165228;
	public static int resIdTwoDe = 2131165287;
	public static int resIdTwoDf = 2131165288;
	public static int resIdTwoDg = 2131165307;
	public static int resIdTwoDh = 2131165310;
	public static int resIdTwoDi = 2131165309;
	public static int resIdTwoDj = 2131165311;
	public static int resIdTwoDk = 2131165308;
	public static int resIdTwoDl = 2131165219;
	public static int resIdTwoDm = 2131165260;
	public static int resIdTwoDn = 2131165259;
	public static int resIdTwoDo = 2131165436;
	public static int resIdTwoDp = 2131165449;
	/**
	 * Dq through Dw fill 2131165495 to 2131165501, and Dt at 2131165501 holds the highest value in
	 * the class.
	 */
	public static int resIdTwoDq = 2131165495;
	public static int resIdTwoDr = 2131165496;
	public static int resIdTwoDs = 2131165498;
	public static int resIdTwoDt = 2131165501;
	public static int resIdTwoDu = 2131165499;
	public static int resIdTwoDv = 2131165500;
	public static int resIdTwoDw = 2131165497;
	public static int resIdTwoDx = 2131165443;
	public static int resIdTwoDy = 2131165445;
	public static int resIdTwoDz = 2131165447;
	/**
	 * DUpperA through DUpperN lie between 2131165437 and 2131165454. Dx, Dy, Dz and Dp fill the
	 * gaps at 443, 445, 447 and 449.
	 */
	public static int resIdTwoDUpperA = 2131165441;
	public static int resIdTwoDUpperB = 2131165437;
	public static int resIdTwoDUpperC = 2131165438;
	public static int resIdTwoDUpperD = 2131165444;
	public static int resIdTwoDUpperE = 2131165446;
	public static int resIdTwoDUpperF = 2131165448;
	public static int resIdTwoDUpperG = 2131165442;
	public static int resIdTwoDUpperH = 2131165440;
	public static int resIdTwoDUpperI = 2131165439;
	public static int resIdTwoDUpperJ = 2131165450;
	public static int resIdTwoDUpperK = 2131165453;
	public static int resIdTwoDUpperL = 2131165452;
	public static int resIdTwoDUpperM = 2131165454;
	public static int resIdTwoDUpperN = 2131165451;
	/**
	 * From DUpperO onward the values drop back to the low end, 2131165186 to 2131165244, sharing
	 * that region with the E and CUpper blocks.
	 */
	public static int resIdTwoDUpperO = 2131165186;
	public static int resIdTwoDUpperP = 2131165188;
	public static int resIdTwoDUpperQ = 2131165199;
	public static int resIdTwoDUpperR = 2131165203;
	public static int resIdTwoDUpperS = 2131165201;
	public static int resIdTwoDUpperT = 2131165196;
	public static int resIdTwoDUpperU = 2131165197;
	public static int resIdTwoDUpperV = 2131165198;
	public static int resIdTwoDUpperW = 2131165208;
	public static int resIdTwoDUpperX = 2131165234;
	public static int resIdTwoDUpperY = 2131165233;
	public static int resIdTwoDUpperZ = 2131165244;
	/**
	 * Ea through Eg fill 2131165245 to 2131165251, with Ee first at 245 and the rest ascending
	 * from Ea at 246.
	 */
	public static int resIdTwoEa = 2131165246;
	public static int resIdTwoEb = 2131165247;
	public static int resIdTwoEc = 2131165248;
	public static int resIdTwoEd = 2131165249;
	public static int resIdTwoEe = 2131165245;
	public static int resIdTwoEf = 2131165250;
	public static int resIdTwoEg = 2131165251;
	public static int resIdTwoEh = 2131165239;
	public static int resIdTwoEi = 2131165240;
	public static int resIdTwoEj = 2131165238;
	public static int resIdTwoEk = 2131165204;
	public static int resIdTwoEl = 2131165216;
	public static int resIdTwoEm = 2131165237;
	public static int resIdTwoEn = 2131165252;
	public static int resIdTwoEo = 2131165187;
	public static int resIdTwoEp = 2131165189;
	public static int resIdTwoEq = 2131165289;
	public static int resIdTwoEr = 2131165200;
	public static int resIdTwoEs = 2131165290;
	public static int resIdTwoEt = 2131165205;
	public static int resIdTwoEu = 2131165206;
	public static int resIdTwoEv = 2131165202;
	public static int resIdTwoEw = 2131165291;
	public static int resIdTwoEx = 2131165299;
	public static int resIdTwoEy = 2131165301;
	public static int resIdTwoEz = 2131165300;
	/**
	 * The EUpper block spans 2131165194 (EUpperS) to 2131165306 (EUpperB).
	 */
	public static int resIdTwoEUpperA = 2131165294;
	public static int resIdTwoEUpperB = 2131165306;
	public static int resIdTwoEUpperC = 2131165305;
	public static int resIdTwoEUpperD = 2131165297;
	public static int resIdTwoEUpperE = 2131165304;
	public static int resIdTwoEUpperF = 2131165303;
	public static int resIdTwoEUpperG = 2131165224;
	public static int resIdTwoEUpperH = 2131165222;
	public static int resIdTwoEUpperI = 2131165298;
	public static int resIdTwoEUpperJ = 2131165302;
	/**
	 * EUpperK through EUpperQ lie within 2131165217 to 2131165226. Dl at 219, EUpperH at 222 and
	 * EUpperG at 224 fill the remaining values there.
	 */
	public static int resIdTwoEUpperK = 2131165220;
	public static int resIdTwoEUpperL = 2131165217;
	public static int resIdTwoEUpperM = 2131165218;
	public static int resIdTwoEUpperN = 2131165225;
	public static int resIdTwoEUpperO = 2131165223;
	public static int resIdTwoEUpperP = 2131165221;
	public static int resIdTwoEUpperQ = 2131165226;
	public static int resIdTwoEUpperR = 2131165195;
	public static int resIdTwoEUpperS = 2131165194;
	public static int resIdTwoEUpperT = 2131165241;
	public static int resIdTwoEUpperU = 2131165242;
	public static int resIdTwoEUpperV = 2131165243;
	public static int resIdTwoEUpperW = 2131165235;
	public static int resIdTwoEUpperX = 2131165236;
	public static int resIdTwoEUpperY = 2131165256;
	public static int resIdTwoEUpperZ = 2131165212;
	/**
	 * Fa–Ff is a final block of only six fields, stopping at Ff. Twelve full 26-name blocks plus
	 * these six give the 318 fields. Fc, Fa and Fb take the run 2131165213 to 2131165215.
	 */
	public static int resIdTwoFa = 2131165214;
	public static int resIdTwoFb = 2131165215;
	public static int resIdTwoFc = 2131165213;
	public static int resIdTwoFd = 2131165253;
	public static int resIdTwoFe = 2131165257;
	public static int resIdTwoFf = 2131165258;
					
}
