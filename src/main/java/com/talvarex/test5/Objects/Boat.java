/*
 * Drives a wheeled model whose six wheel parts and two rocket parts copy its transform each frame.
 * command() turns text commands into a drive force, a turn rate alpha in degrees per step, or a
 * rocket launch. checkPosition() integrates the force into a per-step displacement radius, turns
 * the heading alphaPlus by alpha, and moves the anchor lightX/lightZ only when Collision accepts a
 * probe point ahead. drawMap() then builds the matrix from that anchor and heading. render must be
 * set before FIRE, and because lastTime starts at 0, the first dt spans the whole uptime.
 */
package com.talvarex.test5.Objects;

import android.content.Context;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.talvarex.test5.Render.SceneRender;
import com.talvarex.test5.Service.Collision;
import com.talvarex.test5.Service.Sound;

public class Boat extends SceneObject {
	public SceneObject wL1, wL2, wL3, wR1, wR2, wR3, rocket1, rocket2;
	public float lightX, lightY, lightZ;
	public float force, alphaPlus, beta;
	public float accXdef = 4095, accYdef = 4095, accZdef = 4095, speedX, speedZ;
	private float leftWeelRotate, rightWeelRotate;
	public float accX = 0, accY = 0, accZ = 0, lastRadius = 0, lastAlpha = 0;
	public long lastTime;
	/**
	 * Degrees of wheel spin per unit of radius per frame, so a radius of 0.5 turns a wheel 30
	 * degrees.
	 */
	private float weelMoveCoef = 60;
	public SceneRender render;

	public Boat(Context context, int level, String fileName,
			SceneRender parentRender) {
		super(context, level, fileName, parentRender);
		wL1 = new SceneObject(context, 1, "m1_weel_obj",
				parentRender);
		wL2 = new SceneObject(context, 1, "m1_weel_obj",
				parentRender);
		wL3 = new SceneObject(context, 1, "m1_weel_obj",
				parentRender);
		wR1 = new SceneObject(context, 1, "m1_weel_obj",
				parentRender);
		wR2 = new SceneObject(context, 1, "m1_weel_obj",
				parentRender);
		wR3 = new SceneObject(context, 1, "m1_weel_obj",
				parentRender);
		rocket1 = new SceneObject(context, 1,
				"m1_rocket_obj", parentRender);
		rocket2 = new SceneObject(context, 1,
				"m1_rocket_obj", parentRender);

	}

	/**
	 * Unknown commands are ignored, and the result is always true. Turning sets alpha to speed/30,
	 * so speed 90 gives 3 degrees per checkPosition call.
	 */
	public boolean command(String comm, float speed) {
		switch (comm) {
		case "F":
			Sound.playSound(Sound.engineSoundID, x, z, 0.3f, false);
			force = speed;
			break;

		case "B":
			Sound.playSound(Sound.engineSoundID, x, z, 0.3f, false);
			force = -speed;

			break;
		case "SF":
			force = 0f;

			break;
		case "RL":
			alpha = -(speed / 30f);
			break;
		case "RR":
			alpha = speed / 30f;
			break;
		case "SR":
			alpha = 0f;
			break;
		case "S":
			force = 0f;
			alpha = 0;
			break;

		case "FIRE":
			// The rocket starts radius+10 units ahead along the heading, so it spawns farther out
			// when the boat is moving fast.
			float rx = x - (radius + 10f) * (float) Math.sin(alphaPlus);
			float rz = z + (radius + 10f) * (float) Math.cos(alphaPlus);
			render.rockets.fire(rx, y, rz, alphaPlus);
			break;
		}

		return true;
	}

	public boolean checkPosition() {
		boolean t;
		long currentTime = SystemClock.uptimeMillis();
		// Elapsed milliseconds are scaled down by 100000, so a 16 ms frame gives a dt of 0.00016.
		double dt = (float) (currentTime - lastTime) / 100000;
		lastTime = currentTime;
		float mass = 2, f = 0;

		if (force > 0) {
			// Drive force minus a fixed drag of 19.6 (9.8*mass): force 100 gives 30.4, and a weak
			// force is clamped to 0 instead of reversing.
			f = force / mass - 9.8f * mass;
			if (f < 0)
				f = 0;
		} else if (force < 0) {
			f = force / mass + 9.8f * mass;
			if (f > 0)
				f = 0;
		} else {
			if (radius != 0) {
				if (radius > 0)
					f = -(9.8f * mass);
				else
					f = 9.8f * mass;
			}
		}

		// A very large positive f collapses to 2: force 200 gives 80.4, which becomes 2.
		if (f > 80) {
			f = 2f;
		}
		float r = (float) (radius + f * dt);
		double a = alphaPlus + Math.toRadians(alpha);

		// The probe point sits 9 units plus the predicted step ahead, in the new heading.
		float xt = x - (9f + r) * (float) Math.sin(a);
		float zt = z + (9f + r) * (float) Math.cos(a);
		if (Collision.checkCollision(this, xt, zt)) {
			radius = radius + (float) (f * dt);
			// Only the forward step is capped.
			if (radius > 1) {
				radius = 1;
			}

			alphaPlus = (float) (alphaPlus + Math.toRadians(alpha));
			lightX -= radius * (float) Math.sin(alphaPlus);
			lightY = 0.95f;
			lightZ += radius * (float) Math.cos(alphaPlus);

			x = lightX + 4.5f * (float) Math.sin(alphaPlus);
			y = lightY;
			z = lightZ - 4.5f * (float) Math.cos(alphaPlus);
			t = true;
		} else {
			// When the move is rejected, the step reverses at a tenth of its size and the force
			// flips, which gives a bounce.
			radius = -(radius * 0.1f);
			force = -force;

			t = false;
		}
		// Truncating toward zero turns any step under 0.001 into exactly 0, which ends the
		// coasting drag branch above; for example, 0.12345 becomes 0.123.
		radius = ((int) (radius * 1000)) / 1000f;
		alpha = ((int) (alpha * 100)) / 100f;
		return t;
	}

	private void drawWeels() {
		for (int i = 0; i < 16; i++) {
			wL1.mModelMatrix[i] = mModelMatrix[i];
			wL2.mModelMatrix[i] = mModelMatrix[i];
			wL3.mModelMatrix[i] = mModelMatrix[i];
			wR1.mModelMatrix[i] = mModelMatrix[i];
			wR2.mModelMatrix[i] = mModelMatrix[i];
			wR3.mModelMatrix[i] = mModelMatrix[i];
			rocket1.mModelMatrix[i] = mModelMatrix[i];
			rocket2.mModelMatrix[i] = mModelMatrix[i];
		}
		// The wheels on the inside of a turn spin at a third of the rate: at radius 0.5, driving
		// straight gives 30 and 30, while a drop in alpha gives 10 on the left and 30 on the
		// right.
		if (lastAlpha == alpha) {
			leftWeelRotate = leftWeelRotate + radius * weelMoveCoef;
			rightWeelRotate = rightWeelRotate + radius * weelMoveCoef;
		} else {
			if (lastAlpha > alpha) {
				leftWeelRotate = leftWeelRotate + radius * (weelMoveCoef / 3);
				rightWeelRotate = rightWeelRotate + radius * (weelMoveCoef);
			} else {
				leftWeelRotate = leftWeelRotate + radius * weelMoveCoef;
				rightWeelRotate = rightWeelRotate + radius * (weelMoveCoef / 3);
			}

		}
		Matrix.translateM(wL1.mModelMatrix, 0, -1.5f, -0.5f, 1);
		Matrix.rotateM(wL1.mModelMatrix, 0, leftWeelRotate, 0, 0, 1);
		Matrix.translateM(wL2.mModelMatrix, 0, 0, -0.5f, 1);
		Matrix.rotateM(wL2.mModelMatrix, 0, leftWeelRotate, 0, 0, 1);
		Matrix.translateM(wL3.mModelMatrix, 0, 1.5f, -0.5f, 1);
		Matrix.rotateM(wL3.mModelMatrix, 0, leftWeelRotate, 0, 0, 1);

		Matrix.translateM(wR1.mModelMatrix, 0, -1.5f, -0.5f, -1);
		Matrix.rotateM(wR1.mModelMatrix, 0, rightWeelRotate, 0, 0, 1);
		Matrix.translateM(wR2.mModelMatrix, 0, 0, -0.5f, -1);
		Matrix.rotateM(wR2.mModelMatrix, 0, rightWeelRotate, 0, 0, 1);
		Matrix.translateM(wR3.mModelMatrix, 0, 1.5f, -0.5f, -1);
		Matrix.rotateM(wR3.mModelMatrix, 0, rightWeelRotate, 0, 0, 1);

		Matrix.translateM(rocket1.mModelMatrix, 0, 0, .5f, -1);
		Matrix.translateM(rocket2.mModelMatrix, 0, 0, .5f, 1);
	}

	@Override
	public void drawMap() {
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.translateM(mModelMatrix, 0, lightX, lightY, lightZ);
		Matrix.rotateM(mModelMatrix, 0, 90, 0, 1, 0);
		Matrix.rotateM(mModelMatrix, 0, (float) Math.toDegrees(-alphaPlus), 0,
				1, 0);
		drawWeels();
		// This is recorded after drawWeels, so the next frame compares against this frame's turn
		// rate.
		lastAlpha = alpha;
		lastRadius = radius;
		super.drawMap();
	}
}
