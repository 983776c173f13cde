/*
 * Shown when the alarm is armed. Unless the stored passed flag is true, it wakes and unlocks the
 * screen, posts a notification, and counts down the configured delay before starting AlertService.
 * The user stops the alarm by entering the saved password, which sets the passed flag and stops
 * AlertService, PickUpService and CheckScreenOnOff. onResume checks the same flag, so returning
 * here after the alarm was cleared stops the services and closes the screen. Volume keys are
 * intercepted and push the volume back to maximum.
 */
package com.melraria.pickupalert;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melraria.services.AlertService;
import com.melraria.services.CheckScreenOnOff;
import com.melraria.services.PickUpService;
import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;

public class AlertActivity extends BaseActivity implements View.OnClickListener {

	Button btnPassword =null;
	EditText txtPassword = null;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Scans every running service by class name. The two checks below differ only in the class
	 * they compare.
	 */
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

	private boolean isCheckScreenServiceRunning() {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_layout);
		initAdmob();
		// The flag defaults to true, so with no stored flag the screen sets nothing up and
		// onResume closes it at once.
		boolean isPassed = CF.readDataBoolean(getApplicationContext(), SysConstraint.KEY_IS_PASSED, true);
		if (!isPassed) {
			// These flags let the screen appear over the lock screen and stay lit while the
			// countdown and password entry run.
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			btnPassword = (Button) findViewById(R.id.btnPassword);
			btnPassword.setOnClickListener(this);
			
			txtPassword = (EditText) findViewById(R.id.txtPassword);
			
			CF.showNotification(this,"Click to stop alert", "Pick up Alert", "Click to stop alert", AlertActivity.class);
			
			final TextView lblCountDown = (TextView) findViewById(R.id.textView2);
			int delay = CF.readDataInt(getApplicationContext(), SysConstraint.KEY_ALARM_DELAY_TIME, 5);
			// A delay of 5 seconds gives a 5000 ms timer that ticks every 1000 ms. onTick shows
			// the remaining whole seconds, so 4999 ms shows 4.
			CountDownTimer timer = new CountDownTimer(1000*delay, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					lblCountDown.setText("You have : " + millisUntilFinished / 1000
							+ " seconds before the alarm ring.");
				}

				@Override
				public void onFinish() {
					lblCountDown.setText("");
					// AlertService is only started when it is not already listed as running and the
					// alarm was not passed meanwhile.
					if (!isAlertServiceRunning() && !CF.readDataBoolean(getApplicationContext(), SysConstraint.KEY_IS_PASSED, true)) {
						Intent service = new Intent(AlertActivity.this,
								AlertService.class);
						startService(service);
					}
				}
			};
			timer.start();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any volume key press resets the volume to maximum. Returning false reports the key as
		// not consumed by this activity.
		if((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			CF.raiseVolumeMax(this);
        }

        return false;
    }

	/**
	 * Each stop is wrapped separately so that an exception for one service does not skip stopping
	 * the others.
	 */
	private void stopAllService() {
		try {
			Intent serviceAlert = new Intent(this, AlertService.class);
			stopService(serviceAlert);
		} catch (Exception e) {
		}
		try {
			Intent servicePickUp = new Intent(this, PickUpService.class);
			stopService(servicePickUp);
		} catch (Exception e) {
		}
		try {
			Intent serviceCheckScreen = new Intent(this, CheckScreenOnOff.class);
			stopService(serviceCheckScreen);
		} catch (Exception e) {
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		boolean isPassed = CF.readDataBoolean(getApplicationContext(), SysConstraint.KEY_IS_PASSED, true);
		if (isPassed) {
			stopAllService();
			// moveTaskToBack(true) sends the whole task to the background, not just this activity,
			// before it finishes.
			moveTaskToBack(true);
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The input is trimmed before comparison, while the saved password is compared exactly as
		// stored.
		String inputPassword = txtPassword.getText().toString().trim();
		String savedPassword = CF.readDataString(getApplicationContext(), SysConstraint.KEY_PASSWORD, "");
		if (inputPassword.equals(savedPassword)) {
			// The passed flag is written before the services stop, so the countdown's onFinish
			// check and onResume both see the alarm as cleared.
			CF.writeData(getApplicationContext(), SysConstraint.KEY_IS_PASSED, true);
			
			stopAllService();
			Toast.makeText(this, "ALERT STOPPED", Toast.LENGTH_LONG).show();
			moveTaskToBack(true);
			CF.writeData(getApplicationContext(), SysConstraint.KEY_IS_PASSED, true);
			this.finish();
		} else {
			Toast.makeText(this, R.string.wrong_pass, Toast.LENGTH_LONG)
					.show();
			// A wrong password leaves the flags and services untouched and shakes the button.
			// setFillAfter keeps the button where the animation ends.
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.wobble);
			shake.reset();
			shake.setFillAfter(true);
			btnPassword.startAnimation(shake);
		}
	}
}
