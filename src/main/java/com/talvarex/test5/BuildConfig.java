package com.talvarex.test5;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
