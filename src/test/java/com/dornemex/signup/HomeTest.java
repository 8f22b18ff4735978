/*
 * Tests the Home tab hosted in MainActivity against TestHost's HTTP server. Each test starts with
 * a signed-in user; open() builds MainActivity and takes the embedded HomeActivity from its
 * LocalActivityManager. Location fixes are set with TestHost.fix, taps and drags are sent as
 * MotionEvents, and results of started activities go back through deliver so they reach the child
 * as on a device. Replies come from background threads, so assertions wait with TestHost.waitFor
 * or idle the main looper instead of reading state right after an action. What was sent is read
 * back from TestHost.server.getSignins.
 */
package com.dornemex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.common.Constants;
import com.dornemex.signup.model.ProjectSignin;
import com.dornemex.signup.utils.CommonUtils;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Issue 4: the Home tab (HomeActivity as MainActivity hosts it), its list adapter, the address picker
 * and the first-use prompt, against the stand-in. A tall screen shows every row of a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class HomeTest {

	/** 深圳总部, the first sign-in point; 深圳湾科技园, the second, lies 400 m north of it. */
	static final double LAT = 22.540503, LNG = 113.934528;
	/** Metres per degree of latitude on the sphere StringUtils.getDistance uses. */
	static final double M = 6378137.0 * Math.PI / 180;

	private Context ctx;
	/**
	 * Set by open(). Each call replaces both fields with a fresh MainActivity and its Home child.
	 */
	private MainActivity main;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		// Each test gets a running server and a stored session before any activity is built, so
		// the Home list load is authorised.
		TestHost.start();
		ctx = RuntimeEnvironment.getApplication();
		TestHost.signIn(ctx, "zhangwei");
	}

	/** Starts MainActivity and waits for its Home tab's first list load and its sign-in points. */
	private void open() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The child is looked up by its class name as the LocalActivityManager id.
		home = (HomeActivity) ((ActivityGroup) main).getLocalActivityManager().getActivity(HomeActivity.class.getName());
		// Ready once the title carries its count suffix 条 and organ_position is non-empty, meaning
		// both the day's list and the sign-in points have arrived.
		TestHost.waitFor(() -> title().endsWith("条") && CommonUtils.getStringByKey(ctx, "organ_position").length() > 0);
	}

	private String title() {
		return ((TextView) home.findViewById(R.id.txt_home_title)).getText().toString();
	}

	/**
	 * For example, n = 2 waits for the title 今日签到记录2条.
	 */
	private void waitTitle(int n) throws Exception {
		TestHost.waitFor(() -> title().equals("今日签到记录" + n + "条"));
	}

	private int despVisibility() {
		return home.findViewById(R.id.img_home_desp).getVisibility();
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger on view v, moved dx to the right and lifted. */
	private void touch(View v, int dx) {
		// All events share down time t, with event times t, t+50 and t+100 and y fixed at 20. For
		// dx = 200 the finger goes from x 20 to 120 to 220.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		if (dx != 0) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20 + dx / 2, 20, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20 + dx, 20, 0));
		// Runs whatever the gesture posted to the main looper without moving the clock.
		idle(0);
	}

	private void tapPerson() {
		touch(home.findViewById(R.id.img_home_preson), 0);
	}

	/** Taps the personal image with a fix at (lat, lng) and waits for the list to show n records. */
	private void signAt(double lat, double lng, int n) throws Exception {
		TestHost.fix(ctx, lat, lng);
		tapPerson();
		waitTitle(n);
	}

	/** The laid-out row of record i. */
	private View row(int i) {
		// Idling first lets the list lay out again after its adapter changed.
		idle(100);
		ListView list = (ListView) home.findViewById(R.id.home_listview);
		// getChildAt counts visible children, so headers are added and the first visible position
		// is subtracted. With one header and no scrolling, record 0 is child 1.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	private String place(int i) {
		return ((TextView) row(i).findViewById(R.id.signperson_sign_address)).getText().toString();
	}

	/** Taps row i open and then its action. */
	private void action(int i, int id) {
		// The first click opens the row so that its action buttons can be clicked; the second
		// lookup idles again for layout.
		row(i).performClick();
		row(i).findViewById(id).performClick();
		idle(0);
	}

	/**
	 * Delivers a started activity's result as the framework does for a child of an ActivityGroup:
	 * to the group, under the child's embedded id, and ActivityGroup.dispatchActivityResult hands it
	 * to the child's onActivityResult. Robolectric records the child's request without that id and
	 * would deliver the result to MainActivity itself, so the test makes the framework's call.
	 */
	private void deliver(IntentForResult started, Intent data) throws Exception {
		// mEmbeddedID is the id the group gave the Home child. Both members are hidden, hence
		// reflection.
		Field who = Activity.class.getDeclaredField("mEmbeddedID");
		who.setAccessible(true);
		Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class,
				int.class, Intent.class, ComponentCaller.class, String.class);
		dispatch.setAccessible(true);
		// getDeclaredMethod above throws NoSuchMethodException where this six-parameter signature
		// does not exist. The caller is passed as null, and the last argument is a reason string.
		dispatch.invoke(main, who.get(home), started.requestCode, Activity.RESULT_OK, data, null, "result");
	}

	/**
	 * Sends a project sign-in through the app's own API and returns the id the server gave it. The
	 * id is taken from the last entry of getSignins, so this relies on new sign-ins being
	 * appended.
	 */
	private String seedProjectSignin() throws Exception {
		ProjectSignin p = new ProjectSignin();
		p.setPlace("客户现场");
		p.setContent("需求调研");
		p.setBizObjId("P2001");
		p.setBizObjName("上海医药供应链实施");
		new SignUpAPI(ctx, true).getSubmitProjectData(p);
		List<JsonObject> all = TestHost.server.getSignins();
		return all.get(all.size() - 1).get("id").getAsString();
	}

	@Test
	public void todaysListCountsShowsEmptyPictureAndReloadsOnPull() throws Exception {
		open();
		assertEquals("今日签到记录0条", title());
		assertEquals(View.VISIBLE, despVisibility());
		// Added on the server only, so it appears in the list only after the pull below reloads.
		new SignUpAPI(ctx, true).getDaySignData("深圳总部", LAT, LNG);
		ListView list = (ListView) home.findViewById(R.id.home_listview);
		long t = SystemClock.uptimeMillis();
		// A drag down the list from y 10 to y 300 is the pull that starts a reload.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		waitTitle(1);
		assertEquals(View.GONE, despVisibility());
		assertEquals("深圳总部", place(0));
	}

	@Test
	public void tapNearAPointSignsInThereWithSound() throws Exception {
		CommonUtils.addConfigInfo(ctx, Constants.IS_NOT_ENTER_PROMPT, true);
		open();
		// 100 / M degrees of latitude is 100 m. With M ≈ 111319.5 m per degree that is about
		// 0.000898°, which puts the fix well inside 500 m of the first point.
		signAt(LAT - 100 / M, LNG, 1);
		JsonObject s = TestHost.server.getSignins().get(0);
		assertEquals("深圳总部", s.get("place").getAsString());
		assertEquals(LAT - 100 / M, s.get("latitude").getAsDouble(), 1e-9);
		assertEquals(LNG, s.get("longitude").getAsDouble(), 1e-9);
		assertEquals("深圳总部", place(0));
		// sp is a private field of HomeActivity, read reflectively to check the click sound.
		SoundPool sp = ReflectionHelpers.getField(home, "sp");
		assertTrue(shadowOf(sp).wasResourcePlayed(R.raw.click));
		// No picker was started, because the nearby point was used directly.
		assertNull(shadowOf(home).peekNextStartedActivityForResult());
	}

	@Test
	public void tapFarFromPointsSignsInAtThePlaceChosenInThePicker() throws Exception {
		open();
		// Far from both points, so the tap opens the address picker instead of sending.
		TestHost.fix(ctx, 23.1375, 113.3245);
		tapPerson();
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LocalPositionActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("广州市天河区天河路299号", started.intent.getStringExtra("local_address"));
		assertTrue(TestHost.server.getSignins().isEmpty());

		LocalPositionActivity picker = Robolectric.buildActivity(LocalPositionActivity.class, started.intent).setup().get();
		assertEquals("当前位置：广州市天河区天河路299号", ((TextView) picker.findViewById(R.id.position_current)).getText().toString());
		ListView places = (ListView) picker.findViewById(R.id.position_list);
		// The picker fills its list from a request, hence the wait for four places.
		TestHost.waitFor(() -> places.getAdapter().getCount() == 4);
		shadowOf(places).performItemClick(1);
		assertTrue(picker.isFinishing());
		// Routed through the group to HomeActivity, which then sends the sign-in with the picked
		// place and coordinates.
		deliver(started, shadowOf(picker).getResultIntent());
		waitTitle(1);
		JsonObject s = TestHost.server.getSignins().get(0);
		assertEquals("广州市天河区天河路208号 天河城", s.get("place").getAsString());
		assertEquals(23.133, s.get("latitude").getAsDouble(), 1e-6);
		assertEquals(113.324, s.get("longitude").getAsDouble(), 1e-6);
		assertEquals("广州市天河区天河路208号 天河城", place(0));
	}

	@Test
	public void pickerWithNoPlaceWithin2kmSaysSo() throws Exception {
		// No intent is given, so the picker takes its position from this fix and finds no place
		// within 2 km.
		TestHost.fix(ctx, 22.60, 114.05);
		LocalPositionActivity picker = Robolectric.buildActivity(LocalPositionActivity.class).setup().get();
		TextView empty = (TextView) picker.findViewById(R.id.position_empty);
		TestHost.waitFor(() -> empty.getText().toString().equals("附近没有找到地点"));
		assertEquals(0, ((ListView) picker.findViewById(R.id.position_list)).getAdapter().getCount());
	}

	@Test
	public void backOnATabAsksBeforeClosingTheApp() throws Exception {
		open();
		// Key events follow focus, so the tab's window must hold it for the back key to reach the
		// tab's handling.
		assertTrue(home.getWindow().getDecorView().hasFocus());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(ask).getMessage().toString());
		// Showing the dialog must not finish either activity; only its positive button does.
		assertTrue(!home.isFinishing() && !main.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void noFixToastsAndSendsNothing() throws Exception {
		open();
		// No fix was set, so locating fails.
		tapPerson();
		assertEquals("签到失败", ShadowToast.getTextOfLatestToast());
		// Gives any late request a second to arrive before checking that none was sent.
		idle(1000);
		assertTrue(TestHost.server.getSignins().isEmpty());
		assertNull(shadowOf(home).peekNextStartedActivity());
	}

	@Test
	public void deleteAsksFirstCancelKeepsConfirmRemoves() throws Exception {
		// The point sign-in is added first and the project one second, so row 1 is the project
		// record.
		new SignUpAPI(ctx, true).getDaySignData("深圳总部", LAT, LNG);
		seedProjectSignin();
		open();
		assertEquals("今日签到记录2条", title());
		action(1, R.id.signperson_sign_delete);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除吗？", shadowOf(ask).getMessage().toString());
		// The idle gives a wrongly sent delete time to land, so the checks below would catch it.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(1000);
		assertEquals(2, TestHost.server.getSignins().size());
		assertEquals("今日签到记录2条", title());

		action(1, R.id.signperson_sign_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitTitle(1);
		assertEquals("深圳总部", TestHost.server.getSignins().get(0).get("place").getAsString());
		assertEquals(1, TestHost.server.getSignins().size());

		// A record already gone on the server is refused, and the list stays as it was.
		action(0, R.id.signperson_sign_delete);
		// The record is removed on the server after the dialog opened, so the confirmed delete is
		// refused.
		new SignUpAPI(ctx, true).getDeleteSigninData(TestHost.server.getSignins().get(0).get("id").getAsString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("今日签到记录1条", title());
	}

	@Test
	public void signAgainOpensProjectScreenWithTheRecordAndReloadsOnReturn() throws Exception {
		String id = seedProjectSignin();
		open();
		action(0, R.id.signperson_sign_again);
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(SignProjectActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("yes", started.intent.getStringExtra("again"));
		// again = yes together with the record's ID asks the project screen to sign in again from
		// that record.
		assertEquals(id, started.intent.getStringExtra("ID"));
		// Added before the result, so the reload on return has a second record to show.
		seedProjectSignin();
		// This intent carries no picked place. Only the OK result reaching HomeActivity matters
		// here.
		deliver(started, new Intent(ctx, HomeActivity.class));
		waitTitle(2);
	}

	@Test
	public void sendPostAndMessageOpenTheirScreens() throws Exception {
		seedProjectSignin();
		open();
		action(0, R.id.signperson_sign_sendweibo);
		Intent post = shadowOf(home).getNextStartedActivity();
		assertEquals(SendweiboActivity.class.getName(), post.getComponent().getClassName());
		// The post text ends with the record's place and the word for a project sign-in.
		assertTrue(post.getStringExtra("content").endsWith("我在客户现场 项目签到"));
		action(0, R.id.signperson_sign_sendmsg);
		assertEquals(SendMsgActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void promptOpensAfterFirstSigninOnlyOnce() throws Exception {
		open();
		// Unlike the other sign-in tests, IS_NOT_ENTER_PROMPT is not set here, so the prompt may
		// start. Each 800 ms idle covers its delay.
		signAt(LAT, LNG, 1);
		idle(800);
		Intent prompt = shadowOf(home).getNextStartedActivity();
		assertEquals(PromptActivity.class.getName(), prompt.getComponent().getClassName());
		// The test relies on setting up PromptActivity to record that the prompt was seen. After
		// that, later sign-ins, even in a new MainActivity, start nothing.
		Robolectric.buildActivity(PromptActivity.class, prompt).setup();
		signAt(LAT, LNG, 2);
		idle(800);
		open();
		signAt(LAT, LNG, 3);
		idle(800);
		assertNull(shadowOf(home).peekNextStartedActivity());
	}

	@Test
	public void draggingAnImageSwapsTheFrontOneShowsTipAndIsRemembered() throws Exception {
		open();
		FrameLayout frame = (FrameLayout) home.findViewById(R.id.frame);
		ImageView tip = (ImageView) home.findViewById(R.id.img_set_tip);
		// Child 1 of the frame is the one drawn on top.
		assertEquals(R.id.img_home_preson, frame.getChildAt(1).getId());
		View person = home.findViewById(R.id.img_home_preson);
		// A drag less than half the image width keeps the order, while one just past half swaps
		// it. With a width of 200, a drag of 90 keeps the order and 110 swaps.
		touch(person, person.getWidth() / 2 - 10);
		assertEquals(R.id.img_home_preson, frame.getChildAt(1).getId());
		touch(person, person.getWidth() / 2 + 10);
		assertEquals(R.id.img_home_project, frame.getChildAt(1).getId());
		// The tip shows after a short delay and is gone 2 s after the swap.
		idle(500);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(R.drawable.img_show_set_person, shadowOf(tip.getDrawable()).getCreatedFromResId());
		idle(1500);
		assertEquals(View.GONE, tip.getVisibility());
		// A drag is not a tap, so nothing is sent.
		assertTrue(TestHost.server.getSignins().isEmpty());

		// A new MainActivity keeps the swapped order, so the choice was stored.
		open();
		frame = (FrameLayout) home.findViewById(R.id.frame);
		assertEquals(R.id.img_home_project, frame.getChildAt(1).getId());
		// A drag of 200 to the left swaps back, and the tip then shows img_set.
		touch(home.findViewById(R.id.img_home_project), -200);
		assertEquals(R.id.img_home_preson, frame.getChildAt(1).getId());
		idle(500);
		assertEquals(R.drawable.img_set, shadowOf(((ImageView) home.findViewById(R.id.img_set_tip)).getDrawable()).getCreatedFromResId());
		open();
		assertEquals(R.id.img_home_preson, ((FrameLayout) home.findViewById(R.id.frame)).getChildAt(1).getId());
	}

	@Test
	public void firstPointWithin500mWinsBeyondItThePickerOpens() throws Exception {
		CommonUtils.addConfigInfo(ctx, Constants.IS_NOT_ENTER_PROMPT, true);
		open();
		// 250 m from 深圳总部 and 150 m from 深圳湾科技园: the first point in the list wins.
		signAt(LAT + 250 / M, LNG, 1);
		// 490 m south is still inside 500 m of the first point.
		signAt(LAT - 490 / M, LNG, 2);
		assertEquals("深圳总部", TestHost.server.getSignins().get(0).get("place").getAsString());
		assertEquals("深圳总部", TestHost.server.getSignins().get(1).get("place").getAsString());
		assertNull(shadowOf(home).peekNextStartedActivityForResult());
		// 510 m south lies just past 500 m from the first point and 910 m from the second, so the
		// picker opens and nothing is sent.
		TestHost.fix(ctx, LAT - 510 / M, LNG);
		tapPerson();
		assertEquals(HomeActivity.PROJECTLIST_LOCAL_CODE, shadowOf(home).getNextStartedActivityForResult().requestCode);
		assertEquals(2, TestHost.server.getSignins().size());
	}

	@Test
	public void refusedSessionFailsTheListAndKeepsNoPoints() throws Exception {
		// The server refuses this session. MainActivity is built directly because open() would
		// wait for a load that never succeeds.
		CommonUtils.addConfigInfo(ctx, "sessionid", "expired");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = (HomeActivity) ((ActivityGroup) main).getLocalActivityManager().getActivity(HomeActivity.class.getName());
		TestHost.waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed load the title has no count.
		assertEquals("今日签到记录", title());
		idle(1000);
		// organ_position stays empty, so no sign-in points are known.
		assertEquals("", CommonUtils.getStringByKey(ctx, "organ_position"));
		TestHost.fix(ctx, LAT, LNG);
		tapPerson();
		idle(1000);
		assertTrue(TestHost.server.getSignins().isEmpty());
		// With no points known none is near, so the picker opens.
		assertEquals(HomeActivity.PROJECTLIST_LOCAL_CODE, shadowOf(home).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void aSecondTapOrClosingBeforeTheFixStopsTheEarlierLocating() throws Exception {
		CommonUtils.addConfigInfo(ctx, Constants.IS_NOT_ENTER_PROMPT, true);
		open();
		TestHost.fix(ctx, LAT, LNG);
		View person = home.findViewById(R.id.img_home_preson);
		person.performClick();
		// The client made by the first tap, read before the second tap replaces it. It must be
		// stopped, so only one sign-in results.
		LocationClient first = ReflectionHelpers.getField(home, "mLocClient");
		person.performClick();
		waitTitle(1);
		assertTrue(!first.isStarted());
		// A third tap, then the Home child is destroyed before its fix arrives. The sleep lets any
		// late reply land, and the count must stay at one.
		person.performClick();
		((ActivityGroup) main).getLocalActivityManager().destroyActivity(HomeActivity.class.getName(), true);
		idle(1000);
		Thread.sleep(500);
		assertEquals(1, TestHost.server.getSignins().size());
	}

	@Test
	public void aPullWhileASignInIsSentStillShowsTheSignIn() throws Exception {
		CommonUtils.addConfigInfo(ctx, Constants.IS_NOT_ENTER_PROMPT, true);
		open();
		// The far fix opens the picker. The pull below starts a reload whose reply arrives while
		// the picked place is being sent.
		TestHost.fix(ctx, 23.1375, 113.3245);
		tapPerson();
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		ListView list = (ListView) home.findViewById(R.id.home_listview);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		// The reload's reply waits on the main looper while the picked place is sent.
		Thread.sleep(500);
		// The picker's result keys, with coordinates passed as strings.
		deliver(started, new Intent().putExtra("local_address_title", "天河城").putExtra("local_latitude", "23.133")
				.putExtra("local_longitude", "113.324"));
		waitTitle(1);
		assertEquals("天河城", place(0));
	}

	@Test
	public void emptyRepliesToSignInAndDeleteCloseTheDialogAndSaySo() throws Exception {
		// Gives the list one record, so there is a row to delete below.
		new SignUpAPI(ctx, true).getDaySignData("深圳总部", LAT, LNG);
		CommonUtils.addConfigInfo(ctx, Constants.IS_NOT_ENTER_PROMPT, true);
		open();
		TestHost.fix(ctx, LAT, LNG);
		// The test expects requests made while this runs to get empty replies. The server is
		// stopped in finally even when an assertion fails.
		HttpServer empty = TestHost.emptyReplies();
		try {
			tapPerson();
			// Counting toasts keeps this failure apart from the delete failure that follows.
			TestHost.waitFor(() -> ShadowToast.shownToastCount() == 1);
			assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
			action(0, R.id.signperson_sign_delete);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestHost.waitFor(() -> ShadowToast.shownToastCount() == 2);
			assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		} finally {
			empty.stop(0);
		}
	}
}
