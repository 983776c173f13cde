package com.startapp.android.publish.splash;

/**
 * Stand-in for the ad network's splash settings: the stand-in shows no splash, so the
 * theme that the caller picks is not used.
 */
public class SplashConfig {
	public enum Theme {
		ASHEN_SKY
	}

	public SplashConfig setTheme(Theme theme) {
		return this;
	}
}
