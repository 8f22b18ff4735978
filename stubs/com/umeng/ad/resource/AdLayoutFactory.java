/*
 * Stand-in for the ad SDK: builds the detail screen in code: the content container holds a
 * progress strip, the web view with the loading view over it, and a bar with the back, forward,
 * refresh and close buttons, each a colour block (see AdResourceUtil) with its word over it. Ids
 * come from AdViewIds.
 */
package com.umeng.ad.resource;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.common.util.DisplayUtil;

public class AdLayoutFactory {

	public static View createDetailLayout(Context context) {
		DisplayUtil.init(context);
		LinearLayout content = new LinearLayout(context);
		content.setId(AdViewIds.CONTENT_CONTAINER);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);

		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setId(AdViewIds.PROGRESS_BAR);
		progressBar.setMax(100);
		content.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(4f)));

		FrameLayout page = new FrameLayout(context);
		WebView webView = new WebView(context);
		webView.setId(AdViewIds.WEB_VIEW);
		page.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		LinearLayout loadingView = new LinearLayout(context);
		loadingView.setId(AdViewIds.LOADING_VIEW);
		loadingView.setGravity(Gravity.CENTER);
		loadingView.addView(new ProgressBar(context));
		TextView loadingText = new TextView(context);
		loadingText.setText("正在加载...");
		loadingView.addView(loadingText);
		page.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		content.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout toolbar = new LinearLayout(context);
		toolbar.setGravity(Gravity.CENTER_VERTICAL);
		toolbar.setBackgroundColor(Color.DKGRAY);
		addButton(toolbar, AdViewIds.BACK_BUTTON, AdResourceUtil.getBackDisabledIcon(context), "后退");
		addButton(toolbar, AdViewIds.FORWARD_BUTTON, AdResourceUtil.getForwardDisabledIcon(context), "前进");
		addButton(toolbar, AdViewIds.REFRESH_BUTTON, android.R.color.holo_orange_dark, "刷新");
		addButton(toolbar, AdViewIds.CLOSE_BUTTON, android.R.color.holo_red_light, "关闭");
		content.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(48f)));
		return content;
	}

	private static void addButton(LinearLayout toolbar, int id, int icon, String word) {
		FrameLayout frame = new FrameLayout(toolbar.getContext());
		ImageView button = new ImageView(toolbar.getContext());
		button.setId(id);
		button.setImageResource(icon);
		button.setScaleType(ImageView.ScaleType.FIT_XY);
		frame.addView(button);
		// Not clickable, so a tap on the word goes on to the button under it.
		TextView label = new TextView(toolbar.getContext());
		label.setText(word);
		label.setTextColor(Color.BLACK);
		label.setGravity(Gravity.CENTER);
		frame.addView(label);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtil.dpToPx(32f), 1);
		params.setMargins(DisplayUtil.dpToPx(12f), 0, DisplayUtil.dpToPx(12f), 0);
		toolbar.addView(frame, params);
	}
}
