/*
 * Each test calls start() first, which turns the flag off once through reflection and replaces any
 * running server with a fresh one, so sessions and sign-ins held in memory never carry over
 * between tests. signIn and emptyReplies use the static server field, so they need start() to have
 * run. waitFor then drives the main looper until the code under test has reacted.
 */
package com.dornemex.signup;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.dornemex.signup.server.SigninServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The host set-up shared by the tests and the start: a fresh stand-in server on 127.0.0.1:80 (the
 * code's host names point there through -Djdk.net.hosts.file=stubs/hosts), the SDK 35 flag that
 * LocalActivityManager needs off, and a wait that runs the main looper while DataTask's
 * background requests finish.
 */
public class TestHost {

	public static SigninServer server;

	public static SigninServer start() throws Exception {
		Field f = Flags.class.getDeclaredField("FEATURE_FLAGS");
		f.setAccessible(true);
		// The instanceof check keeps a second start() from wrapping the fake in another fake.
		if (!(f.get(null) instanceof FakeFeatureFlagsImpl)) {
			FakeFeatureFlagsImpl fake = new FakeFeatureFlagsImpl((FeatureFlags) f.get(null));
			fake.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			f.set(null, fake);
		}
		// The old server is stopped first so port 80 is free for the new bind.
		if (server != null) {
			server.stop();
		}
		server = SigninServer.start(80);
		return server;
	}

	/** Stops the stand-in and answers every request with an empty body. */
	public static com.sun.net.httpserver.HttpServer emptyReplies() throws Exception {
		// The field keeps the stopped instance, so the caller must stop the returned server before
		// the next start() can bind port 80.
		server.stop();
		com.sun.net.httpserver.HttpServer s = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 80), 0);
		s.createContext("/", ex -> {
			// A length of -1 sends the headers with no body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		s.start();
		return s;
	}

	/** Stores a session for the user as LoginActivity does after logging in. */
	public static void signIn(android.content.Context context, String user) {
		// For a user missing from the data file, openSession answers null, and that null is what
		// gets stored as the session.
		com.dornemex.signup.utils.CommonUtils.addConfigInfo(context, "sessionid", server.openSession(user));
		com.dornemex.signup.utils.CommonUtils.addConfigInfo(context, "username", user);
	}

	/** The device's network fix, as LocationManager reports it. */
	public static void fix(android.content.Context context, double latitude, double longitude) {
		android.location.Location l = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass runs the main looper's pending tasks, such as LocationClient's posted
			// report, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
