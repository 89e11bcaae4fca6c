/*
 * Gives each mesh object a GL program, a texture, uniform and attribute locations and a list of
 * meshes, and draws it. The constructor sets the model matrix to identity, registers the object
 * with ObjectManager and calls initShader. initShader reuses the program and texture stored on the
 * object's SceneRender, or builds them there, so objects of one kind in a scene share them, and it
 * can run again to pick up a rebuilt program. drawMap combines the render's view and projection
 * matrices with mModelMatrix, uploads them with the colour and texture, binds the selected mesh's
 * three buffers and draws it as triangles.
 */
package com.talvarex.test5.Objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.talvarex.test5.R;
import com.talvarex.test5.Render.MapRender;
import com.talvarex.test5.Render.MenuRender;
import com.talvarex.test5.Render.SceneRender;
import com.talvarex.test5.Service.VBOItem;
import com.talvarex.test5.Service.VBOManager;

import java.util.ArrayList;

/**
 * A mesh drawn with its scene's shared program and texture. Every object registers itself with
 * ObjectManager, so the scene draws it.
 */
public class SceneObject {
	/**
	 * GL program handle taken from the scene's shared ShaderCompiller; it changes only when
	 * initShader runs again.
	 */
	public int program;
	/** Location of the light's uniform. */
	public int lightPos;
	/**
	 * Model transform, identity at construction; drawMap multiplies it by the scene's view and
	 * projection on every draw.
	 */
	public float[] mModelMatrix = new float[16];
	public float x, y, z, alpha, radius;
	/**
	 * shut() clears this flag; drawMap does not read it.
	 */
	public boolean live = true;
	public int health = 100;
	public float screenX, screenY;
	/**
	 * Sent to u_Color on every draw; white (1, 1, 1) unless changed.
	 */
	public float fragColorR = 1, fragColorG = 1, fragColorB = 1;
	public SceneRender render;

	protected Context context;
	private String fileName;
	private int texture;
	/**
	 * Filled by initShader; by GL rules a name the program does not use gives -1.
	 */
	private int mvpMatrixHandle, mvMatrixHandle, mMatrixHandle, colorHandle, textureHandle;
	private int positionHandle, normalHandle, texCoordHandle;
	/**
	 * Scratch matrices reused on every draw, so drawing allocates no arrays.
	 */
	private float[] mvMatrix = new float[16];
	private float[] mvpMatrix = new float[16];
	/**
	 * Entry 0 is the mesh of fileName; loadFileToVBO appends more, and selectUsedVBO chooses the
	 * one drawMap draws.
	 */
	private ArrayList<VBOItem> vbo = new ArrayList<VBOItem>();
	/**
	 * Must stay below vbo's size when drawMap runs, or vbo.get throws.
	 */
	private int usedVBO = 0;

	public SceneObject(Context context, int level, String fileName, SceneRender render) {
		this.context = context;
		this.fileName = fileName;
		this.render = render;
		Matrix.setIdentityM(mModelMatrix, 0);
		// Registered before initShader, so the object is in ObjectManager even if building a
		// shader or texture throws.
		ObjectManager.add(this);
		initShader();
	}

	/**
	 * Takes the scene's program and texture, building them when the scene has none yet, and
	 * loads this object's mesh as entry 0 of its mesh list. The units use their own shader and
	 * texture.
	 */
	public void initShader() {
		if (this instanceof FragObject || this instanceof WhiteFragObject) {
			// A null shader or a zero texture handle means this render has none yet; the first
			// object of the kind builds it and later ones reuse it.
			if (render.fragShader == null) {
				render.fragShader = new ShaderCompiller(context, R.raw.frag_shader, R.raw.frag_fragment);
			}
			if (render.mTextureDataHandleF == 0) {
				render.mTextureDataHandleF = loadTexture(context, R.drawable.stone5f);
			}
			program = render.fragShader.program;
			texture = render.mTextureDataHandleF;
		} else {
			if (render.mapShader == null) {
				// A MenuRender compiles the menu shaders into mapShader; any other render gets the
				// map shaders.
				render.mapShader = render instanceof MenuRender
						? new ShaderCompiller(context, R.raw.menu_shader, R.raw.menu_fragment)
						: new ShaderCompiller(context, R.raw.map_shader, R.raw.map_fragment);
			}
			if (render.mTextureDataHandle == 0) {
				render.mTextureDataHandle = loadTexture(context, R.drawable.stone5);
			}
			program = render.mapShader.program;
			texture = render.mTextureDataHandle;
		}
		mvpMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		mvMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVMatrix");
		mMatrixHandle = GLES20.glGetUniformLocation(program, "u_MMatrix");
		lightPos = GLES20.glGetUniformLocation(program, "u_LightPos");
		colorHandle = GLES20.glGetUniformLocation(program, "u_Color");
		textureHandle = GLES20.glGetUniformLocation(program, "u_Texture");
		positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
		normalHandle = GLES20.glGetAttribLocation(program, "a_Normal");
		texCoordHandle = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
		// Clearing keeps a repeat call from adding a second entry 0; meshes appended by
		// loadFileToVBO are dropped too and must be loaded again.
		vbo.clear();
		loadFileToVBO(fileName);
	}

	public void loadFileToVBO(String name) {
		// VBOManager caches by name, so every object loading the same name shares one VBOItem.
		vbo.add(VBOManager.getVBO(context, name));
	}

	public void selectUsedVBO(int index) {
		usedVBO = index;
	}

	public void shut() {
		live = false;
	}

	public void drawMap() {
		VBOItem item = vbo.get(usedVBO);
		GLES20.glUseProgram(program);
		// mv = view × model, then mvp = projection × mv; with column-major matrices the model
		// transform applies first.
		Matrix.multiplyMM(mvMatrix, 0, render.mViewMatrix, 0, mModelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, render.mProjectionMatrix, 0, mvMatrix, 0);
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(mvMatrixHandle, 1, false, mvMatrix, 0);
		GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mModelMatrix, 0);
		// The menu sets its own light before it draws.
		if (render instanceof MapRender) {
			GLES20.glUniform3f(lightPos, render.mLightPosInEyeSpace[0],
					render.mLightPosInEyeSpace[1], render.mLightPosInEyeSpace[2]);
		}
		GLES20.glUniform3f(colorHandle, fragColorR, fragColorG, fragColorB);
		// The texture is bound to unit 0 and the sampler uniform is set to the same unit.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(textureHandle, 0);
		// Component counts match the layout VBOManager loads: positions x, y, z, w; normals x, y,
		// z; texture u, v.
		bindAttribute(item.VBO[0], positionHandle, 4);
		bindAttribute(item.VBO[1], normalHandle, 3);
		bindAttribute(item.VBO[2], texCoordHandle, 2);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		// item.size is vertices, not bytes: a 4800-byte position file gives 4800 / 16 = 300
		// vertices, or 100 triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, item.size);
	}

	private static void bindAttribute(int buffer, int handle, int size) {
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
		GLES20.glEnableVertexAttribArray(handle);
		// Stride 0 and offset 0 read each buffer as tightly packed floats from its start.
		GLES20.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, 0, 0);
	}

	private static int loadTexture(Context context, int resID) {
		int[] handle = new int[1];
		GLES20.glGenTextures(1, handle, 0);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without scaling, the bitmap keeps its stored pixel size instead of being resized for the
		// screen density.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resID, options);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// The pixels are in GL after texImage2D, so the bitmap's copy is released at once.
		bitmap.recycle();
		return handle[0];
	}
}
