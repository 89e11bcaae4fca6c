/*
 * Drives and draws one ground unit made of a body, six wheel models and two rocket models. Each
 * frame drawMap steers with Collision.checkCollision probes, steps forward, may launch a shot
 * through render.rockets and builds the body matrix. drawWeels then derives every part matrix from
 * that body matrix, and the unit's position is projected into screenX and screenY. Once live is
 * false, the parts are scattered a single time and then stay frozen.
 */
package com.talvarex.test5.Objects;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.Matrix;

import com.talvarex.test5.Render.SceneRender;
import com.talvarex.test5.Service.Collision;

import java.util.Random;

public class FragObject extends SceneObject {
    /**
     * Step length of the last move; it keeps that value while the unit is blocked, so the wheels
     * go on turning.
     */
    public float radius;
    private float lastAlpha = 0.0f;
    public float lastRadius = 0.0f;
    public float radiusAdd = 0.1f;
    private float leftWeelRotate; //Rotation angle
    private float rightWeelRotate; //Rotation angle
    private float weelMoveCoef = 60f;
    /**
     * Turns true on the first frame after live goes false; from then on drawWeels stops touching
     * the part matrices and drawMap stops re-rolling alpha.
     */
    private boolean drawLive = false;
    public boolean atFire = false;

    //objects
    public SceneObject wL1;
    public SceneObject wL2;
    public SceneObject wL3;
    public SceneObject wR1;
    public SceneObject wR2;
    public SceneObject wR3;
    public SceneObject rocket1;
    public SceneObject rocket2;

    public FragObject(Context context, SceneRender render) {
        super(context, 1, "m1_obj", render);
        wL1 = new SceneObject(context, 1, "m1_weel_obj", render);
        wL2 = new SceneObject(context, 1, "m1_weel_obj", render);
        wL3 = new SceneObject(context, 1, "m1_weel_obj", render);

        wR1 = new SceneObject(context, 1, "m1_weel_obj", render);
        wR2 = new SceneObject(context, 1, "m1_weel_obj", render);
        wR3 = new SceneObject(context, 1, "m1_weel_obj", render);

        rocket1 = new SceneObject(context, 1, "m1_rocket_obj", render);
        rocket2 = new SceneObject(context, 1, "m1_rocket_obj", render);
    }

    /**
     * Must run after drawMap has finished the body matrix, since every part starts from a copy of
     * it; this method only sets matrices and draws nothing.
     */
    private void drawWeels() {
        //update weels matrix and rotation
        if (!drawLive) {
            for (int n = 0; n < 4 * 4; n++) {
                wL1.mModelMatrix[n] = mModelMatrix[n];
                wL2.mModelMatrix[n] = mModelMatrix[n];
                wL3.mModelMatrix[n] = mModelMatrix[n];
                wR1.mModelMatrix[n] = mModelMatrix[n];
                wR2.mModelMatrix[n] = mModelMatrix[n];
                wR3.mModelMatrix[n] = mModelMatrix[n];
                rocket1.mModelMatrix[n] = mModelMatrix[n];
                rocket2.mModelMatrix[n] = mModelMatrix[n];
            }
            // Wheel angles build up over frames: straight driving adds radius * 60 degrees per
            // side. A fall in alpha since the last frame slows the left side to a third, and a
            // rise slows the right side, so radius 0.2 gives 12 and 4 degrees.
            if (live && radius != 0) {
                if (lastAlpha == alpha) {
                    leftWeelRotate += radius * weelMoveCoef;
                    rightWeelRotate += radius * weelMoveCoef;
                } else {
                    if (lastAlpha > alpha) {
                        leftWeelRotate += radius * (weelMoveCoef / 3);
                        rightWeelRotate += radius * weelMoveCoef;
                    } else {
                        leftWeelRotate += radius * weelMoveCoef;
                        rightWeelRotate += radius * (weelMoveCoef / 3);
                    }
                }
            } else {
                leftWeelRotate = 0f;
                rightWeelRotate = 0f;
                if (!live) {
                    // Set before scattering so the random offsets are applied once; the parts then
                    // keep this pose.
                    drawLive=true;
                    Random r = new Random();
                    // Each part shifts up to 1 unit in x and z, drops 0.5 and tips 0 to 179
                    // degrees about the (1, 0, 1) axis, before the mounting offsets below are
                    // added.
                    Matrix.translateM(wL1.mModelMatrix, 0, r.nextFloat(), -0.5f, r.nextFloat());
                    Matrix.rotateM(wL1.mModelMatrix, 0, r.nextInt(180), 1.0f, 0.0f, 1.0f);
                    Matrix.translateM(wL2.mModelMatrix, 0, r.nextFloat(), -0.5f, r.nextFloat());
                    Matrix.rotateM(wL2.mModelMatrix, 0, r.nextInt(180), 1.0f, 0.0f, 1.0f);
                    Matrix.translateM(wL3.mModelMatrix, 0, r.nextFloat(), -0.5f, r.nextFloat());
                    Matrix.rotateM(wL3.mModelMatrix, 0, r.nextInt(180), 1.0f, 0.0f, 1.0f);

                    Matrix.translateM(wR1.mModelMatrix, 0, -r.nextFloat(), -0.5f, -r.nextFloat());
                    Matrix.rotateM(wR1.mModelMatrix, 0, r.nextInt(180), 1.0f, 0.0f, 1.0f);
                    Matrix.translateM(wR2.mModelMatrix, 0, r.nextFloat(), -0.5f, r.nextFloat());
                    Matrix.rotateM(wR2.mModelMatrix, 0, r.nextInt(180), 1.0f, 0.0f, 1.0f);
                    Matrix.translateM(wR3.mModelMatrix, 0, r.nextFloat(), -0.5f, r.nextFloat());
                    Matrix.rotateM(wR3.mModelMatrix, 0, r.nextInt(180), 1.0f, 0.0f, 1.0f);

                    Matrix.translateM(rocket1.mModelMatrix, 0,  r.nextFloat(), -0.5f, -r.nextFloat());
                    Matrix.rotateM(rocket1.mModelMatrix, 0, r.nextInt(180), 1.0f, 0.0f, 1.0f);
                    Matrix.translateM(rocket2.mModelMatrix, 0, r.nextFloat(), -0.5f, r.nextFloat());
                    Matrix.rotateM(rocket2.mModelMatrix, 0, r.nextInt(180), 1.0f, 0.0f, 1.0f);

                }
            }
            // Mounting offsets in body space: left wheels at z = 1, right wheels at z = -1, rows
            // at x = -1.5, 0 and 1.5, and y = -0.5. Each wheel is spun about local z by its side's
            // angle, and the rockets sit 0.5 up without spin.
            Matrix.translateM(wL1.mModelMatrix, 0, -1.5f, -0.5f, 1f);
            Matrix.rotateM(wL1.mModelMatrix, 0, leftWeelRotate, 0.0f, 0.0f, 1.0f);

            Matrix.translateM(wL2.mModelMatrix, 0, 0.0f, -0.5f, 1f);
            Matrix.rotateM(wL2.mModelMatrix, 0, leftWeelRotate, 0.0f, 0.0f, 1.0f);

            Matrix.translateM(wL3.mModelMatrix, 0, 1.5f, -0.5f, 1f);
            Matrix.rotateM(wL3.mModelMatrix, 0, leftWeelRotate, 0.0f, 0.0f, 1.0f);

            Matrix.translateM(wR1.mModelMatrix, 0, -1.5f, -0.5f, -1f);
            Matrix.rotateM(wR1.mModelMatrix, 0, rightWeelRotate, 0.0f, 0.0f, 1.0f);

            Matrix.translateM(wR2.mModelMatrix, 0, 0.0f, -0.5f, -1f);
            Matrix.rotateM(wR2.mModelMatrix, 0, rightWeelRotate, 0.0f, 0.0f, 1.0f);

            Matrix.translateM(wR3.mModelMatrix, 0, 1.5f, -0.5f, -1f);
            Matrix.rotateM(wR3.mModelMatrix, 0, rightWeelRotate, 0.0f, 0.0f, 1.0f);

            Matrix.translateM(rocket1.mModelMatrix, 0, 0f, 0.5f, -1f);
            Matrix.translateM(rocket2.mModelMatrix, 0, 0f, 0.5f, 1f);
        }
    }

    @Override
    public void drawMap() {
        Matrix.setIdentityM(mModelMatrix, 0);
        Random r = new Random();
        if (live) {
            float tempX = 0;
            float tempZ = 0;
            float tempX1 = 0;
            float tempZ1 = 0;
            // Probe points 4 units ahead along alpha, shifted 1 unit to either side.
            tempX = x - (1.0f) * (float) Math.sin(alpha - Math.PI / 2);
            tempZ = z + (1.0f) * (float) Math.cos(alpha - Math.PI / 2);
            tempX = tempX - (4.0f) * (float) Math.sin(alpha);
            tempZ = tempZ + (4.0f) * (float) Math.cos(alpha);
            tempX1 = x - (1.0f) * (float) Math.sin(alpha + Math.PI / 2);
            tempZ1 = z + (1.0f) * (float) Math.cos(alpha + Math.PI / 2);
            tempX1 = tempX1 - (4.0f) * (float) Math.sin(alpha);
            tempZ1 = tempZ1 + (4.0f) * (float) Math.cos(alpha);

            // A blocked first side probe turns alpha up by 1.5 / (1 + f), with f in [0, 1), so by
            // 0.75 to 1.5 radians (1.0 for f = 0.5). Only if that probe is clear does a blocked
            // second probe turn alpha down by the same kind of amount.
            if (!Collision.checkCollision(this, tempX, tempZ)) {
                alpha += 1.5f * (1.00f / (1f + r.nextFloat()));
            } else {
                if (!Collision.checkCollision(this, tempX1, tempZ1)) {
                    alpha -= 1.5f * (1.00f / (1f + r.nextFloat()));
                }
            }

            // If the point radius + 5 ahead is clear, the unit moves radiusAdd along (-sin alpha,
            // cos alpha) at y = 0.95, after a 0.01 radian nudge when render.boat is within 20
            // units.
            tempX = x - (radius + 5f) * (float) Math.sin(alpha);
            tempZ = z + (radius + 5f) * (float) Math.cos(alpha);

            if (Collision.checkCollision(this, tempX, tempZ)) {
                float yp = render.boat.z - z;
                float xp = render.boat.x - x;

                //Collision
                double r2 = Math.sqrt(xp * xp + yp * yp);
                double a2 = Math.atan2(yp, xp);
                if (r2 < 20.0d) {
                    if ((a2 < 0.5d) || (a2 > -0.5d)) {
                        if (a2 > 0) {
                            alpha -= 0.01f;
                        } else {
                            alpha += 0.01f;
                        }
                    }
                }
                radius = radiusAdd;
                x = x - radius * (float) Math.sin(alpha);
                y = 0.95f;
                z = z + radius * (float) Math.cos(alpha);
            } else {
                // Blocked: turn 0.01 radian per frame, wrapping to 0 past 2 * PI, until the way
                // ahead clears.
                alpha += 0.01f;
                if (alpha > (2 * Math.PI)) {
                    alpha = 0;
                }
                // nextInt(30) gives 0..29, so a roll of 17 makes the next step 0.17.
                radiusAdd = r.nextInt(30) / 100.0f;
            }

            //check fire
            if (r.nextInt(5000) < 100) {
                // A 100 in 5000 chance per frame, 2 percent, fires from radius + 5 ahead.
                tempX = x - (radius + 5f) * (float) Math.sin(alpha);
                tempZ = z + (radius + 5f) * (float) Math.cos(alpha);
                render.rockets.fire(tempX, y, tempZ, alpha);
            }
            if (r.nextInt(5000) < 10) {
                atFire = true;
            }

            Matrix.translateM(mModelMatrix, 0, x, y, z);
            Matrix.rotateM(mModelMatrix, 0, 90.0f, 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(mModelMatrix, 0, (float) Math.toDegrees(-alpha), 0.0f, 1.0f, 0.0f);
        } else {
            y = 1f;
            //Stand still
            if (!drawLive) {
                // Re-rolled to 0.00..3.13 radians only on frames before drawLive is set, so the
                // unit keeps one tilt.
                alpha = r.nextInt(314) / 100.0f;
            }
            Matrix.translateM(mModelMatrix, 0, x, y, z);
            Matrix.rotateM(mModelMatrix, 0, 90.0f, 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(mModelMatrix, 0, (float) Math.toDegrees(-alpha), 1.0f, 0, 1.0f);
        }

        //culling;
        GLES20.glCullFace(GLES20.GL_BACK);

        //draw weels
        drawWeels();
        // Saved only after drawWeels, which compares against the previous frame's heading.
        lastAlpha = alpha;
        lastRadius = radius;
        super.drawMap();

        //check visible
        int[] viewport = new int[4];
        viewport[2] = render.width;
        viewport[3] = render.height;
        float[] coords = new float[4];
        GLU.gluProject(x,y,z,render.mViewMatrix,0,render.mProjectionMatrix,0,viewport,0,coords,0);
        // A window depth above 1 is outside the depth range, so the unit is marked off screen with
        // -1, -1.
        if (coords[2] > 1) {
            screenX = -1;
            screenY = -1;
        } else {
            screenX = coords[0];
            // Window y counts up from the bottom: height 1080 and window y 200 give screenY 880.
            screenY = viewport[3] - coords[1];
        }
    }
}
