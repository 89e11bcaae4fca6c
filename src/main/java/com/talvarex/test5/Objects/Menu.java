/*
 * Runs the intro as a step counter advanced inside drawMap. Each step measures seconds since its
 * own start and derives distance and the per-frame increment dDistance from speed. Steps 0 and 2
 * move the light point along alpha, step 1 pulses GlobalVar.alertPower and slides door, and the
 * end of step 2 selects the map scene. door must be assigned before step 1 begins, since that step
 * writes door.x.
 */
package com.talvarex.test5.Objects;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.talvarex.test5.Render.RenderManager;
import com.talvarex.test5.Render.SceneRender;
import com.talvarex.test5.Service.GlobalVar;
import com.talvarex.test5.Service.Sound;

/**
 * Timed intro in three steps: move 150 over 4 s, slide the door 34 over 5.068 s, then move 110
 * over 4 s before switching to the map scene.
 */
public class Menu extends SceneObject {
    private double dt;
    public float distance;
    public float dDistance;
    public float lightX;
    public float lightY;
    public float lightZ;
    public float Step1Time = 4;
    public float Step1Distance = 150;
    public float Step2Time = 5.068f;
    public float Step2Distance = 34;
    public float Step3Time = 4;
    public float Step3Distance = 110;
    public long lastTime = 0;
    /**
     * Starts at 150 / 4 = 37.5 units per second; later steps use 34 / 5.068, about 6.71, and 110 /
     * 4 = 27.5.
     */
    public float speed = Step1Distance / Step1Time;
    public Door door;
    private int step = 0;
    private boolean alertPowerUp = true;
    /**
     * Field initialisers run after the SceneObject constructor returns, so these lookups see the
     * program that constructor left.
     */
    private int u_alertPower = GLES20.glGetUniformLocation(program, "u_alertPower");
    private int u_alertPos = GLES20.glGetUniformLocation(program, "u_alertPos");

    public Menu(Context context, int level, String fileName, SceneRender render) {
        super(context, level, fileName, render);
    }

    @Override
    public void drawMap() {
        //move
        long nowTime = SystemClock.uptimeMillis();
        // A lastTime of 0 marks a new step: its first frame takes the current time as the start
        // and gets dt = 0.
        if (lastTime == 0) {
            lastTime = nowTime;
        }
        double dt = (nowTime - lastTime) / 1000.0f;
        switch (step) {
            case 0:
                if (dt > Step1Time) {
                    lastTime = 0;
                    speed = Step2Distance / Step2Time;
                    dDistance = 0;
                    Sound.playSound(Sound.doorSoundID, 1, 1, 1, false);
                    step = 1;
                } else {
                    // At 37.5 units per second, dt of 1.00 then 1.02 gives distances 37.5 and
                    // 38.25, and a dDistance of 0.75.
                    dDistance = (float) (speed * dt - distance);
                    distance = (float) (speed * dt);
                }
                break;
            case 1:
                // The alert rises 0.1 per frame until it passes 5.5, then falls 0.5 per frame
                // until it drops below 0, so the pulse follows the frame rate.
                if (alertPowerUp) {
                    GlobalVar.alertPower += 0.1f;
                } else {
                    GlobalVar.alertPower -= 0.5f;
                }
                if (GlobalVar.alertPower > 5.5f) {
                    alertPowerUp = false;
                }
                if (GlobalVar.alertPower < 0f) {
                    alertPowerUp = true;
                }
                if (dt > Step2Time) {
                    lastTime = 0;
                    speed = Step3Distance / Step3Time;
                    dDistance = 0;
                    // Zeroed so the first dDistance of step 2 starts from 0 rather than 34.
                    distance = 0;
                    GlobalVar.alertPower = 0;
                    step = 2;
                } else {
                    distance = (float) (speed * dt);
                    door.x = -distance;
                }

                break;
            case 2:
                if (dt > Step3Time) {
                    lastTime = 0;
                    dDistance = 0;
                    // Hands over to the map scene and returns without drawing this frame.
                    step = 3;
                    RenderManager.selectScene(RenderManager.sceneMap1);
                    RenderManager.createObjects();
                    return;
                } else {
                    dDistance = (float) (speed * dt - distance);
                    distance = (float) (speed * dt);
                }
                break;

        }

        //Init matrix
        Matrix.setIdentityM(mModelMatrix, 0);
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(u_alertPower, GlobalVar.alertPower);
        GLES20.glUniform3f(u_alertPos, 2, 8, 95);
        switch (step) {
            case 0:
            case 2:
                // The light point advances by dDistance along (-sin alpha, cos alpha). During step
                // 1 no case matches, so the light point and x, y, z keep their last values.
                lightX = lightX - (dDistance) * (float) Math.sin(alpha);
                lightY = 0.5f;
                lightZ = lightZ + (dDistance) * (float) Math.cos(alpha);

                x = lightX + (2.5f) * (float) Math.sin(alpha);
                y = -5.5f;
                z = lightZ + (2.5f) * (float) Math.cos(alpha);
                break;
        }
        GLES20.glUniform3f(lightPos, x, y, z);
        GLES20.glUseProgram(0);

        super.drawMap();
    }
}
