/*
 * Checks the home screen: the first-run redirect to password setup, the START/STOP toggle that
 * starts and stops CheckScreenOnOff, and the jumps to the alarm and the menu.
 * RunningServicesShadow puts the services started and stopped here into ActivityManager's running
 * list, so the screen sees them when it reads that list. The toggle's state is read from the
 * button's text and from the drawable resource its background was made from.
 */
package com.melraria.pickupalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.melraria.services.AlertService;
import com.melraria.services.CheckScreenOnOff;
import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningServicesShadow.class)
public class MainActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private MainActivity launchWithPassword() {
		CF.writeData(app, SysConstraint.KEY_PASSWORD, "pw");
		return Robolectric.setupActivity(MainActivity.class);
	}

	private static void assertButton(MainActivity home, String text, int background) {
		Button start = home.findViewById(R.id.btnStart);
		assertEquals(text, start.getText().toString());
		assertEquals(background, shadowOf(start.getBackground()).getCreatedFromResId());
	}

	/**
	 * Consumes the next started activity, so each call sees a new start. If nothing was started,
	 * the null result fails the test with a NullPointerException.
	 */
	private static String next(MainActivity home) {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launchWithoutPasswordOpensFirstTimeSetup() {
		// A password made only of spaces counts as none, so setup opens in first-time mode.
		CF.writeData(app, SysConstraint.KEY_PASSWORD, "   ");
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		assertButton(home, "START", R.drawable.blue_button);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SetupKeyActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(SetupKeyActivity.EXTRA_IS_FIRST_TIME, false));
	}

	@Test
	public void launchWithPasswordStaysHome() {
		MainActivity home = launchWithPassword();
		assertButton(home, "START", R.drawable.blue_button);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void startArmsAndStopDisarms() {
		MainActivity home = launchWithPassword();
		// The first click arms: CheckScreenOnOff starts and the button turns red with STOP. The
		// second click stops the same service and turns the button back.
		home.findViewById(R.id.btnStart).performClick();
		assertEquals(CheckScreenOnOff.class.getName(),
				shadowOf(home).getNextStartedService().getComponent().getClassName());
		assertEquals("Service started. Now turn off your screen !", ShadowToast.getTextOfLatestToast());
		assertButton(home, "STOP", R.drawable.red_button);

		home.findViewById(R.id.btnStart).performClick();
		assertEquals(CheckScreenOnOff.class.getName(),
				shadowOf(home).getNextStoppedService().getComponent().getClassName());
		assertButton(home, "START", R.drawable.blue_button);
	}

	@Test
	public void resumeRereadsWhetherArmed() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The service is listed as running without the screen's involvement, so only the pause and
		// resume make the screen read the list again.
		RunningServicesShadow.list(new Intent(app, CheckScreenOnOff.class), true);
		controller.pause().resume();
		assertButton(controller.get(), "STOP", R.drawable.red_button);
	}

	@Test
	public void launchWhileAlertSoundsReopensTheAlarm() {
		// While the alert is sounding, launching goes straight back to AlertActivity.
		RunningServicesShadow.list(new Intent(app, AlertService.class), true);
		assertEquals(AlertActivity.class.getName(), next(launchWithPassword()));
	}

	@Test
	public void settingsButtonAndOptionsMenuOpenTheMenu() {
		MainActivity home = launchWithPassword();
		home.findViewById(R.id.llSetting).performClick();
		assertEquals(MenuActivity.class.getName(), next(home));
		// Both the header button and the action_settings menu item must open MenuActivity, and
		// each is checked on its own start.
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(MenuActivity.class.getName(), next(home));
	}
}
