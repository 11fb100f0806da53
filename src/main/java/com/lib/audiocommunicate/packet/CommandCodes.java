/*
 * Names short code values for statuses, modes, flags and levels; names in different groups share
 * numbers, e.g. modeContinuous and levelLow are both 3.
 */
package com.lib.audiocommunicate.packet;

public final class CommandCodes {
	public static final short statusIdle= 0;
	public static final short modeContinuous= 3;
	public static final short modeSingle= 2;
	public static final short modeStandby= 1;
	public static final short flagEnabled= 1;
	public static final short flagDisabled= 2;
	public static final short levelLow= 3;
	public static final short levelHigh= 4;
	public static final short levelMax= 5;
	public static final short maxCount= 63;
}
