package com.talvarex.test5.Render;

import android.content.Context;

import com.talvarex.test5.Objects.Boat;
import com.talvarex.test5.Objects.Door;
import com.talvarex.test5.Objects.Frags;
import com.talvarex.test5.Objects.Map;
import com.talvarex.test5.Objects.ObjectManager;
import com.talvarex.test5.Objects.Rockets;
import com.talvarex.test5.Objects.ShaderCompiller;
import com.talvarex.test5.Service.UDPClient;

/**
 * Base scene renderer that subclasses extend. It holds camera vectors, view, projection and light
 * matrices, texture handles, scene objects and a UDP client. By default it draws every object
 * ObjectManager holds with drawMap. createObjects takes the context and overlay view from
 * RenderManager, and loadObjects does nothing here.
 */
public class SceneRender {
	public Context context;
	public CanvasView canvasView;
	/**
	 * The default camera has its eye at the origin, looks toward +Z and has +Y as up.
	 */
	protected float lookX=0,lookY=0,lookZ=1;
	protected float eyeX=0,eyeY=0,eyeZ=0;
	protected float upX=0,upY=1,upZ=0;
	public UDPClient udp=new UDPClient();
	public int tx,ty;
	protected Door door;
	/** This will be used to pass in the texture. */
	public int mTextureDataHandle,mTextureDataHandleF;
	public Frags frags;
	public Rockets rockets;
	public Map map;
	public Boat boat;

	/**
	 * Each matrix is a 4x4 stored as 16 floats in column-major order, as android.opengl.Matrix
	 * expects; mProjectionMatrix is written by RenderManager and Renderer.
	 */
	public float[] mViewMatrix = new float[16];
	public float[] mViewMatrixCopy = new float[16];
	public float[] mProjectionMatrix = new float[16];
	
    /**
     * The four-float vectors are homogeneous positions (x, y, z, w).
     */
    public final float[] mLightPosInEyeSpace = new float[4];
    public float[] mLightModelMatrix = new float[16];
    public final float[] mLightPosInWorldSpace = new float[4];
    public final float[] mCameraPosInEyeSpace = new float[4];
    public final float[] mCameraPosInWorldSpace = new float[4];
	
	public int height;
	public int width;
	float lCoef1;
	public ShaderCompiller mapShader=null;
	public ShaderCompiller fragShader=null;


	public void createObjects() {
        context=RenderManager.context;
        canvasView=RenderManager.canvasView; 
	}

	public void loadObjects() {
	}
	
	public void render() {
		// Objects are drawn in ObjectManager index order, so a later object is drawn over an
		// earlier one.
		for (int i=0;i<ObjectManager.getCount();i++) ObjectManager.get(i).drawMap();
	}

}
