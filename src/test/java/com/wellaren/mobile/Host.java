package com.wellaren.mobile;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

// What the tests need of Robolectric as the app's host.
public final class Host {
	private Host() {
	}

	// SDK 35's sandbox check in ActivityThread.performLaunchActivity fails under Robolectric, so the tab
	// activities that LocalActivityManager starts need that flag off
	public static void allowEmbeddedActivities() throws Exception {
		Field field = Class.forName("com.android.sdksandbox.flags.Flags").getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		final Object flags = field.get(null);
		Class<?> type = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		// Every method but the sandbox flag is forwarded to the original flags object, so only
		// that one flag changes.
		field.set(null, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE : method.invoke(flags, args)));
	}

	// runs the main looper, where background tasks end, until the condition holds (30 s at most)
	public static void await(Callable<Boolean> condition) throws Exception {
		// 1500 rounds of 20 ms make the 30 s. The looper is idled before each check so results
		// posted back to the main thread are seen.
		for (int i = 0; i < 1500; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in time");
	}
}
