/*
 * Shows an ad's landing page in a full-screen WebView with close, back, forward and refresh
 * controls, and loads the URL passed in the intent extra AdConstants.URL. onCreate builds the
 * layout, sets up the slide animations chosen by AdConstants.AnimationType, then wires the
 * controls to the WebView. DetailWebViewClient shows and hides the loading overlay around each
 * page, updates the back and forward icons, and keeps link clicks inside the same view. Closing
 * goes through exitWithAnimation, which finishes the activity either at once or after the exit
 * slide ends.
 */
package com.umeng.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.umeng.ad.resource.AdLayoutFactory;
import com.umeng.ad.resource.AdResourceUtil;
import com.umeng.ad.resource.AdViewIds;

public class AdDetailActivity extends Activity {

	WebView webView;
	ProgressBar progressBar;
	private ViewGroup loadingView;
	private ViewGroup contentContainer;

	private ImageView closeButton;
	private ImageView forwardButton;
	private ImageView backButton;
	private ImageView refreshButton;

	private Animation enterAnimation;
	private Animation exitAnimation;

	/**
	 * With ANIM_NONE this finishes the activity at once. Otherwise it only starts the exit slide,
	 * and the listener attached in onCreate calls finish when the slide ends. contentContainer and
	 * exitAnimation are assigned only when the mode is not ANIM_NONE, which is exactly when they
	 * are used here.
	 */
	final void exitWithAnimation() {
		if (AdConstants.AnimationType == AdConstants.ANIM_NONE) {
			AdDetailActivity.this.finish();
		} else {
			contentContainer.startAnimation(exitAnimation);
		}
	}

	/**
	 * Runs after every page finishes. It swaps each icon for its enabled or disabled version based
	 * on the WebView history, so the buttons show whether goBack or goForward would do anything.
	 */
	private void updateNavigationButtons() {
		if (webView.canGoBack()) {
			backButton.setImageResource(AdResourceUtil.getBackIcon(this));
		} else {
			backButton.setImageResource(AdResourceUtil.getBackDisabledIcon(this));
		}

		if (webView.canGoForward()) {
			forwardButton.setImageResource(AdResourceUtil.getForwardIcon(this));
		} else {
			forwardButton.setImageResource(AdResourceUtil.getForwardDisabledIcon(this));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AdLayoutFactory.createDetailLayout(this));

		// The arguments are fromX, toX, fromY, toY in pixels. The enter slide starts 800 px below
		// and moves to 0 over 600 ms; the exit slide moves from 0 to 800 px down, accelerating.
		if (AdConstants.AnimationType == AdConstants.ANIM_UP) {
			enterAnimation = new TranslateAnimation(0, 0, 800, 0);
			enterAnimation.setDuration(600);
			enterAnimation
					.setInterpolator(new AccelerateDecelerateInterpolator());
			exitAnimation = new TranslateAnimation(0, 0, 0, 800);
			exitAnimation.setDuration(600);
			exitAnimation.setInterpolator(new AccelerateInterpolator());
		} else if (AdConstants.AnimationType == AdConstants.ANIM_DOWN) {
			// This mirrors the case above with -800: the page enters from above and leaves upward.
			enterAnimation = new TranslateAnimation(0, 0, -800, 0);
			enterAnimation.setDuration(600);
			enterAnimation
					.setInterpolator(new AccelerateDecelerateInterpolator());
			exitAnimation = new TranslateAnimation(0, 0, 0, -800);
			exitAnimation.setDuration(600);
			exitAnimation.setInterpolator(new AccelerateInterpolator());
		}
		// The finishing listener is attached here, before any button can start the exit slide. The
		// content container is looked up only in this branch.
		if (AdConstants.AnimationType != AdConstants.ANIM_NONE) {
			exitAnimation.setAnimationListener(new AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					AdDetailActivity.this.finish();
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			contentContainer = (ViewGroup) findViewById(AdViewIds.getContentContainerId(this));
			contentContainer.startAnimation(enterAnimation);
		}

		progressBar = (ProgressBar) findViewById(AdViewIds.getProgressBarId(this));
		// Returning true consumes every touch on the progress bar, so taps on it do not reach the
		// views beneath.
		progressBar.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		loadingView = (ViewGroup) findViewById(AdViewIds.getLoadingViewId(this));

		webView = (WebView) findViewById(AdViewIds.getWebViewId(this));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The custom client is set before the first loadUrl, so the first page's start and finish
		// callbacks reach it.
		webView.setWebViewClient(new DetailWebViewClient());
		Intent it = getIntent();
		webView.loadUrl(it.getStringExtra(AdConstants.URL));

		closeButton = (ImageView) findViewById(AdViewIds.getCloseButtonId(this));
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Records that the user closed the page with the close button, and not in some
				// other way.
				AdConstants.UserExit = true;
				exitWithAnimation();
			}
		});

		refreshButton = (ImageView) findViewById(AdViewIds.getRefreshButtonId(this));
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				webView.reload();
			}
		});
		backButton = (ImageView) findViewById(AdViewIds.getBackButtonId(this));
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		forwardButton = (ImageView) findViewById(AdViewIds.getForwardButtonId(this));
		forwardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			// progress runs from 0 to 100 and is copied straight into the bar.
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
			}
		});

		webView.setDownloadListener(new DownloadListener() {
			// The WebView does not download files itself; the URL is sent out as an ACTION_VIEW
			// intent so that another app can handle it.
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	private class DetailWebViewClient extends WebViewClient {
		public void onPageFinished(WebView view, String url) {
			// INVISIBLE hides the overlay but keeps its space in the layout; the icons are
			// refreshed now that the history has changed.
			loadingView.setVisibility(View.INVISIBLE);
			updateNavigationButtons();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Runs for every page start, including links followed inside the view, so the overlay
			// covers each load.
			loadingView.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
		/**
		 * Returning true stops the WebView's default handling, and the URL is loaded here into the
		 * same view so links stay inside this activity. A tel: link opens the dialer instead.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				// The dial action opens the dialer with the number filled in, without placing a
				// call.
				Intent intent = new Intent("android.intent.action.DIAL", Uri
						.parse(url));
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}

	/**
	 * Key presses go to the default Activity handling whatever UserExit holds, so Back closes the
	 * page without the exit slide and leaves UserExit unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		if (AdConstants.UserExit) {
			result = super.onKeyDown(keyCode, event);
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
