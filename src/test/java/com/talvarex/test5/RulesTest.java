/*
 * Checks the rules the game rests on, one at a time, on a started map scene: what Collision
 * reports for the map, a unit and the boat, and the damage a rocket does; the boat's bounce when
 * blocked; the stick's eight sectors and the finger it follows; rocket homing; and that a bad
 * pointer index or a NaN sound position is ignored. Most tests put objects into place through
 * public fields and GameTest.loneUnit instead of playing up to a state.
 */
package com.talvarex.test5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.talvarex.test5.Objects.Boat;
import com.talvarex.test5.Objects.Rocket;
import com.talvarex.test5.Objects.SceneObject;
import com.talvarex.test5.Render.SceneRender;
import com.talvarex.test5.Service.Collision;
import com.talvarex.test5.Service.Sound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: collisions, the boat's bounce, the stick's sectors and fingers, homing, harmless slips. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void collisionTellsWaterFromLandEdgeUnitsAndBoatAndRocketsHitUnits() {
		new Device().surface();
		SceneRender scene = Device.scene();
		SceneObject unit = GameTest.loneUnit(scene, 100, 100);
		SceneObject map = scene.map;
		// Asked for the map, true means the point is free: water at (100, 150), but not past the
		// edge at x 309.9 or 600, next to the unit at (100, 100), or 4 from the boat. Asked for
		// the unit or the boat, its own body does not block.
		assertTrue(Collision.checkCollision(map, 100, 150));
		assertFalse(Collision.checkCollision(map, 299.9f + 10, 0));
		assertFalse(Collision.checkCollision(map, 600, 0));
		assertFalse(Collision.checkCollision(map, 101, 101));
		assertTrue(Collision.checkCollision(unit, 101, 101));
		assertFalse(Collision.checkCollision(map, scene.boat.x + 4, scene.boat.z));
		assertTrue(Collision.checkCollision(scene.boat, scene.boat.x + 4, scene.boat.z));

		Rocket rocket = scene.rockets.rocket[0];
		unit.health = 100;
		// A rocket hit returns false and takes 10; 11 goes to 1, then to 0 rather than -9, and the
		// unit dies at 0.
		assertFalse(Collision.checkCollision(rocket, 101, 101));
		assertEquals(90, unit.health);
		assertTrue(unit.live);
		unit.health = 11;
		Collision.checkCollision(rocket, 101, 101);
		assertEquals(1, unit.health);
		Collision.checkCollision(rocket, 101, 101);
		assertEquals(0, unit.health);
		assertFalse(unit.live);
	}

	@Test
	public void blockedBoatBouncesBackSlowerWithItsForceReversed() {
		Device device = new Device().surface();
		device.frames(1);
		Boat boat = Device.scene().boat;
		// The boat is 5 short of the edge at 300 with radius 0.5 and force 50.
		boat.lightZ = 295;
		boat.x = 0;
		boat.z = 295;
		boat.radius = 0.5f;
		boat.force = 50;
		assertFalse(boat.checkPosition());
		// Blocked, the radius reverses to a tenth (0.5 to -0.05), the force reverses, and z stays
		// at 295.
		assertEquals(-0.05f, boat.radius, 0.0011f);
		assertEquals(-50, boat.force, 0);
		assertEquals(295, boat.z, 0);
	}

	@Test
	public void stickSectorsGiveTheirCommands() {
		Device device = new Device().surface();
		Boat boat = Device.scene().boat;
		device.touch(MotionEvent.ACTION_DOWN, 300, 700);
		// Offsets from the stick's centre, then the signs of the force and the turn they give.
		int[][] moves = {
				{0, -150, 1, 0}, {150, 0, 0, 1}, {0, 150, -1, 0}, {-150, 0, 0, -1},
				{106, -106, 1, 1}, {106, 106, -1, 1}, {-106, 106, -1, -1}, {-106, -106, 1, -1}};
		for (int[] move : moves) {
			device.touch(MotionEvent.ACTION_MOVE, 300 + move[0], 700 + move[1]);
			assertEquals(move[2], (int) Math.signum(boat.force));
			assertEquals(move[3], (int) Math.signum(boat.alpha));
		}
		// Let go anywhere, the stick stops the boat.
		device.touch(MotionEvent.ACTION_UP, 194, 594);
		assertEquals(0, boat.force, 0);
		assertEquals(0, boat.alpha, 0);
	}

	@Test
	public void theStickFollowsItsOwnFingerAmongOthers() {
		Device device = new Device().surface();
		Boat boat = Device.scene().boat;
		float[] fire = {0, 1800, 1000};
		// The fire zone held first, then a second finger on the stick steers.
		device.touches(MotionEvent.ACTION_DOWN, fire);
		// The pointer index (1) goes in the action's index bits; the id stays in each finger's
		// first value.
		device.touches(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				fire, new float[] {1, 300, 700});
		device.touches(MotionEvent.ACTION_MOVE, fire, new float[] {1, 300, 520});
		assertTrue(boat.force > 0);
		// The fire finger lifted, the stick's finger (id 1) is at index 0.
		device.touches(MotionEvent.ACTION_POINTER_UP, fire, new float[] {1, 300, 520});
		device.touches(MotionEvent.ACTION_MOVE, new float[] {1, 500, 700});
		assertTrue(boat.alpha > 0);
		// Dragged ahead out of the zone and let go there, the stick recentres and stops the boat.
		device.touches(MotionEvent.ACTION_MOVE, new float[] {1, 300, 520});
		device.touches(MotionEvent.ACTION_MOVE, new float[] {1, 300, 50});
		device.touches(MotionEvent.ACTION_UP, new float[] {1, 300, 50});
		assertEquals(0, boat.force, 0);
		assertEquals(0, boat.alpha, 0);
	}

	@Test
	public void aRocketHomesOnlyOnAUnitAheadAndTurnsTowardIt() {
		Device device = new Device().surface();
		device.frames(1);
		SceneRender scene = Device.scene();
		Rocket rocket = scene.rockets.rocket[0];
		GameTest.loneUnit(scene, 100, 96);
		// The unit at (100, 96) is behind the rocket, so alpha stays 0.
		rocket.fire(100, 1, 100, 0);
		device.frames(1);
		assertEquals(0, rocket.alpha, 0);
		// Ahead, a little toward -x: alpha grows to turn the heading (-sin, cos) toward it.
		GameTest.loneUnit(scene, 99, 104);
		rocket.fire(100, 1, 100, 0);
		device.frames(1);
		// After one frame alpha is 0.14.
		assertEquals(0.14f, rocket.alpha, 1e-6f);
	}

	@Test
	public void badPointerIndexAndNaNSoundAreIgnored() {
		Device device = new Device().surface();
		device.frames(2);
		SceneRender scene = Device.scene();
		for (Rocket rocket : scene.rockets.rocket) rocket.atFire = false;
		// touch sends a single pointer but the action names index 1; that index must not fire a
		// rocket.
		device.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1800, 1000);
		assertFalse(scene.rockets.rocket[0].atFire);
		GameTest.sounds().clearPlayed();
		// A NaN position must play nothing.
		Sound.playSound(Sound.rocketSoundID, Float.NaN, 0, 1, false);
		assertFalse(GameTest.sounds().wasResourcePlayed(R.raw.pb_mp3));
	}
}
