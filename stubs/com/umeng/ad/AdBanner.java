/*
 * Stand-in for the ad SDK: a plain 320x50 dp banner view: an icon, the title over the text, and
 * an action icon on the right. A click on it goes to the AdView's adClickEvent.
 */
package com.umeng.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.common.util.DisplayUtil;

public abstract class AdBanner {

	public LinearLayout view;
	Context context;
	ImageView iconView;
	LinearLayout textColumn;
	TextView titleView;
	TextView textView;
	ImageView actionView;
	private String title;
	private String text;

	public AdBanner(Context context, final AdEventListener listener) {
		this.context = context;
		view = new LinearLayout(context);
		view.setGravity(Gravity.CENTER_VERTICAL);
		int padding = DisplayUtil.dpToPx(5f);
		view.setPadding(padding, 0, padding, 0);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.adClickEvent();
			}
		});

		iconView = new ImageView(context);
		view.addView(iconView, new LinearLayout.LayoutParams(DisplayUtil.dpToPx(40f), DisplayUtil.dpToPx(40f)));

		textColumn = new LinearLayout(context);
		textColumn.setOrientation(LinearLayout.VERTICAL);
		textColumn.setPadding(padding, 0, padding, 0);
		titleView = new TextView(context);
		titleView.setTextSize(16);
		titleView.setSingleLine(true);
		textView = new TextView(context);
		textView.setTextSize(12);
		textView.setSingleLine(true);
		textColumn.addView(titleView);
		textColumn.addView(textView);
		view.addView(textColumn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		actionView = new ImageView(context);
		view.addView(actionView, new LinearLayout.LayoutParams(DisplayUtil.dpToPx(30f), DisplayUtil.dpToPx(30f)));
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Shows the title and text last set. */
	public void update() {
		titleView.setText(title);
		textView.setText(text);
	}

	public void setDefaultIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}

	public void setActionIcon(Drawable icon) {
		actionView.setImageDrawable(icon);
	}

	public void showActionIcon() {
		actionView.setVisibility(View.VISIBLE);
	}

	public void hideActionIcon() {
		actionView.setVisibility(View.GONE);
	}

	public void setBannerColor(int color) {
		view.setBackgroundColor(color);
	}

	public void setBannerResource(int resource) {
		view.setBackgroundResource(resource);
	}

	public void setTextColor(int color) {
		titleView.setTextColor(color);
		textView.setTextColor(color);
	}

	public void setVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	public boolean isShowing() {
		return view.getVisibility() == View.VISIBLE;
	}

	public void startAnimation(Animation animation) {
		view.startAnimation(animation);
	}
}
