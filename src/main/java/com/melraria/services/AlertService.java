/*
 * Runs the alarm outputs: on each start it reads stored flags and launches separate threads for
 * sound, a flashing light and vibration, then moves the service to the foreground. The flash and
 * vibration loops, and a late-arriving sound player, all check the shared volatile isStop flag.
 * onUnbind and onDestroy set that flag and stop whatever is already running.
 */
package com.melraria.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;

public class AlertService extends Service {
	/**
	 * Volatile because the PlayMusic thread writes it while onUnbind and onDestroy read it on the
	 * main thread.
	 */
	private volatile MediaPlayer playSound;
	private Camera flashLight = null;
	/**
	 * Nothing shown resets this to false, so once a stop sets it, the loops in this instance end
	 * for good.
	 */
	private volatile boolean isStop = false;
	
	class PlayMusic extends Thread
	{
		private Context c;
		
		public PlayMusic(Context c)
		{
			this.c = c;
		}
		
		public void run(){
			String musicFile = CF.readDataString(c, SysConstraint.KEY_MUSIC, "DEFAULT");
			// An empty string, or the "DEFAULT" fallback passed above, selects the bundled
			// police.ogg; any other value goes to playSoundFromSd as the file to play.
			if(musicFile.equals("") || musicFile.equals("DEFAULT"))
				playSound = CF.playSound(getApplicationContext(), "police.ogg", true, true, true);
			else
				playSound = CF.playSoundFromSd(getApplicationContext(), musicFile, true, true, true);
			// A stop that came before the player was set found nothing to stop.
			if(isStop && playSound != null)
				playSound.release();
		}
	}
	
	class FlashLightOn extends Thread
	{
		public void run(){
			// The off call sits in finally so it also runs when the sleep or the on call throws;
			// the light is then off whenever a pass ends.
			while(!isStop)
			{
				try{
					flashLight = CF.flashLightOn(getApplicationContext());
					Thread.sleep(200);
				} catch(Exception e){
				} finally{
					try{
						CF.flashLightOff(getApplicationContext(), flashLight);
					} catch(Exception e){
					}
				}
			}
		}
	}
	
	class VibrateOn extends Thread
	{
		public void run(){
			// Passes 200 to CF.vibrate and then waits 100 ms before the next call, repeating until
			// isStop is set.
			while(!isStop)
			{
				try{
					CF.vibrate(getApplicationContext(), 200);
					Thread.sleep(100);
				} catch(Exception e){
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// Each output is gated by its own stored flag, read with a default of false; sound is
			// the inverse case, playing unless mute is set.
			if(!CF.readDataBoolean(getApplicationContext(), SysConstraint.KEY_IS_MUTE, false)){
				PlayMusic pm = new PlayMusic(getApplicationContext());
				pm.start();
			}
			
			if(CF.readDataBoolean(getApplicationContext(), SysConstraint.KEY_IS_FLASH, false))
			{
				// Both the stored flash flag and CF.hasFlash must be true before the flash thread
				// starts.
				if(CF.hasFlash(getApplicationContext()))
				{
					FlashLightOn flo = new FlashLightOn();
					flo.start();
				}
			}
			
			if(CF.readDataBoolean(getApplicationContext(), SysConstraint.KEY_IS_VIBRATE, false))
			{
				VibrateOn vo = new VibrateOn();
				vo.start();
			}
			
			Notification note = new Notification(0, null,
					System.currentTimeMillis());
			note.flags |= Notification.FLAG_NO_CLEAR;
			// Foreground id 43 differs from the 42 used by CheckScreenOnOff, so each service posts
			// its own notification.
			startForeground(43, note);
		} catch (Exception e) {
		}
		// With START_STICKY the system may recreate the service after a kill, which runs this
		// method again and restarts the enabled outputs.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent){
		try{
			// The flag is set before anything else so the loop threads stop at their next check;
			// the player is only stopped here and released in onDestroy.
			isStop = true;
			if(playSound != null)
				playSound.stop();
			if(flashLight != null)
				CF.flashLightOff(getApplicationContext(), flashLight);
		} catch(Exception e){
		}
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy(){
		isStop = true;
		try{
			if(playSound != null) {
				playSound.stop();
				playSound.release();
			}
			if(flashLight != null)
				CF.flashLightOff(getApplicationContext(), flashLight);
		} catch(Exception e){
		}
		super.onDestroy();
	}
}
