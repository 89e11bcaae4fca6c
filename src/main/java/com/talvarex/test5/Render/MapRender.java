/*
 * Renders the map scene. When mapShader is null, createObjects clears the object registry and
 * buffers, sets up GL and the camera, builds collision data, and creates the map, boat, rockets,
 * frags and sky. It also links the boat and this renderer to the CanvasView joystick. Otherwise it
 * resets GL state and makes each registered object call initShader again. Each frame, render spins
 * the sky and, when the boat reports a position, moves the camera and light with it before
 * SceneRender draws.
 */
package com.talvarex.test5.Render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.talvarex.test5.Objects.Boat;
import com.talvarex.test5.Objects.Frags;
import com.talvarex.test5.Objects.Map;
import com.talvarex.test5.Objects.ObjectManager;
import com.talvarex.test5.Objects.Rockets;
import com.talvarex.test5.Objects.SceneObject;
import com.talvarex.test5.Service.Collision;
import com.talvarex.test5.Service.Sound;
import com.talvarex.test5.Service.VBOManager;

public class MapRender extends SceneRender {

	private SceneObject sky;
	/** The light sits at the origin of its model matrix. */
	private final float[] mLightPosInModelSpace = {0.0f, 0.0f, 0.0f, 1.0f};
	
	public MapRender(Context context){
		super();
		this.context = context;
    }
	
	public void createObjects() {

		super.createObjects();
		
		if (mapShader == null) {
			ObjectManager.clear();
			
			mapShader = null;
			

			fragShader = null;
			
			VBOManager.clearVBO();
			
			// Front-face culling is enabled here. WhiteFragObject switches to back-face culling,
			// so render sets front-face culling again every frame.
			GLES20.glClearColor(0.7f, 0.7f, 1.0f, 1.0f);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLES20.glEnable(GLES20.GL_CULL_FACE);
			GLES20.glCullFace(GLES20.GL_FRONT );
			
			Matrix.setLookAtM(mViewMatrix, 0, eyeX, eyeY, eyeZ, lookX,
					lookY, lookZ, upX, upY, upZ);
			Matrix.setLookAtM(mViewMatrixCopy, 0, eyeX, eyeY, eyeZ, lookX,
					lookY, lookZ, upX, upY, upZ);
			

			// Collision data comes from a separate vertex mesh of the map.
			Collision.buildMap("map2_obj_vert", context, this);
			
			map = new Map(context,1,"map2_obj", this);

			boat = new Boat(context,1,"m1_obj", this);
			// The boat and its light start at the camera eye position.
			boat.x = eyeX;
			boat.z = eyeZ;
			boat.lightX = eyeX;
			boat.lightZ = eyeZ;

			rockets = new Rockets(context,this);
			frags = new Frags(context, this);
			
			sky = new SceneObject(context, 1,"sky_obj", this);
			
			
			
			// The joystick gets the boat before setSensor is called, and CanvasView gets this
			// renderer for its health labels.
			canvasView.joystick.boat = boat;
			canvasView.joystick.boat.render = this;
			
			canvasView.render = this;
			
			
			canvasView.joystick.setSensor();

			
		} else {
			
			// Texture handles are zeroed and buffers cleared, so initShader below rebuilds them
			// for every registered object.
			mapShader = null;
			
			fragShader = null;

			mTextureDataHandle = 0;
			mTextureDataHandleF = 0;
			
			VBOManager.clearVBO();
			
			GLES20.glClearColor(0.8f, 0.7f, 0.7f, 1.0f);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLES20.glEnable(GLES20.GL_CULL_FACE);
			GLES20.glCullFace(GLES20.GL_FRONT );
			
			// Every registered part, the sky and the wheels too, takes the new context's state.
			for (int i=0;i<ObjectManager.getCount();i++) ObjectManager.get(i).initShader();
		}


	}

	public void loadObjects() {
	}
	private float skyMove = 0.0f;
	/**
	 * Runs once per frame. The sky is drawn first, then the camera and light are updated, then
	 * SceneRender's render draws the scene.
	 */
	public void render() {
		
		Sound.render = this;
		
		GLES20.glCullFace(GLES20.GL_FRONT );
		
		Matrix.setIdentityM(sky.mModelMatrix, 0);
		// The sky turns 0.1 degree per frame, a full turn every 3600 frames.
		skyMove += 0.1f;
		Matrix.rotateM(sky.mModelMatrix, 0, skyMove, 0.0f,1.0f,0.0f);
		sky.drawMap();
		if (boat.checkPosition()) {
			
			Matrix.setIdentityM(mLightModelMatrix, 0);

			float[] temp = new float[16];
			Matrix.setIdentityM(temp, 0);
			Matrix.rotateM(temp, 0, boat.alpha , 0.0f, 1.0f, 0.0f);
			Matrix.translateM(temp, 0, 0.0f , 0.0f, boat.radius);
			

			// mViewMatrixCopy is multiplied by this step every frame, so boat.alpha (in degrees)
			// and boat.radius act as per-frame turn and move. The copy accumulates the boat's
			// path.
			Matrix.multiplyMM(mViewMatrixCopy, 0, temp, 0, mViewMatrixCopy, 0);
			
			Matrix.rotateM(mLightModelMatrix, 0, boat.alpha , 0.0f, 1.0f, 0.0f);
			Matrix.translateM(mLightModelMatrix, 0, 0.0f, 0.5f, boat.radius+1);
			
			// mViewMatrix restarts from the accumulated copy, so the chase offset below never
			// builds up.
			for (int ii=0;ii<16;ii++) mViewMatrix[ii] = mViewMatrixCopy[ii];
			
	     	
			float[] temp2 = new float[16];
			Matrix.setIdentityM(temp2, 0);
			
			Matrix.rotateM(temp2, 0, boat.alpha*1.2f , 0.0f, 0.0f, 1.0f);
			// The camera sits 4 below and (radius+1)*7.5 behind, and rolls by 1.2 times alpha
			// about z. For example, radius 0.2 gives 9 units. When |radius| is 0.01 or less, the
			// distance is fixed at 7.5.
			if (boat.radius > 0.01f) {
				Matrix.translateM(temp2, 0, 0.0f , -4.0f, -(boat.radius+1)*7.5f);
			} else if (boat.radius < -0.01f) {
				Matrix.translateM(temp2, 0, 0.0f , -4.0f, -(boat.radius+1)*7.5f);
			} else {
				Matrix.translateM(temp2, 0, 0.0f , -4.0f, -7.5f);
			}
			
			// Truncates toward zero to an even number. For example, 5.7 becomes 4 and -3.9 becomes
			// -2.
			boat.accX = (int)(boat.accX/2)*2;
			boat.accY = (int)(boat.accY/2)*2;

        	// The smoothed values move toward the quantized ones, by 0.1 per frame for x and 0.01
        	// per frame for y.
        	if (saveAccX < boat.accX) saveAccX += 0.1f;
        	if (saveAccX > boat.accX) saveAccX -= 0.1f;
        	if (saveAccY < boat.accY) saveAccY += 0.01f;
        	if (saveAccY > boat.accY) saveAccY -= 0.01f;
			
			Matrix.multiplyMM(mViewMatrix, 0, temp2, 0, mViewMatrix, 0);
			
			Matrix.multiplyMV(mLightPosInWorldSpace, 0, mLightModelMatrix, 0,
					mLightPosInModelSpace, 0);
	
			// The eye-space light uses the final mViewMatrix, so it must follow the chase multiply
			// above.
			Matrix.multiplyMV(mLightPosInEyeSpace, 0, mViewMatrix, 0,
					mLightPosInWorldSpace, 0);
			
	    }

		super.render();
		
	}
	private float saveAccX = 0;
	private float saveAccY = 0;
	
	

}
