package com.talvarex.test5.Service;

/**
 * Holds alertPower, a float shared through a static field that starts at 0.
 */
public final class GlobalVar {

	public static float alertPower=0;
	
}
