/*
 * Drives the More tab of a signed-in MainActivity under Robolectric. It checks the tab's labels,
 * the feedback, introduction and about screens, the version check with its apk download and
 * install, log out, and launching or downloading other apps. setUp signs in, builds MainActivity
 * and clicks its more button, then fetches the hosted MoreActivity from the local activity
 * manager; every test clicks views on that instance. The helpers idle the main looper after
 * clicks, find dialogs by their text, and consume the intents the application started, so each
 * read removes the intent it returns.
 */
package com.dornemex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornemex.signup.server.SigninServer;
import com.dornemex.signup.utils.CommonUtils;
import com.dornemex.signup.utils.FileUtil;
import com.dornemex.signup.utils.VersionService;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the More tab as MainActivity hosts it, its screens, updates and downloads, log out, other apps. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Standard MIME type of an Android package archive; the install intent must carry it.
	 */
	private static final String INSTALL_TYPE = "application/vnd.android.package-archive";
	/**
	 * Message of the version-check progress dialog, looked up through dialog().
	 */
	private static final String CHECKING = "版本检测中,请稍候...";
	/**
	 * Title of the download progress dialog, shared by app updates and other-app downloads.
	 */
	private static final String PROGRESS = "版本更新进度提示";

	private Application app;
	/**
	 * The instance MainActivity hosts, not a separately built one, so clicks behave as they do in
	 * the tab.
	 */
	private MoreActivity more;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		app = RuntimeEnvironment.getApplication();
		TestHost.signIn(app, "zhangwei");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opening the tab makes MainActivity start MoreActivity in its local activity manager
		// under its class name, the key the next line uses.
		main.findViewById(R.id.main_more_btn).performClick();
		more = (MoreActivity) main.getLocalActivityManager().getActivity(MoreActivity.class.getName());
	}

	/**
	 * Clicks a view on the tab, then runs whatever the click posted to the main looper.
	 */
	private void click(int id) {
		more.findViewById(id).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last dialog shown with this title or message (HomeActivity, hosted too, shows its own loading dialogs). */
	private static AlertDialog dialog(String text) {
		// Searches newest first so the latest matching dialog wins; String.valueOf turns a null
		// title or message into "null" instead of throwing, and only AlertDialogs, ProgressDialog
		// included, are checked.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			ShadowAlertDialog d = shown.get(i) instanceof AlertDialog ? shadowOf((AlertDialog) shown.get(i)) : null;
			if (d != null && (text.equals(String.valueOf(d.getTitle())) || text.equals(String.valueOf(d.getMessage())))) {
				return (AlertDialog) shown.get(i);
			}
		}
		// Null when nothing matches, which the wait conditions rely on.
		return null;
	}

	/**
	 * Clicks a button such as AlertDialog.BUTTON_POSITIVE, then idles so the listener's posted
	 * work completes.
	 */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/**
	 * The prompt for 1.1.0 does not appear within the click, hence the wait.
	 */
	private static AlertDialog waitForUpdateDialog() throws Exception {
		TestHost.waitFor(() -> dialog("新版本1.1.0更新内容") != null);
		return dialog("新版本1.1.0更新内容");
	}

	/**
	 * Each call consumes the intent it returns, so the next call gives the following one or null.
	 */
	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for the package installer to be opened on the downloaded signup.apk, and answers its intent. */
	private Intent waitForInstall() throws Exception {
		// One-element array because the lambda may only capture effectively final locals.
		final Intent[] found = new Intent[1];
		TestHost.waitFor(() -> {
			// Intents with other actions are consumed and dropped while waiting.
			Intent i = started();
			if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
				found[0] = i;
			}
			return found[0] != null;
		});
		File apk = new File(FileUtil.getSysPath(), "signup.apk");
		// The installer must get the apk type and a file URI of signup.apk in
		// FileUtil.getSysPath(), and the file must be whole, its length equal to
		// SigninServer.PACKAGE_SIZE.
		assertEquals(INSTALL_TYPE, found[0].getType());
		assertEquals(Uri.fromFile(apk), found[0].getData());
		assertEquals(SigninServer.PACKAGE_SIZE, apk.length());
		return found[0];
	}

	/**
	 * A finished download leaves the bar at 100, the full percentage text and the dialog closed;
	 * the bar and text ids depend on which screen's layout is used.
	 */
	private static void assertProgressDone(Dialog progress, int bar, int text) {
		assertEquals(100, ((ProgressBar) progress.findViewById(bar)).getProgress());
		assertEquals("已为您加载了：100%", ((TextView) progress.findViewById(text)).getText().toString());
		assertFalse(progress.isShowing());
	}

	@Test
	public void tabShowsVersionAndUser() {
		// The label joins the app version and the user name signed in by setUp.
		assertEquals("检测更新 V1.0.0", ((TextView) more.findViewById(R.id.updatetxt)).getText().toString());
		assertEquals("注销 zhangwei", ((TextView) more.findViewById(R.id.login_out_txt)).getText().toString());
	}

	@Test
	public void feedbackIsSent() throws Exception {
		click(R.id.feedback_ray);
		// Robolectric does not launch the started intent, so the screen is built from it.
		final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, started()).setup().get();
		feedback.findViewById(R.id.feedback_send).performClick();
		assertEquals("请输入发送内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_edit)).setText("希望增加导出功能");
		feedback.findViewById(R.id.feedback_send).performClick();
		// The send completes asynchronously; the screen finishing marks success.
		TestHost.waitFor(() -> feedback.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The post carries the text under weibo and the signed-in user under userName.
		assertEquals("希望增加导出功能", TestHost.server.getPosts().get(0).get("weibo").getAsString());
		assertEquals("zhangwei", TestHost.server.getPosts().get(0).get("userName").getAsString());
	}

	@Test
	public void introductionAndAboutShowAndGoBack() {
		click(R.id.introduce_ray);
		Intent intent = started();
		assertEquals(IntroduceActivity.class.getName(), intent.getComponent().getClassName());
		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class, intent).setup().get();
		// The content root holds a scroll container whose first child is the text view.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("功能介绍\n\n1. 日常签到"));
		intro.onBackPressed();
		assertTrue(intro.isFinishing());
		click(R.id.about_ray);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started()).setup().get();
		assertEquals("版本 V1.0.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		about.onBackPressed();
		assertTrue(about.isFinishing());
	}

	@Test
	public void sameVersionEndsQuietly() throws Exception {
		click(R.id.updatetxt);
		// Taken at once, before the check ends and dismisses it.
		final AlertDialog checking = dialog(CHECKING);
		TestHost.waitFor(() -> !checking.isShowing());
		idle();
		// Only progress dialogs were shown, so no update prompt appeared.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertTrue(d instanceof ProgressDialog);
		}
		assertNull(started());
	}

	@Test
	public void newVersionIsDownloadedAndOpened() throws Exception {
		// Version 1.1.0 is newer than the running V1.0.0, so the check offers an update.
		TestHost.server.publishVersion("1.1.0", "2", "新增工时填报");
		click(R.id.updatetxt);
		AlertDialog checking = dialog(CHECKING);
		AlertDialog update = waitForUpdateDialog();
		assertFalse(checking.isShowing());
		assertEquals("新增工时填报", shadowOf(update).getMessage().toString());
		press(update, AlertDialog.BUTTON_POSITIVE);
		AlertDialog progress = dialog(PROGRESS);
		waitForInstall();
		assertProgressDone(progress, R.id.pb, R.id.tv);
		// The replaced version is saved under old_apk_version.
		assertEquals("1.0.0", CommonUtils.getStringByKey(app, "old_apk_version"));
	}

	@Test
	public void backgroundDownloadIsFinishedByVersionService() throws Exception {
		TestHost.server.publishVersion("1.1.0", "2", "新增工时填报");
		click(R.id.updatetxt);
		press(waitForUpdateDialog(), AlertDialog.BUTTON_POSITIVE);
		// The progress dialog's negative button hands the download to VersionService with
		// update_flag 2.
		press(dialog(PROGRESS), AlertDialog.BUTTON_NEGATIVE);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(VersionService.class.getName(), service.getComponent().getClassName());
		assertEquals(2, service.getIntExtra("update_flag", 0));
		waitForInstall();
		// With the apk deleted, the next install check passes only if the service writes the file
		// again.
		new File(FileUtil.getSysPath(), "signup.apk").delete();
		final ServiceController<VersionService> controller = Robolectric.buildService(VersionService.class, service);
		controller.create().startCommand(0, 1);
		// An activity started from a service needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((waitForInstall().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		TestHost.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void loginScreenUpdatesToo() throws Exception {
		TestHost.server.publishVersion("1.1.0", "2", "新增工时填报");
		// Signing in from the login screen leads to the same update prompt.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username_edittext)).setText("zhangwei");
		((EditText) login.findViewById(R.id.password_edittext)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		press(waitForUpdateDialog(), AlertDialog.BUTTON_POSITIVE);
		AlertDialog progress = dialog(PROGRESS);
		waitForInstall();
		assertProgressDone(progress, R.id.pgbLoading, R.id.txtProgressText);
	}

	@Test
	public void logOutClearsExactlyTheSessionKeys() {
		// Session keys that confirmed log out must blank; old_apk_version is set to show it is
		// kept.
		String[] strings = { "sessionid", "username", "password", "user_id", "cpmp_user_type", "cpmp_user_id" };
		for (String key : strings) {
			CommonUtils.addConfigInfo(app, key, key + "-value");
		}
		CommonUtils.addConfigInfo(app, "auto_login", true);
		CommonUtils.addConfigInfo(app, "file_message_people", true);
		CommonUtils.addConfigInfo(app, "file_weibo_people", true);
		CommonUtils.addConfigInfo(app, "old_apk_version", "0.9");
		click(R.id.login_out_txt);
		// The negative button cancels: nothing is cleared or started, and the tab stays open.
		press(dialog("确认注销吗？"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("sessionid-value", CommonUtils.getStringByKey(app, "sessionid"));
		assertTrue(CommonUtils.getBooleanByKey(app, "auto_login"));
		assertNull(started());
		assertFalse(more.isFinishing());

		click(R.id.login_out_txt);
		press(dialog("确认注销吗？"), AlertDialog.BUTTON_POSITIVE);
		for (String key : strings) {
			assertEquals(key, "", CommonUtils.getStringByKey(app, key));
		}
		assertFalse(CommonUtils.getBooleanByKey(app, "auto_login"));
		assertFalse(CommonUtils.getBooleanByKey(app, "file_message_people"));
		assertFalse(CommonUtils.getBooleanByKey(app, "file_weibo_people"));
		assertEquals("0.9", CommonUtils.getStringByKey(app, "old_apk_version"));
		assertTrue(more.isFinishing());
		Intent intent = started();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// With the name cleared and auto_login off, the login screen starts nothing by itself.
		idle();
		assertEquals("", ((EditText) login.findViewById(R.id.username_edittext)).getText().toString());
		assertNull(started());
	}

	@Test
	public void installedAppIsLaunched() {
		// Registers an installed package with one activity so the launch intent can resolve.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.dornemex.kingdeesell";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = info.packageName;
		activity.name = "com.dornemex.kingdeesell.LoadingActivity";
		activity.applicationInfo = info.applicationInfo;
		info.activities = new ActivityInfo[] { activity };
		shadowOf(app.getPackageManager()).installPackage(info);
		click(R.id.app_kdes_img);
		Intent intent = started();
		assertEquals(new ComponentName(info.packageName, activity.name), intent.getComponent());
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		// Resolving proves the intent matches the registered activity.
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
	}

	@Test
	public void missingAppIsDownloadedAndTimeAppIsNotOpen() throws Exception {
		// This app is not installed, so the tap asks first; confirming runs the same download and
		// install path as an update.
		click(R.id.app_pop_img);
		press(dialog("业绩快报应用尚未安装，是否安装"), AlertDialog.BUTTON_POSITIVE);
		AlertDialog progress = dialog(PROGRESS);
		waitForInstall();
		assertProgressDone(progress, R.id.pb, R.id.tv);
		// The time app only shows a toast and starts nothing.
		click(R.id.app_time_img);
		assertEquals("暂未开通，敬请期待！", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}
}
