package se.cyreno.labyrinth2.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LevelDotsViewTest {
	private int drawn;

	@Test
	public void moreFinishedThanLevelsDrawsOneDotALevel() {
		LevelDotsView dots = new LevelDotsView(RuntimeEnvironment.getApplication(), null);
		dots.setValues(3, 5, 0);

		dots.onDraw(new Canvas(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				drawn++;
			}
		});

		assertEquals(3 + 1, drawn); // three dots and the current-level marker
	}
}
