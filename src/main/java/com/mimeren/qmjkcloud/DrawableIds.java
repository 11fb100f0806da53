/*
 * Holds integer drawable ids as non-final static fields; the values run consecutively from
 * 0x7f040000 to 0x7f040009, one per name.
 */
package com.mimeren.qmjkcloud;

public final class DrawableIds {
	  public static int      launcherIcon = 0x7f040000; 
	  public static int      splashImage = 0x7f040001;  
	  public static int      navBackground = 0x7f040002;  
      public static int      dialogFrame = 0x7f040003; 
      public static int      listDivider = 0x7f040004; 
      public static int      buttonNormal = 0x7f040005; 
      public static int      buttonPressed = 0x7f040006;
      public static int      tabIcon = 0x7f040007;
      public static int      panelShadow = 0x7f040008;
      public static int      progressTrack = 0x7f040009;
}
