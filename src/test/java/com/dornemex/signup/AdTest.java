package com.dornemex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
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
import com.umeng.ad.model.AdItem;
import com.umeng.ad.resource.AdViewIds;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// no ad is left for the AdView's refresh timer, which may still run after the test
		AdManager.ads.clear();
	}

	private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			find(((ViewGroup) root).getChildAt(i), type, found);
		}
		return found;
	}

	@Test
	public void adViewGetsNoAdsStaysHiddenAndStylesEveryBanner() throws Exception {
		assertEquals(4, adView.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(View.GONE, adView.getChildAt(i).getVisibility());
		}
		adView.adInit("appkey", "slot");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(adView.getDataRun);
		assertEquals(View.GONE, adView.getVisibility());

		adView.setBannerColor("#336699");
		adView.setTextColor("#ff0000");
		for (int i = 0; i < 4; i++) {
			View banner = adView.getChildAt(i);
			assertEquals(0xff336699, ((ColorDrawable) banner.getBackground()).getColor());
			List<TextView> texts = find(banner, TextView.class, new ArrayList<TextView>());
			assertFalse(texts.isEmpty());
			for (TextView text : texts) {
				assertEquals(0xffff0000, text.getCurrentTextColor());
			}
		}
		adView.setBannerResource(R.drawable.plan_background);
		for (int i = 0; i < 4; i++) {
			assertEquals(R.drawable.plan_background,
					shadowOf(adView.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void detailPageSlidesInLoadsNavigatesAndClosesWithSlideOut() throws Exception {
		AdConstants.UserExit = false;
		String url = "http://www.adserver.example/page.html";
		ActivityController<AdDetailActivity> controller = Robolectric.buildActivity(AdDetailActivity.class,
				new Intent(page, AdDetailActivity.class).putExtra(AdConstants.URL, url)).create();
		AdDetailActivity detail = controller.get();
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
		assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, url + "?next"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url + "?next", shadowWeb.getLastLoadedUrl());
		assertEquals(View.INVISIBLE, detail.findViewById(AdViewIds.getLoadingViewId(detail)).getVisibility());

		detail.findViewById(AdViewIds.getForwardButtonId(detail)).performClick();
		assertEquals(0, shadowWeb.getGoForwardInvocations());
		detail.findViewById(AdViewIds.getBackButtonId(detail)).performClick();
		assertEquals(1, shadowWeb.getGoBackInvocations());
		detail.findViewById(AdViewIds.getForwardButtonId(detail)).performClick();
		assertEquals(1, shadowWeb.getGoForwardInvocations());
		detail.findViewById(AdViewIds.getRefreshButtonId(detail)).performClick();
		assertEquals(1, shadowWeb.getReloadInvocations());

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
		assertEquals(0, drawn.getPixel(100, 20));

		// the ad server gives one GIF ad: a red picture
		BufferedImage red = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics paint = red.getGraphics();
		paint.setColor(java.awt.Color.RED);
		paint.fillRect(0, 0, 320, 50);
		File gif = new File(page.getCacheDir(), "ad.gif");
		ImageIO.write(red, "gif", gif);
		AdItem item = new AdItem();
		item.type = 3;
		item.resourceUrl = gif.toURI().toString();
		item.gifStream = new ByteArrayInputStream(new byte[0]);
		AdManager.ads.add(item);
		new AdDataCallback(adView).onAdsLoaded(1);
		assertEquals(View.VISIBLE, adView.getVisibility());
		TestHost.waitFor(() -> {
			image.draw(new Canvas(drawn));
			return drawn.getPixel(100, 20) == 0xffff0000;
		});
	}
}
