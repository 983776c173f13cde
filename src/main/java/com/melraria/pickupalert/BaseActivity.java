package com.melraria.pickupalert;

import android.app.Activity;

/**
 * The Activity that every screen extends. initAdmob is where each screen asks for its ad banner;
 * the ad network is not part of this project, so this stand-in shows none.
 */
public class BaseActivity extends Activity {
	protected void initAdmob() {
	}
}
