/*
 * Shared constants: the preferences file name and keys used with CF's read and write helpers, font
 * asset paths for CF.setFont, and list row view types.
 */
package com.melraria.utils;

public class SysConstraint {
	/**
	 * Name of the single SharedPreferences file every CF read and write helper opens.
	 */
	public static String KEY = "KEY";
	
	public static String LOG_TAG = "Pick Up Alarm";
	/**
	 * Trailing notes give each key's value type, which picks the matching readData or writeData
	 * overload.
	 */
	public static String KEY_PASSWORD = "KEY_PASSWORD";// STRING
	public static String KEY_MUSIC = "KEY_MUSIC";// STRING
	public static String KEY_IS_PASSED = "KEY_IS_PASSED";// BOOLEAN
	public static String KEY_IS_MUTE = "KEY_IS_MUTE";// BOOLEAN
	public static String KEY_IS_FLASH = "KEY_IS_FLASH";// BOOLEAN
	public static String KEY_IS_VIBRATE = "KEY_IS_VIBRATE";// BOOLEAN
	public static String KEY_PICK_UP_VALUE = "KEY_PICK_UP_VALUE";
	public static String KEY_ALARM_DELAY_TIME = "KEY_ALARM_DELAY_TIME";
	
	/**
	 * Paths relative to the assets folder, passed as the type argument of CF.setFont.
	 */
	public static String FONT_BOLD = "font/Ubuntu-Bold.ttf";
	public static String FONT_BOLD_ITALIC = "font/Ubuntu-BoldItalic.ttf";
	public static String FONT_ITALIC = "font/Ubuntu-Italic.ttf";
	public static String FONT_LIGHT = "font/Ubuntu-Light.ttf";
	public static String FONT_LIGHT_ITALIC = "font/Ubuntu-LightItalic.ttf";
	public static String FONT_MEDIUM = "font/Ubuntu-Medium.ttf";
	public static String FONT_MEDIUM_ITALIC = "font/Ubuntu-MediumItalic.ttf";
	public static String FONT_REGULAR = "font/Ubuntu-Regular.ttf";
	
	public static int LIST_VIEW_TYPE_NORMAL = 0;
	public static int LIST_VIEW_TYPE_CHECKED = 1;
	public static int LIST_VIEW_TYPE_UNCHECKED = 2;
}
