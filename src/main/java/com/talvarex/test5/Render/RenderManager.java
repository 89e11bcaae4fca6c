/*
 * Keeps one active scene renderer and the surface state it needs in static fields, and forwards
 * create, load and draw calls to that renderer. selectScene swaps scenes: it deletes the GL
 * programs of the current objects, builds the new renderer, then copies context, overlay view and
 * size into it and sets its projection. context, canvasView, width and height should be set before
 * selectScene, because the new renderer copies them at that moment.
 */
package com.talvarex.test5.Render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.talvarex.test5.Objects.ObjectManager;

import javax.microedition.khronos.opengles.GL10;

public class RenderManager {
	
	public static Context context;
	public static GL10 gl;
	public static int width;
	public static int height;
	public static CanvasView canvasView;
	
	public static final int sceneMenu=1;
	public static final int sceneMap1=2;
	
	private static int currentScene=0;
	private static SceneRender render;

	/**
	 * Returns 1 when a new scene was built, and 0 when the requested scene is already current, in
	 * which case nothing changes.
	 */
	public static int selectScene(int scene) {
		if (currentScene!=scene) {
			destroyScene(currentScene);

			currentScene=scene;
			
			switch(currentScene) {
				case sceneMenu:
					render=new MenuRender();
				break;
				case sceneMap1:
					render=new MapRender(context);
				break;
			}
			
			render.context=context;
			render.canvasView=canvasView;
			render.width=width;
			render.height=height;
		    // The frustum spans -ratio..ratio across and -1..1 up, with near 5.4 and far 550; for
		    // example, 1920x1080 gives ratio 1.78.
		    float ratio = (float) width / height;
			Matrix.frustumM(render.mProjectionMatrix, 0, -ratio, ratio, -1, 1, 5.4f, 550);
			return 1;
		}
		return 0;
	}
	
	public static SceneRender getCurrent() {
		return render;
	}
	
	public static int getCurrentIndex() {
		return currentScene;
	}
	
	/**
	 * Deletes the GL program of every object ObjectManager holds, then drops the renderer, so
	 * getCurrent returns null until selectScene builds another.
	 */
	public static void destroyScene(int scene) {
		if (render!=null) {
			//Delete object vertex programs
			for (int i=0;i<ObjectManager.getCount();i++) {
				GLES20.glDeleteProgram(ObjectManager.get(i).program);
			}
			render=null;
		}
	}
	

	
	/**
	 * These forwarders call the current renderer directly, so a scene must already be selected.
	 */
	public static void loadObjects() {
		render.loadObjects();
	}
	
	public static void render() {
		render.render();
	} 
	
	public static void createObjects() {
		render.createObjects();
	}

}
