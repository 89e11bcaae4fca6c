/*
 * Builds a fullscreen landscape screen that hosts an OpenGL ES 2.0 surface driven by a Renderer
 * and lays a CanvasView over it inside scene1Holder. It then hands the context and canvas to
 * RenderManager and opens sceneMap1. Touches on the GL surface go to the canvas view, and the
 * surface follows the activity's resume and pause.
 */
package com.talvarex.test5;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talvarex.test5.Render.CanvasView;
import com.talvarex.test5.Render.RenderManager;
import com.talvarex.test5.Render.Renderer;
import com.talvarex.test5.Service.Sound;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

public class MainActivity extends Activity {

	private GLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title and fullscreen requests come before super.onCreate and setContentView, because
		// requesting a window feature after content is added throws.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		Sound.init(this);
		mGLSurfaceView = new GLSurfaceView(this);
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in the upper 16 bits, so 0x20000 means 2.0:
		// 0x30000 passes and 0x10001 (1.1) fails.
		final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

		Renderer render;
		if (supportsEs2) {
			// The client version has to be set before setRenderer, which starts the render thread.
			mGLSurfaceView.setEGLContextClientVersion(2);
			render = new Renderer();
			render.context = this;
			// This takes whatever scene is current now, before the map scene is selected below.
			Sound.render = RenderManager.getCurrent();
			mGLSurfaceView.setRenderer(render);

		} else {
			// Without ES 2.0 no renderer or content view is set, and a GLSurfaceView without a
			// renderer has no render thread to resume or pause.
			mGLSurfaceView = null;
			return;
		}

		setContentView(R.layout.activity_main);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 0;
		lp.alignWithParent = true;

		RelativeLayout relativeLayout = findViewById(R.id.scene1Holder);
		// The GL surface is added first, so the canvas view added after it draws on top of it.
		relativeLayout.addView(mGLSurfaceView);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		render.canvasView = new CanvasView(this, dm);
		relativeLayout.addView(render.canvasView);
		render.canvasView.setLayoutParams(lp);

		// Both are set before selectScene so they are in place when the scene is chosen.
		RenderManager.context = render.context;
		RenderManager.canvasView = render.canvasView;
		RenderManager.selectScene(RenderManager.sceneMap1);
		// CanvasView serves as the touch listener, so input on the full-screen surface reaches it.
		mGLSurfaceView.setOnTouchListener(render.canvasView);

		AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
		AdBuddiz.cacheAds(this);
		AdBuddiz.showAd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is null when the device lacks ES 2.0.
		if (mGLSurfaceView != null) mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mGLSurfaceView != null) mGLSurfaceView.onPause();
	}
}
