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
		// forward for 1 s, then let go; a tap in the fire zone every 2 s.
		device.touch(MotionEvent.ACTION_DOWN, 300, 700);
		for (int second = 1; second <= 6; second++) {
			if (second == 4) {
				device.touch(MotionEvent.ACTION_MOVE, 500, 700);
			} else if (second < 6) {
				device.touch(MotionEvent.ACTION_MOVE, 300, 500);
			} else {
				device.touch(MotionEvent.ACTION_UP, 300, 500);
			}
			if (second % 2 == 0) {
				device.touch(MotionEvent.ACTION_DOWN, 1800, 1000);
				device.touch(MotionEvent.ACTION_UP, 1800, 1000);
			}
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
