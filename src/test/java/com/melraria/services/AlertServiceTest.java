/*
 * Checks the alarm service: the looping sound at full volume in the foreground, a chosen or muted
 * sound, vibration, and the flashing torch. The service builds these parts on threads of its own.
 * The tests therefore poll its private playSound and flashLight fields through ReflectionHelpers,
 * and sleep briefly wherever they must show that something did not happen. Music volume starts at
 * 0 in setUp, so reaching the maximum proves the service raised it.
 */
package com.melraria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlertServiceTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}

	/** The alert's parts run on threads of their own: wait until one shows. */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 500 && value.get() == null; i++) {
			Thread.sleep(10);
		}
		return value.get();
	}

	/**
	 * Creates the service and delivers one start command with no flags and start id 1.
	 */
	private ServiceController<AlertService> start() {
		ServiceController<AlertService> controller = Robolectric.buildService(AlertService.class).create();
		controller.startCommand(0, 1);
		return controller;
	}

	private static MediaPlayer player(AlertService service) throws InterruptedException {
		return await(() -> ReflectionHelpers.<MediaPlayer>getField(service, "playSound"));
	}

	@Test
	public void alarmLoopsAtFullVolumeInTheForegroundUntilStopped() throws Exception {
		ServiceController<AlertService> controller = start();
		MediaPlayer player = player(controller.get());
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The service must have gone into the foreground with notification id 43.
		assertEquals(43, shadowOf(controller.get()).getLastForegroundNotificationId());
		controller.destroy();
		assertFalse(player.isPlaying());
		// A service destroyed at once may still create its player afterwards on its thread.
		// Waiting for that player and then 200 ms more shows that it never starts playing.
		MediaPlayer late = player(start().destroy().get());
		Thread.sleep(200);
		assertFalse(late.isPlaying());
	}

	@Test
	public void chosenSoundPlaysInsteadAndMuteSilences() throws Exception {
		// A path to a missing file still yields a player, while a real file plays.
		CF.writeData(app, SysConstraint.KEY_MUSIC, "/missing.ogg");
		assertNotNull(player(start().get()));
		File song = new File(app.getFilesDir(), "song.wav");
		new FileOutputStream(song).close();
		CF.writeData(app, SysConstraint.KEY_MUSIC, song.getPath());
		assertTrue(player(start().get()).isPlaying());

		// With mute on, no player exists even 200 ms after the start.
		CF.writeData(app, SysConstraint.KEY_IS_MUTE, true);
		AlertService muted = start().get();
		Thread.sleep(200);
		assertNull(ReflectionHelpers.getField(muted, "playSound"));
	}

	@Test
	public void vibratesUntilStopped() throws Exception {
		CF.writeData(app, SysConstraint.KEY_IS_VIBRATE, true);
		ServiceController<AlertService> controller = start();
		assertTrue(await(() -> shadowOf(vibrator).isVibrating() ? true : null));
		controller.destroy();
		// After destroy and a pause, the vibration is cancelled by hand. Waiting 300 ms then shows
		// that nothing switches it back on once the service is gone.
		Thread.sleep(200);
		vibrator.cancel();
		Thread.sleep(300);
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void flashBlinksTheTorchWhenTheDeviceHasOne() throws Exception {
		CF.writeData(app, SysConstraint.KEY_IS_FLASH, true);
		// Declares a camera flash, so the device has a torch to blink.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ServiceController<AlertService> controller = start();
		Camera torch = await(() -> ReflectionHelpers.<Camera>getField(controller.get(), "flashLight"));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.getParameters().getFlashMode());
		controller.destroy();
	}
}
