/*
 * Robolectric tests that drive LoginAPI, SignUpAPI, ReqUtil and DataTask against the server
 * TestHost starts, then check the date, distance, search-history and preference helpers. login
 * signs in with the shared password and stores the session id and user name through CommonUtils,
 * which the SignUpAPI calls made after it rely on. The expected counts follow the server's seeded
 * data, such as zhangwei being user 1 with six projects.
 */
package com.dornemex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dornemex.signup.api.LoginAPI;
import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.model.LoginResult;
import com.dornemex.signup.model.PlanStepData;
import com.dornemex.signup.model.ProjectSignin;
import com.dornemex.signup.model.SigninListResult;
import com.dornemex.signup.model.UsualResult;
import com.dornemex.signup.model.WorkHourUserResult;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.net.DataTask;
import com.dornemex.signup.net.OnDataListener;
import com.dornemex.signup.utils.CommonUtils;
import com.dornemex.signup.utils.DateUtil;
import com.dornemex.signup.utils.ReqUtil;
import com.dornemex.signup.utils.SearchHistoryController;
import com.dornemex.signup.utils.StringUtils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service layer (LoginAPI, SignUpAPI, ReqUtil) against the stand-in, and the utilities' rules. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		context = RuntimeEnvironment.getApplication();
	}

	private SignUpAPI login(String user) throws Exception {
		LoginResult result = new LoginAPI(context, false).getLoginData(user, "123456", "", "", "", "", "1.0.0");
		// Later SignUpAPI calls send the stored session, so calling login again switches the user.
		CommonUtils.addConfigInfo(context, "sessionid", result.getSession_id());
		CommonUtils.addConfigInfo(context, "username", result.getUser_name());
		return new SignUpAPI(context, true);
	}

	@Test
	public void loginChecksPasswordAndVersionIsPublished() throws Exception {
		LoginAPI api = new LoginAPI(context, false);
		LoginResult ok = api.getLoginData("zhangwei", "123456", "", "", "", "", "1.0.0");
		assertNotNull(ok.getSession_id());
		assertEquals("1", ok.getUser_id());
		// A wrong password gives no session and a non-empty message rather than an exception.
		LoginResult wrong = new LoginAPI(context, false).getLoginData("zhangwei", "x", "", "", "", "", "1.0.0");
		assertNull(wrong.getSession_id());
		assertTrue(wrong.getMsg().length() > 0);
		assertEquals("1.0.0", new LoginAPI(context, false).getVersionData().getVersion_name());
		// A session opened directly on the server signs in by its token; a token the server did
		// not issue gives no session.
		String token = TestHost.server.openSession("lifang");
		assertEquals(token, new LoginAPI(context, false).getSignLoginData("lifang", token).getSession_id());
		assertNull(new LoginAPI(context, false).getSignLoginData("lifang", "forged").getSession_id());
	}

	@Test
	public void wrongSessionIsRefused() throws Exception {
		CommonUtils.addConfigInfo(context, "sessionid", "forged");
		// Status 1 means success throughout these tests; a forged session gets any other status.
		assertTrue(new SignUpAPI(context, true).getSignListData().getStatus() != 1);
	}

	@Test
	public void projectsAndSearch() throws Exception {
		assertEquals(6, login("zhangwei").getSignProjectsData("getSigninProjects", "").getData().size());
		// Search ignores case: the lower-case code finds IMP-2013-001.
		assertEquals("IMP-2013-001", new SignUpAPI(context, true)
				.getSignProjectsData("searchSigninProjects", "imp-2013-001").getData().get(0).getBizObjCode());
	}

	@Test
	public void saveListDetailAndDeleteSignins() throws Exception {
		UsualResult usual = login("zhangwei").getDaySignData("深圳总部", 22.54, 113.93);
		assertEquals(1, usual.getStatus());
		ProjectSignin p = new ProjectSignin();
		p.setPlace("客户现场");
		p.setContent("需求调研");
		p.setBizObjId("P2001");
		p.setBizObjName("实施项目");
		assertEquals(1, new SignUpAPI(context, true).getSubmitProjectData(p).getStatus());
		SigninListResult list = new SignUpAPI(context, true).getSignListData();
		// One day sign-in plus one project sign-in; the project sign-in is listed second, with
		// type 2.
		assertEquals(2, list.getData().size());
		String projectId = list.getData().get(1).getId();
		assertEquals(2, list.getData().get(1).getType());
		assertEquals("需求调研", new SignUpAPI(context, true).getSigninDetailData(projectId).getData().getContent());
		assertEquals(1, new SignUpAPI(context, true).getDeleteSigninData(projectId).getStatus());
		assertEquals(1, new SignUpAPI(context, true).getSignListData().getData().size());
		// A deleted sign-in can no longer be fetched.
		assertTrue(new SignUpAPI(context, true).getSigninDetailData(projectId).getStatus() != 1);
		login("lifang");
		// Sign-ins belong to one user: lifang sees none of zhangwei's.
		assertEquals(0, new SignUpAPI(context, true).getSignListData().getData().size());
	}

	@Test
	public void phasesActivitiesPlanStepsAndUserType() throws Exception {
		String phase = login("zhangwei").getPhaseList().getData().get(1).getPhaseName();
		assertTrue(new SignUpAPI(context, true).getActiveList(phase).getData().size() > 0);
		// An unknown phase is refused rather than answered with an empty list.
		assertTrue(new SignUpAPI(context, true).getActiveList("无此阶段").getStatus() != 1);
		List<PlanStepData> steps = new SignUpAPI(context, true).getProjectPlanStepData("P2001").getData();
		assertEquals(5, steps.size());
		// The session is still zhangwei's at this point, with user type 0; lifang's user type is
		// 1.
		assertEquals("0", new SignUpAPI(context, true).getCpmpConsultantData().getData().getUserType());
		assertEquals("1", login("lifang").getCpmpConsultantData().getData().getUserType());
	}

	@Test
	public void departmentsAndPeopleArePaged() throws Exception {
		// 21 departments match, so a page size of 20 leaves one row for page 2, as the people
		// search also shows with its 21 matches.
		assertEquals(21, login("zhangwei").getDepartmentSearchData("分公司", 1, 20).getTotalSize());
		WorkHourUserResult page2 = new SignUpAPI(context, true).getPersonSearchData("n", 2, 20);
		assertEquals(21, page2.getTotalSize());
		assertEquals(1, page2.getData().size());
	}

	@Test
	public void statsAndOneUsersDay() throws Exception {
		login("zhangwei").getDaySignData("深圳总部", 22.54, 113.93);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("mode", "getSigninStatList");
		req.put("date", today);
		req.put("currentPage", 3);
		req.put("pageSize", 10);
		// Page 3 with a page size of 10 holds 4 rows, so the stats list for today has 24 rows.
		assertEquals(4, ReqUtil.reqData(context, req).getJSONArray("data").length());
		req.put("currentPage", 1);
		req.put("groupId", 1);
		JSONObject first = ReqUtil.reqData(context, req).getJSONArray("data").getJSONObject(0);
		assertEquals("张伟", first.getString("userName"));
		// Filtered by group, zhangwei comes first, with the one usual sign-in made above.
		assertEquals(1, first.getInt("count"));
		assertEquals(1, first.getInt("usualCount"));
		req.remove("groupId");
		req.put("userId", 2);
		// User 2 has no sign-in today, so the row is still returned but with a count of 0.
		assertEquals(0, ReqUtil.reqData(context, req).getJSONArray("data").getJSONObject(0).getInt("count"));
		req.put("mode", "getSigninList");
		req.put("userId", 1);
		JSONArray day = ReqUtil.reqData(context, req).getJSONArray("data");
		// getSigninList with userId gives that user's sign-ins for the date, here the one made
		// above.
		assertEquals("深圳总部", day.getJSONObject(0).getString("place"));
	}

	@Test
	public void postsAndMessages() throws Exception {
		assertTrue(login("zhangwei").getWeiboUserData("searchWeiboUsers", "").getData().size() >= 2);
		assertEquals(1, new SignUpAPI(context, true).sendPublicWeiboData("今天拜访客户", "").getStatus());
		// The recipient list "5,7," is stored as [5,7] despite its trailing comma; an unknown
		// recipient fails.
		assertEquals(1, new SignUpAPI(context, true).sendWeiBoMessageData("明天开会", "5,7,", "").getStatus());
		assertTrue(new SignUpAPI(context, true).sendWeiBoMessageData("明天开会", "999", "").getStatus() != 1);
		assertEquals("今天拜访客户", TestHost.server.getPosts().get(0).get("weibo").getAsString());
		assertEquals("[5,7]", TestHost.server.getMessages().get(0).get("sendTo").toString());
		// A picture is too long for a request line, so it goes in the body.
		File picture = new File(context.getCacheDir(), "picture.png");
		Files.write(picture.toPath(), new byte[16 * 1024]);
		assertEquals(1, new SignUpAPI(context, true).sendWeiBoMessageData("现场照片", "5", picture.getPath()).getStatus());
		// The stored file field is longer than the 16 KB of raw bytes, so the whole picture
		// arrived encoded.
		assertTrue(TestHost.server.getMessages().get(1).get("file").getAsString().length() > 16 * 1024);
	}

	@Test
	public void listenerCanStartTheNextRequestFromItsCallback() throws Exception {
		final DataTask task = new DataTask();
		final List<Integer> done = new ArrayList<Integer>();
		task.setDataListener(new OnDataListener() {
			public DataResult doFetchData(DataResult result) {
				return result;
			}

			public void doProcessData(DataResult result) {
				done.add(result.getType());
				if (result.getType() == 1001) {
					// The next request is started from inside doProcessData; the test waits for
					// both results.
					task.doConnection(1003);
				}
			}

			public void doErrorData(DataResult result) {
			}
		});
		task.doConnection(1001);
		// Results arrive asynchronously, so the check waits until both types are in.
		TestHost.waitFor(() -> done.size() == 2);
		assertEquals(Integer.valueOf(1003), done.get(1));
	}

	@Test
	public void utilityRules() throws Exception {
		// 0.0045 degrees of latitude is about 500 m.
		double d = StringUtils.getDistance(113.93, 22.54, 113.93, 22.5445);
		assertTrue(d > 495 && d < 505);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Offsets count calendar days, not 24-hour spans: 23:00 on the 1st to 01:00 on the 4th is
		// 3, and adding 3 days gives midnight of the 4th.
		assertEquals(3, DateUtil.getOffsetByDate(f.parse("2013-03-01 23:00"), f.parse("2013-03-04 01:00")));
		assertEquals(f.parse("2013-03-04 00:00"), DateUtil.getDateByOffset(f.parse("2013-03-01 23:00"), 3));
		SearchHistoryController history = SearchHistoryController.getInstance();
		// With a, b, a, the repeated a moves to the front instead of being stored twice, which
		// leaves two entries.
		for (String s : new String[] { "a", "b", "a" }) {
			Map<String, String> h = new HashMap<String, String>();
			h.put("kSearchString", s);
			history.setNewHistory(context, h, "k");
		}
		List<Map<String, String>> list = history.getHistoryListByKey(context, "k");
		assertEquals(2, list.size());
		assertEquals("a", list.get(0).get("kSearchString"));
		// Unset keys read as the empty string and as false.
		assertEquals("", CommonUtils.getStringByKey(context, "unset"));
		assertTrue(!CommonUtils.getBooleanByKey(context, "unset"));
	}
}
