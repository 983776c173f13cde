/*
 * Replaces Robolectric's ContextImpl in tests that name it in @Config. Every startService and
 * stopService then updates ActivityManager's running-service list before Robolectric records the
 * call as usual.
 */
package com.melraria.pickupalert;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android lists a service as running from its startService until its stopService; Robolectric's
 * list holds only what a test sets. This keeps that list as Android would.
 */
@Implements(className = "android.app.ContextImpl")
public class RunningServicesShadow extends ShadowContextImpl {
	/**
	 * Rebuilds the list with at most one entry per component. Any entry matching the intent's
	 * component is removed, and one is added back only when running is true, so a service started
	 * twice is listed once and stopping it removes it.
	 */
	static void list(Intent service, boolean running) {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> services = new ArrayList<>(am.getRunningServices(Integer.MAX_VALUE));
		services.removeIf(info -> info.service.equals(service.getComponent()));
		if (running) {
			RunningServiceInfo info = new RunningServiceInfo();
			info.service = service.getComponent();
			services.add(info);
		}
		shadowOf(am).setServices(services);
	}

	@Implementation
	@Override
	protected ComponentName startService(Intent service) {
		list(service, true);
		return super.startService(service);
	}

	@Implementation
	@Override
	protected boolean stopService(Intent service) {
		list(service, false);
		return super.stopService(service);
	}
}
