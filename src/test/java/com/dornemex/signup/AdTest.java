/*
 * Robolectric tests for the ad banner library the app uses. setUp starts TestHost, builds a plain
 * activity holding a new AdView, marks its window visible and drains the main looper. tearDown
 * resets the static state that AdManager keeps across tests. The helpers make one-colour PNG
 * bytes, run a loader on a thread under a time limit, and collect the views of a type from a tree.
 */
package com.dornemex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.ad.AdConstants;
import com.umeng.ad.AdDataCallback;
import com.umeng.ad.AdDetailActivity;
import com.umeng.ad.AdImageView;
import com.umeng.ad.AdManager;
import com.umeng.ad.AdView;
import com.umeng.ad.FrameSequence;
import com.umeng.ad.GifBanner;
import com.umeng.ad.cache.CacheFetcher;
import com.umeng.ad.cache.DrawableLoadThread;
import com.umeng.ad.cache.StreamLoadThread;
import com.umeng.ad.model.AdItem;
import com.umeng.ad.resource.AdViewIds;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The ad SDK: a page with an AdView, the AdDetailActivity browser, and the GIF banner's AdImageView. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

	private Activity page;
	private AdView adView;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		page = Robolectric.buildActivity(Activity.class).setup().get();
		adView = new AdView(page);
		page.setContentView(adView);
		// the window manager's part, which Robolectric leaves out on SDK 35: the page's window is shown
		ReflectionHelpers.callInstanceMethod(adView.getViewRootImpl(), "dispatchAppVisibility",
				ClassParameter.from(boolean.class, true));
		// Runs the work that setContentView and the visibility change queued, so each test starts
		// from a settled view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// no ad is left for the AdView's refresh timer, which may still run after the test
		AdManager.ads.clear();
		// Logo mode is set to 1 by the image-download test and must not carry over into other
		// tests.
		AdManager.logoMode = 0;
	}

	/** A 320x50 picture of one colour, as PNG bytes. */
	private static byte[] png(int color) {
		Bitmap picture = Bitmap.createBitmap(320, 50, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.toByteArray();
	}

	/** Runs the loader on its own thread and fails if it has not ended within five seconds. */
	private static void runToEnd(Runnable loader) throws Exception {
		Thread thread = new Thread(loader);
		// A daemon thread still stuck after the wait cannot keep the test JVM running.
		thread.setDaemon(true);
		thread.start();
		thread.join(5000);
		// join returns after 5000 ms even if the loader is still running, so this check is what
		// fails the test.
		assertFalse(thread.isAlive());
	}

	private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		// Walks the tree depth first with the root checked itself, so found lists views in
		// pre-order.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			find(((ViewGroup) root).getChildAt(i), type, found);
		}
		return found;
	}

	@Test
	public void adViewGetsNoAdsStaysHiddenAndStylesEveryBanner() throws Exception {
		// The AdView holds four banner children, all hidden before any ad is shown.
		assertEquals(4, adView.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(View.GONE, adView.getChildAt(i).getVisibility());
		}
		adView.adInit("appkey", "slot");
		shadowOf(Looper.getMainLooper()).idle();
		// With no ads in AdManager.ads, nothing is fetched and the whole view stays hidden, yet
		// the styling below still reaches every banner.
		assertFalse(adView.getDataRun);
		assertEquals(View.GONE, adView.getVisibility());

		adView.setBannerColor("#336699");
		adView.setTextColor("#ff0000");
		for (int i = 0; i < 4; i++) {
			View banner = adView.getChildAt(i);
			// The hex colour string is applied with full alpha.
			assertEquals(0xff336699, ((ColorDrawable) banner.getBackground()).getColor());
			List<TextView> texts = find(banner, TextView.class, new ArrayList<TextView>());
			assertFalse(texts.isEmpty());
			for (TextView text : texts) {
				assertEquals(0xffff0000, text.getCurrentTextColor());
			}
		}
		// A resource background replaces the colour on all four banners; the shadow reports which
		// resource each one came from.
		adView.setBannerResource(R.drawable.plan_background);
		for (int i = 0; i < 4; i++) {
			assertEquals(R.drawable.plan_background,
					shadowOf(adView.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void detailPageSlidesInLoadsNavigatesAndClosesWithSlideOut() throws Exception {
		// UserExit is static, so it is cleared first for the close-button check below to mean
		// anything.
		AdConstants.UserExit = false;
		String url = "http://www.adserver.example/page.html";
		ActivityController<AdDetailActivity> controller = Robolectric.buildActivity(AdDetailActivity.class,
				new Intent(page, AdDetailActivity.class).putExtra(AdConstants.URL, url)).create();
		AdDetailActivity detail = controller.get();
		// The slide-in animation is set during create but starts only once the activity is
		// visible.
		Animation slideIn = detail.findViewById(AdViewIds.getContentContainerId(detail)).getAnimation();
		assertTrue(slideIn instanceof TranslateAnimation);
		controller.start().resume().visible();
		assertTrue(slideIn.hasStarted());
		WebView web = (WebView) detail.findViewById(AdViewIds.getWebViewId(detail));
		ShadowWebView shadowWeb = shadowOf(web);
		assertEquals(url, shadowWeb.getLastLoadedUrl());

		// a link followed in the page loads in the same view; when it is done the overlay goes
		shadowWeb.performSuccessfulPageLoadClientCallbacks();
		shadowWeb.pushEntryToHistory(url);
		shadowWeb.pushEntryToHistory(url + "?next");
		// true means the page's client loads the link itself in this WebView; the load shows up
		// after the looper runs.
		assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, url + "?next"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url + "?next", shadowWeb.getLastLoadedUrl());
		assertEquals(View.INVISIBLE, detail.findViewById(AdViewIds.getLoadingViewId(detail)).getVisibility());

		detail.findViewById(AdViewIds.getForwardButtonId(detail)).performClick();
		// Forward does nothing at the end of the history; after one back step, it goes forward
		// once.
		assertEquals(0, shadowWeb.getGoForwardInvocations());
		detail.findViewById(AdViewIds.getBackButtonId(detail)).performClick();
		assertEquals(1, shadowWeb.getGoBackInvocations());
		detail.findViewById(AdViewIds.getForwardButtonId(detail)).performClick();
		assertEquals(1, shadowWeb.getGoForwardInvocations());
		detail.findViewById(AdViewIds.getRefreshButtonId(detail)).performClick();
		assertEquals(1, shadowWeb.getReloadInvocations());

		// Close sets UserExit at once but finishes only after the slide-out, which ends within two
		// seconds of main-looper time.
		detail.findViewById(AdViewIds.getCloseButtonId(detail)).performClick();
		assertTrue(AdConstants.UserExit);
		assertFalse(detail.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(detail.isFinishing());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void imageViewIsBannerSizedAndDrawsOnlyOnceItsAdViewShowsAGifAd() throws Exception {
		final AdImageView image = find(adView, AdImageView.class, new ArrayList<AdImageView>()).get(0);
		image.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
		assertEquals(640, image.getMeasuredWidth());
		assertEquals(100, image.getMeasuredHeight());
		final Bitmap drawn = Bitmap.createBitmap(640, 100, Bitmap.Config.ARGB_8888);
		adView.adInit("appkey", "slot");
		image.draw(new Canvas(drawn));
		// Before a GIF ad is shown, the view draws nothing and the pixel stays at 0.
		assertEquals(0, drawn.getPixel(100, 20));

		// the ad server gives one GIF ad: a red picture
		BufferedImage red = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics paint = red.getGraphics();
		paint.setColor(java.awt.Color.RED);
		paint.fillRect(0, 0, 320, 50);
		File gif = new File(page.getCacheDir(), "ad.gif");
		// A real GIF file written with ImageIO and reached through its file URI.
		ImageIO.write(red, "gif", gif);
		AdItem item = new AdItem();
		item.type = 3;
		item.resourceUrl = gif.toURI().toString();
		item.gifStream = new ByteArrayInputStream(new byte[0]);
		AdManager.ads.add(item);
		// Hands the one queued ad to the AdView as an answer from the ad server would, which makes
		// the view visible.
		new AdDataCallback(adView).onAdsLoaded(1);
		assertEquals(View.VISIBLE, adView.getVisibility());
		// The GIF is decoded off the test thread, so drawing is retried until the red picture
		// appears.
		TestHost.waitFor(() -> {
			image.draw(new Canvas(drawn));
			return drawn.getPixel(100, 20) == 0xffff0000;
		});
	}

	@Test
	public void imageViewDecodesEachBannerOnceAndDrawsTheTimedFrame() throws Exception {
		final AdImageView image = new AdImageView(page);
		// These fields put the AdView in the running, GIF-ad state without loading any ad.
		adView.threadRun = true;
		ReflectionHelpers.setField(adView, "isGifAd", true);
		// a banner stream that ends early gives no picture, as on a device
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Run under the time limit, so a decoder that waits forever on the short stream fails the
		// test instead of hanging it.
		runToEnd(() -> image.init(adView, new ByteArrayInputStream(new byte[] {'G', 'I', 'F'}), null, page));
		assertNull(image.image);
		// the view used again shows each new banner
		image.init(adView, new ByteArrayInputStream(png(Color.RED)), null, page);
		image.init(adView, new ByteArrayInputStream(png(Color.BLUE)), null, page);
		assertEquals(Color.BLUE, image.image.getPixel(10, 10));

		// a GIF in timed mode draws its current frame
		Bitmap frame = Bitmap.createBitmap(320, 50, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GREEN);
		FrameSequence frames = new FrameSequence();
		// The frame lasts 10000 ms, so it is still the current frame when it is drawn.
		frames.addFrame(frame, 10000);
		// source is private, so the frame sequence is put in by reflection.
		ReflectionHelpers.setField(image, "source", frames);
		image.mode = AdImageView.MODE_TIMED;
		image.state = AdImageView.STATE_SHOWING;
		Bitmap drawn = Bitmap.createBitmap(320, 50, Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(drawn));
		assertEquals(Color.GREEN, drawn.getPixel(10, 10));
	}

	@Test
	public void refreshWithTheAdListEmptiedLetsThePageAskForAdsAgain() throws Exception {
		adView.adInit("appkey", "slot");
		adView.setVisibility(View.VISIBLE);
		adView.timeup();
		assertFalse(adView.threadRun);
		// the page shown again asks the ad server, which empties the list
		AdManager.ads.add(new AdItem());
		// Hiding the page and showing it again is what makes the AdView ask for ads once more.
		for (boolean shown : new boolean[] {false, true}) {
			ReflectionHelpers.callInstanceMethod(adView.getViewRootImpl(), "dispatchAppVisibility",
					ClassParameter.from(boolean.class, shown));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(AdManager.ads.isEmpty());
	}

	@Test
	public void gifLoaderThatCannotOpenTheAdEndsAndTellsTheBanner() throws Exception {
		final List<InputStream> given = new ArrayList<InputStream>();
		// loadGif is overridden to record the two streams it is given instead of decoding them.
		GifBanner banner = new GifBanner(page, adView) {
			@Override
			public void loadGif(AdView view, InputStream bannerStream, InputStream frameStream) {
				given.add(bannerStream);
				given.add(frameStream);
			}
		};
		String missing = new File(page.getCacheDir(), "gone.gif").toURI().toString();
		// The loader is run once with external storage mounted and once unmounted.
		for (String state : new String[] {Environment.MEDIA_MOUNTED, Environment.MEDIA_UNMOUNTED}) {
			ShadowEnvironment.setExternalStorageState(state);
			runToEnd(new StreamLoadThread(banner, adView, missing, page));
		}
		// Runs anything the loaders posted to the main thread before the check.
		shadowOf(Looper.getMainLooper()).idle();
		// Two calls with both streams null: in each storage state, the loader ended and told the
		// banner it had nothing.
		assertEquals(Arrays.asList(null, null, null, null), given);
	}

	@Test
	public void imageAdWhoseDownloadFailsIsLeftEmptyAndFetchedOnceThere() throws Exception {
		File picture = new File(page.getCacheDir(), "banner.bin");
		String url = picture.toURI().toString();
		// with the logo drawn over image ads, a failed download leaves the ad without a picture
		AdManager.logoMode = 1;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		AdItem item = new AdItem();
		// Run directly on the test thread; the file does not exist yet, so the download fails.
		new DrawableLoadThread(item, url, page).run();
		assertNull(item.drawable);

		// the file cache keeps nothing of a failed download, so the picture comes once it is there
		// (the host decodes an empty file to a 10x10 stand-in)
		String cacheDir = ReflectionHelpers.getStaticField(CacheFetcher.class, "cacheDir");
		// The static cache directory is pointed into the app cache and set back at the end.
		ReflectionHelpers.setStaticField(CacheFetcher.class, "cacheDir", page.getCacheDir() + "/uyun/");
		assertNull(CacheFetcher.loadDrawableCached(url));
		FileOutputStream out = new FileOutputStream(picture);
		out.write(png(Color.RED));
		out.close();
		// 320 is the PNG's width, so the file written above was decoded and no earlier failure was
		// kept.
		assertEquals(320, CacheFetcher.loadDrawableCached(url).getIntrinsicWidth());
		ReflectionHelpers.setStaticField(CacheFetcher.class, "cacheDir", cacheDir);
	}

	@Test
	public void clickOnAnAdForAnInstalledAppWithNoLauncherScreenStartsNothing() throws Exception {
		PackageInfo app = new PackageInfo();
		app.packageName = "com.example.game";
		// The app is installed but declares no activities, so it has no launcher screen to start.
		shadowOf(page.getPackageManager()).installPackage(app);
		adView.adInit("appkey", "slot");
		AdItem item = new AdItem();
		item.packageName = app.packageName;
		item.showWhenInstalled = 1;
		item.trackInfo = "track";
		AdManager.ads.add(item);
		new AdDataCallback(adView).onAdsLoaded(1);
		// One second of main-looper time lets the banner show the ad before it is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Both click actions are tried on the same banner, and neither may start an activity.
		for (int action : new int[] {1, 7}) {
			item.action = action;
			adView.getChildAt(0).performClick();
		}
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
