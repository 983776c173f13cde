package com.melraria.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class CFTest {
	private static String hour(int offset) {
		return String.valueOf((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + offset + 24) % 24);
	}

	@Test
	public void nowLiesInsideAWindowAroundItAndNotInOneAfterIt() throws Exception {
		assertTrue(CF.isNowBetweenHours(hour(-1), "00", hour(1), "00"));
		assertFalse(CF.isNowBetweenHours(hour(1), "00", hour(2), "00"));
	}

	@Test
	public void aWindowWhoseLeftHourIsNotBelowItsRightHourCrossesMidnight() throws Exception {
		// From the next hour's half past, through midnight, to the next hour the day after.
		assertTrue(CF.isNowBetweenHours(hour(1), "30", hour(1), "00"));
		// From the next hour, through midnight, to this hour's start the day after.
		assertFalse(CF.isNowBetweenHours(hour(1), "00", hour(0), "00"));
	}
}
