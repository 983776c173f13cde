package com.ipaulpro.afilechooser.utils;

import android.content.Intent;

/**
 * Replacement for the file-chooser library's helper, which no package registry serves: it builds
 * the intent that lets the user pick any openable file.
 */
public class FileUtils {
	public static Intent createGetContentIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		return intent;
	}
}
