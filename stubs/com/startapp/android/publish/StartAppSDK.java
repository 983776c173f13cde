package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the ad network's SDK entry point: the ad service is not part of this project, so
 * initialising it does nothing and no ad is ever loaded.
 */
public class StartAppSDK {
	public static void init(Context context, String appId, boolean returnAds) {
	}
}
