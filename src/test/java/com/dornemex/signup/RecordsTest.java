/*
 * Tests the records tab as MainActivity hosts it, using Robolectric. Each test seeds sign-ins for
 * a few accounts under borrowed sessions, then checks the day pager, which moves together with its
 * title pager. It also checks the per-day adapters that ListActivity keeps in instantMap, paging
 * with a load-more button and pull-to-refresh, one person's detail and map screens, and department
 * and member search with history and speech input. Loads run asynchronously, so every assertion on
 * list contents waits for the adapter first through TestHost.waitFor.
 */
package com.dornemex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.signup.adapter.ListAdapter;
import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.model.ProjectSignin;
import com.dornemex.signup.utils.CommonUtils;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 6, the records tab: day pages in ListActivity as MainActivity hosts it, one person's day
 * (ListDetailActivity, MapShowActivity), department and member search (SearchActivity,
 * SearchResultActivity) and speech in the search box, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/**
	 * Index 0 of the day pager; page i shows ORIGIN plus i days, which is why the last index is
	 * the day count to today plus one and the date picker's result is read as an offset from it.
	 */
	private static final LocalDate ORIGIN = LocalDate.of(1989, 6, 5);

	private Context ctx;
	/**
	 * Set by openRecordsTab and used afterwards to read the intents that rows and the search icon
	 * of the hosted tab start.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Every test starts signed in as the default account; signAs borrows other sessions but
		// always puts this one back.
		TestHost.start();
		ctx = RuntimeEnvironment.getApplication();
		TestHost.signIn(ctx, "zhangwei");
	}

	/** Signs in now as the user (usual and/or project sign-in), as the sign-in screens send it. */
	private void signAs(String user, boolean usual, boolean project) throws Exception {
		// The default session is saved first and restored at the end, so the tab under test still
		// runs as the default account while the calls in between are recorded for the given user.
		String keep = CommonUtils.getStringByKey(ctx, "sessionid");
		CommonUtils.addConfigInfo(ctx, "sessionid", TestHost.server.openSession(user));
		if (usual) {
			new SignUpAPI(ctx, true).getDaySignData("深圳总部", 22.54, 113.93);
		}
		if (project) {
			// The place and coordinates set here are what the map screen later shows, and the
			// project name is what the detail row shows.
			ProjectSignin p = new ProjectSignin();
			p.setPlace("客户现场");
			p.setBizObjId("P2001");
			p.setBizObjName("实施项目");
			p.setLatitude("22.53");
			p.setLongitude("113.95");
			new SignUpAPI(ctx, true).getSubmitProjectData(p);
		}
		CommonUtils.addConfigInfo(ctx, "sessionid", keep);
	}

	private ListActivity openRecordsTab() {
		// setup() runs create, start and resume. The click switches MainActivity to the records
		// tab, and the cast relies on the tab being registered in the LocalActivityManager under
		// the class name.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_list_btn).performClick();
		return (ListActivity) main.getLocalActivityManager().getActivity(ListActivity.class.getName());
	}

	private static ViewPager pager(Activity a, int id) {
		return (ViewPager) a.findViewById(id);
	}

	/** The current day page's adapter, once its first page has arrived. */
	private static ListAdapter page(final ListActivity a) throws Exception {
		// A page counts as arrived once instantMap holds an adapter for the current index and that
		// adapter has at least one row. Pages with no sign-ins still have rows, so this also works
		// for days nobody signed in.
		final ViewPager lp = pager(a, R.id.listPager);
		TestHost.waitFor(() -> a.instantMap.get(lp.getCurrentItem()) != null
				&& a.instantMap.get(lp.getCurrentItem()).getCount() > 0);
		return a.instantMap.get(lp.getCurrentItem());
	}

	private static ListView listOf(ListActivity a, ListAdapter adapter) {
		// ViewPager keeps only the current page and its neighbours as children, so this finds a
		// page's ListView only while it is near the current one and returns null otherwise.
		ViewPager lp = pager(a, R.id.listPager);
		for (int i = 0; i < lp.getChildCount(); i++) {
			ListView v = (ListView) lp.getChildAt(i);
			// Each page's list has header and footer views, so its adapter is a
			// HeaderViewListAdapter; identity is compared on the wrapped adapter.
			if (((HeaderViewListAdapter) v.getAdapter()).getWrappedAdapter() == adapter) {
				return v;
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row, int id) {
		// The Robolectric shadow records the resource id a drawable was made from, so icons can be
		// compared with R.drawable constants.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static List<String> titles(ListActivity a) {
		ViewPager tp = pager(a, R.id.titlePager);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < tp.getChildCount(); i++) {
			list.add(((TextView) tp.getChildAt(i)).getText().toString());
		}
		return list;
	}

	/**
	 * Only the title views the pager currently holds are searched. A title starts with the month
	 * and day, unpadded, followed by a space.
	 */
	private static boolean hasTitle(ListActivity a, LocalDate d) {
		for (String t : titles(a)) {
			if (t.startsWith(d.getMonthValue() + "月" + d.getDayOfMonth() + "日 ")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void dayPagesShowEachPersonsFirstLastAndCount() throws Exception {
		// The first account signs both ways, the second only usual and the third only for a
		// project. This is why rows 0 to 2 below show the both, usual and project icons, and row 3
		// belongs to someone with no sign-in.
		signAs("zhangwei", true, true);
		signAs("lifang", true, false);
		signAs("wangqiang", false, true);
		ListActivity list = openRecordsTab();
		ViewPager lp = pager(list, R.id.listPager);
		// If today is ORIGIN plus N days, the last index is N+1, which is tomorrow; pages 0
		// through N+1 give a count of last+1.
		int last = (int) ChronoUnit.DAYS.between(ORIGIN, LocalDate.now()) + 1;
		// The last page (defaultAction) is the day after today; its rows are its own date's.
		assertEquals(last + 1, lp.getAdapter().getCount());
		assertEquals(last, lp.getCurrentItem());
		assertEquals(last, pager(list, R.id.titlePager).getCurrentItem());
		// Nobody has signed in tomorrow, so its first row reads as not signed in.
		assertEquals("未签到", text(page(list).getView(0, null, null), R.id.listItemDetail));
		assertTrue(hasTitle(list, LocalDate.now().plusDays(1)));

		list.findViewById(R.id.vPre).performClick();
		assertEquals(last - 1, lp.getCurrentItem());
		ListAdapter today = page(list);
		// Ten rows are one loaded page; the paging test grows the same day to 20 and then 24.
		assertEquals(10, today.getCount());
		View both = today.getView(0, null, null);
		assertEquals("张伟", text(both, R.id.listItemtitle));
		assertEquals("深圳总部", text(both, R.id.listItemSplitter));
		// A person with two sign-ins shows the earliest and latest time and a count of 2.
		assertTrue(text(both, R.id.listItemDetail).matches(" 最早 \\d\\d:\\d\\d:\\d\\d 最晚 \\d\\d:\\d\\d:\\d\\d 共2次"));
		assertEquals(R.drawable.signup_sign_both, icon(both, R.id.listItemImg));
		// Signed rows get a black title, while unsigned rows get the grey checked at the end of
		// this test.
		assertEquals(Color.BLACK, ((TextView) both.findViewById(R.id.listItemtitle)).getCurrentTextColor());
		assertEquals(R.drawable.signup_sign_usual, icon(today.getView(1, null, null), R.id.listItemImg));
		assertEquals(R.drawable.signup_sign_project, icon(today.getView(2, null, null), R.id.listItemImg));
		View none = today.getView(3, null, null);
		assertEquals("未签到", text(none, R.id.listItemDetail));
		assertEquals(R.drawable.signup_sign_none, icon(none, R.id.listItemImg));
		assertEquals(Color.parseColor("#9a968a"), ((TextView) none.findViewById(R.id.listItemtitle)).getCurrentTextColor());
	}

	@Test
	public void pagersMoveTogetherArrowsAndDatePicker() throws Exception {
		ListActivity list = openRecordsTab();
		ViewPager lp = pager(list, R.id.listPager);
		ViewPager tp = pager(list, R.id.titlePager);
		ImageView pre = (ImageView) list.findViewById(R.id.vPre);
		ImageView next = (ImageView) list.findViewById(R.id.vNext);
		int last = lp.getCurrentItem();
		// On the last page the next arrow is the grey variant, and clicking it leaves the pager
		// where it is.
		assertEquals(R.drawable.ic_nav_next_gray, shadowOf(next.getDrawable()).getCreatedFromResId());
		list.findViewById(R.id.vNext).performClick();
		assertEquals(last, lp.getCurrentItem());

		// Moving either pager moves the other to the same index, in both directions.
		lp.setCurrentItem(last - 2);
		assertEquals(last - 2, tp.getCurrentItem());
		// Away from the last page the next arrow switches back to the active drawable.
		assertEquals(R.drawable.ic_nav_next, shadowOf(next.getDrawable()).getCreatedFromResId());
		tp.setCurrentItem(last - 3);
		assertEquals(last - 3, lp.getCurrentItem());
		list.findViewById(R.id.vNext).performClick();
		assertEquals(last - 2, lp.getCurrentItem());

		// The title opens the date picker on the page's date; the picked day is its offset from 1989-06-05.
		tp.getChildAt(0).performClick();
		// The current page is last-2, which is yesterday, so the picker opens on yesterday's day
		// of month.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate shown = LocalDate.now().minusDays(1);
		assertEquals(shown.getDayOfMonth(), picker.getDatePicker().getDayOfMonth());
		// DatePicker months are zero-based, so month 5 here is the same month as month 6 in the
		// LocalDate of the check below.
		picker.updateDate(2013, 5, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ChronoUnit.DAYS.between(ORIGIN, LocalDate.of(2013, 6, 5)), lp.getCurrentItem());
		// The picked day lies 24 years, including six leap days, after ORIGIN: 24 × 365 + 6 =
		// 8766.
		assertEquals(8766, tp.getCurrentItem());
		assertTrue(hasTitle(list, LocalDate.of(2013, 6, 5)));
		// Waits for the page reached by the jump to load before the pager moves again.
		page(list);

		tp.setCurrentItem(0);
		assertEquals(0, lp.getCurrentItem());
		assertTrue(hasTitle(list, ORIGIN));
		// Index 0 greys the previous arrow and makes its click do nothing, while the next arrow
		// stays active.
		assertEquals(R.drawable.ic_nav_pre_gray, shadowOf(pre.getDrawable()).getCreatedFromResId());
		list.findViewById(R.id.vPre).performClick();
		assertEquals(0, lp.getCurrentItem());
		assertEquals(R.drawable.ic_nav_next, shadowOf(next.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void dateAfterTheLastPageOpensTheLastPage() throws Exception {
		ListActivity list = openRecordsTab();
		ViewPager lp = pager(list, R.id.listPager);
		int last = lp.getCurrentItem();
		// The adapter of tomorrow's page is kept so its reload can be observed after the refresh
		// below.
		final ListAdapter tomorrow = page(list);
		pager(list, R.id.titlePager).getChildAt(0).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Ten days ahead is past the last index (tomorrow), so the pager stays on the last page
		// rather than moving.
		LocalDate later = LocalDate.now().plusDays(10);
		picker.updateDate(later.getYear(), later.getMonthValue() - 1, later.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(last, lp.getCurrentItem());
		// A pull (MyListView calls onRefresh) reloads the shown page; the arrow goes back one day.
		list.onRefresh();
		TestHost.waitFor(() -> tomorrow.getCount() == 10);
		list.findViewById(R.id.vPre).performClick();
		assertEquals(last - 1, lp.getCurrentItem());
	}

	@Test
	public void pagesOfTenEndWithAllLoadedAndPullReloads() throws Exception {
		ListActivity list = openRecordsTab();
		// Moves to today's page, the one that has sign-ins to page through.
		list.findViewById(R.id.vPre).performClick();
		final ListAdapter today = page(list);
		ListView view = listOf(list, today);
		TextView end = (TextView) view.findViewById(R.id.load_all_view);
		assertEquals(10, today.getCount());
		// A full first page shows the load-more button with an empty end text.
		assertEquals(View.VISIBLE, view.findViewById(R.id.vBtn).getVisibility());
		assertEquals("", end.getText().toString());
		view.findViewById(R.id.vBtn).performClick();
		TestHost.waitFor(() -> today.getCount() == 20);
		assertEquals("", end.getText().toString());
		view.findViewById(R.id.vBtn).performClick();
		// The third request returns only four rows: 10 + 10 + 4 = 24 ends the list and sets the
		// all-loaded text.
		TestHost.waitFor(() -> today.getCount() == 24);
		assertEquals("已全部加载", end.getText().toString());
		view.findViewById(R.id.vBtn).performClick();
		// Once everything is loaded, the button only shows a toast and requests nothing.
		assertEquals("数据已经全部加载完了...", ShadowToast.getTextOfLatestToast());
		assertEquals(24, today.getCount());

		// Pulling down past the threshold reloads from page 1, with what was signed in since.
		signAs("lifang", true, false);
		// Simulates a finger pulling down: a press at y 10, seven moves from y 60 to 600 in steps
		// of 90, then a release at 600.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 600; y += 90) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 600, 0));
		// The refresh empties the adapter at once, before page 1 arrives again.
		assertEquals(0, today.getCount());
		TestHost.waitFor(() -> today.getCount() == 10);
		// Row 1 now carries the usual sign-in made just before the pull.
		assertTrue(text(today.getView(1, null, null), R.id.listItemDetail).endsWith("共1次"));
		view.findViewById(R.id.vBtn).performClick();
		TestHost.waitFor(() -> today.getCount() == 20);

		// Back closes the dialog of a page still loading; a pull then drops that page for page 1.
		view.findViewById(R.id.vBtn).performClick();
		// Cancelling the dialog stands for the back key while page 3 is still in flight.
		ShadowDialog.getLatestDialog().cancel();
		list.onRefresh();
		TestHost.waitFor(() -> today.isReady(false));
		// Only page 1 remains, so the cancelled page's rows never joined the list.
		assertEquals(10, today.getCount());

		// A failed load says so and lets the next one run, which asks for the failed page again.
		TestHost.server.stop();
		view.findViewById(R.id.vBtn).performClick();
		TestHost.waitFor(() -> "加载失败...".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(today.isReady(false));
		// The restarted server needs a new sign-in before further requests.
		TestHost.start();
		TestHost.signIn(ctx, "zhangwei");
		view.findViewById(R.id.vBtn).performClick();
		TestHost.waitFor(() -> today.isReady(false));
		// 10 + 10 = 20: the request after the failure asked for page 2 again, not page 3.
		assertEquals(20, today.getCount());
	}

	@Test
	public void onePersonsDayAndItsPlaces() throws Exception {
		signAs("zhangwei", true, true);
		ListActivity list = openRecordsTab();
		list.findViewById(R.id.vPre).performClick();
		ListAdapter today = page(list);
		// Row 3 has no sign-in, and tapping it opens nothing.
		today.getView(3, null, null).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		today.getView(0, null, null).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The tapped row's user id travels as a string extra.
		assertEquals("1", intent.getStringExtra("userId"));

		ListDetailActivity detail = Robolectric.buildActivity(ListDetailActivity.class, intent).setup().get();
		assertEquals("张伟", ((TextView) detail.findViewById(R.id.vName)).getText().toString());
		assertEquals("深圳总部", ((TextView) detail.findViewById(R.id.vDepartment)).getText().toString());
		// The detail screen opens on the same day index as the tab it came from.
		assertEquals(pager(list, R.id.listPager).getCurrentItem(), pager(detail, R.id.listPager).getCurrentItem());
		ListAdapter day = page(detail);
		// That day holds two records: the usual one first, then the project one.
		assertEquals(2, day.getCount());
		View usual = day.getView(0, null, null);
		assertTrue(text(usual, R.id.listitem_time).matches(" \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("深圳总部", text(usual, R.id.listitem_place));
		assertEquals(R.drawable.signup_sign_usual, icon(usual, R.id.listItemImg));
		View project = day.getView(1, null, null);
		assertEquals("客户现场", text(project, R.id.listitem_place));
		assertEquals("实施项目", text(project, R.id.listitem_showname));
		assertEquals(R.drawable.signup_sign_project, icon(project, R.id.listItemImg));
		// A recycled row shows or hides the project name line as its new record needs.
		View row = day.getView(0, day.getView(1, null, null), null);
		// A row recycled from a project record hides the project-name line for a usual record, and
		// the reverse shows it again.
		assertEquals(View.GONE, row.findViewById(R.id.listitem_showname).getVisibility());
		row = day.getView(1, day.getView(0, null, null), null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.listitem_showname).getVisibility());

		project.performClick();
		MapShowActivity map = Robolectric.buildActivity(MapShowActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("客户现场", ((TextView) map.findViewById(R.id.map_address)).getText().toString());
		// Latitude and longitude come from the project sign-in that signAs saved, on two labelled
		// lines.
		assertEquals("纬度：22.53\n经度：113.95", ((TextView) map.findViewById(R.id.map_position)).getText().toString());
		map.onBackPressed();
		// Back on the map and the detail's back button both finish their screens.
		assertTrue(map.isFinishing());
		detail.findViewById(R.id.vBack).performClick();
		assertTrue(detail.isFinishing());
	}

	private SearchActivity openSearch() {
		// The search icon on the records tab starts SearchActivity through MainActivity, which is
		// built here from that started intent.
		openRecordsTab().findViewById(R.id.mSearchImg).performClick();
		return Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void search(SearchActivity s, String key) {
		((EditText) s.findViewById(R.id.wall_search_edit)).setText(key);
		// Clicking this button with text in the box runs the search.
		s.findViewById(R.id.wall_search_cancel).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void searchDepartmentsAndMembersPagedWithHistory() throws Exception {
		final SearchActivity s = openSearch();
		final ListView results = (ListView) s.findViewById(R.id.lv_search_data);
		ListView history = (ListView) s.findViewById(R.id.historyListView);
		View footer = s.findViewById(R.id.ll_search_footer_layout);
		search(s, "");
		// An empty box only asks for a condition and sends no request.
		assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());

		search(s, "分公司");
		TestHost.waitFor(() -> results.getVisibility() == View.VISIBLE);
		// The adapter holds one row beyond the results, hence the minus one: 20 of 21 matches are
		// shown, and the count label gives the total.
		assertEquals(20, results.getAdapter().getCount() - 1);
		assertEquals("21条", text(s, R.id.countHistory));
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals("北京分公司", text(results.getAdapter().getView(0, null, results), R.id.object_name));
		s.findViewById(R.id.tv_load_more_result).performClick();
		TestHost.waitFor(() -> results.getAdapter().getCount() - 1 == 21);
		// Once all 21 rows are loaded, the load-more footer hides.
		assertEquals(View.GONE, footer.getVisibility());

		// An empty box shows this tab's history; a tapped entry searches again.
		((EditText) s.findViewById(R.id.wall_search_edit)).setText("");
		assertEquals(View.VISIBLE, history.getVisibility());
		View entry = history.getAdapter().getView(0, null, history);
		assertEquals("分公司", text(entry, R.id.searchName));
		// A history entry keeps its query and an approximate result count.
		assertEquals("约21条", text(entry, R.id.searchCount));
		history.performItemClick(entry, 0, 0);
		TestHost.waitFor(() -> results.getVisibility() == View.VISIBLE);
		assertEquals("分公司", text(s, R.id.wall_search_edit));
		assertEquals(20, results.getAdapter().getCount() - 1);

		// This switches to the member tab, which keeps its own history, empty so far.
		s.findViewById(R.id.custom).performClick();
		assertEquals(0, history.getAdapter().getCount());
		search(s, "n");
		TestHost.waitFor(() -> results.getVisibility() == View.VISIBLE);
		assertEquals(20, results.getAdapter().getCount() - 1);
		assertEquals("21条", text(s, R.id.countHistory));
		s.findViewById(R.id.tv_load_more_result).performClick();
		TestHost.waitFor(() -> results.getAdapter().getCount() - 1 == 21);
		assertEquals("21条", text(s, R.id.countHistory));
		assertEquals(View.GONE, footer.getVisibility());
		((EditText) s.findViewById(R.id.wall_search_edit)).setText("");
		assertEquals("n", text(history.getAdapter().getView(0, null, history), R.id.searchName));
		s.findViewById(R.id.department).performClick();
		// Switching tabs swaps the history list, so each tab shows only its own queries.
		assertEquals("分公司", text(history.getAdapter().getView(0, null, history), R.id.searchName));
	}

	@Test
	public void failedSearchClosesItsDialog() throws Exception {
		SearchActivity s = openSearch();
		TestHost.server.stop();
		search(s, "分公司");
		// The progress dialog shows while the request is pending and must be dismissed when the
		// network error toast appears.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TestHost.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void searchResultIsTheDayPagesByGroupOrUser() throws Exception {
		final SearchActivity s = openSearch();
		final ListView results = (ListView) s.findViewById(R.id.lv_search_data);
		search(s, "北京");
		TestHost.waitFor(() -> results.getVisibility() == View.VISIBLE);
		// A department result starts SearchResultActivity with flag 0; a member result, further
		// down, uses flag 1.
		results.performItemClick(null, 0, 0);
		Intent byGroup = shadowOf(s).getNextStartedActivity();
		assertEquals("0", byGroup.getStringExtra("flag"));
		SearchResultActivity group = Robolectric.buildActivity(SearchResultActivity.class, byGroup).setup().get();
		// The result screen reuses the day pages but hides the search icon.
		assertEquals(View.INVISIBLE, group.findViewById(R.id.mSearchImg).getVisibility());
		ListAdapter rows = page(group);
		// Grouped by department, only that department's three people appear.
		assertEquals(3, rows.getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals("北京分公司", text(rows.getView(i, null, null), R.id.listItemSplitter));
		}

		s.findViewById(R.id.custom).performClick();
		search(s, "lifang");
		TestHost.waitFor(() -> results.getVisibility() == View.VISIBLE);
		results.performItemClick(null, 0, 0);
		Intent byUser = shadowOf(s).getNextStartedActivity();
		assertEquals("1", byUser.getStringExtra("flag"));
		SearchResultActivity user = Robolectric.buildActivity(SearchResultActivity.class, byUser).setup().get();
		rows = page(user);
		assertEquals(1, rows.getCount());
		assertEquals("李芳", text(rows.getView(0, null, null), R.id.listItemtitle));
	}

	@Test
	public void speechAppendsToTheSearchBox() throws Exception {
		final SearchActivity s = openSearch();
		final ListView results = (ListView) s.findViewById(R.id.lv_search_data);
		// Switches to member search before speaking.
		s.findViewById(R.id.custom).performClick();
		((EditText) s.findViewById(R.id.wall_search_edit)).setText("li");
		s.findViewById(R.id.wall_search_speak).performClick();
		AlertDialog speech = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(speech).getView()).setText("fang。");
		speech.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The spoken text is appended to the box's existing "li", and the final full stop is
		// dropped.
		assertEquals("lifang", text(s, R.id.wall_search_edit));
		s.findViewById(R.id.wall_search_cancel).performClick();
		TestHost.waitFor(() -> results.getVisibility() == View.VISIBLE);
		assertEquals("李芳", text(results.getAdapter().getView(0, null, results), R.id.object_name));
	}
}
