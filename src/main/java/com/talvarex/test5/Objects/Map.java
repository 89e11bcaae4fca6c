/*
 * Draws a model fixed at the world origin by resetting the model matrix to identity and setting
 * back-face culling before the shared SceneObject drawing.
 */
package com.talvarex.test5.Objects;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.talvarex.test5.Render.SceneRender;

public class Map extends SceneObject {

    public Map(Context context, int level, String fileName, SceneRender render) {
        super(context, level, fileName, render);
    }

    @Override
    public void drawMap() {
        Matrix.setIdentityM(mModelMatrix, 0);
        GLES20.glCullFace(GLES20.GL_BACK);
        super.drawMap();
    }
}
