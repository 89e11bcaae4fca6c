/*
 * An enemy vehicle moves itself on the map each frame and draws its body and six wheels. drawMap
 * probes the ground ahead with Collision, turns or steps forward, sometimes fires a rocket, builds
 * the body matrix and calls drawWeels. drawWeels derives every wheel matrix from that body matrix.
 * lastAlpha is written only after drawWeels has run, so the wheels compare the new heading with
 * the previous frame's heading. After shut clears live, the next frame scatters the wheels once
 * and then leaves their matrices unchanged.
 */
package com.talvarex.test5.Objects;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.Matrix;

import com.talvarex.test5.Render.SceneRender;
import com.talvarex.test5.Service.Collision;
import com.talvarex.test5.Service.Sound;

import java.util.Random;

public class WhiteFragObject extends SceneObject{

	/**
	 * Wheel parts. Each one gets a copy of the body matrix plus its own offset in drawWeels.
	 */
	public SceneObject	wL1, wL2, wL3;
	public SceneObject	wR1, wR2, wR3;	

	/**
	 * Forward step applied this frame. drawMap sets it from radiusAdd only when it moves the
	 * object.
	 */
	public float radius;
	
	private float leftWeelRotate;
	private float rightWeelRotate;
	
	private float lastAlpha = 0;	
	public float lastRadius = 0;

	/**
	 * Next step length. Each frame that only turns, it is re-rolled as nextInt(30)/100, which
	 * gives 0.00 to 0.29.
	 */
	public float radiusAdd = 0.1f;
	
	/**
	 * Degrees of wheel spin per unit of step. For example, radius 0.2 gives 12 degrees each frame
	 * on a straight run.
	 */
	private float weelMoveCoef = 60.0f;

	/**
	 * Set here with a chance of 10 in 5000 per live frame, and never cleared in this class.
	 */
	public boolean atFire = false;

	public  WhiteFragObject(Context context, SceneRender inrender) {
		super(context, 1,"white2_obj", inrender);
		wL1 = new SceneObject(context, 1,"m1_weel_obj", inrender);
		wL2 = new SceneObject(context, 1,"m1_weel_obj", inrender);
		wL3 = new SceneObject(context, 1,"m1_weel_obj", inrender);
		wR1 = new SceneObject(context, 1,"m1_weel_obj", inrender);
		wR2 = new SceneObject(context, 1,"m1_weel_obj", inrender);
		wR3 = new SceneObject(context, 1,"m1_weel_obj", inrender);
	}
	/**
	 * Plays the explosion at the object's position and marks it dead. The next drawMap then tilts
	 * the wreck and scatters the wheels.
	 */
	public void shut() {
		Sound.playSound(Sound.expSoundID, x, z, 1.0f,false);
		live = false;
	}
	/**
	 * Becomes true after the wheels have been scattered. From then on, drawWeels returns at once,
	 * so the wheel matrices stay where they fell.
	 */
	private boolean drawLive = false;
	private void drawWeels() {
		if (drawLive) return;
		// Copy first, so each wheel starts from the body matrix built for this frame.
		for (int i=0;i<16;i++) {
			wL1.mModelMatrix[i] = mModelMatrix[i];
			wL2.mModelMatrix[i] = mModelMatrix[i];
			wL3.mModelMatrix[i] = mModelMatrix[i];
			wR1.mModelMatrix[i] = mModelMatrix[i];
			wR2.mModelMatrix[i] = mModelMatrix[i];
			wR3.mModelMatrix[i] = mModelMatrix[i];			
		}
		
		// Radius 0 or a dead object resets the spin, so wheels are drawn unturned.
		if (!live || radius == 0) {
			leftWeelRotate = 0;
			rightWeelRotate = 0;
			if (!live) { 
				// scatter the wheels once when the object is destroyed
				drawLive = true;
				Random r = new Random();
				
				Matrix.translateM(wL1.mModelMatrix, 0, r.nextFloat(), -0.5f,r.nextFloat());
				Matrix.rotateM(wL1.mModelMatrix, 0, r.nextInt(180), +1.0f, 0.0f, +1.0f);
				Matrix.translateM(wL2.mModelMatrix, 0, r.nextFloat(), -0.5f,r.nextFloat());
				Matrix.rotateM(wL2.mModelMatrix, 0, r.nextInt(180), +1.0f, 0.0f, +1.0f);
				Matrix.translateM(wL3.mModelMatrix, 0, r.nextFloat(), -0.5f,r.nextFloat());
				Matrix.rotateM(wL3.mModelMatrix, 0, r.nextInt(180), +1.0f, 0.0f, +1.0f);
				
				// Random offsets and tilts per wheel, then the usual per-wheel offsets below are
				// applied on top.
				Matrix.translateM(wR1.mModelMatrix, 0, -r.nextFloat(), -0.5f,-r.nextFloat());
				Matrix.rotateM(wR1.mModelMatrix, 0, r.nextInt(180), +1.0f, 0.0f, +1.0f);
				Matrix.translateM(wR2.mModelMatrix, 0, r.nextFloat(), -0.5f,r.nextFloat());
				Matrix.rotateM(wR2.mModelMatrix, 0, r.nextInt(180), +1.0f, 0.0f, +1.0f);
				Matrix.translateM(wR3.mModelMatrix, 0, r.nextFloat(), -0.5f,r.nextFloat());
				Matrix.rotateM(wR3.mModelMatrix, 0, r.nextInt(180), +1.0f, 0.0f, +1.0f);
			}
		} else if (lastAlpha == alpha) {
			leftWeelRotate += radius*weelMoveCoef;
			rightWeelRotate += radius*weelMoveCoef;
		} else if (lastAlpha > alpha) {
			leftWeelRotate += radius*(weelMoveCoef/3);
			rightWeelRotate += radius*weelMoveCoef;
		} else {
			leftWeelRotate += radius*(weelMoveCoef);
			rightWeelRotate += radius * (weelMoveCoef/3); 
		}
		
		// Three wheels per side, at -1.5, 0 and 1.5 along the body and 1.3 or -1.3 across it, half
		// a unit down. Each is spun about z by its side's angle.
		Matrix.translateM(wL1.mModelMatrix, 0, -1.5f, -0.5f,1.3f);
		Matrix.rotateM(wL1.mModelMatrix, 0, leftWeelRotate, 0.0f, 0.0f, 1.0f);
		
		Matrix.translateM(wL2.mModelMatrix, 0, 0f, -0.5f,1.3f);
		Matrix.rotateM(wL2.mModelMatrix, 0, leftWeelRotate, 0.0f, 0.0f, 1.0f);
		
		Matrix.translateM(wL3.mModelMatrix, 0, 1.5f, -0.5f,1.3f);
		Matrix.rotateM(wL3.mModelMatrix, 0, leftWeelRotate, 0.0f, 0.0f, 1.0f);

		Matrix.translateM(wR1.mModelMatrix, 0, -1.5f, -0.5f,-1.3f);
		Matrix.rotateM(wR1.mModelMatrix, 0, rightWeelRotate, 0.0f, 0.0f, 1.0f);

		Matrix.translateM(wR2.mModelMatrix, 0, 0f, -0.5f,-1.3f);
		Matrix.rotateM(wR2.mModelMatrix, 0, rightWeelRotate, 0.0f, 0.0f, 1.0f);
		
		Matrix.translateM(wR3.mModelMatrix, 0, 1.5f, -0.5f,-1.3f);
		Matrix.rotateM(wR3.mModelMatrix, 0, rightWeelRotate, 0.0f, 0.0f, 1.0f);
		

	}	
	/**
	 * Runs once per frame. It moves and draws a live object, or poses the wreck, then stores its
	 * screen position.
	 */
	public void drawMap() {
		
		// The matrix is rebuilt from x, y, z and alpha each frame, so nothing builds up from
		// earlier frames.
		Matrix.setIdentityM(mModelMatrix, 0);
		Random r = new Random();

		
		if (live) {
			// Heading convention: forward is (-sin alpha, +cos alpha). Each probe is 1 unit
			// to its side and 4 ahead.
			float leftX  = x - (1.0f)*(float)Math.sin((alpha - Math.PI/2));
			float leftZ  = z + (1.0f)*(float)Math.cos((alpha - Math.PI/2));
			leftX  = leftX - (4.0f)*(float)Math.sin(alpha);
			leftZ  = leftZ + (4.0f)*(float)Math.cos(alpha);

			float rightX  = x - (1.0f)*(float)Math.sin((alpha + Math.PI/2));
			float rightZ  = z + (1.0f)*(float)Math.cos((alpha + Math.PI/2));
			rightX  = rightX - (4.0f)*(float)Math.sin(alpha);
			rightZ  = rightZ + (4.0f)*(float)Math.cos(alpha);
			
			// With alpha 0, the left probe is at (x+1, z+4) and the right one at (x-1, z+4). A
			// false result from either probe turns the heading by 1.5/(1+f), which is 0.75 to 1.5
			// rad.
			if (!Collision.checkCollision(this, leftX, leftZ)) {
				alpha += 1.5f*(1.0f/(1.0f+r.nextFloat()));
			} else if (!Collision.checkCollision(this, rightX, rightZ)) {
				alpha -= 1.5f*(1.0f/(1.0f+r.nextFloat()));
			}
			
			
			
			// A third probe lies radius+5 straight ahead. When it returns false, the object only
			// turns 0.01 rad and re-rolls its step. Otherwise it moves.
			float tempX  = x - (radius + 5.0f)*(float)Math.sin(alpha);
			float tempZ  = z + (radius + 5.0f)*(float)Math.cos(alpha);
			
			if (!Collision.checkCollision(this, tempX, tempZ)) {
				alpha+= 0.01f;
				// alpha wraps to 0 past 2π only in this branch.
				if (alpha > 2*Math.PI) alpha = 0.0f; 
				radiusAdd = r.nextInt(30)/100.0f;

			} else {
				float dz = render.boat.z - z;
				float dx = render.boat.x - x;

				double tempRadius = Math.sqrt(dx*dx + dz*dz);
				double tempAlpha = Math.atan2(dz, dx);
				// Within 20 units of the boat, the heading shifts 0.01 rad per frame: down when
				// atan2(dz, dx) is positive, up otherwise.
				if (tempRadius < 20.0) {
					if (tempAlpha < 0.5 || tempAlpha > -0.5) {
						if (tempAlpha > 0.0) {
							alpha -= 0.01f;
						} else alpha += 0.01f;
					}
				}
				
				// Steps along the same forward vector the probes use, (-sin alpha, cos alpha).
				radius = radiusAdd;
				x  = x - radius*(float)Math.sin(alpha);
				y = 0.95f;
				z = z + radius*(float)Math.cos(alpha);
			}



			// A 100-in-5000 chance, or 2%, per live frame to launch a rocket from the point
			// radius+5 ahead.
			if (r.nextInt(5000) < 100) {
				float fireX  = x - (radius + 5.0f)*(float)Math.sin(alpha);
				float fireZ  = z + (radius + 5.0f)*(float)Math.cos(alpha);
				render.rockets.fire(fireX,y,fireZ, alpha);
			}
			if (r.nextInt(5000) < 10) {
				atFire = true;
			}
			// The body turns 90 degrees about y and then by -alpha. alpha is in radians, so it is
			// converted to degrees.
			Matrix.translateM(mModelMatrix, 0, x, y , z);
			Matrix.rotateM(mModelMatrix, 0, 90f, 0.0f, 1.0f, 0.0f);
			Matrix.rotateM(mModelMatrix, 0, (float)Math.toDegrees(-alpha), 0.0f, 1.0f, 0.0f);
	
	
		} else {
			y = 1.0f;
			// The heading is re-rolled to 0 to 3.13 rad until drawWeels sets drawLive. This
			// happens in the same call, so only the first dead frame picks it.
			if (!drawLive) alpha = r.nextInt(314)/100.0f;
			Matrix.translateM(mModelMatrix, 0, x, y , z);
			Matrix.rotateM(mModelMatrix, 0, 90f, 0.0f, 1.0f, 0.0f);
			// Rotating about (1,0,1) instead of y tilts the wreck.
			Matrix.rotateM(mModelMatrix, 0, (float)Math.toDegrees(-alpha), 1.0f, 0.0f, 1.0f);
		}
		
	    // Switches to back-face culling for this object. MapRender's render sets front-face
	    // culling again at the start of each frame.
	    GLES20.glCullFace(GLES20.GL_BACK);				
		drawWeels();
		
		// Stored after drawWeels, so the wheels always compare against the previous frame.
		lastAlpha = alpha;
		lastRadius = radius;
		super.drawMap();		

		// Only width and height are set. The viewport origin stays at 0,0.
		int[] viewport = {0,0,0,0};
		viewport[2] = render.width;
		viewport[3] = render.height;
		float[] coords = {0,0,0,0};
	    GLU.gluProject(x, y, z, render.mViewMatrix, 0, render.mProjectionMatrix, 0, viewport, 0, coords, 0);
		// A depth above 1 lies past the far plane. -1 marks the object off screen, and CanvasView
		// then skips its label.
		if (coords[2] > 1.0f) {
	    	screenX = -1;
	    	screenY = -1;
	    } else {
	    	screenX = coords[0];
	    	// GL window y starts at the bottom, while Canvas y starts at the top, so y is flipped.
	    	screenY = viewport[3] - coords[1];
	    }
		
	}
}
