/*
 * Builds maxFrag units at random positions accepted by Collision.checkCollision, each with a
 * random heading in [0, 6) and a random colour. Init and drawMap are then forwarded to every slot
 * by index. The array is sized from maxFrag when the object is created, so both loops rely on
 * maxFrag keeping that value.
 */
package com.talvarex.test5.Objects;

import android.content.Context;

import com.talvarex.test5.Render.SceneRender;
import com.talvarex.test5.Service.Collision;

import java.util.Random;

public class Frags {
    public int maxFrag = 5;
    public SceneObject fragObject[] = new SceneObject[maxFrag];

    public Frags(Context context, SceneRender render) {
        Random r = new Random();
        for (int i = 0; i < maxFrag; i++) {
            fragObject[i] = new FragObject(context, render);
            // (50 - nextInt(300)) spans -249..50 and 1 / (1 + f) lies in (0.5, 1], so a coordinate
            // falls in (-249, 50]; rolls of 200 and 0.5 give -100.
            fragObject[i].x = (50 - r.nextInt(300)) * (1.00f / (1 + r.nextFloat()));
            fragObject[i].z = (50 - r.nextInt(300)) * (1.00f / (1 + r.nextFloat()));
            fragObject[i].alpha = r.nextInt(6) + r.nextFloat();
            fragObject[i].fragColorR = r.nextFloat();
            fragObject[i].fragColorG = r.nextFloat();
            fragObject[i].fragColorB = r.nextFloat();
            // Draws new positions until the check accepts the spot; the loop has no retry limit.
            while (!Collision.checkCollision(fragObject[i], fragObject[i].x, fragObject[i].z)) {
                fragObject[i].x = (50 - r.nextInt(300)) * (1.00f / (1 + r.nextFloat()));
                fragObject[i].z = (50 - r.nextInt(300)) * (1.00f / (1 + r.nextFloat()));
            }

            fragObject[i] = new WhiteFragObject(context, render);
            fragObject[i].x = (50 - r.nextInt(300)) * (1.00f / (1 + r.nextFloat()));
            fragObject[i].z = (50 - r.nextInt(300)) * (1.00f / (1 + r.nextFloat()));
            fragObject[i].alpha = r.nextInt(6) + r.nextFloat();
            fragObject[i].fragColorR = r.nextFloat();
            fragObject[i].fragColorG = r.nextFloat();
            fragObject[i].fragColorB = r.nextFloat();
            while (!Collision.checkCollision(fragObject[i], fragObject[i].x, fragObject[i].z)) {
                fragObject[i].x = (50 - r.nextInt(300)) * (1.00f / (1 + r.nextFloat()));
                fragObject[i].z = (50 - r.nextInt(300)) * (1.00f / (1 + r.nextFloat()));
            }

        }
        System.gc();
    }

    public void Init() {
        for (int i = 0; i < maxFrag; i++) {
            fragObject[i].initShader();
        }
    }

    public void drawMap() {
        for (int i = 0; i < maxFrag; i++) {
            fragObject[i].drawMap();
        }
    }
}
