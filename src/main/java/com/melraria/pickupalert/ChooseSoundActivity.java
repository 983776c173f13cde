/*
 * Lets the user pick an alert sound file, reset to the bundled default, and preview the current
 * choice. The chosen file path is stored under the music key, where "DEFAULT" or an empty value
 * means the bundled police.ogg; both the label and the preview read this key. A single MediaPlayer
 * field holds whatever is playing, so the play button, stop button and back press all act on the
 * same player.
 */
package com.melraria.pickupalert;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;

public class ChooseSoundActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnChoose;
	private Button btnReset;
	private Button btnPlay;
	private Button btnStop;
	private TextView lblSound;

	MediaPlayer playSound;

	/**
	 * Request code that onActivityResult matches to recognise the file chooser's result.
	 */
	private static final int REQUEST_CHOOSER = 1234;
	private LinearLayout llSetting;
	private LinearLayout llBack;

	private void initHeader() {
		RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.layout_header);
		TextView lblTitle = (TextView) rlHeader.findViewById(R.id.lblTitle);
		llSetting = (LinearLayout) rlHeader.findViewById(R.id.llSetting);
		llSetting.setVisibility(View.GONE);
		lblTitle.setText("Change Alert Sound");
		llBack = (LinearLayout) rlHeader.findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		CF.setFont(getAssets(), lblTitle, SysConstraint.FONT_BOLD);
	}

	private void initLayout() {
		btnChoose = (Button) findViewById(R.id.btnChoose);
		btnReset = (Button) findViewById(R.id.btnResetDefault);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnStop = (Button) findViewById(R.id.btnStop);
		lblSound = (TextView) findViewById(R.id.lblSound);

		btnChoose.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnStop.setOnClickListener(this);
	}

	private void initData() {
		String music_file = CF.readDataString(getApplicationContext(),
				SysConstraint.KEY_MUSIC, "DEFAULT");
		// Empty and "DEFAULT" are both treated as no custom sound.
		if (!music_file.equals("") && !music_file.equals("DEFAULT")) {
			lblSound.setText("Current Sound: " + music_file);
		} else {
			lblSound.setText("Current Sound: Default");
		}
		CF.setFont(getAssets(), lblSound, SysConstraint.FONT_MEDIUM);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_change_sound);
		initHeader();
		initLayout();
		initData();
		initAdmob();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CHOOSER:
			if (resultCode == RESULT_OK) {
				final Uri uri = data.getData();

				try {
					String path;

					// Try to find the actual absolute filesystem path to the
					// media
					// chosen.
					if (uri != null && "content".equals(uri.getScheme())) {
						// For content URIs the path is read from the DATA column of the first row
						// the media store returns. Other URIs use their own path directly.
						Cursor cursor = getContentResolver().query(uri,
								new String[] { MediaStore.Audio.Media.DATA },
								null, null, null);
						try {
							cursor.moveToFirst();
							path = cursor.getString(0);
						} finally {
							cursor.close();
						}
					} else {
						path = uri.getPath();
					}
					// Only paths ending in mp3, ogg or wav are accepted. The test is on the
					// string's ending and is case-sensitive, so "song.MP3" is rejected.
					if (path.endsWith("mp3") || path.endsWith("ogg")
							|| path.endsWith("wav")) {
						lblSound.setText("Current Sound: " + path);
						// Any previous preview is released before a new player replaces it.
						if (playSound != null)
							playSound.release();
						playSound = CF.playSoundFromSd(
								getApplicationContext(), path, false, false,
								false);
						// The key is written only after playback setup returns without throwing.
						// An exception goes to the catch and skips the write.
						CF.writeData(getApplicationContext(),
								SysConstraint.KEY_MUSIC, path);
					} else {
						CF.alert(this, "Alert",
								"This file is not supported", "OK");
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// playSound may be null or in a state where stop throws. The exception is swallowed so
			// that back navigation still proceeds.
			playSound.stop();
		} catch (Exception e) {
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == llBack.getId()) {
			onBackPressed();
		} else if (v.getId() == btnChoose.getId()) {
			Intent intent = Intent.createChooser(
					FileUtils.createGetContentIntent(), "Select a file");
			startActivityForResult(intent, REQUEST_CHOOSER);
		} else if (v.getId() == btnReset.getId()) {
			// Reset writes the sentinel rather than clearing the key, which matches the checks in
			// initData and the play branch.
			CF.writeData(getApplicationContext(), SysConstraint.KEY_MUSIC,
					"DEFAULT");
			lblSound.setText("Current Sound: Default");
		} else if (v.getId() == btnPlay.getId()) {
			try {
				String music_file = CF.readDataString(
						getApplicationContext(), SysConstraint.KEY_MUSIC,
						"DEFAULT");
				if (!music_file.equals("") && !music_file.equals("DEFAULT")) {
					// A player that is still playing is left alone, so pressing play twice does
					// not start a second overlapping sound. Otherwise a new player is created.
					if (playSound != null) {
						if (playSound.isPlaying()) {
							// DO NOTHING
						} else {
							playSound = CF.playSoundFromSd(getApplicationContext(),
									music_file, false, true, false);
						}
					} else {
						playSound = CF.playSoundFromSd(
								getApplicationContext(), music_file, false, true,
								false);
					}

				} else {
					if (playSound != null) {
						if (playSound.isPlaying()) {
							// DO NOTHING
						} else {
							playSound = CF.playSound(getApplicationContext(),
									"police.ogg", false, true, false);
						}
					} else {
						playSound = CF.playSound(getApplicationContext(),
								"police.ogg", false, true, false);
					}
				}
			} catch (Exception e) {
			}
		} else if (v.getId() == btnStop.getId()) {
			try {
				playSound.stop();
			} catch (Exception e) {
			}
		}
	}
}
