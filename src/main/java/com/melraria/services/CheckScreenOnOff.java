/*
 * Watches for the phone being picked up while its screen is off. While the screen is on, the
 * service's own accelerometer listener keeps storing the latest reading as a baseline in x, y and
 * z. On screen-off the receiver waits 2.5 s, sets isStarted to freeze that baseline, and registers
 * a ListenWake listener. ListenWake compares each new reading with the baseline and, past a
 * threshold, wakes the screen and opens AlertActivity. On screen-on, ListenWake is removed and the
 * baseline updates again.
 */
package com.melraria.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.melraria.pickupalert.AlertActivity;
import com.melraria.pickupalert.MainActivity;
import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;

public class CheckScreenOnOff extends Service implements SensorEventListener {
	ListenWake lw = null;
	private CheckScreen checkScreen;
	private SensorManager mSensorManager, mSensorManager2;
	private Sensor mAcrometter, mAcrometter2;
	/**
	 * Baseline reading, updated by this service's listener only while isStarted is false.
	 */
	private float x = 0, y = 0, z = 0;
	private boolean isStarted = false;
	private PowerManager.WakeLock wakeLock;
	
	private boolean isCheckPickUpServiceRunning()
	{
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE); 
		// Looks for PickUpService by class name among the running services and returns true on the
		// first match.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) { 
		    if (PickUpService.class.getName().equals(service.service.getClassName())) { 
		         return true; 
		    } 
		} 
		return false;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			mAcrometter = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// Registers this service itself as the baseline listener; its onSensorChanged at the
			// bottom does the updating.
			mSensorManager.registerListener(this, mAcrometter, SensorManager.SENSOR_DELAY_NORMAL);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.SCREEN_OFF");
			filter.addAction("android.intent.action.SCREEN_ON");
			checkScreen = new CheckScreen();
			// The screen broadcasts are caught by a receiver registered here at runtime, and
			// onDestroy unregisters it.
			registerReceiver(checkScreen, filter);
			CF.showNotification(this, "Service Started", "Pick up Alert", "Service Started", MainActivity.class);
			Log.d(SysConstraint.LOG_TAG, "onStartCommand");
			Notification note=new Notification(0, null, System.currentTimeMillis());
	        note.flags|=Notification.FLAG_NO_CLEAR;
	        // The notification uses icon 0 and FLAG_NO_CLEAR, and startForeground keeps the
	        // watcher running as a foreground service.
	        startForeground(42, note);
		} catch(Exception e){}
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		CF.showNotification(this, "Service Stopped", "Pick up Alert", "Service Stopped", MainActivity.class);
		stopListenAccelometer();
		unregisterReceiver(checkScreen);
		if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
	}
	
	private void stopListenAccelometer()
	{
		try{
			mSensorManager.unregisterListener(this, mAcrometter);
			// mSensorManager2 stays null until the first screen-off, so before then this call
			// throws and the catch swallows it; the baseline listener has already been removed by
			// that point.
			mSensorManager2.unregisterListener(lw, mAcrometter2);
		} catch(Exception e){}
	}
	
	@Override
	public boolean onUnbind(Intent intent){
		return super.onUnbind(intent);
	}

	class CheckScreen extends BroadcastReceiver{

		@Override
		public synchronized void onReceive(Context c, Intent intent) {
			
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
				try {
					mSensorManager2 = (SensorManager) getSystemService(SENSOR_SERVICE);
					Thread.sleep(2500);
					// isStarted becomes true only after the 2.5 s wait, so the frozen baseline
					// holds whatever the first listener stored last before that moment.
					isStarted = true;
					mAcrometter2 = mSensorManager2.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
					lw = new ListenWake();
					mSensorManager2.registerListener(lw, mAcrometter2, SensorManager.SENSOR_DELAY_NORMAL);
					MediaPlayer beep = CF.playSound(c, "startbeep.ogg", false, true, true);
					// The start beep is released once it finishes playing, so each screen-off does
					// not leave a player behind.
					if (beep != null) beep.setOnCompletionListener(MediaPlayer::release);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
				isStarted = false;
				// Removes ListenWake from every sensor and leaves the baseline listener
				// registered.
				mSensorManager2.unregisterListener(lw);
			}
		}
	}

	class ListenWake implements SensorEventListener{

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		public void onSensorChanged(SensorEvent event) {
			float tx = event.values[SensorManager.DATA_X];
			float ty = event.values[SensorManager.DATA_Y];
			float tz = event.values[SensorManager.DATA_Z];
			
			float diffX = Math.abs(tx - x);
			float diffY = Math.abs(ty - y);
			float diffZ = Math.abs(tz - z);
			
			// The threshold is read again on every event with a default of 3, and only the Z axis
			// is tested; for example, a baseline z of 9.8 and a reading of 5.0 give 4.8 > 3, which
			// triggers.
			int heightValue = CF.readDataInt(getApplicationContext(), SysConstraint.KEY_PICK_UP_VALUE, 3);
			
			if(diffZ > heightValue){
				try{
					CF.writeData(getApplicationContext(), SysConstraint.KEY_IS_PASSED, false);
					PowerManager pm = (PowerManager)getApplicationContext().getSystemService(Context.POWER_SERVICE);
					// Any earlier lock is released first so only one is held; FULL_WAKE_LOCK with
					// ACQUIRE_CAUSES_WAKEUP turns the screen on, and the lock stays held until the
					// next trigger or onDestroy.
					if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
					wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
							PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
					wakeLock.acquire();
					
					// ListenWake is removed before AlertActivity starts, so later events cannot
					// start it again; the baseline listener stays for the next screen-off.
					mSensorManager2.unregisterListener(lw, mAcrometter2);
					
					Intent i = new Intent(CheckScreenOnOff.this, AlertActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		// Only accelerometer events update the baseline, and only while no screen-off watch is
		// active.
		if(event.sensor.getType() == mAcrometter.getType()){
			if(!isStarted){
				x = event.values[0];
				y = event.values[1];
				z = event.values[2];
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
