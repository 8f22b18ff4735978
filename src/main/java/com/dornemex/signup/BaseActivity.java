/*
 * Base for every screen, and each screen is its own data listener. doConnection gives a new
 * DataTask this activity. Subclasses override doFetchData to fill the DataResult, doProcessData to
 * show it and doErrorData to react to failures. Screens hosted by MainActivity also carry the
 * host, their view, an ID and a tab index through the setters. A screen started on its own keeps
 * these as null or 0, and its back key falls through to the default handling.
 */
package com.dornemex.signup;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.net.DataTask;
import com.dornemex.signup.net.OnDataListener;
import com.dornemex.signup.utils.NLog;

/**
 * 所有页面的基类：自身即数据监听，请求经DataTask异步执行。
 * 由MainActivity装载的页面还记录其MainActivity、View、ID和选项卡索引；单独启动的页面这些值为空。
 */
public class BaseActivity extends Activity implements OnDataListener {

	/**
	 * Stays null when the screen is not hosted; onKeyDown tests it to decide who handles the back
	 * key.
	 */
	private MainActivity mMainActivity;
	private View mSelfView;
	private String mActivityID;
	private int mCheckIndex;

	/**
	 * Passing the null literal for the Object... parameter gives DataTask a null array, not an
	 * empty one.
	 */
	protected void doConnection(int action) {
		this.doConnection(action, null);
	}

	/**
	 * Every call creates a fresh DataTask, so two requests from one screen never share a task
	 * object.
	 */
	protected void doConnection(int action, Object... args) {
		DataTask dataTask = new DataTask();
		dataTask.setDataListener(this);
		dataTask.doConnection(action, args);
	}

	/** 由MainActivity装载的页面把返回键交给MainActivity（退栈或询问退出）；单独启动的页面自行处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mMainActivity != null) {
			return mMainActivity.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The default returns the result untouched; subclasses do their request here and set the
	 * result and its status.
	 */
	public DataResult doFetchData(DataResult result) throws Exception {
		return result;
	}

	public void doProcessData(DataResult result) throws Exception {
	}

	/**
	 * Only statuses 4 and -1 produce a toast; any other status is ignored here, so a subclass that
	 * needs more must handle it around the super call.
	 */
	public void doErrorData(DataResult result) throws Exception {
		switch (result.getStatu()) {
		case 4:
			NLog.e("doErrorData", "------------------------网络异常------------");
			Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
			break;
		case -1:
			NLog.e("doErrorData", "------------------------系统错误------------");
			Toast.makeText(this, "系统错误", Toast.LENGTH_LONG).show();
			break;
		}
	}

	public Context getContext() {
		return this;
	}

	public void setMainActivity(MainActivity mainActivity) {
		mMainActivity = mainActivity;
	}

	public View getSelfView() {
		return mSelfView;
	}

	public void setSelfView(View selfView) {
		mSelfView = selfView;
	}

	public String getActivityID() {
		return mActivityID;
	}

	public void setActivityID(String activityID) {
		mActivityID = activityID;
	}

	public int getCheckIndex() {
		return mCheckIndex;
	}

	public void setCheckIndex(int checkIndex) {
		mCheckIndex = checkIndex;
	}

	/** MainActivity显示本页时先后调用onIntoScreen、onIntoScreenEnd */
	public void onIntoScreen() {
	}

	public void onIntoScreenEnd() {
	}

	/** MainActivity移走本页时先后调用onLeaveScreen、onLeaveScreenEnd */
	public void onLeaveScreen() {
	}

	public void onLeaveScreenEnd() {
	}

}
