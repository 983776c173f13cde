/*
 * Static helpers shared across the app: typed reads and writes of one shared preferences file, a
 * simple dialog, a status-bar notification, a check whether the clock time falls in an hour
 * window, sound playback from a file path or an asset, vibration and camera-flash torch control.
 * No state is kept between calls. Callers own the returned MediaPlayer and Camera objects, and a
 * Camera from flashLightOn is meant to be handed back to flashLightOff, which stops and releases
 * it.
 */
package com.melraria.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melraria.pickupalert.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat") public class CF {
	/**
	 * Every read and write helper opens the same preferences file named by SysConstraint.KEY, so a
	 * key written by writeData is read back by the matching readData overload; defaultVal is
	 * returned when the key is absent.
	 */
	public static int readDataInt(Context context, String key, int defaultVal) {
		// MODE_MULTI_PROCESS makes the file reload when another process has changed it.
		SharedPreferences settings = context.getSharedPreferences(
				SysConstraint.KEY, Context.MODE_MULTI_PROCESS);
		return settings.getInt(key, defaultVal);
	}

	public static boolean readDataBoolean(Context context, String key,
			boolean defaultVal) {
		SharedPreferences settings = context.getSharedPreferences(
				SysConstraint.KEY, Context.MODE_MULTI_PROCESS);
		return settings.getBoolean(key, defaultVal);

	}

	public static String readDataString(Context context, String key,
			String defaultVal) {
		SharedPreferences settings = context.getSharedPreferences(
				SysConstraint.KEY, Context.MODE_MULTI_PROCESS);
		return settings.getString(key, defaultVal);

	}

	public static long readDataLong(Context context, String key, long defaultVal) {
		SharedPreferences settings = context.getSharedPreferences(
				SysConstraint.KEY, Context.MODE_MULTI_PROCESS);
		return settings.getLong(key, defaultVal);

	}

	public static void writeData(Context context, String key, int data) {
		SharedPreferences settings = context.getSharedPreferences(
				SysConstraint.KEY, Context.MODE_MULTI_PROCESS);
		// commit() writes synchronously and returns only after the value is stored, so a later
		// read in another process sees it.
		settings.edit().putInt(key, data).commit();
	}

	public static void writeData(Context context, String key, String data) {
		SharedPreferences settings = context.getSharedPreferences(
				SysConstraint.KEY, Context.MODE_MULTI_PROCESS);
		settings.edit().putString(key, data).commit();
	}

	public static void writeData(Context context, String key, long data) {
		SharedPreferences settings = context.getSharedPreferences(
				SysConstraint.KEY, Context.MODE_MULTI_PROCESS);
		settings.edit().putLong(key, data).commit();
	}

	public static void writeData(Context context, String key, boolean data) {
		SharedPreferences settings = context.getSharedPreferences(
				SysConstraint.KEY, Context.MODE_MULTI_PROCESS);
		settings.edit().putBoolean(key, data).commit();
	}

	/**
	 * The empty listener means tapping the single button only dismisses the dialog.
	 */
	public static void alert(Context c, String header, String content,
			String btn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(header)
				.setMessage(content)
				.setNegativeButton(btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		builder.create().show();
	}

	/**
	 * Posts a notification whose tap opens activity cls as a launcher entry in a new task; every
	 * exception is swallowed, so a failure posts nothing and reports nothing.
	 */
	public static void showNotification(Context c, String ticker, String title,
			String content, Class<?> cls) {
		NotificationManager mNotificationManager = null;
		Notification notification = null;
		try {
			mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
			try {
				Intent showTaskIntent = new Intent(c, cls);
				showTaskIntent.setAction(Intent.ACTION_MAIN);
				showTaskIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				showTaskIntent
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across calls,
				// refreshing it with the newest intent.
				PendingIntent contentIntent = PendingIntent.getActivity(
						c,
						0,
						showTaskIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					notification = new Notification.Builder(c)
							.setTicker(ticker).setContentTitle(title).setContentText(content)
							.setSmallIcon(R.drawable.ic_launcher)
							.setWhen(System.currentTimeMillis())
							.setContentIntent(contentIntent).build();
				} else {
					// The legacy constructor sets only icon, ticker and time; title, content and
					// the tap intent are not attached on this path.
					notification = new Notification(R.drawable.ic_launcher, ticker,
							System.currentTimeMillis());
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
				}
			} catch (Exception e) {
				notification = new Notification(
						R.drawable.ic_launcher,
						ticker,
						System.currentTimeMillis());
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
			}
			if (notification != null) {
				try {
					// The fixed id 6789 makes each call replace the previous notification rather
					// than add another.
					mNotificationManager.notify(6789, notification);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Tells whether the current time lies strictly inside the window from the left to the right
	 * boundary. Hours and minutes arrive as numeric strings, and a non-numeric hour throws
	 * NumberFormatException. Boundaries and now are placed on fixed calendar days so they compare
	 * as Dates.
	 */
	@SuppressLint("SimpleDateFormat") public static boolean isNowBetweenHours(String leftBoundaryHours,
			String leftBoundaryMinutes, String rightBoundaryHours,
			String rightBoundaryMinutes) throws ParseException {
		// left boundary
		int hours_l = Integer.parseInt(leftBoundaryHours);
		int hours_r = Integer.parseInt(rightBoundaryHours);
		// When the left hour is not below the right hour the window crosses midnight, so the right
		// boundary goes on the next day; e.g. 22:00 to 06:00 gives 2000-01-01 22:00 and 2000-01-02
		// 06:00.
		boolean isNextDay = false;
		if (hours_l >= hours_r)
			isNextDay = true;
		String strBoundaryLeft = leftBoundaryHours + ":" + leftBoundaryMinutes
				+ ":00";
		String strBoundaryRight = rightBoundaryHours + ":"
				+ rightBoundaryMinutes + ":00";
		DateFormat formatter = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss");

		Date leftTimeBoundary = formatter.parse("2000-01-01 "
				+ strBoundaryLeft);
		Date rightTimeBoundary;
		if (isNextDay) {
			rightTimeBoundary = formatter.parse("2000-01-02 "
					+ strBoundaryRight);
		} else {
			rightTimeBoundary = formatter.parse("2000-01-01 "
					+ strBoundaryRight);
		}

		String strNow;
		Date now;
		// Now
		DateFormat extract_time_formatter = new SimpleDateFormat("HH:mm:ss");
		if (isNextDay) {
			strNow = extract_time_formatter.format(new Date());
			// With window 22:00 to 06:00, now 03:00 becomes 2000-01-02 03:00, before the right
			// boundary, so it is inside; now 23:30 lands after 06:00 and is moved back.
			now = formatter.parse("2000-01-02 " + strNow);
			// before midnight the current time still belongs to the first day
			if (now.after(rightTimeBoundary))
				now = formatter.parse("2000-01-01 " + strNow);
		} else {
			strNow = extract_time_formatter.format(new Date());
			now = formatter.parse("2000-01-01 " + strNow);
		}
		// after and before are strict, so a time equal to either boundary counts as outside.
		return (now.after(leftTimeBoundary) && now.before(rightTimeBoundary));
	}

	public static void raiseVolumeMax(Context c) {
		AudioManager am = (AudioManager) c.getSystemService(c.AUDIO_SERVICE);
		am.setStreamVolume(am.STREAM_MUSIC, am.getStreamMaxVolume(am.STREAM_MUSIC), 0);
	}

	/**
	 * Plays a file by path, optionally maxing volume, looping and starting. Errors are printed and
	 * the player is still returned; if the file cannot be opened it has no data source. The caller
	 * must release it.
	 */
	public static MediaPlayer playSoundFromSd(Context c, String fileName,
			boolean isLoop, boolean isStart, boolean isRaiseMax) {

		if (isRaiseMax)
			raiseVolumeMax(c);
		MediaPlayer mMediaPlayer = new MediaPlayer();
		FileInputStream fileStream = null;
		try {
			fileStream = new FileInputStream(fileName);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return mMediaPlayer;
		}
		try {
			mMediaPlayer.setDataSource(fileStream.getFD());
			fileStream.close();
			mMediaPlayer.setLooping(isLoop);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// prepare runs even after a failed setDataSource, and the resulting exception is only
			// printed.
			mMediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (isStart)
			mMediaPlayer.start();
		return mMediaPlayer;
	}

	/**
	 * Reads fileName from the APK assets instead, and returns null on any failure rather than a
	 * half-built player.
	 */
	public static MediaPlayer playSound(Context c, String fileName,
			boolean isLooping, boolean isStart, boolean isRaiseMax) {
		try {
			if (isRaiseMax)
				raiseVolumeMax(c);
			MediaPlayer player = new MediaPlayer();
			AssetFileDescriptor descriptor;
			descriptor = c.getAssets().openFd(fileName);

			player.setLooping(isLooping);
			// An openFd asset is a slice of the APK file, so offset and length select just that
			// asset.
			player.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			player.prepare();
			if (isStart)
				player.start();

			return player;
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * type is an asset path such as SysConstraint.FONT_REGULAR; each call loads a new Typeface.
	 */
	public static void setFont(AssetManager am, TextView txt, String type) {
		Typeface tf = Typeface.createFromAsset(am, type);
		txt.setTypeface(tf);
	}

	public static void setFont(AssetManager am, EditText txt, String type) {
		Typeface tf = Typeface.createFromAsset(am, type);
		txt.setTypeface(tf);
	}

	public static void setFont(AssetManager am, Button btn, String type) {
		Typeface tf = Typeface.createFromAsset(am, type);
		btn.setTypeface(tf);
	}

	public static void vibrate(Context c, int miliseconds) {
		Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(miliseconds);
	}

	public static boolean hasFlash(Context c) {
		boolean retVal = false;
		if (c.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Opens the default camera in torch mode and starts preview, which keeps the light on. Returns
	 * null when there is no flash or opening fails.
	 */
	public static Camera flashLightOn(Context c) {
		Camera cam = null;
		try {
			if (c.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {
				cam = Camera.open();
				Parameters p = cam.getParameters();
				p.setFlashMode(Parameters.FLASH_MODE_TORCH);
				cam.setParameters(p);
				cam.startPreview();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cam;
	}

	public static void flashLightOff(Context c, Camera cam) {
		try {
			if (c.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {
				// Stopping preview turns the torch off and release frees the camera; a null cam
				// throws inside the try and is only printed.
				cam.stopPreview();
				cam.release();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
