/*
 * formatTime turns milliseconds into seconds with trailing zeros dropped and adds minutes only
 * from 60000 on, so 83450 gives "1 m 23.45 s" and 120000 gives "2 m 0 s".
 */
package se.cyreno.labyrinth2.activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LevelPackInfoActivityBaseTest {
	@Test
	public void formatTimeShowsMinutesOnlyFromOneMinuteOn() {
		assertEquals("5 s", LevelPackInfoActivityBase.formatTime(5000));
		assertEquals("59.5 s", LevelPackInfoActivityBase.formatTime(59500));
		assertEquals("1 m 23.45 s", LevelPackInfoActivityBase.formatTime(83450));
		assertEquals("2 m 0 s", LevelPackInfoActivityBase.formatTime(120000));
	}
}
