/*
 * Keeps a fixed pool of 100 Rocket objects built up front. fire hands a shot to the lowest-index
 * idle rocket, and drawMap draws only rockets whose atFire is set.
 */
package com.talvarex.test5.Objects;

import android.content.Context;

import com.talvarex.test5.Render.SceneRender;

public class Rockets {
    public int maxRocket = 100;
    public Rocket[] rocket = new Rocket[maxRocket];

    public Rockets(Context context, SceneRender render) {
        for (int i = 0; i < maxRocket; i++) {
            System.gc();
            rocket[i] = new Rocket(context, render);
        }
    }

    public void Init() {
        for (int i = 0; i < maxRocket; i++) {
            rocket[i].initShader();
        }
    }

    public void fire(float startX, float startY, float startZ, float startAlpha) {
        for (int i = 0; i < maxRocket; i++) {
            // If all 100 rockets are in flight, the shot is dropped without notice.
            if (!rocket[i].atFire) {
                rocket[i].fire(startX, startY, startZ, startAlpha);
                break;
            }
        }
    }

    public void drawMap() {
        for (int i = 0; i < maxRocket; i++) {
            if (rocket[i].atFire) {
                rocket[i].drawMap();
            }
        }
    }
}
