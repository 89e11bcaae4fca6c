/*
 * Builds one GL program from two raw text resources: readText loads each source, compile creates
 * and compiles a shader, and the constructor attaches both, links them and releases the shader
 * handles. A failed compile or link throws a RuntimeException carrying GL's info log. Like every
 * GLES20 call, it needs a current GL context on the calling thread.
 */
package com.talvarex.test5.Objects;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Compiles a vertex and a fragment shader from two raw resources and links them into one program.
 */
public class ShaderCompiller {
	/**
	 * Linked program handle; SceneObject.initShader copies it into each object's program field.
	 */
	public int program;

	public ShaderCompiller(Context context, int vertexResID, int fragmentResID) {
		int vertexShader = compile(GLES20.GL_VERTEX_SHADER, readText(context, vertexResID));
		int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, readText(context, fragmentResID));
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		// The linked program keeps the shaders; the handles are no longer needed.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		// A link status of 0 is GL_FALSE.
		if (status[0] == 0) {
			throw new RuntimeException("Program link failed: " + GLES20.glGetProgramInfoLog(program));
		}
	}

	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			throw new RuntimeException("Shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}

	private static String readText(Context context, int resID) {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(resID)));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line ends, so each is added back; otherwise a // comment in a
				// shader would run into the following line.
				text.append(line).append('\n');
			}
			reader.close();
		} catch (Exception ex) {
			// Wraps any read failure unchecked, so callers need no throws clause.
			throw new RuntimeException(ex);
		}
		return text.toString();
	}
}
