/*
 * Hosts three tab pages, each with its own back stack of child activities embedded in one window.
 * The bottom radio buttons call check. It either shows the top of a tab stack that already exists
 * or starts the tab's first child through the LocalActivityManager. Child pages push further
 * screens with showView(Intent) and go back with popView or the back key. Every switch goes
 * through the private showView, which swaps the view in the ViewFlipper, runs the enter and leave
 * callbacks on the two BaseActivity objects, and on a pop destroys the leaving child. A
 * redirection flag is set during the switch, and clicks and pushes that arrive meanwhile are
 * ignored.
 */
package com.dornemex.signup;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.dornemex.signup.common.Constants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends ActivityGroup implements OnClickListener {//

	/*
	 * MainActivity继承自ActivityGroup，使用ViewFlipper装载从LocalActivityManager
	 * 获得的子Activity(BaseActivity)的View并切换显示。
	 * 每个底部选项卡对应mActivityStacks中的一个子Activity栈。
	 */

	public static boolean isKillSelf = true;

	/**
	 * True while the private showView is switching pages. While it is set, check, showView(Intent,
	 * String) and the back key do nothing.
	 */
	private boolean mIsRedirection;
	private int mCurrentCheckedIndex = -1;// 当前选中的底部选项按钮索引
	/**
	 * Back stacks keyed by tab index, which is the button's position in mMainGroup. Each list runs
	 * from the tab's first page at index 0 to the shown page at the end.
	 */
	private HashMap<Integer, ArrayList<BaseActivity>> mActivityStacks;

	private LinearLayout mMainGroup;
	private ViewFlipper mMainFlipper;

	private int mLastCheckedID;
	/**
	 * ID of the page now displayed. The next switch treats it as the page leaving the screen.
	 */
	private String mLastActivityID;
	private int mLastStackIndex = -1;
	/**
	 * Tab index recorded after each tab switch. A pop removes the leaving page from this tab's
	 * stack.
	 */
	private int mLastCheckedIndex = 0;

	private BaseActivity mChildActivity;
	private Context mContext;
	public static MainActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("debug", "MainActivity onCreate");

		this.setContentView(R.layout.activity_main);
		mContext = this;
		// The static instance lets other code reach this group. It is cleared again in onDestroy.
		instance = this;

		mMainFlipper = (ViewFlipper) findViewById(R.id.main_flipper);
		mMainGroup = (LinearLayout) findViewById(R.id.main_group);
		((RadioButton) this.findViewById(R.id.main_home_btn)).setOnClickListener(this);
		((RadioButton) this.findViewById(R.id.main_list_btn)).setOnClickListener(this);
		((RadioButton) this.findViewById(R.id.main_more_btn)).setOnClickListener(this);
		((RadioButton) this.findViewById(R.id.main_home_btn)).setChecked(true);

		this.mLastCheckedID = R.id.main_home_btn;

		// //////////////////////初始化基础界面////////////////////////////////
		this.mActivityStacks = new HashMap<Integer, ArrayList<BaseActivity>>();

		LocalActivityManager childActivityManager = getLocalActivityManager();
		mCurrentCheckedIndex = 0;

		Intent firstIntent = new Intent(this, HomeActivity.class);
		String activityID = HomeActivity.class.getName();
		Window win = getLocalActivityManager().startActivity(activityID, firstIntent);
		View targetView = win.getDecorView();
		// The home page is added straight to the flipper instead of through showView, so its
		// onIntoScreen callbacks do not run at startup. Because mLastActivityID is set below, the
		// first switch still runs its leave callbacks.
		mMainFlipper.addView(targetView);

		mChildActivity = (BaseActivity) childActivityManager.getActivity(activityID);
		mChildActivity.setMainActivity(this);
		mChildActivity.setSelfView(targetView);
		mChildActivity.setActivityID(activityID);
		mChildActivity.setCheckIndex(mCurrentCheckedIndex);

		ArrayList<BaseActivity> baseList = new ArrayList<BaseActivity>();
		baseList.add(mChildActivity);
		// Home starts as the only entry of the stack under key 0, matching mCurrentCheckedIndex.
		mActivityStacks.put(mCurrentCheckedIndex, baseList);
		mLastActivityID = activityID;

		MainActivity.isKillSelf = true;
	}

	@Override
	public void onClick(View v) {
		this.check(v.getId());
	}

	private void check(int id) {
		String activityID = "";
		RadioButton radio = (RadioButton) mMainGroup.findViewById(id);
		// Clicking the tab already selected, or any tab during a switch, changes nothing. In the
		// second case the click has already checked the new button, so it is unchecked again to
		// keep the old selection shown.
		if (mIsRedirection || mLastCheckedID == id) {
			if (mLastCheckedID != id) {
				radio.setChecked(false);
			}
			return;
		}
		radio.setChecked(true);
		((RadioButton) mMainGroup.findViewById(mLastCheckedID)).setChecked(false);
		this.mLastCheckedID = id;
		// The tab index is the button's position among mMainGroup's children, so the stack keys
		// follow the layout order of the buttons.
		int targetIndex = mMainGroup.indexOfChild(radio);
		mCurrentCheckedIndex = targetIndex;

		// A tab visited before resumes at the top of its stack. For example, a stack of [List,
		// Detail] shows Detail at stack index 1.
		if (mActivityStacks.containsKey(targetIndex)) {
			Log.i("debug", "(Main)Show 旧的Activity");
			ArrayList<BaseActivity> activityStacks = mActivityStacks.get(targetIndex);
			int stackIndex = activityStacks.size() - 1;
			if (stackIndex >= 0) {
				BaseActivity activity = activityStacks.get(stackIndex);
				String tempActivityID = activity.getActivityID();
				showView(tempActivityID, targetIndex, stackIndex, false);
			}
		} else {
			Log.i("debug", "(Main)Show Activity(新)");
			// On a first visit the menu event is reported and the tab's root child is started with
			// its class name as ID. A new one-entry stack is stored before the switch.
			Intent intent = new Intent();
			Map<String, String> map = new HashMap<String, String>();
			switch (id) {
			case R.id.main_home_btn:
				map.put("菜单选择", "签到主页");
				Constants.onEvent(mContext, "eventid_main", map);
				intent.setClass(this, HomeActivity.class);
				activityID = HomeActivity.class.getName();
				break;
			case R.id.main_list_btn:
				map.put("菜单选择", "签到明细列表");
				Constants.onEvent(mContext, "eventid_main", map);
				intent.setClass(this, ListActivity.class);
				activityID = ListActivity.class.getName();
				break;
			case R.id.main_more_btn:
				map.put("菜单选择", "更多功能");
				Constants.onEvent(mContext, "eventid_main", map);
				intent.setClass(this, MoreActivity.class);
				activityID = MoreActivity.class.getName();
				break;
			}
			LocalActivityManager childActivityManager = getLocalActivityManager();
			Window tempWin = childActivityManager.startActivity(activityID, intent);
			BaseActivity baseActivity = (BaseActivity) childActivityManager.getActivity(activityID);
			baseActivity.setMainActivity(this);
			View targetView = tempWin.getDecorView();
			baseActivity.setSelfView(targetView);
			baseActivity.setActivityID(activityID);
			baseActivity.setCheckIndex(targetIndex);

			ArrayList<BaseActivity> tempArray = new ArrayList<BaseActivity>();
			tempArray.add(baseActivity);
			mActivityStacks.put(targetIndex, tempArray);

			this.showView(activityID, targetIndex, 0, false);
		}
		mLastCheckedIndex = mCurrentCheckedIndex;
	}

	/***
	 * 销毁指定ID的子Activity，并通过反射从LocalActivityManager内部的
	 * mActivities和mActivityArray中移除其记录
	 */
	private void destroyChildActivity(String activityID) {
		// After destroyActivity, reflection reaches the manager's private mActivities map and
		// mActivityArray list so that no record under this ID is left in either.
		Log.e("debug", "Destroy: " + activityID);
		LocalActivityManager childActivityManager = getLocalActivityManager();
		childActivityManager.destroyActivity(activityID, true);
		try {
			Field activitiesField = LocalActivityManager.class.getDeclaredField("mActivities");
			if (activitiesField != null) {
				activitiesField.setAccessible(true);
				Map<String, Activity> activities = (Map<String, Activity>) activitiesField.get(childActivityManager);
				if (activities != null) {
					activities.remove(activityID);
				}
				// 同时从mActivityArray中移除对应id的记录
				Field activityArrayField = LocalActivityManager.class.getDeclaredField("mActivityArray");
				if (activityArrayField != null) {
					activityArrayField.setAccessible(true);
					ArrayList<Object> activityArray = (ArrayList<Object>) activityArrayField.get(childActivityManager);
					if (activityArray != null) {
						for (Object element : activityArray) {
							Field activityIdField = element.getClass().getDeclaredField("id");
							if (activityIdField != null) {
								activityIdField.setAccessible(true);
								if (activityID.equals((String) activityIdField.get(element))) {
									// Returning right after the removal leaves the for-each loop
									// before its iterator can reach the changed list.
									activityArray.remove(element);
									return;
								}
							}
						}
						return;
					}
				}
			}
		} catch (Exception e) {
			// Any reflection failure, such as a missing field, is printed and ignored, so only the
			// destroyActivity call takes effect.
			e.printStackTrace();
		}
	}

	private void showProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载数据,请稍后...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
	}

	private void showView(String activityID, int baseIndex, int stackIndex, boolean isPop) {
		// 1.获取该窗口显示View对象
		Log.v("debug", "Into:" + activityID + "|baseIndex: " + baseIndex + "|stackIndex:" + stackIndex);
		// Locks out other switches until the callbacks below have run.
		mIsRedirection = true;
		LocalActivityManager childActivityManager = getLocalActivityManager();

		mChildActivity = (BaseActivity) childActivityManager.getActivity(activityID);
		mChildActivity.setActivityID(activityID);
		mChildActivity.setCheckIndex(baseIndex);
		View targetView = mChildActivity.getSelfView();
		// Inserting at position 0 and then looking up its index makes the new view the displayed
		// child, whatever else the flipper holds. Without a previous page, only the entering
		// callbacks run.
		mMainFlipper.addView(targetView, 0);
		if (mLastActivityID != null) {
			// 获取原来Activity对象生命周期处理
			BaseActivity tempLastActivity = (BaseActivity) childActivityManager.getActivity(mLastActivityID);
			// 显示新加入flipper的View
			int newIndex = mMainFlipper.indexOfChild(targetView);
			// The entering page gets its callbacks before the leaving page. The leaving view is
			// then taken out of the flipper so it can be added again the next time it is shown.
			mMainFlipper.setDisplayedChild(newIndex);
			// 先执行新显示Activity的生命周期
			mChildActivity.onIntoScreen();
			mChildActivity.onIntoScreenEnd();
			mIsRedirection = false;
			// 再处理之前Activity的生命周期
			tempLastActivity.onLeaveScreen();
			tempLastActivity.onLeaveScreenEnd();
			// 再移除该View待下次重新显示
			View targetLastView = tempLastActivity.getSelfView();
			mMainFlipper.removeView(targetLastView);

			// On a pop the leaving page is destroyed and removed from the stack of
			// mLastCheckedIndex. For a stack [A, B], popView shows A, then B is destroyed, leaving
			// [A].
			if (isPop) {
				String tempLastID = tempLastActivity.getActivityID();
				Log.e("debug", "destroy, LastCheckedIndex: " + mLastCheckedIndex + "| " + tempLastID);
				destroyChildActivity(tempLastID);
				mActivityStacks.get(mLastCheckedIndex).remove(tempLastActivity);
			}
			// 解锁
			this.mIsRedirection = false;
		} else {
			mChildActivity.onIntoScreen();
			mChildActivity.onIntoScreenEnd();
			// 把公共变量解锁给页面点击
			this.mIsRedirection = false;
		}
		this.mLastStackIndex = stackIndex;
		this.mLastActivityID = activityID;
		Log.v("debug", "Child Count:" + mMainFlipper.getChildCount());
	}

	/**
	 * 添加视图
	 * 
	 * @param intent
	 *            Intent
	 */
	public void showView(Intent intent) {
		// The component class name serves as the child ID, so this form gives one ID per activity
		// class. The two-argument form lets the caller choose the ID.
		this.showView(intent, intent.getComponent().getClassName());
	}

	public void showView(Intent intent, String activityID) {
		// Ignored during a switch. Throws when the current tab has no stack in mActivityStacks.
		if (mIsRedirection) {
			return;
		}
		ArrayList<BaseActivity> activityList = mActivityStacks.get(mCurrentCheckedIndex);
		if (activityList == null) {
			throw new RuntimeException("illegal new Activity!");
		}

		Log.v("debug", "activityID:" + activityID);
		LocalActivityManager childActivityManager = getLocalActivityManager();
		Window w = childActivityManager.startActivity(activityID, intent);
		View targetView = w.getDecorView();
		BaseActivity lastActivity = (BaseActivity) childActivityManager.getActivity(activityID);
		lastActivity.setMainActivity(this);
		lastActivity.setSelfView(targetView);
		// The new page is pushed onto the current tab's stack and shown at the new top index, for
		// example index 2 for a stack that held two pages.
		activityList.add(lastActivity);
		this.showView(activityID, mCurrentCheckedIndex, activityList.size() - 1, false);
	}

	/***
	 * 回退到当前选项卡栈中的上一个界面，并销毁栈顶界面
	 */
	public void popView() {
		ArrayList<BaseActivity> activityList = mActivityStacks.get(mCurrentCheckedIndex);
		// Size minus two is the page under the top. With a single page nothing is popped and only
		// a log line is written.
		int stackIndex = activityList.size() - 2;
		if (stackIndex >= 0) {
			BaseActivity tempActivity = activityList.get(stackIndex);
			String activityID = tempActivity.getActivityID();
			Log.v("debug", "pop: " + activityID + "| baseIndex:" + mCurrentCheckedIndex + "| stackIndex:" + stackIndex);
			
			showView(activityID, mCurrentCheckedIndex, stackIndex, true);
		} else {
			Log.v("debug", "是否退出?");
		}
	}

	public void popViewNoAnim(BaseActivity activity) {
		// Removes the given page without a switch. Its view leaves the flipper, and it is
		// destroyed and dropped from its own tab's stack, without the leave callbacks or the
		// flipper swap that showView performs.
		View selfView = activity.getSelfView();
		mMainFlipper.removeView(selfView);
		destroyChildActivity(activity.getActivityID());
		mActivityStacks.get(activity.getCheckIndex()).remove(activity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("debug", "resultCode:" + resultCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is always consumed, but it acts only on its first press outside a switch. It pops
		// when the current stack holds two or more pages and otherwise asks whether to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				if (!mIsRedirection) {
					ArrayList<BaseActivity> activityList = mActivityStacks.get(mCurrentCheckedIndex);
					if (activityList != null) {
						if ((activityList.size() - 2) >= 0) {
							this.popView();
						} else {
							this.showExitDialog();
						}
					} else {
						this.showExitDialog();
					}
				}
			}
			result = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				event.getRepeatCount();
			}
			// 事件没有处理
			Log.v("keydown", "Normal");
			// Returning false leaves other keys to the default handling.
			result = false;
		}
		return result;
	}

	/***
	 * 退出界面显示框
	 */
	public void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming closes the whole group through finishActivity.
				finishActivity();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}

	public void finishActivity() {
		// finish is called first, then the stacks are emptied and all embedded children are
		// removed from the manager.
		MainActivity.super.finish();
		this.mActivityStacks.clear();
		// 移除在MainActivity中创建的子Activity
		getLocalActivityManager().removeAllActivities();
	}

	@Override
	protected void onResume() {
		Log.d("Debug", "---MainActivity-----onResume--------");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so it does not outlive this activity.
		instance = null;
	}

}// end clazz
