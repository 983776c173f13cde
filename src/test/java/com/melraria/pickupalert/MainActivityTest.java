package com.melraria.pickupalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void launchWithoutPasswordOpensFirstTimeSetup() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Button start = activity.findViewById(R.id.btnStart);
		assertEquals("START", start.getText().toString());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SetupKeyActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(SetupKeyActivity.EXTRA_IS_FIRST_TIME, false));
	}
}
