/*
 * Checks the wallpaper's rules on objects built directly or through a harness that is never shown.
 * The tests cover how the hit edge maps to a direction for each screen rotation, when launcher
 * offsets are believed, how gyroscope rotation is turned to match the screen, and how
 * ParallaxOffset clamps and blocks at an edge. Fields with no setter are planted by reflection.
 */
package evderix.depthimagelwp;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperRulesTest {

	/**
	 * Plants edgeHitSide before the rotation is set, then reads the mapped direction back.
	 */
	private static int edgeDirection(int edgeHitSide, int screenRotation) {
		DepthImageWallpaper wallpaper = new DepthImageWallpaper();
		ReflectionHelpers.setField(wallpaper, "edgeHitSide", edgeHitSide);
		wallpaper.setScreenRotation(screenRotation);
		return wallpaper.getEdgeDirection();
	}

	@Test
	public void edgeDirectionTurnsTwoStepsPerQuarterTurn() {
		// -1 means no edge was hit and stays -1; the other cases fit (side + 2 + 2 × rotation) mod
		// 8, e.g. side 1 at rotation 1 gives 5, and side 2 at rotation 2 gives 8 mod 8 = 0.
		assertEquals(-1, edgeDirection(-1, 1));
		assertEquals(1, edgeDirection(7, 0));
		assertEquals(5, edgeDirection(1, 1));
		assertEquals(0, edgeDirection(2, 2));
		assertEquals(6, edgeDirection(6, 3));
	}

	@Test
	public void launcherOffsetsAreTrustedOnlyAfterOneBesideZeroHalfAndOne() {
		DepthImageWallpaper wallpaper = new DepthImageWallpaper();
		// Values of only 1 and 0 are not trusted, so xOffset stays centred at 0.5.
		wallpaper.offsetChange(1f);
		wallpaper.offsetChange(0f);
		assertFalse(wallpaper.offsetFromLauncher);
		assertEquals(0.5f, wallpaper.xOffset, 0f);
		// applyXOffset sets xOffset directly, whatever the trust state.
		wallpaper.applyXOffset(0.3f, false);
		assertEquals(0.3f, wallpaper.xOffset, 0f);
		// 0.25, a value other than 0, 0.5 or 1, marks the launcher as trusted; from then on 1 is
		// applied as given.
		wallpaper.offsetChange(0.25f);
		assertTrue(wallpaper.offsetFromLauncher);
		wallpaper.offsetChange(1f);
		assertEquals(1f, wallpaper.xOffset, 0f);
		// With panning off, even a trusted offset leaves xOffset at the centre.
		ReflectionHelpers.setField(wallpaper, "usePanning", false);
		wallpaper.offsetChange(0.75f);
		assertEquals(0.5f, wallpaper.xOffset, 0f);
	}

	@Test
	public void rotationIsMappedToTheScreenAndIgnoredWhileRecentring() {
		DepthImageWallpaper wallpaper = new DepthImageWallpaper();
		Velocity velocity = new Velocity(wallpaper);
		ReflectionHelpers.setField(wallpaper, "gyroscopeInput", velocity);
		// Input (1, 2) turned a quarter for each rotation step: (2, 1), (1, -2), (-2, -1), (-1,
		// 2).
		float[][] expected = { { 2, 1 }, { 1, -2 }, { -2, -1 }, { -1, 2 } };
		for (int rotation = 0; rotation < 4; rotation++) {
			wallpaper.setScreenRotation(rotation);
			wallpaper.setRotation(1f, 2f);
			assertEquals("x at " + rotation, expected[rotation][0], velocity.getX(), 0f);
			assertEquals("y at " + rotation, expected[rotation][1], velocity.getY(), 0f);
		}
		// While recentering, new rotation is dropped, so x keeps the -1 left by rotation 3.
		wallpaper.recentering = true;
		wallpaper.setRotation(5f, 5f);
		assertEquals(-1f, velocity.getX(), 0f);
	}

	@Test
	public void offsetsClampAndStopAtTheHitEdgeUnlessADepthMapIsShown() throws Exception {
		WallpaperHarness h = new WallpaperHarness(false);
		h.service.xScale = 10;
		h.service.yScale = 10;
		DepthImageWallpaper wallpaper = h.wallpaper();
		ParallaxOffset offset = new ParallaxOffset(h.engine);
		// Scale 10 bounds each axis to ±10: 15 clamps to 10 and -15 to -10.
		offset.shiftX(15f);
		offset.shiftY(-15f);
		assertEquals(10f, offset.getOffsetX(), 0f);
		assertEquals(-10f, offset.getOffsetY(), 0f);

		// Edge 7 on an upright screen is direction 1: y cannot go further down, x is free.
		ReflectionHelpers.setField(wallpaper, "edgeHitSide", 7);
		// From 0, the -3 step is refused at the edge while +2 goes through; x goes from 10 - 4 to
		// 6.
		offset.setOffsetY(0);
		offset.shiftY(-3f);
		offset.shiftY(2f);
		offset.shiftX(-4f);
		assertEquals(2f, offset.getOffsetY(), 0f);
		assertEquals(6f, offset.getOffsetX(), 0f);
		// Edge 1 is direction 3: x cannot go further left.
		ReflectionHelpers.setField(wallpaper, "edgeHitSide", 1);
		offset.shiftX(-1f);
		assertEquals(6f, offset.getOffsetX(), 0f);

		// Any depth texture lifts the edge rule, so the same -1 step now takes x from 6 to 5.
		wallpaper.depthTexture = new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.graphics.Pixmap(4, 4,
				com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888));
		offset.shiftX(-1f);
		assertEquals(5f, offset.getOffsetX(), 0f);
	}
}
