/*
 * Holds integer view ids as non-final static fields; the values cover 0x7f090000 to 0x7f090007,
 * though not declared in numeric order.
 */
package com.mimeren.qmjkcloud;

public final class ViewIds {
   public static int    titleView = 0x7f090000;
   public static int    contentView = 0x7f090001;
   public static int    footerView = 0x7f090002;
   public static int    buttonBar = 0x7f090004;
   public static int    listView = 0x7f090006;
   public static int    iconView = 0x7f090005;
   public static int    progressView = 0x7f090007;
   public static int    rootView = 0x7f090003;
}
