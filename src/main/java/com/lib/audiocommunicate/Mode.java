/*
 * Three integer mode constants, numbered 0 to 2.
 */
package com.lib.audiocommunicate;

public class Mode {

    public static final int MODE_FIRST = 0;

    public static final int MODE_SECOND = 1;

    public static final int MODE_THIRD = 2;
}
