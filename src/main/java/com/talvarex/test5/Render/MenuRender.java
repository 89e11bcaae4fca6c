/*
 * Renders the menu scene. When mapShader is null, createObjects clears the object registry and
 * buffers, puts the camera at height 4 and z -100, and builds collision data from the menu mesh.
 * It also registers the joystick as accelerometer listener, creates the menu and its door, and
 * starts the background sound. Otherwise it resets GL state and calls initShader on each
 * registered object. Each frame, render moves the camera by the menu's turn and distance and tilts
 * it by the joystick values.
 */
package com.talvarex.test5.Render;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.talvarex.test5.Objects.Door;
import com.talvarex.test5.Objects.Menu;
import com.talvarex.test5.Objects.ObjectManager;
import com.talvarex.test5.Service.Collision;
import com.talvarex.test5.Service.Sound;
import com.talvarex.test5.Service.VBOManager;

public class MenuRender extends SceneRender {

	private Menu menu;
	
	/**
	 * SceneRender's createObjects runs first. Only the value of mapShader afterwards decides
	 * between the full build and the shader reload.
	 */
	public void createObjects() {

		super.createObjects();
		
		if (mapShader == null) {

			ObjectManager.clear();
			
			mapShader = null;
			VBOManager.clearVBO();
			GLES20.glClearColor(0.8f, 0.7f, 0.7f, 1.0f);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLES20.glCullFace(GLES20.GL_FRONT_AND_BACK);
			
			eyeY = 4.0f;
			lookY = 4.0f;
			eyeZ = -100.0f;
			Matrix.setLookAtM(mViewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY,
					lookZ, upX, upY, upZ);
			Matrix.setLookAtM(mViewMatrixCopy, 0, eyeX, eyeY, eyeZ, lookX, lookY,
					lookZ, upX, upY, upZ);			
           	Collision.buildMap("menu_obj_vert", context, this);
           	
           	// The joystick gets accelerometer events at the UI rate.
           	canvasView.joystick.mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
           	canvasView.joystick.mAccelerometer = canvasView.joystick.mSensorManager
           				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
           	canvasView.joystick.mSensorManager.registerListener(canvasView.joystick,
           				canvasView.joystick.mAccelerometer, SensorManager.SENSOR_DELAY_UI);  			
           	
			// The menu is lit from in front of it at z -100, and its door sits 114.2 deeper along
			// z.
			menu = new Menu(context,1,"menu_obj", this);
			
			menu.lightY = 2.0f;
			menu.lightZ = -100.0f;
			

			menu.z = 0.0f;
			menu.radius = 0.1f;
			
			
			menu.fragColorR = 1.0f;
			menu.fragColorG = 1.0f;
			menu.fragColorB = 1.0f;			
			menu.door = new Door(context,1,"door_obj", this);
			menu.door.x = 1.54f;
			menu.door.y = 5.0f;
			menu.door.z = 114.2f;	
			// Starts the background sound once, during the full build only.
			Sound.playSound(Sound.backSoundID, 1.0f, 1.0f, 1.0f, false);
		} else {
			
			mapShader = null;

			mTextureDataHandle = 0;
			mTextureDataHandleF = 0;
			
			VBOManager.clearVBO();
			
			GLES20.glClearColor(0.8f, 0.7f, 0.7f, 1.0f);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLES20.glEnable(GLES20.GL_CULL_FACE);
			GLES20.glCullFace(GLES20.GL_FRONT );
			
			for (int i=0;i<ObjectManager.getCount();i++) ObjectManager.get(i).initShader();
		}

	}

	public void loadObjects() {
	}
	
	/**
	 * Runs once per frame. It works like MapRender's camera, but without a chase offset or light
	 * placement.
	 */
	public void render() {
		
		Matrix.setIdentityM(mLightModelMatrix, 0);
		
		float[] temp = new float[16];
		Matrix.setIdentityM(temp, 0);
		Matrix.rotateM(temp, 0, menu.alpha , 0.0f, 1.0f, 0.0f);
		Matrix.translateM(temp, 0, 0.0f , 0.0f, menu.dDistance);
		// Accumulates menu.alpha degrees and menu.dDistance into the copy each frame, so both act
		// as per-frame steps.
		Matrix.multiplyMM(mViewMatrixCopy, 0, temp, 0, mViewMatrixCopy, 0);
		for (int i=0;i<16;i++) mViewMatrix[i] = mViewMatrixCopy[i];
		
		float[] temp2 = new float[16];
		Matrix.setIdentityM(temp2, 0);
			
		// The tilt goes only into mViewMatrix and is rebuilt each frame from the copy. For
		// example, accX 10 pitches the view by -10 degrees.
		Matrix.rotateM(temp2, 0, -canvasView.joystick.accX , 1.0f, 0.0f, 0.0f);
		Matrix.rotateM(temp2, 0, canvasView.joystick.accY , 0.0f, 1.0f, 0.0f);			
		Matrix.multiplyMM(mViewMatrix, 0, temp2, 0, mViewMatrix, 0);
		
		
		super.render();
	}

}
