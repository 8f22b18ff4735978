/*
 * Tests project sign-in with Robolectric, starting SignProjectActivity directly or from Home. The
 * activity locates an address, opens the project list on its own, and chooses a sync panel from
 * the project type and the signed-in user. Each picker is launched for a result; the picker helper
 * builds it from the queued intent, and back hands its result to the caller's onActivityResult.
 * This lets several pickers chain, and each pending intent must be consumed in order. Validation
 * toasts are checked by submitting too early, and saved records are read as JSON from
 * TestHost.server.getSignins().
 */
package com.dornemex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.model.PlanStepData;
import com.dornemex.signup.model.ProjectSignin;
import com.dornemex.signup.model.SignProjectsData;
import com.dornemex.signup.utils.CommonUtils;
import com.dornemex.signup.wheel.WheelView;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Project sign-in (issue 5): SignProjectActivity as Home starts it, with its pickers, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignProjectTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		// Each test gets a running server; login then signs in and caches the sign-in points the
		// address lookup uses.
		TestHost.start();
		context = RuntimeEnvironment.getApplication();
	}

	private void login(String user) throws Exception {
		TestHost.signIn(context, user);
		// Home caches the sign-in points (request 1103) as the raw answer.
		CommonUtils.addConfigInfo(context, "organ_position", new SignUpAPI(context, true).getOrganData());
	}

	private SignProjectActivity open(String... extras) {
		// Extras come as key, value pairs, so open("again", "no") adds one extra and an odd count
		// runs past the array.
		Intent intent = new Intent(context, SignProjectActivity.class);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(SignProjectActivity.class, intent).setup().get();
	}

	/** The picker the caller started last, built as the framework would. */
	private <T extends Activity> T picker(Activity caller, Class<T> cls) {
		// Peeking leaves the intent queued, so back can later take the same intent from the
		// caller.
		IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started.intent).setup().get();
	}

	/** Hands the picker's result back to its caller. */
	private void back(Activity caller, Activity picker) {
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		// A result is handed over only from a picker that has already finished itself.
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void idle() {
		// Runs the main looper's pending tasks, so posted UI work completes before assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void clickRow(final ListView list, final int position) throws Exception {
		// Waits until the adapter has position+1 rows, then lays the list out tall enough that the
		// row has a child view for the item click.
		TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		shadowOf(list).performItemClick(position);
	}

	@Test
	public void newSignInLocatesAndPicksProject() throws Exception {
		login("zhangwei");
		TestHost.fix(context, 22.5406, 113.9346);
		SignProjectActivity sign = open("again", "no");
		// The address appears once location lookup finishes; near a sign-in point it is that
		// point's name.
		TestHost.waitFor(() -> text(sign, R.id.sign_address).length() > 0);
		assertEquals("深圳总部", text(sign, R.id.sign_address));
		// The project list has not opened yet, and it is started only after the second of
		// main-looper time below.
		assertTrue(shadowOf(sign).peekNextStartedActivityForResult() == null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		SelectProjectActivity projects = picker(sign, SelectProjectActivity.class);
		clickRow((ListView) projects.findViewById(R.id.sign_search_result), 0);
		back(sign, projects);
		// The chosen project shows as name and code on two lines.
		assertEquals("深圳地铁移动办公项目\nOPP-2013-001", text(sign, R.id.sign_opportunity_name));
		// More than 500 m from every sign-in point: the located address.
		TestHost.fix(context, 23.1375, 113.3245);
		SignProjectActivity far = open("again", "no");
		TestHost.waitFor(() -> text(far, R.id.sign_address).length() > 0);
		assertEquals("广州市天河区天河路299号", text(far, R.id.sign_address));
	}

	@Test
	public void searchFindsProjectsKeepsHistoryAndReturnsChoice() throws Exception {
		login("zhangwei");
		SignProjectActivity sign = open("again", "no");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		SelectProjectActivity projects = picker(sign, SelectProjectActivity.class);
		projects.findViewById(R.id.project_search).performClick();
		SearchProjectActivity search = picker(projects, SearchProjectActivity.class);
		final EditText box = (EditText) search.findViewById(R.id.select_project_search_edt);
		final TextView count = (TextView) search.findViewById(R.id.select_project_history_count);
		Button go = (Button) search.findViewById(R.id.select_project_search_cancel);
		// Searching with an empty box only shows a toast.
		go.performClick();
		assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());
		for (String q : new String[] { "imp", "OPP-2013-00" }) {
			box.setText(q);
			go.performClick();
			// Each query waits for its count label, and clearing the box brings the history back.
			TestHost.waitFor(() -> count.getText().length() > 0);
			box.setText("");
		}
		ListView history = (ListView) search.findViewById(R.id.select_project_search_histroy_listview);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(2, history.getAdapter().getCount());
		// History is newest first, so row 1 is the earlier query, "imp".
		clickRow(history, 1);
		TestHost.waitFor(() -> count.getText().length() > 0);
		assertEquals("imp", box.getText().toString());
		assertEquals("2条", count.getText().toString());
		clickRow((ListView) search.findViewById(R.id.select_project_listView), 1);
		// Results travel back in nesting order: from search to the project list, then from the
		// list to the sign-in screen.
		back(projects, search);
		back(sign, projects);
		assertEquals("杭州电商财务实施\nIMP-2013-002", text(sign, R.id.sign_opportunity_name));
	}

	/** Picks the project of the given row from the project list. */
	private void chooseProject(SignProjectActivity sign, int row) throws Exception {
		// Tapping the project field starts the project list again, and the chosen row is returned
		// through it.
		sign.findViewById(R.id.sign_select_project).performClick();
		SelectProjectActivity projects = picker(sign, SelectProjectActivity.class);
		clickRow((ListView) projects.findViewById(R.id.sign_search_result), row);
		back(sign, projects);
	}

	private void submit(SignProjectActivity sign) {
		sign.findViewById(R.id.sign_submit).performClick();
	}

	private JsonObject lastSaved() {
		List<JsonObject> saved = TestHost.server.getSignins();
		// The most recent save is the last element; this throws if nothing has been saved.
		return saved.get(saved.size() - 1);
	}

	@Test
	public void addressPickerAndPlainSubmit() throws Exception {
		login("zhangwei");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.img_home_project).performClick();
		SignProjectActivity sign = picker(home, SignProjectActivity.class);
		// No fix yet: no address.
		idle();
		assertEquals("签到失败", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Drains the project list that opened on its own, so the next picker() sees the POI
		// picker.
		shadowOf(sign).getNextStartedActivityForResult();
		// Validation checks the project before the address.
		submitFails(sign, "项目为必填项");
		// Row 5 is project P3001, whose id is checked in the saved record below.
		chooseProject(sign, 5);
		submitFails(sign, "当前地址为必填项");
		TestHost.fix(context, 23.1375, 113.3245);
		// With a position known, the address box opens the POI list.
		sign.findViewById(R.id.sign_border_dash_lay).performClick();
		PoiSearchActivity poi = picker(sign, PoiSearchActivity.class);
		clickRow((ListView) poi.findViewById(R.id.position_list), 0);
		back(sign, poi);
		// The chosen point is shown as its address and name, separated by a space.
		assertEquals("广州市天河区天河路299号 天河体育中心", text(sign, R.id.sign_address));
		type(sign, R.id.sign_edit_content, "合同执行检查");
		submit(sign);
		TestHost.waitFor(() -> sign.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
		// The SoundPool is private, so it is read by reflection to confirm the finish sound
		// played.
		SoundPool sp = ReflectionHelpers.getField(sign, "sp");
		assertTrue(shadowOf(sp).wasResourcePlayed(R.raw.finish));
		JsonObject saved = lastSaved();
		assertEquals("广州市天河区天河路299号 天河体育中心", saved.get("place").getAsString());
		assertEquals("合同执行检查", saved.get("content").getAsString());
		assertEquals("P3001", saved.get("bizObjId").getAsString());
		// The coordinates saved are the chosen point's, not the located position.
		assertEquals("23.1372", saved.get("latitude").getAsString());
		assertEquals("113.324", saved.get("longitude").getAsString());
		// Without a sync panel, none of the sync fields are sent.
		for (String field : new String[] { "phase", "activityId", "during", "manDay", "cpmpStatus", "planStepMean" }) {
			assertTrue(field, !saved.has(field));
		}
		// Home's onActivityResult reloads the count shown in its title.
		back(home, sign);
		TestHost.waitFor(() -> text(home, R.id.txt_home_title).equals("今日签到记录1条"));
	}

	/** A new sign-in whose project list has opened; waits for the user type (isCpmpConsultant). */
	private SignProjectActivity openNew(String user) throws Exception {
		login(user);
		TestHost.fix(context, 22.5406, 113.9346);
		SignProjectActivity sign = open("again", "no");
		// The mode depends on the cached project user id, so both it and the address must be
		// present before projects are picked.
		TestHost.waitFor(() -> CommonUtils.getStringByKey(context, "cpmp_user_id").length() > 0
				&& text(sign, R.id.sign_address).length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Consumes the project list that opened on its own, so later pickers are found in order.
		shadowOf(sign).getNextStartedActivityForResult();
		return sign;
	}

	private void pickRow(SignProjectActivity sign, int clicked, Class<? extends Activity> cls, int listId, int row)
			throws Exception {
		sign.findViewById(clicked).performClick();
		Activity p = picker(sign, cls);
		clickRow((ListView) p.findViewById(listId), row);
		back(sign, p);
	}

	private void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private void submitFails(SignProjectActivity sign, String toast) {
		submit(sign);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// A failed check leaves the screen open for another try.
		assertTrue(!sign.isFinishing());
	}

	private JsonObject submitted(SignProjectActivity sign) throws Exception {
		// Comparing counts proves this submit saved exactly one record.
		int before = TestHost.server.getSignins().size();
		submit(sign);
		TestHost.waitFor(() -> sign.isFinishing());
		assertEquals(before + 1, TestHost.server.getSignins().size());
		return lastSaved();
	}

	private static String get(JsonObject o, String key) {
		// Answers null for an absent key, so tests can assert that a field was not sent.
		return o.has(key) ? o.get(key).getAsString() : null;
	}

	@Test
	public void syncToPhaseForOwnOpportunity() throws Exception {
		SignProjectActivity sign = openNew("zhangwei");
		// Row 0 is P1001, whose customer manager is the default account, so it syncs to the phase.
		chooseProject(sign, 0);
		assertEquals("同步到阶段推进", text(sign, R.id.des_txt));
		type(sign, R.id.sign_edit_content, "演示方案");
		sign.findViewById(R.id.sync_lay).performClick();
		assertEquals(View.VISIBLE, sign.findViewById(R.id.syn_content_lay).getVisibility());
		// Opening the phase panel copies the main content into its box.
		assertEquals("演示方案", text(sign, R.id.sign_stage_editcontent));
		type(sign, R.id.sign_stage_editcontent, "");
		submitFails(sign, "内容为必填项");
		type(sign, R.id.sign_stage_editcontent, "演示方案");
		submitFails(sign, "阶段为必填项");
		sign.findViewById(R.id.sign_actice_ray).performClick();
		// The activity list needs a phase first and starts nothing without one.
		assertEquals("请先选择商机阶段", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(sign).peekNextStartedActivityForResult() == null);
		pickRow(sign, R.id.sign_phase_ray, SelectStageActivity.class, R.id.listview, 1);
		assertEquals("需求分析", text(sign, R.id.phase_content));
		submitFails(sign, "活动为必填项");
		pickRow(sign, R.id.sign_actice_ray, SelectActiveActivity.class, R.id.select_active_listView, 1);
		assertEquals("产品演示", text(sign, R.id.sign_active_content));
		// The same phase again keeps the activity; another phase clears it.
		pickRow(sign, R.id.sign_phase_ray, SelectStageActivity.class, R.id.listview, 1);
		assertEquals("产品演示", text(sign, R.id.sign_active_content));
		pickRow(sign, R.id.sign_phase_ray, SelectStageActivity.class, R.id.listview, 2);
		assertEquals("", text(sign, R.id.sign_active_content));
		submitFails(sign, "活动为必填项");
		pickRow(sign, R.id.sign_actice_ray, SelectActiveActivity.class, R.id.select_active_listView, 0);
		// The saved phase is the one from row 2 of the phase list, and the activity is row 0 of
		// that phase's list.
		JsonObject saved = submitted(sign);
		assertEquals("方案报价", get(saved, "phase"));
		assertEquals("A301", get(saved, "activityId"));
		assertEquals("提交方案", get(saved, "activityName"));
		assertEquals("演示方案", get(saved, "content"));
		assertEquals("深圳总部", get(saved, "place"));
	}

	/** Drags the wheel up by the given number of items, as a finger would. */
	private void drag(WheelView wheel, int items) {
		// Idle first so the dialog is laid out and the wheel has a height to measure.
		idle();
		// Item height assumes five visible items, rounded: a 500 px wheel gives 100.
		int h = (int) (wheel.getHeight() / 5.0 + 0.5);
		long t = 0;
		int y = 400;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// Moves go up in quarter-item steps 1000 ms apart, slow enough to scroll without a fling.
		// With 7 items and h = 100, that is 28 moves, from y 400 up to -300.
		for (int i = 1; i <= items * 4; i++) {
			t += 1000;
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_MOVE, 50, y - i * h / 4f, 0));
		}
		t += 1000;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_UP, 50, y - items * h, 0));
	}

	@Test
	public void syncToWorkHoursInHours() throws Exception {
		SignProjectActivity sign = openNew("zhangwei");
		// Row 2 is P1003, which syncs to work hours for this user.
		chooseProject(sign, 2);
		assertEquals("同步到项目工时", text(sign, R.id.des_txt));
		sign.findViewById(R.id.sign_checkbox).performClick();
		assertEquals(View.VISIBLE, sign.findViewById(R.id.syn_work_lay).getVisibility());
		// This user's hours are entered as hours, so the hint reads in hours and the picker is a
		// wheel dialog.
		assertEquals("工时", ((TextView) sign.findViewById(R.id.work_time_txt)).getHint().toString());
		submitFails(sign, "工时为必填项");
		sign.findViewById(R.id.sign_time_img).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		drag((WheelView) d.findViewById(R.id.hour), 7);
		// One step on the minute wheel adds half an hour: 7 hours plus one step gives 7.5.
		drag((WheelView) d.findViewById(R.id.min), 1);
		d.findViewById(R.id.sure_btn).performClick();
		assertTrue(!d.isShowing());
		assertEquals("7.5小时", text(sign, R.id.work_time_txt));
		type(sign, R.id.work_hours_edit_content, "选型交流");
		JsonObject saved = submitted(sign);
		assertEquals("7.5", get(saved, "during"));
		assertEquals("选型交流", get(saved, "content"));
		assertEquals(null, get(saved, "manDay"));
	}

	@Test
	public void syncToWorkHoursInManDays() throws Exception {
		// The second account's work time is in man-days, picked from a list instead of wheels.
		SignProjectActivity sign = openNew("lifang");
		chooseProject(sign, 2);
		sign.findViewById(R.id.sign_checkbox).performClick();
		assertEquals("人天", ((TextView) sign.findViewById(R.id.work_time_txt)).getHint().toString());
		submitFails(sign, "人天为必填项");
		pickRow(sign, R.id.sign_time_img, SelectTimeActivity.class, R.id.listview, 2);
		// Row 2 of the man-day list is 0.75.
		assertEquals("0.75人天", text(sign, R.id.work_time_txt));
		JsonObject saved = submitted(sign);
		assertEquals("0.75", get(saved, "manDay"));
		assertEquals(null, get(saved, "during"));
	}

	@Test
	public void syncToStatusOfImplementationProject() throws Exception {
		SignProjectActivity sign = openNew("zhangwei");
		// Row 3 is P2001, an implementation project, so it syncs to its status.
		chooseProject(sign, 3);
		sign.findViewById(R.id.sync_lay).performClick();
		assertEquals(View.VISIBLE, sign.findViewById(R.id.synstatuslay).getVisibility());
		// Validation order here: content, then status, plan and hours.
		submitFails(sign, "内容为必填项");
		type(sign, R.id.sign_statuscontent_edit, "分仓方案评审");
		submitFails(sign, "状态为必填项");
		pickRow(sign, R.id.sign_statuslay, SelectStatusActivity.class, R.id.listview, 1);
		assertEquals("完成", text(sign, R.id.sign_status));
		submitFails(sign, "计划为必填项");
		sign.findViewById(R.id.sign_status_plan_lay).performClick();
		SelectProjectPlanActivity plan = picker(sign, SelectProjectPlanActivity.class);
		ExpandableListView steps = (ExpandableListView) plan.findViewById(R.id.plan_step_listview);
		TestHost.waitFor(() -> steps.getExpandableListAdapter().getGroupCount() > 0);
		// Stages 1,1,2,1,2 from the server: groups 1 then 2, each keeping server order.
		ExpandableListAdapter groups = steps.getExpandableListAdapter();
		assertEquals(2, groups.getGroupCount());
		// Each group's value is its stage number, so group 1 is stage 2.
		assertEquals(2, groups.getGroup(1));
		// Stage 1 has three steps; S4 is its third, after the two that came before it from the
		// server.
		assertEquals("S4", ((PlanStepData) groups.getChild(0, 2)).getPlanStepId());
		assertEquals("S3", ((PlanStepData) groups.getChild(1, 0)).getPlanStepId());
		// With both groups expanded, flat position 5 follows group 0's header and three children
		// and group 1's header, so it is S3.
		clickRow(steps, 5);
		back(sign, plan);
		// The plan label joins period, stage and step name.
		assertEquals("第2期 方案设计 分仓方案", text(sign, R.id.sign_plan));
		submitFails(sign, "工时为必填项");
		sign.findViewById(R.id.sign_statustime_img).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Three hour items with the minute wheel untouched read as 3.0 hours.
		drag((WheelView) d.findViewById(R.id.hour), 3);
		d.findViewById(R.id.sure_btn).performClick();
		assertEquals("3.0小时", text(sign, R.id.pro_statustime_txt));
		JsonObject saved = submitted(sign);
		assertEquals("完成", get(saved, "cpmpStatus"));
		assertEquals("S3", get(saved, "planStepId"));
		assertEquals("第2期 方案设计 分仓方案", get(saved, "planStepMean"));
		assertEquals("3.0", get(saved, "during"));
		assertEquals("分仓方案评审", get(saved, "content"));
	}

	/** Saves a project sign-in of the user through the API, as an earlier sign-in did; answers its id. */
	private String earlier(String project, String... fields) throws Exception {
		ProjectSignin p = new ProjectSignin();
		// Project details are copied from the matching entry of the project list; a project id
		// that matches none leaves them unset.
		for (SignProjectsData d : new SignUpAPI(context, true).getSignProjectsData("getSigninProjects", "").getData()) {
			if (d.getBizObjId().equals(project)) {
				p.setBizObjId(project);
				p.setBizObjCode(d.getBizObjCode());
				p.setBizObjName(d.getBizObjName());
				p.setBizObjType(d.getBizObjType());
				p.setCustomerManagerID(d.getCustomerManagerID());
				p.setProjectManagerID(d.getProjectManagerID());
			}
		}
		p.setPlace("客户现场");
		p.setLatitude("22.55");
		p.setLongitude("113.95");
		for (int i = 0; i < fields.length; i += 2) {
			// Each pair names a ProjectSignin field and is set by reflection, so the names must
			// match the field names exactly.
			ReflectionHelpers.setField(p, fields[i], fields[i + 1]);
		}
		new SignUpAPI(context, true).getSubmitProjectData(p);
		// Answers the id the server gave the record just saved.
		return get(lastSaved(), "id");
	}

	private SignProjectActivity again(String id) throws Exception {
		// Opening with again=yes and the record's ID loads that record rather than locating anew.
		SignProjectActivity sign = open("again", "yes", "ID", id);
		TestHost.waitFor(() -> text(sign, R.id.sign_opportunity_name).length() > 0);
		assertEquals("客户现场", text(sign, R.id.sign_address));
		// A loaded record shows its saved place and opens with sync already checked.
		assertTrue(((CheckBox) sign.findViewById(R.id.sign_checkbox)).isChecked());
		return sign;
	}

	@Test
	public void signAgainLoadsRecordIntoItsModeAndSaves() throws Exception {
		login("zhangwei");
		// Three earlier records, one per mode: phase, work hours and plan status.
		String phase = earlier("P1001", "content", "调研", "phase", "需求分析", "activityId", "A201", "activityName", "需求调研");
		String hours = earlier("P1003", "content", "交流", "during", "7.5");
		String status = earlier("P2001", "content", "评审", "cpmpStatus", "进行中", "planStepId", "S3",
				"planStepMean", "第2期 方案设计 分仓方案", "during", "3.0");
		SignProjectActivity sign = again(phase);
		assertEquals("深圳地铁移动办公项目\nOPP-2013-001", text(sign, R.id.sign_opportunity_name));
		assertEquals(View.VISIBLE, sign.findViewById(R.id.syn_content_lay).getVisibility());
		assertEquals("需求分析", text(sign, R.id.phase_content));
		assertEquals("需求调研", text(sign, R.id.sign_active_content));
		assertEquals("调研", text(sign, R.id.sign_stage_editcontent));
		JsonObject saved = submitted(sign);
		assertEquals("A201", get(saved, "activityId"));
		assertEquals("调研", get(saved, "content"));
		// The latitude comes from the earlier record; no new position is located when signing
		// again.
		assertEquals("22.55", get(saved, "latitude"));
		sign = again(hours);
		assertEquals(View.VISIBLE, sign.findViewById(R.id.syn_work_lay).getVisibility());
		assertEquals("7.5小时", text(sign, R.id.work_time_txt));
		assertEquals("交流", text(sign, R.id.work_hours_edit_content));
		assertEquals("7.5", get(submitted(sign), "during"));
		sign = again(status);
		assertEquals(View.VISIBLE, sign.findViewById(R.id.synstatuslay).getVisibility());
		assertEquals("进行中", text(sign, R.id.sign_status));
		assertEquals("第2期 方案设计 分仓方案", text(sign, R.id.sign_plan));
		assertEquals("3.0小时", text(sign, R.id.pro_statustime_txt));
		saved = submitted(sign);
		assertEquals("S3", get(saved, "planStepId"));
		assertEquals("评审", get(saved, "content"));
		assertEquals("3.0", get(saved, "during"));
	}

	/** Says the text into the speech stand-in opened by the button. */
	private void say(Activity a, int button, String words) {
		a.findViewById(button).performClick();
		// The speech button opens a dialog whose view is an EditText; its positive button hands
		// the text to the activity.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		((EditText) shadowOf(d).getView()).setText(words);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void speechIsAppendedToItsBoxWithoutPunctuation() throws Exception {
		SignProjectActivity sign = openNew("zhangwei");
		type(sign, R.id.sign_edit_content, "上午");
		say(sign, R.id.sign_speak, "拜访客户，确认需求。");
		// Punctuation is stripped and the rest appended to what was typed.
		assertEquals("上午拜访客户确认需求", text(sign, R.id.sign_edit_content));
		chooseProject(sign, 0);
		sign.findViewById(R.id.sync_lay).performClick();
		say(sign, R.id.sign_stagespeak, "（演示）");
		// The phase box starts with the main content, and the bracketed words are added without
		// their brackets.
		assertEquals("上午拜访客户确认需求演示", text(sign, R.id.sign_stage_editcontent));
		chooseProject(sign, 2);
		sign.findViewById(R.id.sync_lay).performClick();
		say(sign, R.id.sign_time_speak, "报价？");
		// The work-hours box likewise starts with the main content, before the spoken word is
		// added.
		assertEquals("上午拜访客户确认需求演示报价", text(sign, R.id.work_hours_edit_content));
		sign.findViewById(R.id.sign_select_project).performClick();
		SelectProjectActivity projects = picker(sign, SelectProjectActivity.class);
		projects.findViewById(R.id.project_search).performClick();
		SearchProjectActivity search = picker(projects, SearchProjectActivity.class);
		say(search, R.id.select_project_search_speak_img, "IMP.");
		// The search box drops the trailing full stop.
		assertEquals("IMP", text(search, R.id.select_project_search_edt));
	}

	@Test
	public void modeFollowsProjectTypeAndUser() throws Exception {
		// rows: P1001 (customer manager zhangwei), P1002 (project manager lifang), P1003, P2001, P2002, P3001
		int[][] panels = { { R.id.syn_content_lay, R.id.syn_work_lay, R.id.syn_work_lay, R.id.synstatuslay,
				R.id.synstatuslay, R.id.syn_work_lay }, { R.id.syn_work_lay, R.id.syn_content_lay } };
		String[] users = { "zhangwei", "lifang" };
		for (int u = 0; u < users.length; u++) {
			// Clearing the cached user type and id makes openNew wait for the next user's own
			// values.
			CommonUtils.addConfigInfo(context, "cpmp_user_type", "");
			CommonUtils.addConfigInfo(context, "cpmp_user_id", "");
			SignProjectActivity sign = openNew(users[u]);
			// The second account is checked only on its first two rows.
			for (int row = 0; row < panels[u].length; row++) {
				chooseProject(sign, row);
				// Each newly chosen project starts with sync unchecked.
				assertTrue(!((CheckBox) sign.findViewById(R.id.sign_checkbox)).isChecked());
				assertEquals(panels[u][row] == R.id.syn_content_lay ? "同步到阶段推进" : "同步到项目工时",
						text(sign, R.id.des_txt));
				sign.findViewById(R.id.sync_lay).performClick();
				assertEquals(View.VISIBLE, sign.findViewById(panels[u][row]).getVisibility());
				// Opening sync shows the chosen panel and hides the plain content panel.
				assertEquals(View.GONE, sign.findViewById(R.id.asyn_content_lay).getVisibility());
			}
		}
	}

	@Test
	public void activityListWithAnEmptyReplyClosesItsDialog() throws Exception {
		login("zhangwei");
		// This server answers every request with an empty reply.
		com.sun.net.httpserver.HttpServer empty = TestHost.emptyReplies();
		try {
			Intent intent = new Intent(context, SelectActiveActivity.class).putExtra("active_name", "需求分析");
			// The activity list is opened directly with a phase name, as the sign-in screen would
			// pass it.
			Robolectric.buildActivity(SelectActiveActivity.class, intent).setup();
			TestHost.waitFor(() -> ShadowToast.shownToastCount() == 1);
			assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
			// The failed load must dismiss its progress dialog.
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Stopped in finally so the server never outlives the test, even when an assertion
			// fails.
			empty.stop(0);
		}
	}
}
