/*
 * Flies one shot and plays its impact. fire resets the state and sets atFire. While atFire is set,
 * each drawMap call advances the flight, steering toward the nearest unit of render.frags ahead.
 * Once the point ahead fails Collision.checkCollision, drawMap steps through three further models
 * lasting 0.3, 0.4 and 0.5 seconds while spinning, then clears atFire.
 */
package com.talvarex.test5.Objects;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.talvarex.test5.Render.SceneRender;
import com.talvarex.test5.Service.Collision;
import com.talvarex.test5.Service.Sound;

public class Rocket extends SceneObject {
    /**
     * x, y, z and alpha hide the SceneObject fields of the same names, so code reading a Rocket
     * through a SceneObject reference sees the inherited ones.
     */
    public float alpha;
    public float radius;
    public float x;
    public float y;
    public float z;
    public boolean atFire = false;
    private long lastTime = 0;
    private long soundTime = 0;
    private float pos1Time = 0.3f;
    private float pos2Time = 0.4f;
    private float pos3Time = 0.5f;
    private float lastPosCount = 0;
    private int curPos = 0;

    public Rocket(Context context, SceneRender render) {
        super(context, 1, "rocket_obj", render);
        fragColorR = 1;
        fragColorG = 1;
        fragColorB = 1;
    }

    @Override
    public void initShader() {
        super.initShader();
        // Adds three models after the one set up by super.initShader; drawMap selects them by
        // index 1 to 3 during impact, and index 0 is the flight model.
        loadFileToVBO("rocket2_obj");
        loadFileToVBO("rocket3_obj");
        loadFileToVBO("rocket4_obj");
    }

    public void fire(float startX, float startY, float startZ, float startAlpha) {
        // Reuses the object: radius 0 restarts the growing step, curPos 0 returns to flight, and
        // the launch sound is placed at x, z.
        radius = 0.0f;
        x = startX;
        y = startY;
        z = startZ;
        alpha = startAlpha;
        atFire = true;
        curPos = 0;
        selectUsedVBO(0);
        Sound.playSound(Sound.rocketSoundID, x, z, 1, false);
    }

    @Override
    public void drawMap() {
        if (atFire) {
            float tempX = 0;
            float tempZ = 0;
            int findIndex = -1;
            double curRadius = 65535;
            double curAlpha = 0;

            long nowTime = SystemClock.uptimeMillis();
            // lastTime changes only on frames that draw, so the first dt after fire can be large.
            // Flight ignores dt, and lastPosCount is zeroed at impact, so the timed stages only
            // count frames after it.
            double dt = (nowTime - lastTime) / 1000.0f;

            Matrix.setIdentityM(mModelMatrix, 0);
            lastPosCount = (float) (lastPosCount + dt);
            switch (curPos) {
                case 0:
                    // The probe sits radius + 1 ahead, past the point this frame's step of radius
                    // + 0.1 reaches.
                    tempX = x - (radius + 1.0f) * (float) Math.sin(alpha);
                    tempZ = z + (radius + 1.0f) * (float) Math.cos(alpha);
                    if (!Collision.checkCollision(this, tempX, tempZ)) {
                        lastPosCount = 0;
                        curPos = 1;
                        selectUsedVBO(1);
                    } else {
                        // Homing: finds the nearest unit with nonzero health less than 0.5 rad off
                        // the heading. Within 5 units, the rocket turns 0.14 rad per frame toward
                        // it.
                        for (int i = 0; i < render.frags.fragObject.length; i++) {
                            if (render.frags.fragObject[i].health != 0) {
                                float yp = render.frags.fragObject[i].z - z;
                                float xp = render.frags.fragObject[i].x - x;

                                //Collision
                                double r2 = Math.sqrt(xp * xp + yp * yp);
                                // The heading, alpha + PI/2 in atan2's terms, less the unit's
                                // bearing, in -PI..PI: above 0 a smaller alpha turns toward it.
                                double a2 = Math.IEEEremainder(alpha + Math.PI / 2
                                        - Math.atan2(yp, xp), 2 * Math.PI);
                                if (r2 < curRadius) {
                                    if ((a2 < 0.5d) && (a2 > -0.5d)) {
                                        curRadius = r2;
                                        curAlpha = a2;
                                        findIndex = i;
                                    }
                                }
                            }
                        }
                        if ((findIndex != -1)&&(curRadius<5)) {
                            if (curAlpha > 0) {
                                alpha -= 0.14f;
                            } else {
                                alpha += 0.14f;
                            }
                        }
                        // The step grows by 0.1 each flight frame: after 10 frames the rocket has
                        // covered 0.1 + 0.2 + ... + 1.0 = 5.5 units.
                        radius = (float) (radius + 0.1);
                        x = x - radius * (float) Math.sin(alpha);
                        z = z + radius * (float) Math.cos(alpha);
                        // The flight sound repeats at most once per 1000 ms.
                        if ((nowTime-soundTime)>1000) {
                            Sound.playSound(Sound.rfSoundID, x, z, 0.3f, false);
                            soundTime = nowTime;
                        }
                    }
                    break;
                case 1:
                    // Stage models spin at 10 radians per second of stage time, so at 0.3 s the
                    // heading is 3 radians.
                    alpha = lastPosCount * 10;
                    if (lastPosCount > pos1Time) {
                        lastPosCount = 0;
                        curPos = 2;
                        selectUsedVBO(2);
                    }
                    break;
                case 2:
                    alpha = lastPosCount * 10;
                    if (lastPosCount > pos2Time) {
                        lastPosCount = 0;
                        curPos = 3;
                        selectUsedVBO(3);
                    }
                    break;
                case 3:
                    alpha = lastPosCount * 10;
                    if (lastPosCount > pos3Time) {
                        // After the last stage the rocket is free for Rockets.fire again and
                        // returns without drawing this frame.
                        atFire = false;
                        lastPosCount = 0;
                        selectUsedVBO(0);
                        return;
                    }
                    break;
            }

            Matrix.translateM(mModelMatrix, 0, x, y, z);
            Matrix.rotateM(mModelMatrix, 0, 90.0f, 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(mModelMatrix, 0, (float) Math.toDegrees(-alpha), 0.0f, 1.0f, 0.0f);
            GLES20.glCullFace(GLES20.GL_BACK);
            super.drawMap();
            // Leaves front-face culling set after drawing.
            GLES20.glCullFace(GLES20.GL_FRONT);
            lastTime = nowTime;
        }
    }
}
