/*
 * Checks the sound picker screen: choosing a file through the system picker, refusing a file type
 * it cannot play, and resetting to the default alarm. Each choice is stored under KEY_MUSIC and
 * echoed in the lblSound label. The play and stop buttons are checked through the screen's
 * playSound field.
 */
package com.melraria.pickupalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ChooseSoundActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private ChooseSoundActivity activity;

	@Before
	public void setUp() {
		// Robolectric's MediaPlayer plays only sources it has media info for. This provider gives
		// every source 1000 ms of length and no preparation delay, so any path the screen picks
		// can be played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Robolectric.setupActivity(ChooseSoundActivity.class);
	}

	private String label() {
		return ((TextView) activity.findViewById(R.id.lblSound)).getText().toString();
	}

	private String music() {
		return CF.readDataString(app, SysConstraint.KEY_MUSIC, "");
	}

	/**
	 * Creates an empty file; the tests need only that the file exists under the given name.
	 */
	private File file(String name) throws IOException {
		File f = new File(app.getFilesDir(), name);
		new FileOutputStream(f).close();
		return f;
	}

	/**
	 * Clicks Choose and checks for a chooser, started with request code 1234, that wraps an
	 * openable GET_CONTENT for any type. It then returns RESULT_OK with the given uri, as if the
	 * user had picked it.
	 */
	private void choose(Uri uri) {
		activity.findViewById(R.id.btnChoose).performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1234, started.requestCode);
		Intent content = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
		assertEquals("*/*", content.getType());
		assertTrue(content.hasCategory(Intent.CATEGORY_OPENABLE));
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void chosenFileIsSavedShownAndPlayed() throws IOException {
		assertEquals("Current Sound: Default", label());
		String path = file("song.mp3").getPath();
		choose(Uri.fromFile(new File(path)));
		// A file uri is stored as its plain path.
		assertEquals(path, music());
		assertEquals("Current Sound: " + path, label());
		activity.findViewById(R.id.btnPlay).performClick();
		assertTrue(activity.playSound.isPlaying());
		activity.findViewById(R.id.btnStop).performClick();
		assertFalse(activity.playSound.isPlaying());
	}

	@Test
	public void contentUriIsResolvedThroughMediaStore() throws IOException {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, "tune.ogg");
		// Creates a MediaStore row named tune.ogg and writes content to it. The screen is expected
		// to turn this content uri into a real file path that keeps the .ogg ending.
		Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		app.getContentResolver().openOutputStream(uri).close();
		choose(uri);
		assertTrue(new File(music()).exists());
		assertTrue(music().endsWith(".ogg"));
	}

	@Test
	public void unsupportedFileIsRefused() throws IOException {
		choose(Uri.fromFile(file("notes.txt")));
		assertEquals("This file is not supported",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refused file leaves KEY_MUSIC unset, read here with an empty default.
		assertEquals("", music());
	}

	@Test
	public void resetStoresDefaultAndPlayUsesTheAlarmAssetUntilBack() {
		// A custom path is stored first to show that reset really overwrites it with DEFAULT.
		CF.writeData(app, SysConstraint.KEY_MUSIC, "/sdcard/x.mp3");
		activity.findViewById(R.id.btnResetDefault).performClick();
		assertEquals("DEFAULT", music());
		assertEquals("Current Sound: Default", label());
		activity.findViewById(R.id.btnPlay).performClick();
		assertTrue(activity.playSound.isPlaying());
		// Back both stops the playing sound and closes the screen.
		activity.findViewById(R.id.llBack).performClick();
		assertFalse(activity.playSound.isPlaying());
		assertTrue(activity.isFinishing());
	}
}
