/*
 * Home screen that arms and disarms the pickup alert by starting or stopping the CheckScreenOnOff
 * service. On create it sets up the ad SDK and splash screen. It then sends the user to
 * SetupKeyActivity when no password is stored, or to AlertActivity when AlertService is already
 * running. The start button's label doubles as its state: it reads START or STOP depending on
 * whether CheckScreenOnOff appears among running services, and this is checked again on every
 * resume. Starting first stops all three services and then launches CheckScreenOnOff.
 */
package com.melraria.pickupalert;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melraria.services.AlertService;
import com.melraria.services.CheckScreenOnOff;
import com.melraria.services.PickUpService;
import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private Button btnStart;
	private LinearLayout llSetting;
	private LinearLayout llBack;

	/**
	 * Created in a field initialiser with this activity, before onCreate runs.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initHeader() {
		RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.layout_header);
		TextView lblTitle = (TextView) rlHeader.findViewById(R.id.lblTitle);
		llSetting = (LinearLayout) rlHeader.findViewById(R.id.llSetting);
		llSetting.setOnClickListener(this);
		llBack = (LinearLayout) rlHeader.findViewById(R.id.llBack);
		llBack.setVisibility(View.GONE);
		CF.setFont(getAssets(), lblTitle, SysConstraint.FONT_BOLD);
	}

	@Override
	public void onBackPressed() {
		// Lets the ad SDK handle the back press before the activity finishes.
		startAppAd.onBackPressed();
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

		setContentView(R.layout.activity_main);

		try {
			StartAppAd.showSplash(this, savedInstanceState, new SplashConfig()
					.setTheme(SplashConfig.Theme.ASHEN_SKY));
		} catch (Exception e) {

		}

		// A blank or whitespace-only password, such as "  ", trims to length 0 and sends the user
		// to first-time key setup.
		String pwd = CF.readDataString(getApplicationContext(),
				SysConstraint.KEY_PASSWORD, "");
		initHeader();
		initLayout();
		buttonStatusCheck();
		if (pwd.trim().length() == 0) {
			Intent i = new Intent(this, SetupKeyActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra(SetupKeyActivity.EXTRA_IS_FIRST_TIME, true);
			startActivity(i);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			// If an alarm is already sounding, the alert screen is brought up so the user can
			// enter the password.
			if (isAlertServiceRunning()) {
				Intent i = new Intent(this, AlertActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}
		initAdmob();
	}

	private void buttonStatusCheck() {
		// The button state comes from the running-service list, not from a stored flag, so it
		// stays correct after another screen such as AlertActivity stops the service.
		if (isCheckScreenOnServiceRunning()) {
			setButtonStop();
		} else {
			setButtonStart();
		}

	}

	private void setButtonStart() {
		btnStart.setText("START");
		btnStart.setBackgroundResource(R.drawable.blue_button);
	}

	private void setButtonStop() {
		btnStart.setText("STOP");
		btnStart.setBackgroundResource(R.drawable.red_button);
	}

	@Override
	protected void onResume() {
		// Checked before super.onResume so the label is right when returning from the alert or
		// settings screens.
		buttonStatusCheck();
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every options item opens the settings menu, whichever item was selected.
		Intent i = new Intent(this, MenuActivity.class);
		startActivity(i);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		return true;
	}

	private void initLayout() {
		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		CF.setFont(getAssets(), btnStart, SysConstraint.FONT_MEDIUM);

		TextView lblMainTitle = (TextView) findViewById(R.id.lblMainTitle);
		CF.setFont(getAssets(), lblMainTitle, SysConstraint.FONT_MEDIUM);

		TextView lblMainTitle2 = (TextView) findViewById(R.id.lblMainTitle2);
		CF.setFont(getAssets(), lblMainTitle2, SysConstraint.FONT_REGULAR);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Each service is stopped only if it is listed as running, and each stop has its own try so
	 * one failure does not skip the rest.
	 */
	private void stopAllService() {
		if (isAlertServiceRunning()) {
			try {
				Intent serviceAlert = new Intent(this, AlertService.class);
				stopService(serviceAlert);
			} catch (Exception e) {
			}
		}

		if (isPickUpServiceRunning()) {
			try {
				Intent servicePickUp = new Intent(this, PickUpService.class);
				stopService(servicePickUp);
			} catch (Exception e) {
			}
		}

		if (isCheckScreenOnServiceRunning()) {
			try {
				Intent serviceCheckScreen = new Intent(this, CheckScreenOnOff.class);
				stopService(serviceCheckScreen);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnStart.getId()) {
			// The button's displayed text is the only record of which action it performs, so any
			// change to the labels in setButtonStart or setButtonStop must keep this comparison in
			// step.
			if (btnStart.getText().toString().equals("START")) {
				stopAllService();

				if (!isCheckScreenOnServiceRunning()) {
					Intent service = new Intent(this, CheckScreenOnOff.class);
					startService(service);
				}

				// Checked again after startService. The button switches to STOP only if the
				// service is then listed as running; otherwise it stays START and no message is
				// shown.
				if (isCheckScreenOnServiceRunning()) {
					Log.d(SysConstraint.LOG_TAG, "SERVICE STARTED");
					Toast.makeText(this,
							"Service started. Now turn off your screen !",
							1500).show();
					setButtonStop();
				}

			} else {
				stopAllService();
				setButtonStart();
			}
		} else if (v.getId() == llSetting.getId()) {
			Intent i = new Intent(this, MenuActivity.class);
			startActivity(i);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}

	private boolean isAlertServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (AlertService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private boolean isPickUpServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (PickUpService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private boolean isCheckScreenOnServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (CheckScreenOnOff.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

}
