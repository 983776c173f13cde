/*
 * Both screens use the ids lblCurrentValue, txtHeight, btnSave and btnTest, so the same helpers
 * drive either one. A save that raises no dialog counts as accepted, and the test then checks the
 * stored value and the refreshed label. Bad input, by contrast, raises a dialog whose title tells
 * the kind of error.
 */
package com.melraria.pickupalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pick-up height and alarm delay: the two screens that edit one whole number each. */
@RunWith(RobolectricTestRunner.class)
public class ValueSettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private static String label(Activity a) {
		return ((TextView) a.findViewById(R.id.lblCurrentValue)).getText().toString();
	}

	/**
	 * Returns the title and message of the latest dialog, or null if no dialog has been shown in
	 * this test.
	 */
	private static String[] save(Activity a, String value) {
		SetupKeyActivityTest.type(a, R.id.txtHeight, value);
		a.findViewById(R.id.btnSave).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null
				: new String[] { shadowOf(dialog).getTitle().toString(), shadowOf(dialog).getMessage().toString() };
	}

	@Test
	public void pickUpHeightShowsTheDefaultAndSavesAWholeNumber() {
		PickUpHeightActivity a = Robolectric.setupActivity(PickUpHeightActivity.class);
		// With nothing stored, the height reads 3 and, in the next test, the delay reads 5
		// seconds.
		assertEquals("Current Value: 3", label(a));
		assertEquals(null, save(a, "7"));
		assertEquals(7, CF.readDataInt(app, SysConstraint.KEY_PICK_UP_VALUE, 3));
		assertEquals("Current Value: 7", label(a));
		a.findViewById(R.id.llBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void alarmDelayShowsTheDefaultAndSavesAWholeNumber() {
		AlarmDelayTimeActivity a = Robolectric.setupActivity(AlarmDelayTimeActivity.class);
		assertEquals("Current Value: 5 seconds", label(a));
		assertEquals(null, save(a, "12"));
		assertEquals(12, CF.readDataInt(app, SysConstraint.KEY_ALARM_DELAY_TIME, 5));
		assertEquals("Current Value: 12 seconds", label(a));
	}

	@Test
	public void badInputAlertsAndTestShowsTheInstructions() {
		for (Activity a : new Activity[] { Robolectric.setupActivity(PickUpHeightActivity.class),
				Robolectric.setupActivity(AlarmDelayTimeActivity.class) }) {
			// On each screen an empty field raises an Error dialog and a decimal such as 2.5
			// raises a Notification one. After the loop both settings still read as their defaults
			// of 3 and 5.
			assertEquals("Error", save(a, "")[0]);
			assertEquals("Notification", save(a, "2.5")[0]);
			a.findViewById(R.id.btnTest).performClick();
			assertEquals("Put your phone to flat surface\nAfter beep sound pick up your phone",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		assertEquals(3, CF.readDataInt(app, SysConstraint.KEY_PICK_UP_VALUE, 3));
		assertEquals(5, CF.readDataInt(app, SysConstraint.KEY_ALARM_DELAY_TIME, 5));
	}
}
