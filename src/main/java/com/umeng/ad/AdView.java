/*
 * Shows a rotating ad banner inside a RelativeLayout. Four banner views (text, image, small and
 * GIF) are stacked centred at 320x50 dp, and only the one that matches the current ad is visible.
 * adInit stores the key and slot and requests ads once. After that, the attach, visibility and
 * focus callbacks decide through loadAd when a request may start. timeup walks AdManager.ads in
 * round-robin order, skips unusable items, shows one through showAd and starts a RefreshTimer for
 * the next round. Clicks and download callbacks act on the item at adIndex - 1, which is the one
 * shown last.
 */
package com.umeng.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.ad.model.AdItem;
import com.umeng.ad.cache.ImageLoadThread;
import com.umeng.ad.cache.StreamLoadThread;
import com.umeng.ad.util.AdResourceUtil;
import com.umeng.common.Log;
import com.umeng.common.net.DownloadListener;
import com.umeng.common.util.DisplayUtil;

/**
 * 展示广告的视图，用于在应用中创建广告条。
 */

public class AdView extends RelativeLayout implements AdEventListener,
		AdLoadCallback, DownloadListener {

	static final String TAG = AdView.class.getName();

	Context context;
	/**
	 * Sizes the banners array and bounds every loop over it. showAd indexes banners by type % 10,
	 * so slots 0 to 3 must stay filled in the order setupBanners creates them.
	 */
	private static int bannerCount = 4;
	private AdBanner[] banners = new AdBanner[bannerCount];
	private AdBanner currentBanner;
	private RelativeLayout.LayoutParams layoutParams;
	private PackageManager packageManager;
	private AdAnimationController animator = new AdAnimationController();
	/**
	 * Counts banner switches. The animation pair changes on every even count: the first switch
	 * keeps the initial pair and the second changes it.
	 */
	private int switchCount  = 0;
	private boolean attached;
	private boolean windowFocused;
	private boolean windowVisible;
	/**
	 * actionType and adPosition are set only for items with type >= 10. They choose the argument
	 * order and the slot for the extra report built at the next timeup.
	 */
	private int actionType;
	/**
	 * Reset to 0 by every showAd and incremented for each click that gets past the animation
	 * check, so it counts clicks on the current ad only.
	 */
	private int clickCount;
	protected boolean isGifAd = false;

	String appKey;
	String slotId;
	AdListener listener;
	private boolean initialized = false;

	/**
	 * 是否正在等待广告返回
	 */
	public boolean getDataRun;

	/**
	 * 是否广告动画正在播放
	 */
	public boolean threadRun;

	/**
	 * Milliseconds handed to each RefreshTimer. The field is public and not final, so callers can
	 * change the rotation period (15000 gives about one ad every 15 s).
	 */
	public long TIME_INTERVAL = 15000L;
	boolean needBaiduReport = false;
	/**
	 * Points one past the item taken last from AdManager.ads. timeup wraps it with a modulo before
	 * reading.
	 */
	private int adIndex;// 当前播放第几个广告
	private int adPosition;//广告对应组内位置
	String baiduReportUrl = null;
	
	
	public AdView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public AdView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Reports the show, sets the GIF and report flags from the type, then picks the banner by type
	 * % 10. Example: type 12 sets the report flag, shows banner 2 with title and text, and hides
	 * the action icon. Type 0 with action 5 shows banner 0 with the download icon and loads its
	 * icon on an ImageLoadThread.
	 */
	private void showAd(AdItem adItem) {
		AdManager.reportShow(appKey, slotId, adItem);
		if(adItem.type == 3){
			isGifAd = true;
		}else{
			isGifAd = false;
		}
		if(adItem.type >= 10){
			needBaiduReport = true;
			actionType = adItem.action;
			adPosition = adItem.position;
		}else{
			needBaiduReport = false;
		}
		clickCount = 0;
		switch (adItem.type % 10) {
		case 0:
			switchBanner(banners[0]);
			banners[0].setTitle(adItem.title);
			banners[0].setText(adItem.text);
			banners[0].update();
			break;
		case 1:
			switchBanner(banners[1]);
			break;
		case 2:
			switchBanner(banners[2]);
			banners[2].setTitle(adItem.title);
			banners[2].setText(adItem.text);
			banners[2].update();
			break;
		case 3://GIF动态广告，图片在下面另开线程下载
			switchBanner(banners[3]);
			break;
		}

		// The action icon is chosen from the action only for types 0 and 2. Types 10 and 12 hide
		// it, and every other type leaves the icon untouched.
		if(adItem.type == 0 || adItem.type == 2){
			currentBanner.showActionIcon();
		
			switch (adItem.action) {
			case 0:
			case 4:
			case 6:
				currentBanner.setActionIcon(AdResourceUtil.getBrowseIcon(context));
				break;
			case 1:
			case 5:
			case 7:
				currentBanner.setActionIcon(AdResourceUtil.getDownloadIcon(context));
				break;
			case 2:
				currentBanner.setActionIcon(AdResourceUtil.getDetailIcon(context));
				break;
			case 3:
				currentBanner.setActionIcon(AdResourceUtil.getDetailIcon(context));
				break;
			default:
				break;
			}
		}else if (adItem.type == 10 || adItem.type == 12){
			currentBanner.hideActionIcon();
		}
		
		// The casts rely on banners[0] being a TextBanner and banners[1] an ImageBanner, as
		// setupBanners creates them.
		if ((adItem.type % 10) == 0) {
			currentBanner.setDefaultIcon(AdResourceUtil.getDefaultIcon(context));

			new ImageLoadThread(((TextBanner) currentBanner).iconView, adItem,
					adItem.iconUrl, context).start();
		} else if ((adItem.type % 10) == 1) {
			//DownLoad image
			com.umeng.common.net.ImageLoader.loadImage(context, ((ImageBanner) currentBanner).imageView, adItem.resourceUrl, true);
		} else if (adItem.type == 3) {
			//DownLoad and show the gif image
			if (AdConstants.TESTMODE) {
				if (adItem.gifStream != null) {
					((GifBanner) currentBanner).loadGif(this, adItem.gifStream, adItem.gifStream);
				}
			} else {
				// Outside test mode, the GIF data is fetched on a StreamLoadThread that gets both
				// the banner and this view.
				new StreamLoadThread(currentBanner, this, adItem.resourceUrl, context).start();
			}
		}
	}

	/**
	 * The old banner is hidden before currentBanner is replaced, so the out animation plays on the
	 * previous banner and the in animation on the new one.
	 */
	private void switchBanner(AdBanner banner){
		hideCurrentBanner();
		currentBanner = banner;
		switchCount ++;
		if( switchCount%2 == 0){
			animator.changeAnimation();
		}
		showCurrentBanner();
	}
	
	/**
	 * Any failure, whether parsing the URL or finding an activity for it, gives false rather than
	 * an exception, so callers can fall back to the package launch intent.
	 */
	private boolean openUrlScheme(String url){
		boolean result = false;
		try{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
		result = true;
		}catch(Exception e){
			Log.e("Uyun", "Can't open urlSchema: " + url);
		}
		return result;
	}
	
	/**
	 * 广告内容组件初始化。
	 */
	private void init() {
		setupBanners();
		adIndex = 0;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * case maps to false. packageManager is only set once setupBanners has run.
	 */
	private boolean isPackageInstalled(String pkg) {
		boolean result = false;
		try {
			packageManager.getPackageInfo(pkg, 0);
			result = true;
		} catch (NameNotFoundException e) {
			
		}
		return result;
	}

	private void loadAd() {

		// getDataRun is set before the request, so repeated focus or visibility events return
		// early while it stays true. The request also waits until adInit has run and while
		// rotation (threadRun) is active.
		if (initialized && !threadRun && !getDataRun) {
			getDataRun = true;
			new AdManager().requestAds(context, appKey, slotId, AdConstants.UYUN_AD,
					new AdDataCallback(this)); 
		}
	}

	private void setupBanners() {
		// The whole view starts GONE, and every banner is added hidden with the same centred
		// layout params.
		setVisibility(View.GONE);

		DisplayUtil.init(context);
		banners[0] = new TextBanner(context, this);
		banners[1] = new ImageBanner(context, this);
		banners[2] = new SmallBanner(context, this);
		banners[3] = new GifBanner(context, this);
		layoutParams = new LayoutParams(DisplayUtil.dpToPx(320f), DisplayUtil.dpToPx(50f));
		
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		for (int index = 0; index < bannerCount; index++) {
			addView(banners[index].view, layoutParams);
			banners[index].setVisibility(View.GONE);
		}
		animator.init();
		packageManager = context.getPackageManager();
		currentBanner = null;
	}

	private void hideCurrentBanner() {
		if (currentBanner != null) {
			// The out animation runs only if the banner is actually showing, so a banner that is
			// already hidden is not animated.
			if (currentBanner.isShowing()) {
				currentBanner.startAnimation(animator.getOutAnimation());
			}
			currentBanner.setVisibility(View.GONE);
		}
	}

	private void showCurrentBanner() {
		currentBanner.startAnimation(animator.getInAnimation());
		currentBanner.setVisibility(View.VISIBLE);
	}
	
	/**
	 * For actionType 1, clickCount goes into the last argument, otherwise into the third. Any
	 * exception, including a failed slot lookup at adPosition, is logged and swallowed so timeup
	 * carries on.
	 */
	private void reportBaidu(){
		try {
			if (actionType == 1){
				baiduReportUrl = com.baidu.b.a(AdManager.baiduSlots.get(adPosition), 1, 0, 0,clickCount);
			}else{
				baiduReportUrl = com.baidu.b.a(AdManager.baiduSlots.get(adPosition), 1, clickCount, 0, 0);
			}
			new BaiduReportThread(this).start();
		} catch (Exception e) {
			Log.e(TAG, "baidu report error3 " + e.getMessage());
		}
	}
	
	/**
	 * 针对应用广告，方法通知广告 SDK 广告的点击事件。
	 * 开发者应该在广告被点击时，调用该方法。比如在广告的点击
	 * 事件函数中调用本方法。
	 */
	@Override
	public void adClickEvent() {
		// Taps are ignored while the in animation is still running, so a click during a transition
		// does nothing.
		if(animator.getInAnimation().hasEnded()==false){
			return;
		}
		
		// timeup increments adIndex after reading, so adIndex - 1 is the ad on screen. Example:
		// with adIndex 1, item 0 is used.
		AdItem adItem = AdManager.ads.get(adIndex -1);
		Log.d("###ClickReport", adItem.trackInfo.toString());
		clickCount ++;
		switch (adItem.action) {
		case 0:  //打开链接
		{
			// The click URL gets a param query part built from the key, the slot and the item.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,  
		            Uri.parse(adItem.clickUrl + "&param=" +  AdManager.buildParam(appKey, slotId, adItem)));
			context.startActivity(intent);
			
			// 点击上报
			if (adItem.type >= 10) {
				AdManager.reportClick(appKey, slotId, adItem);
			}
			
			break;
		}
		case 1:  //下载
		{
			AdManager.reportActionClick(appKey, slotId, adItem);

			//检测应用是否安装，如果安装则跳入应用
			if(isPackageInstalled(adItem.packageName)){
				// The item's target URL scheme is tried first, then the package launch intent. The
				// open is reported even if neither starts.
				if (adItem.target == null || !openUrlScheme(adItem.target)) {
					Intent intent = packageManager
							.getLaunchIntentForPackage(adItem.packageName);
					if (intent != null) {
						context.startActivity(intent);
					}
				}
				AdManager.reportOpen(appKey, slotId, adItem);
				return;
			}
			
			// A directDownload of 0 asks for confirmation, and both dialog listeners receive this
			// view and the item. Any other value starts a DownloadAgent with this view as its
			// listener.
			if (adItem.directDownload == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(
						"是否下载该应用 : " + adItem.appName).setPositiveButton("确定",
						new ConfirmClickListener(this, adItem)).setNegativeButton(
						"取消", new CancelClickListener(this, adItem));
				builder.show();
			} else {
				// 不弹确认框，直接下载
				new com.umeng.common.net.DownloadAgent(context, "ad", adItem.appName,
						adItem.downloadUrl, this).start();
			}
			break;
		}
		case 2: //展示详情
		{
			Intent intent = new Intent(context,
                    AdDetailActivity.class);
            context.startActivity(intent);
			break;
		}
		case 6:  //拨打电话
		{
			 AdManager.reportActionClick(appKey, slotId, adItem);
			 Intent intent = new Intent(android.content.Intent.ACTION_DIAL,  
		                Uri.parse("tel:" + adItem.target));  
			 context.startActivity(intent);
			break;
		}
		case 4:  //连接web
		{
				Intent intent1 = new Intent(context, AdDetailActivity.class);
				intent1.putExtra(AdConstants.URL, adItem.clickUrl + "&param=" + AdManager.buildParam(appKey, slotId, adItem));
				context.startActivity(intent1);
				// 点击上报
				if (adItem.type >= 10) {
					AdManager.reportClick(appKey, slotId, adItem);
				}
			break;	
		}
		case 7:  //跳转打开应用
		{
			AdManager.reportActionClick(appKey, slotId, adItem);

			//检测应用是否安装，如果安装则跳入应用
			if(isPackageInstalled(adItem.packageName)){
				if (adItem.target == null || !openUrlScheme(adItem.target)) {
					Intent intent = packageManager
							.getLaunchIntentForPackage(adItem.packageName);
					if (intent != null) {
						context.startActivity(intent);
					}
				}
				AdManager.reportOpen(appKey, slotId, adItem);
				return;
			}else{
				// If the app is not installed, the detail activity opens with the click URL
				// instead of starting a download.
				Intent intent = new Intent(context, AdDetailActivity.class);
				intent.putExtra(AdConstants.URL, adItem.clickUrl + "&param=" + AdManager.buildParam(appKey,slotId,adItem));
				context.startActivity(intent);
			}
			break;
		}
		case 3:  //展示详情
		{
				Intent intent = new Intent(context,
	                    AdDetailActivity.class);
	            context.startActivity(intent);
	            break;
		}
		default:
			break;
		}
	}

	/**
	 * 广告初始化方法。
	 * @param appKey 官方网站注册应用生成的AppKey
	 * @param slotId 官方网站注册应用之后，在该应用下创建的广告位
	 */
	public void adInit(String appKey, String slotId) {
		this.appKey = appKey;
		this.slotId = slotId;
		Log.i(TAG, "adInit(" + appKey + ", " + slotId + ")");
		// A later call only replaces the key and slot and tells the listener at once. It never
		// issues a second request.
		if (!initialized) {
			threadRun = false;
			getDataRun = false;
			initialized = true;
			isGifAd = false;
			loadAd();
		}else{
			if(listener!=null){
				listener.onRequestSuccess(this);
			}
		}
	}

	/**
	 * 获得移动应用联盟的列表界面Activity，该活动可以
	 * 通过Context.startActivity(Intent)方法打开Activity。
	 * @param context Activity上下文
	 * @param appKey 官方网站注册应用生成的AppKey
	 * @param slotId 官方网站注册应用之后，在该应用下创建的广告位
	 * @return 应用列表活动的Intent
	 */
	public Intent getEnterIntent(Context context, String appKey, String slotId) {
		Intent intent = new Intent(context,
                AdDetailActivity.class);
		intent.putExtra(AdConstants.URL, AdManager.getEnterUrl(context,appKey, slotId));
		return intent;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	@Override
	public void onEnd(int what, String message) {
		// A download is reported for the last shown ad whenever what is not 1. Errors in the
		// lookup or the report are printed and swallowed.
		if (what != 1) {
			try {
				AdItem adItem = AdManager.ads.get(adIndex-1);
				AdManager.reportDownload(appKey, slotId, adItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onProgressUpdate(int progress) {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Loading is triggered only on the change from unfocused to focused while the view is
		// attached and visible. windowFocused then follows every callback.
		if (hasWindowFocus && !windowFocused && attached && windowVisible) {
			windowFocused = true;
			loadAd();
		}
		windowFocused = hasWindowFocus;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			windowVisible = true;
			// Becoming visible also marks the window focused, so timeup's check can pass before
			// any focus callback arrives.
			windowFocused = true;
			if (attached) {
				loadAd();
			}
		} else {
			windowVisible = false;
		}
	}

	/**
	 * 设置广告文字栏的背景颜色。
	 * @param color 字符串类型的颜色代码
	 */
	public void setBannerColor(String color){
		// Color.parseColor throws on an unrecognised string before any banner is changed.
		int colorValue = Color.parseColor(color);

		if(banners != null){
			for (int index = 0; index < bannerCount; index++) {
				if(banners[index]!=null){
					banners[index].setBannerColor(colorValue);
				}
			}
		}
	}
	
	/**
	 * 设置广告文字栏的背景图片。
	 * @param resource 图片资源ID
	 */
	public void setBannerResource(int resource){
		if(banners != null){
			for (int index = 0; index < bannerCount; index++) {
				if(banners[index]!=null){
					banners[index].setBannerResource(resource);
				}
			}
		}
	}

	/**
	 * 设置广告文字栏的文字颜色。
	 * @param color 字符串类型的颜色代码
	 */
	public void setTextColor(String color){
		int colorValue = Color.parseColor(color);

		if(banners != null){
			for (int index = 0; index < bannerCount; index++) {
				if(banners[index]!=null){
					banners[index].setTextColor(colorValue);
				}
			}
		}
	}
	
	public void setUmengAdListener(AdListener listener){
		this.listener = listener;
	}
	
	/**
	 * 通过 startActivity() 的方式在应用中显示广告界面。
	 * @param context Activity上下文
	 * @param appKey 官方网站注册应用生成的AppKey
	 * @param slotId 官方网站注册应用之后，在该应用下创建的广告位
	 */
	public void showEnter(Context context, String appKey, String slotId){
		Intent intent = new Intent(context,
                AdDetailActivity.class);
		intent.putExtra(AdConstants.URL, AdManager.getEnterUrl(context,appKey, slotId));
		context.startActivity(intent);
	}
	
	@Override
	public void timeup() {
		// 判断是否需要上报百度
		if( needBaiduReport){
			reportBaidu();
			needBaiduReport = false;
		}
		// Rotation stops without scheduling another round. threadRun goes false so a later loadAd
		// is not blocked.
		if (!attached || !windowFocused || !windowVisible) {
			threadRun = false;
			return;
		}

		if (getWindowVisibility() == View.VISIBLE && getVisibility() == View.VISIBLE) {
			threadRun = true;
			try {
				// With no ads, rotation stops and no timer is started.
				if (!AdManager.hasAds(AdConstants.UYUN_AD)) {
					threadRun = false;
					return;
				}

				// The loop makes at most one pass over the list. Example: with size 3 and adIndex
				// 2 it tries items 2, 0 and 1, and it shows nothing if all three are skipped.
				for (int idx = 0; idx < AdManager.ads.size(); idx++) {
					adIndex %= AdManager.ads.size();
					AdItem adItem = AdManager.ads.get(adIndex);
					adIndex++;
					Log.i(TAG, "index = " + (adIndex -1 ) + " adItem.action = " + adItem.action);

					// 推下载的广告，如果应用已安装则跳过
					if ((adItem.action == 1 || 
						adItem.action == 7) 
						&& adItem.showWhenInstalled == 0	&& isPackageInstalled(adItem.packageName)) {
							Log.i(TAG, "index = " + (adIndex -1 ) + " 推下载的不推打开的广告, 如果安装了，则不展示这条广告");
							continue;
					} 
					
					// 没有取到图片或 GIF 数据的广告，这次不展示
					if (adItem.type == 1 && adItem.drawable == null) {
						Log.i(TAG, "index = " + (adIndex -1 ) + " drawable null, 图片广告没取到图片，则这次不展示");
						continue;
					}
					if (adItem.type == 3 && adItem.gifStream == null) {
						Log.i(TAG, "index = " + (adIndex -1 ) + " gif 动画广告，没有取到InputStream, 则这次不展示");
						continue;
					}
					Log.i(TAG, "index = " + (adIndex -1 ) + " 广告可用，开始展示");
					showAd(adItem);
					break;	
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}

			Log.i(TAG, "start next round");
			// The next round is scheduled even after an exception or when no item could be shown.
			new RefreshTimer(this, TIME_INTERVAL).start();
		} else {
			// The view itself is hidden or its window is not visible, so rotation ends here.
			threadRun = false;
		}
	}
}
