/*
 * Holds a single static flag, MoreGame, which starts out false.
 */
package com.yc;

public class MainMIDlet {
	public static boolean MoreGame = false;
}
