/*
 * Draws a map object placed at x,y,z and turned alpha degrees about Y. Before the base draw, it
 * feeds its shader an alert strength from GlobalVar.alertPower and a fixed alert position.
 */
package com.talvarex.test5.Objects;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.talvarex.test5.Render.SceneRender;
import com.talvarex.test5.Service.GlobalVar;

public class Door extends SceneObject {
	private int doorStay = 0;
	/**
	 * Field initializers run after the SceneObject constructor returns, so they read program as
	 * that constructor left it.
	 */
	private int u_alertPower = GLES20.glGetUniformLocation(program, "u_alertPower");
	private int u_alertPos = GLES20.glGetUniformLocation(program, "u_alertPos");
	private float doorPosition = 0;

	public Door(Context context, int level, String fileName,
			SceneRender parentRender) {
		super(context, level, fileName, parentRender);
	}
	
	
	public void openDoor(){
		doorStay = 1;
	}

	public void closeDoor(){
		doorStay = 2;
	}

	@Override
	public void drawMap() {
			Matrix.setIdentityM(mModelMatrix, 0);
			Matrix.translateM(mModelMatrix, 0, x , y, z);
			Matrix.rotateM(mModelMatrix, 0, alpha, 0, 1, 0);

			// glUniform acts on the bound program, so the program is bound, set and then unbound;
			// the values stay stored in the program.
			GLES20.glUseProgram(program);
			GLES20.glUniform1f(u_alertPower, GlobalVar.alertPower);
			GLES20.glUniform3f(u_alertPos, 2f, 8f, 0f);
			GLES20.glUseProgram(0);
		super.drawMap();
	}

}
