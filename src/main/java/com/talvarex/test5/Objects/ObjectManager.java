package com.talvarex.test5.Objects;

import java.util.ArrayList;

/**
 * Registry of every scene object, in creation order. SceneRender.render draws them by index and
 * RenderManager.destroyScene deletes their programs.
 */
public final class ObjectManager {
	private static final ArrayList<SceneObject> objects = new ArrayList<SceneObject>();

	public static void add(SceneObject sceneObject) {
		objects.add(sceneObject);
	}

	public static void clear() {
		objects.clear();
	}

	public static int getCount() {
		return objects.size();
	}

	public static SceneObject get(int index) {
		return objects.get(index);
	}
}
