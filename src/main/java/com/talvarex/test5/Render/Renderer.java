/*
 * Implements the GLSurfaceView callbacks. On surface creation it publishes the context and overlay
 * view to RenderManager and asks the current scene to create its objects. On a size change it
 * stores the size, sets the viewport and rebuilds the projection. On each frame it clears the
 * buffers, draws the scene and pushes an FPS string to the overlay view. Every callback reaches
 * the current scene renderer, so a scene must be selected before the surface exists.
 */
package com.talvarex.test5.Render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer{
	public Context context;
	public CanvasView canvasView;
	private long time;
	
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		RenderManager.context=context;
		RenderManager.canvasView=canvasView;
		RenderManager.createObjects();
	}
	
	
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		RenderManager.width=width;
		RenderManager.height=height;
		RenderManager.gl=gl;
		RenderManager.getCurrent().width=width;
		RenderManager.getCurrent().height=height;
		
	    GLES20.glViewport(0, 0, width, height);
	    float ratio = (float) width / height;
		// Uses the same frustum as RenderManager.selectScene, so the current scene's projection
		// follows the new aspect ratio.
		Matrix.frustumM(RenderManager.getCurrent().mProjectionMatrix, 0, -ratio, ratio, -1, 1, 5.4f, 550);
	}
	
    @SuppressLint("NewApi")
	public void onDrawFrame(GL10 gl) {
        //0x8000 - coverage buffer bit
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | 0x8000);
        
        long timeNow=SystemClock.uptimeMillis();
        // The millisecond delta is a long, so the division is integer: 16 ms gives 62. Two frames
        // in the same millisecond count as 1 ms apart.
        float fps = 1000/Math.max(1, timeNow-time);
        // time starts at 0, so the first frame's delta is the whole uptime, and the first reading
        // shows 0.
        time=timeNow;
        RenderManager.render();
        if (canvasView!=null) {
        	canvasView.dataText="FPS: "+String.valueOf(fps);
        	// postInvalidate is used because onDrawFrame runs on the GL thread, not on the UI
        	// thread.
        	canvasView.postInvalidate();
        }
    }
    

}
