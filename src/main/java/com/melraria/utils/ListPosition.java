/*
 * Integer list positions 0 to 7, one public static constant per entry; the fields are not final,
 * so they can be reassigned.
 */
package com.melraria.utils;

public class ListPosition {
	public static int CHANGE_PASSWORD = 0;
	public static int VOLUME_MUTED = 1;
	public static int CHANGE_SOUND = 2;
	public static int VIBRATE = 3;
	public static int FLASH = 4;
	public static int PICK_UP_HEIGHT = 5;
	public static int ALARM_DELAY_TIME = 6;
	public static int ABOUT = 7;
	
}
