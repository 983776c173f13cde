/*
 * Raises the alert once when the phone tilts away from a baseline reading. The baseline arrives in
 * the EXTRA_X/Y/Z extras of the start intent. The service then listens to the accelerometer. On
 * the first event whose Z value differs from the baseline by more than 3, it acquires a
 * screen-waking lock, writes false to KEY_IS_PASSED, opens AlertActivity and unregisters itself.
 * onUnbind and onDestroy also remove the listener.
 */
package com.melraria.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.melraria.pickupalert.AlertActivity;
import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;

public class PickUpService extends Service implements SensorEventListener {

	private SensorManager mSensorManager;
	private Sensor mAcrometter;
	private float x = 0, y = 0, z = 0;
	private PowerManager pm;
	private PowerManager.WakeLock wakeLock;

	@Override	
	public void onDestroy(){
		mSensorManager.unregisterListener(this, mAcrometter);
		// The lock is created in onStartCommand and acquired only when a trigger fires, so it may
		// not be held here.
		if (wakeLock.isHeld()) wakeLock.release();
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind(Intent intent){
		try{
			mSensorManager.unregisterListener(this, mAcrometter);
		} catch(Exception e){}
		return super.onUnbind(intent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing extra gives 0, so with no baseline any reading whose Z value exceeds 3 in size
		// triggers.
		x = intent.getFloatExtra("EXTRA_X", 0);
		y = intent.getFloatExtra("EXTRA_Y", 0);
		z = intent.getFloatExtra("EXTRA_Z", 0);
		
		pm = (PowerManager)getApplicationContext().getSystemService(Context.POWER_SERVICE);
		// The lock is only built here; acquiring it waits until a pick-up is detected.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
				PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
		
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAcrometter = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, mAcrometter, SensorManager.SENSOR_DELAY_NORMAL);
		Log.d("SAC", "COME HERE");
		// A restart after the process is killed hands the same intent, and so the baseline, again.
		return START_REDELIVER_INTENT;
	}

	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == mAcrometter.getType()){
			float tx = event.values[SensorManager.DATA_X];
			float ty = event.values[SensorManager.DATA_Y];
			float tz = event.values[SensorManager.DATA_Z];
			
			float diffX = Math.abs(tx - x);
			float diffY = Math.abs(ty - y);
			float diffZ = Math.abs(tz - z);
			// The threshold is fixed at 3 here and only Z is compared; for example, a baseline z
			// of 9.8 and a reading of 6.5 give 3.3, which triggers.
			if(diffZ > 3){
				try{
					wakeLock.acquire();
					CF.writeData(getApplicationContext(), SysConstraint.KEY_IS_PASSED, false);
					Intent i = new Intent(PickUpService.this, AlertActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					// Unregistering after the first trigger keeps later events from opening
					// AlertActivity again for this start.
					mSensorManager.unregisterListener(this, mAcrometter);
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Accuracy changes are only logged and do not affect the baseline or the threshold.
		Log.d("SAC", "onAccuracyChanged");
	}

	public IBinder onBind(Intent arg0) {
		Log.d("SAC", "onBind");
		return null;
	}

}
