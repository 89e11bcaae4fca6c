package com.talvarex.test5;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.talvarex.test5.Render.CanvasView;
import com.talvarex.test5.Render.RenderManager;
import com.talvarex.test5.Render.Renderer;
import com.talvarex.test5.Render.SceneRender;
import com.talvarex.test5.Service.Sound;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The device's part for the game under Robolectric: OpenGL ES 2.0, an accelerometer, the GL
 * thread's calls and a player's touches, on the real MainActivity (1920 x 1080 landscape, set in
 * robolectric.properties).
 */
public final class Device {
	public final ActivityController<MainActivity> controller;
	public final GLSurfaceView glView;
	public final CanvasView canvasView;
	public final Renderer renderer;
	private final SensorManager sensorManager;
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	public Device() {
		// The game's statics outlive a launch: a scene other than the map lets the start build
		// a fresh map render, and the sound throttle forgets the last launch's clock.
		RenderManager.selectScene(RenderManager.sceneMenu);
		ReflectionHelpers.setStaticField(Sound.class, "lastPlay", 0L);
		Sound.setPlaySound(true);
		controller = Robolectric.buildActivity(MainActivity.class);
		MainActivity activity = controller.get();
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(gl);
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(accelerometer);
		controller.setup();
		ViewGroup holder = activity.findViewById(R.id.scene1Holder);
		glView = (GLSurfaceView) holder.getChildAt(0);
		canvasView = (CanvasView) holder.getChildAt(1);
		renderer = ReflectionHelpers.getField(glView, "mRenderer");
	}

	/** The GL thread's first calls once the surface exists. */
	public Device surface() {
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1920, 1080);
		return this;
	}

	/** Frames 16 ms apart, with the main looper's work done between them. */
	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			renderer.onDrawFrame(null);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void touch(int action, float x, float y) {
		touches(action, new float[] {0, x, y});
	}

	/** Fingers on the screen together, each {id, x, y}, in pointer index order. */
	public void touches(int action, float[]... fingers) {
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers.length];
		MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[fingers.length];
		for (int i = 0; i < fingers.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = (int) fingers[i][0];
			places[i] = new MotionEvent.PointerCoords();
			places[i].x = fingers[i][1];
			places[i].y = fingers[i][2];
		}
		MotionEvent event = MotionEvent.obtain(now, now, action, fingers.length, ids, places, 0, 0, 1, 1, 0, 0, 0, 0);
		glView.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tilt(float x, float y, float z) {
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build());
	}

	public static SceneRender scene() {
		return RenderManager.getCurrent();
	}
}
