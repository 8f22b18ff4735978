/*
 * Drives the app end to end to save screenshots. start launches the package's launch intent, then
 * repeats three steps: let the main looper run for five simulated seconds, draw the current
 * activity's window to a PNG, and launch the activity it started next. The loop stops after ten
 * screens, or when no activity with a component was started. Each file is named by step number and
 * activity class. TestHost.start must run first so the app's requests get replies.
 */
package com.dornemex.signup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: not a test (surefire's default names leave it out of `mvn verify`). It does the
 * host's part only: starts the stand-in server, launches the launcher activity, lets the app's
 * timers and hand-offs run, follows every activity the app starts and saves a picture of each
 * screen under target/screens/. It does not log in or tap for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Runs before any activity is built, so the app's first requests have a server to answer
		// them.
		TestHost.start();
		File dir = new File("target/screens");
		// mkdirs returns false when the folder already exists. Its result is ignored, so a folder
		// that cannot be made only shows up later as a FileOutputStream failure.
		dir.mkdirs();
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dornemex.signup");
		Activity activity = launch(next);
		for (int n = 1; activity != null && n <= 10; n++) {
			run(5000);
			save(activity, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
			// getNextStartedActivity removes the intent it returns, so each started activity is
			// followed once, and only one per step.
			next = shadowOf(activity.getApplication()).getNextStartedActivity();
			// An intent without a component cannot be mapped to a class, so it ends the walk like
			// a null one.
			activity = next != null && next.getComponent() != null ? launch(next) : null;
		}
	}

	private static Activity launch(Intent intent) throws Exception {
		// asSubclass throws ClassCastException if the named class does not extend Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper and the clock for a while, so that timers and requests finish. */
	private static void run(long millis) throws Exception {
		// Moves the clock in 100 ms steps, so 5000 ms gives 50 steps. The 20 ms real sleep in each
		// step gives background threads wall-clock time to post their replies, about one real
		// second per call.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static void save(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		// Measuring and laying out with EXACTLY specs forces the decor view to this 480x800 frame
		// whatever display is emulated.
		int w = 480, h = 800;
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
