/*
 * Drives the alarm screen under Robolectric through its countdown, its password check, its volume
 * key and a resume after the alarm has passed. Every test starts with a stored password of pw and
 * the passed flag cleared. Most tests advance the main looper's clock by hand so that each second
 * of the countdown can be read from the screen's text. Services the screen starts or stops are
 * read back from the shadows, and ShadowToast supplies the last message shown.
 */
package com.melraria.pickupalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.melraria.services.AlertService;
import com.melraria.services.CheckScreenOnOff;
import com.melraria.services.PickUpService;
import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each test begins as if the phone had just been picked up: there is a password to unlock
	 * with, and the alarm has not been passed.
	 */
	@Before
	public void pickedUp() {
		CF.writeData(app, SysConstraint.KEY_PASSWORD, "pw");
		CF.writeData(app, SysConstraint.KEY_IS_PASSED, false);
	}

	private String countdown(AlertActivity alert) {
		return ((TextView) alert.findViewById(R.id.textView2)).getText().toString();
	}

	/**
	 * Pulls exactly three stop requests and compares them as a set, so their order does not
	 * matter. A missing request makes getNextStoppedService return null and fails the test, and a
	 * repeated one leaves fewer than three names.
	 */
	private void assertAllServicesStopped() {
		Set<String> stopped = new HashSet<>();
		for (int i = 0; i < 3; i++) {
			stopped.add(shadowOf(app).getNextStoppedService().getComponent().getClassName());
		}
		assertEquals(Set.of(AlertService.class.getName(), PickUpService.class.getName(),
				CheckScreenOnOff.class.getName()), stopped);
	}

	/** Created while the clock stands still, so the first tick shows the whole delay. */
	private AlertActivity created() {
		AlertActivity alert = Robolectric.buildActivity(AlertActivity.class).create().get();
		ShadowLooper.idleMainLooper();
		return alert;
	}

	@Test
	public void countsDownOverTheLockScreenThenSoundsTheAlert() {
		AlertActivity alert = created();
		// This window flag is what lets the countdown appear above the lock screen.
		assertTrue((alert.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Click to stop alert", note.extras.getString(Notification.EXTRA_TEXT));
		// With no delay stored, the countdown starts at 5 and reads 3 after two seconds of clock.
		// Nothing has been started yet.
		assertEquals("You have : 5 seconds before the alarm ring.", countdown(alert));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("You have : 3 seconds before the alarm ring.", countdown(alert));
		assertNull(shadowOf(alert).getNextStartedService());
		// The last three seconds end the countdown: the text is cleared and AlertService is
		// started.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("", countdown(alert));
		assertEquals(AlertService.class.getName(),
				shadowOf(alert).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void storedDelayIsUsedAndARunningAlertIsNotStartedAgain() {
		// A stored delay of 2 replaces the default 5, so the countdown ends after two seconds of
		// clock.
		CF.writeData(app, SysConstraint.KEY_ALARM_DELAY_TIME, 2);
		// AlertService is listed as already running, and the test expects no second start when the
		// countdown ends.
		RunningServicesShadow.list(new Intent(app, AlertService.class), true);
		AlertActivity alert = created();
		assertEquals("You have : 2 seconds before the alarm ring.", countdown(alert));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("", countdown(alert));
		assertNull(shadowOf(alert).getNextStartedService());
	}

	@Test
	public void rightPasswordStopsTheAlarm() {
		AlertActivity alert = Robolectric.setupActivity(AlertActivity.class);
		// The spaces around pw show that the typed password is trimmed before it is compared.
		SetupKeyActivityTest.type(alert, R.id.txtPassword, " pw ");
		alert.findViewById(R.id.btnPassword).performClick();
		assertAllServicesStopped();
		assertTrue(CF.readDataBoolean(app, SysConstraint.KEY_IS_PASSED, false));
		assertEquals("ALERT STOPPED", ShadowToast.getTextOfLatestToast());
		assertTrue(alert.isFinishing());
		// Running the whole default delay after the screen closes checks that the countdown no
		// longer starts the alert.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNull(shadowOf(alert).getNextStartedService());
	}

	@Test
	public void wrongPasswordWobblesTheButton() {
		AlertActivity alert = Robolectric.setupActivity(AlertActivity.class);
		SetupKeyActivityTest.type(alert, R.id.txtPassword, "nope");
		alert.findViewById(R.id.btnPassword).performClick();
		assertEquals(app.getString(R.string.wrong_pass), ShadowToast.getTextOfLatestToast());
		assertNotNull(alert.findViewById(R.id.btnPassword).getAnimation());
		// Reading with a default of true proves that the false written in pickedUp is still
		// stored.
		assertFalse(CF.readDataBoolean(app, SysConstraint.KEY_IS_PASSED, true));
		assertFalse(alert.isFinishing());
	}

	@Test
	public void volumeKeyRaisesTheMusicVolumeToItsMaximum() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The volume starts at 0, yet even a volume-down key must leave the music stream at its
		// maximum.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		AlertActivity alert = Robolectric.setupActivity(AlertActivity.class);
		alert.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void resumedOncePassedStopsTheServicesAndCloses() {
		// Because the passed flag is already set when the screen starts, the resume alone stops
		// the services and finishes the screen.
		CF.writeData(app, SysConstraint.KEY_IS_PASSED, true);
		AlertActivity alert = Robolectric.setupActivity(AlertActivity.class);
		assertAllServicesStopped();
		assertTrue(alert.isFinishing());
	}
}
