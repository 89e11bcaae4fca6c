package com.talvarex.test5;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.talvarex.test5.Objects.Rocket;
import com.talvarex.test5.Objects.SceneObject;
import com.talvarex.test5.Render.RenderManager;
import com.talvarex.test5.Render.SceneRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Plays the game as a device would: `mvn -B test -Dtest=Play`. Prints the game going on and writes
 * the overlay to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		Device device = new Device().surface();
		device.tilt(0, 0, 9.8f);
		device.tilt(1, 2, 9.8f);
		// Forward for 3 s, the stick to the right for 1 s (about half a turn, toward the units),
		// forward for 1 s, then let go; a second finger taps the fire zone every 2 s.
		device.touch(MotionEvent.ACTION_DOWN, 300, 700);
		float[] fire = {1, 1800, 1000};
		for (int second = 1; second <= 6; second++) {
			float[] stick = second == 4 ? new float[] {0, 500, 700} : new float[] {0, 300, 500};
			device.touches(MotionEvent.ACTION_MOVE, stick);
			if (second % 2 == 0) {
				device.touches(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), stick, fire);
				device.touches(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), stick, fire);
			}
			if (second == 6) device.touches(MotionEvent.ACTION_UP, stick);
			device.frames(60);
			report(second);
		}
		Bitmap screen = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		// GL draws nothing here: a dark ground stands in for the scene under the overlay.
		canvas.drawColor(0xFF203040);
		device.canvasView.draw(canvas);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("overlay written to target/screen.png");
	}

	private static void report(int second) {
		SceneRender scene = Device.scene();
		int flying = 0;
		for (Rocket rocket : scene.rockets.rocket) {
			if (rocket.atFire) flying++;
		}
		StringBuilder units = new StringBuilder();
		for (SceneObject unit : scene.frags.fragObject) {
			units.append(' ').append(unit.health);
		}
		System.out.printf("%2ds scene %d  boat x %.1f z %.1f  rockets in flight %d  units' health%s%n",
				second, RenderManager.getCurrentIndex(), scene.boat.x, scene.boat.z, flying, units);
	}
}
