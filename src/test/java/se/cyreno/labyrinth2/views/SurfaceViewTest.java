package se.cyreno.labyrinth2.views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SurfaceViewTest {
	@Test
	public void touchesFlipYAndScaleTo320x480WhenScalingIsOn() {
		SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, 400, 800);
		assertEquals(200f, view.convertX(200), 0);
		assertEquals(600f, view.convertY(200), 0);

		view.enableScaling();
		assertEquals(160f, view.convertX(200), 0);
		assertEquals(360f, view.convertY(200), 0);
	}
}
