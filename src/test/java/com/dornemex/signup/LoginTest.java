/*
 * Tests the app's entry: LoadingActivity handing on to LoginActivity, logging in against
 * TestHost's server, stored auto login, sign-in from an identify and token in the launch intent,
 * and the update offer at login. setUp starts the server for every test. typeAndLogin fills both
 * fields and clicks login. The reply arrives on another thread, so nextStarted polls until the
 * next activity has been started. Results are read from the preferences CommonUtils stores
 * (sessionid, user_id, username, auto_login) and from the intents each activity started.
 */
package com.dornemex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.dornemex.signup.utils.CommonUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, logging in, auto login, sign-in by identify and token, and the update offer at login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		context = RuntimeEnvironment.getApplication();
	}

	private LoginActivity typeAndLogin(String user, String password) {
		// A fresh activity on each call. With auto_login stored, setup alone may start
		// MainActivity before anything is typed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username_edittext)).setText(user);
		((EditText) login.findViewById(R.id.password_edittext)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	private static Intent nextStarted(final Activity activity) throws Exception {
		// The one-element array lets the lambda keep the intent it found. getNextStartedActivity
		// removes it, so it could not be asked for a second time.
		final Intent[] next = new Intent[1];
		TestHost.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void startShowsLoadingThenLoginWithLastUserName() throws Exception {
		CommonUtils.addConfigInfo(context, "username", "zhangwei");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// One simulated second takes the loading screen past its delay, after which it starts
		// LoginActivity.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals("zhangwei", ((EditText) login.findViewById(R.id.username_edittext)).getText().toString());
	}

	@Test
	public void startGoesOnToLoginWhateverTheStoredVersions() throws Exception {
		// Equal version strings, and strings that differ only in form; in both cases the start
		// must go on to login.
		for (String[] versions : new String[][] { { "1.0", "1.0" }, { "1", "1.0.0" } }) {
			CommonUtils.addConfigInfo(context, "apk_version", versions[0]);
			CommonUtils.addConfigInfo(context, "old_apk_version", versions[1]);
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			assertEquals(LoginActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loginOpensMainWhoseTabsOpenTheirPages() throws Exception {
		LoginActivity login = typeAndLogin("zhangwei", "123456");
		Intent next = nextStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// A successful login stores a session id and user_id 1.
		assertTrue(CommonUtils.getStringByKey(context, "sessionid").length() > 0);
		assertEquals("1", CommonUtils.getStringByKey(context, "user_id"));
		ActivityGroup main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.getLocalActivityManager().getActivity(HomeActivity.class.getName()) instanceof HomeActivity);
		// Clicking a tab button creates its child activity under the class-name id.
		main.findViewById(R.id.main_list_btn).performClick();
		assertNotNull(main.getLocalActivityManager().getActivity(ListActivity.class.getName()));
		main.findViewById(R.id.main_more_btn).performClick();
		assertNotNull(main.getLocalActivityManager().getActivity(MoreActivity.class.getName()));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		LoginActivity login = typeAndLogin("zhangwei", "wrong");
		TestHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A failed login leaves no session stored.
		assertEquals("", CommonUtils.getStringByKey(context, "sessionid"));
	}

	@Test
	public void emptyPasswordIsRefused() throws Exception {
		LoginActivity login = typeAndLogin("zhangwei", "");
		TestHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberedLoginLogsInByItselfNextTime() throws Exception {
		nextStarted(typeAndLogin("zhangwei", "123456"));
		// A successful login sets auto_login, so a new LoginActivity goes to MainActivity without
		// typing.
		assertTrue(CommonUtils.getBooleanByKey(context, "auto_login"));
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void identifyAndTokenSignTheUserIn() throws Exception {
		// openSession opens a session for the identify and returns its token. The app must adopt
		// that token as its sessionid.
		String token = TestHost.server.openSession("lifang");
		Intent intent = new Intent(context, LoadingActivity.class);
		intent.putExtra("identify", "lifang");
		intent.putExtra("token", token);
		Robolectric.buildActivity(LoadingActivity.class, intent).setup();
		TestHost.waitFor(() -> CommonUtils.getStringByKey(context, "sessionid").length() > 0);
		assertEquals(token, CommonUtils.getStringByKey(context, "sessionid"));
		assertEquals("lifang", CommonUtils.getStringByKey(context, "username"));
		assertTrue(CommonUtils.getBooleanByKey(context, "auto_login"));
	}

	@Test
	public void newerVersionIsOfferedAndLaterGoesOn() throws Exception {
		// Puts a newer version on the server, so the app finds an update when logging in.
		TestHost.server.publishVersion("1.1.0", "2", "修正问题");
		LoginActivity login = typeAndLogin("zhangwei", "123456");
		// ProgressDialog is itself an AlertDialog, so the wait passes over the login progress
		// until the offer appears.
		TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本1.1.0更新内容", shadowOf(dialog).getTitle().toString());
		assertEquals("修正问题", shadowOf(dialog).getMessage().toString());
		// The negative button puts the update off, and login goes on to MainActivity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}
}
