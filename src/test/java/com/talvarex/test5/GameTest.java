/*
 * Runs the game through Device as a device would: each test starts MainActivity, usually creates
 * the GL surface, steps frames 16 ms apart and sends touches or accelerometer readings. It then
 * checks the current scene, ObjectManager, the overlay's text and the sounds Robolectric's
 * SoundPool recorded. Scenes and objects live in statics, so each test builds a new Device, whose
 * constructor resets the scene choice and the sound throttle, and reads the current scene through
 * Device.scene(). loneUnit leaves one unit to test so that no other unit or rocket acts in the
 * scene.
 */
package com.talvarex.test5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.SoundPool;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.talvarex.test5.Objects.Boat;
import com.talvarex.test5.Objects.FragObject;
import com.talvarex.test5.Objects.Menu;
import com.talvarex.test5.Objects.ObjectManager;
import com.talvarex.test5.Objects.Rocket;
import com.talvarex.test5.Objects.SceneObject;
import com.talvarex.test5.Objects.ShaderCompiller;
import com.talvarex.test5.Objects.WhiteFragObject;
import com.talvarex.test5.Render.RenderManager;
import com.talvarex.test5.Render.SceneRender;
import com.talvarex.test5.Service.Collision;
import com.talvarex.test5.Service.GlobalVar;
import com.talvarex.test5.Service.Sound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** One test for each job of the game, run through MainActivity as a device runs it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Reads Sound's private static soundPool by reflection so tests can ask which resources were
	 * played and at what volume.
	 */
	static ShadowSoundPool sounds() {
		return shadowOf((SoundPool) ReflectionHelpers.getStaticField(Sound.class, "soundPool"));
	}

	/** Leaves only unit 0 alive, the others dead and far off, and every rocket idle. */
	static SceneObject loneUnit(SceneRender scene, float x, float z) {
		// Kills every FragObject in ObjectManager, whether or not it is in frags.fragObject.
		for (int i = 0; i < ObjectManager.getCount(); i++) {
			if (ObjectManager.get(i) instanceof FragObject) ObjectManager.get(i).live = false;
		}
		SceneObject[] units = scene.frags.fragObject;
		for (int i = 1; i < units.length; i++) {
			units[i].live = false;
			// Dead units are parked 30 apart along z = -250, e.g. unit 1 at x -220 and unit 4 at x
			// -130, away from the positions the tests use.
			units[i].x = -250 + 30 * i;
			units[i].z = -250;
		}
		// Idle rockets cannot hit the unit during the test.
		for (Rocket rocket : scene.rockets.rocket) rocket.atFire = false;
		units[0].x = x;
		units[0].z = z;
		return units[0];
	}

	@Test
	public void startPutsTheGameViewsOnScreenInTheMapScene() {
		Device device = new Device();
		// Device selected the menu before launch, so the map being current shows the start
		// switched to it.
		assertEquals(RenderManager.sceneMap1, RenderManager.getCurrentIndex());
		assertSame(device.glView.getParent(), device.canvasView.getParent());
		assertTrue(Sound.engineSoundID > 0);
	}

	@Test
	public void mapSceneBuildsOnWaterAndReinitialisesAfterContextLoss() {
		Device device = new Device().surface();
		SceneRender scene = Device.scene();
		assertEquals(5, scene.frags.fragObject.length);
		for (SceneObject unit : scene.frags.fragObject) {
			// Black pixels of the map image are taken as land, so each unit must start on a pixel
			// that is not black.
			int pixel = Collision.mapImage.getPixel((int) Collision.xToMap(unit.x), (int) Collision.yToMap(unit.z));
			assertNotEquals(Color.BLACK, pixel);
		}
		for (Rocket rocket : scene.rockets.rocket) assertFalse(rocket.atFire);
		assertSame(scene.boat, device.canvasView.joystick.boat);
		int count = ObjectManager.getCount();
		// The last registered object is kept to show that the rebuild changes its program in place
		// and adds no objects.
		SceneObject sky = ObjectManager.get(count - 1);
		int program = sky.program;
		ShaderCompiller shader = scene.mapShader;

		// A second onSurfaceCreated stands for a recreated GL context: the scene and its objects
		// stay, but mapShader is replaced and the objects take the new programs.
		device.renderer.onSurfaceCreated(null, null);
		assertSame(scene, Device.scene());
		assertEquals(count, ObjectManager.getCount());
		assertSame(sky, ObjectManager.get(count - 1));
		assertNotSame(shader, scene.mapShader);
		assertEquals(scene.mapShader.program, sky.program);
		assertNotEquals(program, sky.program);
		assertEquals(scene.fragShader.program, scene.frags.fragObject[0].program);
	}

	@Test
	public void framesShowTheFpsAndTheCameraFollowsTheBoat() {
		Device device = new Device().surface();
		// Unit 0 dies too, so no unit moves or fires.
		loneUnit(Device.scene(), 100, -100).live = false;
		device.touch(MotionEvent.ACTION_DOWN, 300, 700);
		// From the stick's centre (300, 700), a drag 180 px up is full ahead.
		device.touch(MotionEvent.ACTION_MOVE, 300, 520);
		device.frames(300);
		SceneRender scene = Device.scene();
		Boat boat = scene.boat;
		assertTrue(boat.lightZ > 20);
		// With frames 16 ms apart the overlay shows 62.0.
		assertEquals("FPS: 62.0", device.canvasView.dataText);
		float[] eye = new float[4];
		// Mapped through the copied view matrix, the boat's light point must land within 0.5 of
		// eye-space x 0 and z 0, which shows the camera followed the boat.
		Matrix.multiplyMV(eye, 0, scene.mViewMatrixCopy, 0, new float[] {boat.lightX, 0, boat.lightZ, 1}, 0);
		assertEquals(0, eye[0], 0.5f);
		assertEquals(0, eye[2], 0.5f);
		// The light is the origin of its model matrix, which lifts it 0.5.
		assertEquals(0.5f, scene.mLightPosInWorldSpace[1], 1e-5f);
		assertEquals(1, scene.mLightPosInWorldSpace[3], 0);
		// Two frames within the same millisecond.
		device.renderer.onDrawFrame(null);
		device.renderer.onDrawFrame(null);
		assertEquals("FPS: 1000.0", device.canvasView.dataText);
	}

	@Test
	public void joystickDrivesTheBoatAndTheMapEdgeStopsIt() {
		Device device = new Device().surface();
		Boat boat = Device.scene().boat;
		loneUnit(Device.scene(), 100, -100).live = false;
		device.touch(MotionEvent.ACTION_DOWN, 300, 700);
		device.touch(MotionEvent.ACTION_MOVE, 300, 520);
		device.frames(120);
		float z = boat.z;
		assertTrue(z > 10);
		assertTrue(sounds().wasResourcePlayed(R.raw.engin_mp3));
		device.touch(MotionEvent.ACTION_UP, 300, 520);
		// With the stick released, 240 frames bring radius to within 0.002 of 0.
		device.frames(240);
		assertEquals(0, boat.radius, 0.002f);
		device.touch(MotionEvent.ACTION_DOWN, 300, 700);
		device.touch(MotionEvent.ACTION_MOVE, 300, 520);
		// Full ahead the boat reaches the map's edge and bounces back from it.
		float farthest = 0;
		for (int i = 0; i < 600; i++) {
			device.frames(1);
			// Each frame the boat must stay inside |z| < 300, the map's edge.
			assertTrue(Math.abs(boat.z) < 300);
			farthest = Math.max(farthest, boat.z);
		}
		assertTrue(farthest > 280);
		// The bounce leaves the force negative (see RulesTest's bounce test).
		assertTrue(boat.force < 0);
	}

	@Test
	public void aRocketFromTheFireZoneHitsAndKillsAUnitThenReturnsToThePool() {
		Device device = new Device().surface();
		SceneRender scene = Device.scene();
		// One frame first, so the boat's lightX and lightZ hold a position to place the unit from.
		device.frames(1);
		SceneObject unit = loneUnit(scene, scene.boat.lightX, scene.boat.lightZ + 30);
		((WhiteFragObject) unit).radiusAdd = 0;
		unit.health = 20;
		// Dead for the first shot, so that it takes no rocket from the pool; a hit counts all the same.
		unit.live = false;
		// (1800, 1000) is in the fire zone at the bottom right.
		device.touch(MotionEvent.ACTION_DOWN, 1800, 1000);
		Rocket rocket = scene.rockets.rocket[0];
		assertTrue(rocket.atFire);
		device.frames(40);
		// One hit takes 10: health 20 becomes 10.
		assertEquals(10, unit.health);
		// Up to 100 more frames for rocket 0 to land and go back to the pool.
		for (int i = 0; i < 100 && rocket.atFire; i++) device.frames(1);
		assertFalse(rocket.atFire);

		// Alive for the second, with the rest of the pool busy (each blows up off the map at once)
		// so that the unit fires nothing that would hide the explosion's sound.
		unit.live = true;
		// Firing at (1000, 0, 1000) sends the other rockets off the map.
		for (int i = 1; i < scene.rockets.maxRocket; i++) scene.rockets.rocket[i].fire(1000, 0, 1000, 0);
		device.touch(MotionEvent.ACTION_DOWN, 1800, 1000);
		assertTrue(rocket.atFire);
		device.frames(40);
		// The second hit takes 10 to 0, which kills.
		assertEquals(0, unit.health);
		assertFalse(unit.live);
		assertTrue(sounds().wasResourcePlayed(R.raw.exp_mp3));
		assertEquals(1f, unit.y, 0f);
	}

	@Test
	public void aUnitFacingLandTurnsAwayInsteadOfMovingOntoIt() {
		Device device = new Device().surface();
		// At z 297 with alpha 0 the unit faces +z, 3 short of the edge at 300.
		SceneObject unit = loneUnit(Device.scene(), 0, 297);
		unit.alpha = 0;
		device.frames(1);
		assertTrue(unit.alpha >= 0.75f);
		for (int i = 0; i < 100; i++) {
			device.frames(1);
			assertTrue(unit.z < 300);
		}
		// Another unit ahead on its right side only (-x, heading +z): it turns to the left.
		unit = loneUnit(Device.scene(), 100, 100);
		// Unit 1 at (97, 104) is 3 toward -x and 4 ahead; it stays dead from loneUnit yet still
		// turns unit 0.
		Device.scene().frags.fragObject[1].x = 97;
		Device.scene().frags.fragObject[1].z = 104;
		unit.alpha = 0;
		device.frames(1);
		assertTrue(unit.alpha <= -0.74f);
	}

	@Test
	public void overlayDrawsTheHealthAboveEachUnitOnScreen() {
		Device device = new Device().surface();
		device.frames(2);
		SceneObject[] units = Device.scene().frags.fragObject;
		// Screen position -1 for every unit, then unit 1 placed, so only unit 1's label is drawn.
		for (SceneObject unit : units) unit.screenX = unit.screenY = -1;
		units[1].screenX = 500;
		units[1].screenY = 400;
		units[1].health = 70;
		final List<String> texts = new ArrayList<String>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Records each text with its position instead of drawing it.
				texts.add(text.trim() + "@" + (int) x + "," + (int) y);
			}
		};
		device.canvasView.draw(canvas);
		assertTrue(texts.contains("FPS: 62.0@40,40"));
		// The label is 40 px above the unit's screen point: y 400 becomes 360.
		assertTrue(texts.contains("70@500,360"));
		assertEquals(3, texts.size());
	}

	@Test
	public void firstAccelerometerReadingCalibratesAndLaterOnesAreOffsets() {
		Device device = new Device().surface();
		Boat boat = Device.scene().boat;
		// The first reading (1, 2, 9) becomes the baseline, with offset 0; the second (4, 1, 9)
		// gives 4 - 1 = 3 and 1 - 2 = -1.
		device.tilt(1, 2, 9);
		assertEquals(1, boat.accXdef, 0);
		assertEquals(0, boat.accX, 0);
		device.tilt(4, 1, 9);
		assertEquals(3, boat.accX, 0);
		assertEquals(-1, boat.accY, 0);
		assertEquals(2, boat.accYdef, 0);
	}

	@Test
	public void soundFallsWithDistanceFromTheBoatAndIsThrottled() {
		Device device = new Device().surface();
		loneUnit(Device.scene(), 100, -100).live = false;
		device.frames(1);
		Boat boat = Device.scene().boat;
		ShadowSoundPool pool = sounds();
		pool.clearPlayed();
		// The first two calls come in the same frame, the next ones 4 frames later, and the last
		// with sound turned off.
		Sound.playSound(Sound.rocketSoundID, boat.x + 10, boat.z, 1, false);
		Sound.playSound(Sound.rocketSoundID, boat.x + 10, boat.z, 1, false);
		device.frames(4);
		Sound.playSound(Sound.rocketSoundID, boat.x + 60, boat.z, 1, false);
		device.frames(4);
		Sound.playSound(Sound.rocketSoundID, boat.x + 101, boat.z, 1, false);
		Sound.setPlaySound(false);
		assertFalse(Sound.getPlaySound());
		Sound.playSound(Sound.rocketSoundID, boat.x + 10, boat.z, 1, false);
		List<ShadowSoundPool.Playback> played = pool.getResourcePlaybacks(R.raw.pb_mp3);
		// Of five calls only two play, and the earlier one is the louder.
		assertEquals(2, played.size());
		float near = played.get(0).leftVolume + played.get(0).rightVolume;
		float far = played.get(1).leftVolume + played.get(1).rightVolume;
		assertTrue(far > 0 && far < near);
	}

	@Test
	public void menuIntroOpensTheDoorAndHandsOverToTheMap() {
		Device device = new Device().surface();
		// selectScene returns 1 when it switches scenes; createObjects then fills ObjectManager,
		// and the Menu is at index 0.
		assertEquals(1, RenderManager.selectScene(RenderManager.sceneMenu));
		RenderManager.createObjects();
		Menu menu = (Menu) ObjectManager.get(0);
		float doorX = menu.door.x;
		// The door stays put for 250 frames (4 s), opens within the next 60, and the map takes
		// over within 550 more.
		device.frames(250);
		assertEquals(doorX, menu.door.x, 0);
		assertTrue(sounds().wasResourcePlayed(R.raw.back_mp3));
		device.frames(60);
		assertTrue(menu.door.x < -2);
		assertTrue(GlobalVar.alertPower > 0);
		assertTrue(sounds().wasResourcePlayed(R.raw.door_mp3));
		assertEquals(RenderManager.sceneMenu, RenderManager.getCurrentIndex());
		device.frames(550);
		assertEquals(RenderManager.sceneMap1, RenderManager.getCurrentIndex());
		assertTrue(Device.scene().boat != null);
		assertSame(Device.scene().boat, device.canvasView.joystick.boat);
	}

	@Test
	public void selectSceneSwitchesOnlyToAnotherScene() {
		new Device().surface();
		SceneRender map = Device.scene();
		// Selecting the current scene returns 0 and keeps the same render; another scene returns 1
		// and a new render.
		assertEquals(0, RenderManager.selectScene(RenderManager.sceneMap1));
		assertSame(map, Device.scene());
		assertEquals(1, RenderManager.selectScene(RenderManager.sceneMenu));
		assertEquals(RenderManager.sceneMenu, RenderManager.getCurrentIndex());
		assertNotSame(map, Device.scene());
	}
}
