/*
 * Checks the password screen in its two modes, first time and change, by filling its fields,
 * pressing the button and reading the alert dialog it raises. A null message means no dialog was
 * shown. The stored password is read back from KEY_PASSWORD with an empty default.
 */
package com.melraria.pickupalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melraria.utils.CF;
import com.melraria.utils.SysConstraint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupKeyActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private SetupKeyActivity open(boolean firstTime) {
		Intent i = new Intent(app, SetupKeyActivity.class);
		i.putExtra(SetupKeyActivity.EXTRA_IS_FIRST_TIME, firstTime);
		return Robolectric.buildActivity(SetupKeyActivity.class, i).setup().get();
	}

	/**
	 * Also used by other tests to type into a screen's fields.
	 */
	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * ShadowAlertDialog keeps the latest dialog across clicks. After one error, a later success
	 * still returns that old message unless the record is reset first.
	 */
	private String submit(SetupKeyActivity a, String oldPass, String pass, String repeat) {
		type(a, R.id.txtOldPassword, oldPass);
		type(a, R.id.txtPassword, pass);
		type(a, R.id.txtRePassword, repeat);
		a.findViewById(R.id.btnPassword).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private String stored() {
		return CF.readDataString(app, SysConstraint.KEY_PASSWORD, "");
	}

	@Test
	public void firstPasswordIsTrimmedSavedAndClosesTheScreen() {
		SetupKeyActivity a = open(true);
		assertEquals(View.GONE, a.findViewById(R.id.txtOldPassword).getVisibility());
		// In first-time mode back is ignored, so the screen stays open without a password.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		// " secret " and "secret" count as a match and "secret" is stored, so the entries are
		// trimmed before they are compared and saved.
		assertEquals(null, submit(a, "", " secret ", "secret"));
		assertEquals("secret", stored());
		assertEquals("Password changed successfully!", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void firstPasswordRejectsEmptyAndDifferingFields() {
		SetupKeyActivity a = open(true);
		// A repeat made of one space counts as empty.
		assertEquals("Please enter your Password !", submit(a, "", "abc", " "));
		assertEquals("Password do not match!", submit(a, "", "abc", "abd"));
		assertEquals("", stored());
		assertFalse(a.isFinishing());
	}

	@Test
	public void changePasswordNeedsTheOldOneAndAMatchingRepeat() {
		CF.writeData(app, SysConstraint.KEY_PASSWORD, "old");
		SetupKeyActivity a = open(false);
		assertEquals(View.VISIBLE, a.findViewById(R.id.txtOldPassword).getVisibility());
		// The checks come in this order: old field empty, new field empty, old password wrong,
		// repeat differing. None of them changes the stored password.
		assertEquals("Please enter your Old Password !", submit(a, "", "new", "new"));
		assertEquals("Please enter your New Password !", submit(a, "old", "", "new"));
		assertEquals("Old Password do not match", submit(a, "bad", "new", "new"));
		assertEquals("New Password do not match!", submit(a, "old", "new", "newer"));
		assertEquals("old", stored());
		// Clears the last error dialog so that a successful submit returns null.
		ShadowAlertDialog.reset();
		// " old " is trimmed before it is compared with the stored old.
		assertEquals(null, submit(a, " old ", "new", "new"));
		assertEquals("new", stored());
		assertTrue(a.isFinishing());
	}

	@Test
	public void changePasswordHeaderBackReturns() {
		SetupKeyActivity a = open(false);
		a.findViewById(R.id.llBack).performClick();
		assertTrue(a.isFinishing());
	}
}
