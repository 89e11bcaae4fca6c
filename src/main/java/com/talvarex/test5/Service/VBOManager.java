package com.talvarex.test5.Service;

import android.content.Context;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Loads each mesh once into three vertex buffers (positions x,y,z,w; normals x,y,z; texture u,v,
 * all little-endian floats from the raw resources <name>_vert, _norm and _texture) and hands the
 * same VBOItem to every object that uses that mesh.
 */
public final class VBOManager {
	private static final HashMap<String, VBOItem> items = new HashMap<String, VBOItem>();

	public static VBOItem getVBO(Context context, String name) {
		VBOItem item = items.get(name);
		if (item == null) {
			item = new VBOItem(name);
			GLES20.glGenBuffers(3, item.VBO, 0);
			item.size = loadBuffer(context, name + "_vert", item.VBO[0]) / (4 * 4);
			loadBuffer(context, name + "_norm", item.VBO[1]);
			loadBuffer(context, name + "_texture", item.VBO[2]);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			items.put(name, item);
		}
		return item;
	}

	/**
	 * Forgets every buffer, for a new scene or a new GL context.
	 */
	public static void clearVBO() {
		items.clear();
	}

	/**
	 * Copies the raw resource into the buffer and returns its length in bytes.
	 */
	private static int loadBuffer(Context context, String resName, int buffer) {
		byte[] data;
		try {
			int resID = context.getResources().getIdentifier(resName, "raw", context.getPackageName());
			InputStream stream = context.getResources().openRawResource(resID);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = stream.read(chunk)) > 0;) {
				bytes.write(chunk, 0, n);
			}
			stream.close();
			data = bytes.toByteArray();
		} catch (Exception ex) {
			throw new RuntimeException("Mesh " + resName + " not loaded", ex);
		}
		ByteBuffer bb = ByteBuffer.allocateDirect(data.length);
		bb.put(data).position(0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.length, bb, GLES20.GL_STATIC_DRAW);
		return data.length;
	}
}
