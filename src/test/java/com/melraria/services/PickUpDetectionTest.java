/*
 * Feeds accelerometer readings and screen broadcasts to the two pick-up detectors and checks that
 * a large enough drop in z opens AlertActivity exactly once. CheckScreenOnOff takes its baseline
 * from the reading before the screen goes off and stops reacting once the screen comes on.
 * PickUpService takes its baseline from the EXTRA_X, EXTRA_Y and EXTRA_Z extras. Each alarm clears
 * the passed flag and holds a wake lock, which destroying the service releases.
 */
package com.melraria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.melraria.pickupalert.AlertActivity;
import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** CheckScreenOnOff, which keeps its own baseline, and PickUpService, which is handed one. */
@RunWith(RobolectricTestRunner.class)
public class PickUpDetectionTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	private final AtomicInteger prepared = new AtomicInteger();
	private Sensor accelerometer;
	private ServiceController<CheckScreenOnOff> controller;

	@Before
	public void setUp() {
		// Gives every source 300 ms of length and no delay, and counts each lookup in prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			prepared.incrementAndGet();
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
	}

	private void armed() {
		controller = Robolectric.buildService(CheckScreenOnOff.class).create();
		controller.startCommand(0, 1);
	}

	/** Sends one reading to what listens on the accelerometer, the services' listeners among them. */
	private void reading(float z) {
		// x and y stay at 0.5 and the timestamp is fixed, so only z differs between readings.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0.5f, 0.5f, z }).setTimestamp(1).build());
	}

	/**
	 * Idling the main looper lets the registered receivers handle the broadcast before the test
	 * continues.
	 */
	private void screen(String action) {
		app.sendBroadcast(new Intent(action));
		ShadowLooper.idleMainLooper();
	}

	private String notification() {
		Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(6789);
		return note.extras.getString(Notification.EXTRA_TEXT);
	}

	/**
	 * Consumes the next activity started from the application, so each call sees only the starts
	 * since the previous call.
	 */
	private String startedActivity() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** From a baseline z of 9.8, a reading at smallZ does nothing and one at pickedUpZ opens the alarm. */
	private void assertOpensTheAlarmOnce(float smallZ, float pickedUpZ) {
		reading(smallZ);
		assertNull(startedActivity());
		reading(pickedUpZ);
		assertEquals(AlertActivity.class.getName(), startedActivity());
		assertFalse(CF.readDataBoolean(app, SysConstraint.KEY_IS_PASSED, true));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// A further reading, 9.8 below the baseline, must not open the alarm again.
		reading(0f);
		assertNull(startedActivity());
	}

	@Test
	public void pickUpAfterScreenOffOpensTheAlarmOnce() {
		armed();
		assertEquals("Service Started", notification());
		reading(9.8f);
		screen(Intent.ACTION_SCREEN_OFF);
		// Going screen-off prepares exactly one media source.
		assertEquals(1, prepared.get());
		// The default height is 3: going from 9.8 to 7 is a drop of 2.8, below 3, while going from
		// 9.8 to 5.5 is a drop of 4.3, above it.
		assertOpensTheAlarmOnce(7f, 5.5f);
		assertTrue(shadowOf(sensors).hasListener(controller.get()));
		controller.destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void storedPickUpHeightIsTheThreshold() {
		// With the height at 5, going from 9.8 to 5.5 drops only 4.3, too little, while going from
		// 9.8 to 4 drops 5.8, which is enough.
		CF.writeData(app, SysConstraint.KEY_PICK_UP_VALUE, 5);
		armed();
		reading(9.8f);
		screen(Intent.ACTION_SCREEN_OFF);
		assertOpensTheAlarmOnce(5.5f, 4f);
	}

	@Test
	public void screenOnStopsListeningAndStoppingTheServiceUnregisters() {
		armed();
		reading(9.8f);
		screen(Intent.ACTION_SCREEN_OFF);
		// After the screen comes on, even a drop of 9.8 opens nothing.
		screen(Intent.ACTION_SCREEN_ON);
		reading(0f);
		assertNull(startedActivity());

		controller.destroy();
		// Destroying also changes notification 6789 to Service Stopped and unregisters the sensor
		// listener and every broadcast receiver.
		assertEquals("Service Stopped", notification());
		assertFalse(shadowOf(sensors).hasListener(controller.get()));
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void pickUpServiceOpensTheAlarmOnceOnAZChangeAboveThreeFromTheGivenBaseline() {
		Intent intent = new Intent(app, PickUpService.class)
				.putExtra("EXTRA_X", 0.5f).putExtra("EXTRA_Y", 0.5f).putExtra("EXTRA_Z", 9.8f);
		ServiceController<PickUpService> service = Robolectric.buildService(PickUpService.class, intent).create().startCommand(0, 1);
		// Going from 9.8 to 7 drops 2.8, and going from 9.8 to 6.5 drops 3.3, just above three.
		assertOpensTheAlarmOnce(7f, 6.5f);
		service.destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
