/*
 * Checks the settings list: its eight rows and their icons, the three toggle rows that flip stored
 * flags, the rows that open other screens, and the About dialog. Rows are found through the
 * ListPosition constants, so the tests follow the list's order rather than fixed indexes. JUnit
 * builds a new test instance for each test, so every test gets its own freshly set-up MenuActivity
 * from the field initialisers.
 */
package com.melraria.pickupalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melraria.utils.CF;
import com.melraria.utils.ListPosition;
import com.melraria.utils.SysConstraint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
	private final ListView list = menu.findViewById(R.id.listView1);

	/**
	 * A ListView has no child views until it is measured and laid out. After layout the list sits
	 * at its top, so a child's index equals its adapter position for every row that fits within
	 * the 2000-pixel height.
	 */
	private View row(int position) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position);
	}

	/**
	 * Returns the resource id that the image's drawable was created from, for comparison with the
	 * R.drawable constants.
	 */
	private int image(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks a row and returns the class of the screen it started; the call fails if nothing was
	 * started.
	 */
	private String tap(int position) {
		list.performItemClick(row(position), position, position);
		return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void rowsFollowListPositionWithTheirIcons() {
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("Change Password", ((TextView) row(ListPosition.CHANGE_PASSWORD).findViewById(R.id.txtContent)).getText());
		assertEquals(R.drawable.lock_image, image(row(ListPosition.CHANGE_PASSWORD), R.id.imgIcon));
		assertEquals(R.drawable.person, image(row(ListPosition.ABOUT), R.id.imgIcon));
		assertEquals(R.drawable.next, image(row(ListPosition.PICK_UP_HEIGHT), R.id.imvListRow));
		assertEquals(R.drawable.cancel, image(row(ListPosition.VIBRATE), R.id.imvListRow));
	}

	@Test
	public void toggleRowsFlipTheirFlags() {
		// Each toggle row is clicked twice: the first click stores true and shows accept, the
		// second stores false and shows cancel. Reading each flag with the opposite default proves
		// the value was written.
		int[] rows = { ListPosition.VOLUME_MUTED, ListPosition.VIBRATE, ListPosition.FLASH };
		String[] keys = { SysConstraint.KEY_IS_MUTE, SysConstraint.KEY_IS_VIBRATE, SysConstraint.KEY_IS_FLASH };
		for (int i = 0; i < rows.length; i++) {
			View row = row(rows[i]);
			list.performItemClick(row, rows[i], rows[i]);
			assertTrue(CF.readDataBoolean(app, keys[i], false));
			assertEquals(R.drawable.accept, image(row, R.id.imvListRow));
			list.performItemClick(row, rows[i], rows[i]);
			assertFalse(CF.readDataBoolean(app, keys[i], true));
			assertEquals(R.drawable.cancel, image(row, R.id.imvListRow));
		}
	}

	@Test
	public void otherRowsOpenTheirScreens() {
		assertEquals(SetupKeyActivity.class.getName(), tap(ListPosition.CHANGE_PASSWORD));
		assertEquals(ChooseSoundActivity.class.getName(), tap(ListPosition.CHANGE_SOUND));
		assertEquals(PickUpHeightActivity.class.getName(), tap(ListPosition.PICK_UP_HEIGHT));
		assertEquals(AlarmDelayTimeActivity.class.getName(), tap(ListPosition.ALARM_DELAY_TIME));
	}

	@Test
	public void aboutShowsTheDialogAndBackReturns() {
		// About opens a dialog rather than a screen; the header's back button then closes the
		// menu.
		list.performItemClick(row(ListPosition.ABOUT), ListPosition.ABOUT, ListPosition.ABOUT);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.about), shadowOf(dialog).getTitle().toString());
		assertEquals(app.getString(R.string.about2), shadowOf(dialog).getMessage().toString());
		menu.findViewById(R.id.llBack).performClick();
		assertTrue(menu.isFinishing());
	}
}
