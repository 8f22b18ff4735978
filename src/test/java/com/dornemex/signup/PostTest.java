/*
 * Exercises the post and message screens end to end: the post text built from a sign-in record and
 * its character count, @people picked in SelectWeiboUserActivity, contacts picked in
 * SelectIcrmUserActivity, photos from the camera, the gallery or the default, speech input and
 * refused sends. Each screen is built from the intent the previous screen started. Picker results
 * are fed back with receiveResult, so the tests follow the same path a user takes. The Media
 * provider, registered in setUp, resolves gallery URIs through its static picture path, which
 * pickPicture sets before delivering the result. Sent items are read back from TestHost.server,
 * and picker caches from the files cached() reads.
 */
package com.dornemex.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.signup.adapter.SignPersonAdapter;
import com.dornemex.signup.model.SigninListData;
import com.dornemex.signup.model.WeiboUser;
import com.dornemex.signup.utils.CommonUtils;
import com.dornemex.signup.utils.FileUtil;
import com.dornemex.signup.utils.JSONHelper;
import com.dornemex.signup.widget.HorizontalListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

/** Posts with @people and a photo, and messages to chosen contacts, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		context = RuntimeEnvironment.getApplication();
		TestHost.signIn(context, "zhangwei");
		// the device's part: its MediaStore and its camera folder
		Robolectric.setupContentProvider(Media.class, "media");
		// The camera folder must exist before pictures are written under DCIM.
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
	}

	/** Opens the post screen from a Home record's "发微博", with the extras the record's row gives. */
	private SendweiboActivity openPost() {
		// A type 1 record; its place and its type's label end the prefilled post text.
		SigninListData record = new Gson().fromJson(
				"{\"type\": 1, \"place\": \"深圳市南山区科技园\", \"signinDate\": \"2013-05-06 09:12:00\"}", SigninListData.class);
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// Builds the Home row for that record and clicks its post button to capture the intent it
		// starts.
		SignPersonAdapter rows = new SignPersonAdapter(home, new Handler());
		rows.addDataList(Arrays.asList(record), true);
		rows.getView(0, null, new ListView(home)).findViewById(R.id.signperson_sign_sendweibo).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(SendweiboActivity.class, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void sendPostFromRecord() throws Exception {
		final SendweiboActivity post = openPost();
		EditText edit = (EditText) post.findViewById(R.id.et_input);
		String record = edit.getText().toString();
		// The text is prefilled from the record, so its length sets the starting count.
		assertTrue(record, record.startsWith("#金蝶移动签到#") && record.endsWith("我在深圳市南山区科技园 普通签到"));
		edit.append("好的");
		// The count is 140 minus the text length: after two characters are appended it is 140 -
		// len - 2, and deleting one raises it by one.
		assertEquals(String.valueOf(140 - record.length() - 2), text(post, R.id.tv_count));
		edit.getText().delete(edit.length() - 1, edit.length());
		assertEquals(String.valueOf(140 - record.length() - 1), text(post, R.id.tv_count));
		// past the limit and back: the count follows the text
		edit.setText(record + "好".repeat(141 - record.length()));
		assertEquals("-1", text(post, R.id.tv_count));
		edit.getText().delete(0, 2);
		assertEquals("1", text(post, R.id.tv_count));
		edit.setText("");
		// Empty text is refused with a toast before any request is made.
		post.findViewById(R.id.send).performClick();
		assertEquals("请输入发送内容", ShadowToast.getTextOfLatestToast());
		edit.setText(record);
		post.findViewById(R.id.send).performClick();
		TestHost.waitFor(() -> post.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		List<JsonObject> posts = TestHost.server.getPosts();
		assertEquals(1, posts.size());
		assertEquals(record, posts.get(0).get("weibo").getAsString());
		// Without a photo, the file field is sent empty.
		assertEquals("", posts.get(0).get("file").getAsString());
	}

	/** Types the name into the search box and presses Enter, as the soft keyboard does. */
	private static void search(Activity picker, int box, String name) throws Exception {
		final EditText edit = (EditText) picker.findViewById(box);
		edit.requestFocus();
		shadowOf(picker).setCurrentFocus(edit); // Robolectric keeps the activity's focus apart
		edit.setText(name);
		// Enter down and up, as the soft keyboard sends them, start the search.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The search shows a progress dialog; the wait ends once the latest one exists and is
		// closed.
		TestHost.waitFor(() -> ShadowProgressDialog.getLatestDialog() != null && !ShadowProgressDialog.getLatestDialog().isShowing());
	}

	/** The shown row of the list with that name. */
	private static View row(ListView list, String name) {
		// Idles 100 ms so the list lays out its rows; only rows currently shown are searched, and
		// a missing one fails the test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.page_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Taps the row of the list with that name. */
	private static void pick(ListView list, String name) {
		row(list, name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the strip's item at index and the delete icon of the pop-up it opens. */
	private static void removeFromStrip(HorizontalListView strip, int index, int deleteId) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View item = strip.getChildAt(index);
		// Centre of the item in strip coordinates; a down and an up 50 ms apart there make a tap.
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The tap opens a popup with a delete icon; the popup must close once the icon is clicked.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(deleteId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pop.isShowing());
	}

	/**
	 * Reads the adapter, not the child views, so items out of view count too, in adapter order.
	 */
	private static List<String> names(HorizontalListView strip) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < strip.getAdapter().getCount(); i++) {
			names.add(((WeiboUser) strip.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** The names in the picker's cache file, once it can be read whole. */
	private static List<String> cached(String file) {
		// Any failure, such as a missing or half-written file, gives null, so waits keep polling
		// and a deleted cache can be detected.
		try {
			List<String> names = new ArrayList<String>();
			for (JsonElement e : new Gson().fromJson(JSONHelper.jsonReader(FileUtil.readLocalFile(file)), JsonArray.class)) {
				names.add(e.getAsJsonObject().get("name").getAsString());
			}
			return names;
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void pickPeopleForPost() throws Exception {
		SendweiboActivity post = openPost();
		String record = text(post, R.id.et_input);
		post.findViewById(R.id.tv_weibo).performClick();
		IntentForResult started = shadowOf(post).getNextStartedActivityForResult();
		SelectWeiboUserActivity picker = Robolectric.buildActivity(SelectWeiboUserActivity.class, started.intent).setup().get();
		// Completing with nothing picked shows a toast and keeps the picker open.
		picker.findViewById(R.id.btn_complete).performClick();
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		search(picker, R.id.peopleSearch, "_");
		ListView list = (ListView) picker.findViewById(R.id.peopleListview);
		final ImageView avatar = (ImageView) row(list, "赵磊_上海").findViewById(R.id.page_img);
		// Avatars load after the row appears; a bitmap drawable shows the image has arrived.
		TestHost.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		pick(list, "赵磊_上海");
		pick(list, "徐明_广州");
		search(picker, R.id.peopleSearch, "静");
		pick(list, "静静");
		HorizontalListView strip = (HorizontalListView) picker.findViewById(R.id.peopleScroll);
		// Picks made across searches stay in the strip in the order they were made.
		assertEquals(Arrays.asList("赵磊_上海", "徐明_广州", "静静"), names(strip));
		// Removing index 1 drops the middle pick.
		removeFromStrip(strip, 1, R.id.del_image);
		assertEquals(Arrays.asList("赵磊_上海", "静静"), names(strip));
		picker.findViewById(R.id.btn_complete).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(post).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Each pick is appended to the post as @name followed by a space.
		assertEquals(record + "@赵磊_上海 @静静 ", text(post, R.id.et_input));

		// the confirmed picks are cached and offered first next time
		TestHost.waitFor(() -> Arrays.asList("赵磊_上海", "静静").equals(cached("topList.json")));
		// A new picker starts from the cache: hideTitle is shown and the two cached names are
		// listed.
		picker = Robolectric.buildActivity(SelectWeiboUserActivity.class, started.intent).setup().get();
		list = (ListView) picker.findViewById(R.id.peopleListview);
		assertEquals(View.VISIBLE, picker.findViewById(R.id.hideTitle).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// clearing a search brings the cached picks back
		search(picker, R.id.peopleSearch, "林");
		assertEquals(1, list.getAdapter().getCount());
		((EditText) picker.findViewById(R.id.peopleSearch)).setText("");
		// Clearing the box without pressing Enter already restores the cached rows.
		assertEquals(2, list.getAdapter().getCount());
		pick(list, "静静");
		picker.findViewById(R.id.btn_complete).performClick();
		// Only the new pick is returned.
		assertEquals("@静静 ", shadowOf(picker).getResultIntent().getStringExtra("weibo_user"));
	}

	/**
	 * The device's MediaStore: answers the file of the picture picked in the gallery, and scans
	 * the camera's file (SDK 35 has the file handed to the camera scanned first).
	 */
	public static class Media extends ContentProvider {
		/**
		 * Path that query answers for any URI; it is static because Robolectric creates the
		 * provider, and tests set it before delivering a gallery result.
		 */
		static String picture;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers any call with a file URI for arg under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A single row whose DATA column is the picture's file path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Writes a picture of w x h as the camera or gallery would. */
	private static void picture(File file, int w, int h, Bitmap.CompressFormat format) throws Exception {
		// Writes a red bitmap of that size at quality 90, creating the folders first.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(format, 90, out);
		out.close();
	}

	/** Taps the photo and the chooser's item; answers what the chooser started, if anything. */
	private static IntentForResult choose(Activity screen, int photo, String item) {
		screen.findViewById(photo).performClick();
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Clicks the chooser item by its label; the result is null when no activity was started.
		chooser.clickOnItem(Arrays.asList(chooser.getItems()).indexOf(item));
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	/** Takes a w x h photo with the camera, which writes it where it was told to. */
	private static void takePhoto(Activity screen, int photo, int w, int h) throws Exception {
		IntentForResult camera = choose(screen, photo, "拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is not run, so the test writes the file at the EXTRA_OUTPUT path and returns
		// RESULT_OK with no data.
		picture(new File(out.getPath()), w, h, Bitmap.CompressFormat.JPEG);
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** Picks a w x h picture from the gallery. */
	private static void pickPicture(Activity screen, int photo, int w, int h) throws Exception {
		IntentForResult gallery = choose(screen, photo, "相册");
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0007.jpg");
		picture(file, w, h, Bitmap.CompressFormat.JPEG);
		// Set before the result so that the Media query answers this file.
		Media.picture = file.getPath();
		// Media resolves this URI because its authority is media.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}

	/** The size of the picture shown, and of the PNG the stand-in received as Base64 ("" for none). */
	private static String sizes(ImageView shown, JsonObject sent) {
		// Gives the shown size and the sent size as "WxH WxH", or "WxH none" when no file was
		// sent.
		Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		String file = sent.get("file").getAsString();
		if (file.length() == 0) {
			return bitmap.getWidth() + "x" + bitmap.getHeight() + " none";
		}
		byte[] png = Base64.decode(file, Base64.DEFAULT);
		// Bytes 1 to 3 of the PNG signature spell PNG, so the sent data must be a PNG even though
		// the source is a JPEG.
		assertEquals("PNG", new String(png, 1, 3));
		Bitmap got = BitmapFactory.decodeByteArray(png, 0, png.length);
		return bitmap.getWidth() + "x" + bitmap.getHeight() + " " + got.getWidth() + "x" + got.getHeight();
	}

	@Test
	public void photoWithPost() throws Exception {
		final SendweiboActivity post = openPost();
		ImageView photo = (ImageView) post.findViewById(R.id.iv_photo);
		takePhoto(post, R.id.iv_photo, 400, 300);
		post.findViewById(R.id.send).performClick();
		TestHost.waitFor(() -> post.isFinishing());
		// A 400x300 photo is shown and sent at 50x37, one eighth of each side with 37.5 truncated.
		assertEquals("50x37 50x37", sizes(photo, TestHost.server.getPosts().get(0)));
		// the next post without a picture goes without the last one's
		final SendweiboActivity next = openPost();
		next.findViewById(R.id.send).performClick();
		TestHost.waitFor(() -> next.isFinishing());
		// The second post sends no file, so the first post's photo is not carried over.
		assertEquals("", TestHost.server.getPosts().get(1).get("file").getAsString());

		final SendweiboActivity again = openPost();
		photo = (ImageView) again.findViewById(R.id.iv_photo);
		pickPicture(again, R.id.iv_photo, 80, 60);
		assertEquals(80, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		// Choosing the default picture drops the picked one, so no file is sent.
		choose(again, R.id.iv_photo, "默认图片");
		again.findViewById(R.id.send).performClick();
		TestHost.waitFor(() -> again.isFinishing());
		assertEquals("", TestHost.server.getPosts().get(2).get("file").getAsString());
	}

	@Test
	public void sendMessageToContacts() throws Exception {
		final SendMsgActivity msg = Robolectric.buildActivity(SendMsgActivity.class,
				new Intent(context, SendMsgActivity.class)).setup().get();
		msg.findViewById(R.id.select_user).performClick();
		IntentForResult started = shadowOf(msg).getNextStartedActivityForResult();
		SelectIcrmUserActivity picker = Robolectric.buildActivity(SelectIcrmUserActivity.class, started.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.top_list);
		search(picker, R.id.weibo_content_edittext, "静");
		pick(list, "静静");
		search(picker, R.id.weibo_content_edittext, "赵");
		pick(list, "赵磊_上海");
		picker.findViewById(R.id.txt_sure).performClick();
		shadowOf(msg).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Picked names fill the recipient field in pick order, each followed by a space.
		assertEquals("静静 赵磊_上海 ", text(msg, R.id.username));
		msg.findViewById(R.id.send_sms).performClick();
		assertEquals("请输入发送内容", ShadowToast.getTextOfLatestToast());
		pickPicture(msg, R.id.send_photo, 80, 60);
		((EditText) msg.findViewById(R.id.sms_content)).setText("明天九点见");
		msg.findViewById(R.id.send_sms).performClick();
		TestHost.waitFor(() -> msg.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		JsonObject sent = TestHost.server.getMessages().get(0);
		assertEquals("明天九点见", sent.get("weibo").getAsString());
		// sendTo holds the server ids of the two picked contacts.
		assertEquals("[5,7]", sent.get("sendTo").toString());
		// An 80x60 picture is shown and sent unchanged.
		assertEquals("80x60 80x60", sizes((ImageView) msg.findViewById(R.id.send_photo), sent));

		// the next message without a picture goes without the last one's
		final SendMsgActivity next = Robolectric.buildActivity(SendMsgActivity.class).setup().get();
		next.findViewById(R.id.select_user).performClick();
		// Reuses the first picker's result so the second message has recipients without a new
		// pick.
		shadowOf(next).receiveResult(shadowOf(next).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		((EditText) next.findViewById(R.id.sms_content)).setText("收到");
		next.findViewById(R.id.send_sms).performClick();
		TestHost.waitFor(() -> next.isFinishing());
		assertEquals("", TestHost.server.getMessages().get(1).get("file").getAsString());
	}

	/** A picture from a provider that gives no file path (here: none answers) leaves the photo. */
	@Test
	public void pictureWithoutPathKeepsPhoto() throws Exception {
		// The same check runs on the post screen and the message screen.
		Activity[] screens = { openPost(), Robolectric.buildActivity(SendMsgActivity.class).setup().get() };
		int[] photos = { R.id.iv_photo, R.id.send_photo };
		for (int i = 0; i < screens.length; i++) {
			ImageView photo = (ImageView) screens[i].findViewById(photos[i]);
			Object before = photo.getDrawable();
			IntentForResult gallery = choose(screens[i], photos[i], "相册");
			// No provider answers the downloads authority, so no path is found and the drawable
			// stays the same object.
			shadowOf(screens[i]).receiveResult(gallery.intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/7")));
			assertTrue(before == photo.getDrawable());
		}
	}

	@Test
	public void speechIntoPostAndMessage() throws Exception {
		SendweiboActivity post = openPost();
		EditText edit = (EditText) post.findViewById(R.id.et_input);
		String record = edit.getText().toString();
		// With the cursor at the start, the spoken text goes before the record.
		edit.setSelection(0);
		post.findViewById(R.id.iv_siri).performClick();
		speak("明天见。");
		// The spoken text's final punctuation mark is dropped.
		assertEquals("明天见" + record, edit.getText().toString());
		SendMsgActivity msg = Robolectric.buildActivity(SendMsgActivity.class,
				new Intent(context, SendMsgActivity.class)).setup().get();
		msg.findViewById(R.id.siri).performClick();
		speak("收到！");
		assertEquals("收到", text(msg, R.id.sms_content));
	}

	/** Says the text into the speech stand-in's dialog. */
	private static void speak(String text) {
		// The speech dialog's view is an EditText; the test types the text into it and submits
		// with the positive button.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SelectIcrmUserActivity openContacts() {
		return Robolectric.buildActivity(SelectIcrmUserActivity.class).setup().get();
	}

	@Test
	public void picksByNameAndCacheMergeNewFirst() throws Exception {
		SelectIcrmUserActivity picker = openContacts();
		ListView list = (ListView) picker.findViewById(R.id.top_list);
		HorizontalListView strip = (HorizontalListView) picker.findViewById(R.id.scrollview);
		search(picker, R.id.weibo_content_edittext, "静");
		pick(list, "静静");
		// a new search answers new rows: the pick is found, shown checked and unchecked by its name
		search(picker, R.id.weibo_content_edittext, "静");
		// The row made by the new search is shown checked because picks are matched by name, not
		// by row object.
		assertTrue(((CheckBox) row(list, "静静").findViewById(R.id.page_cbox)).isChecked());
		pick(list, "静静");
		// Unpicking from the list empties the strip; the next tap picks again.
		assertEquals(Arrays.asList(), names(strip));
		pick(list, "静静");
		search(picker, R.id.weibo_content_edittext, "赵");
		pick(list, "赵磊_上海");
		// Deleting the first strip item removes the earlier pick.
		removeFromStrip(strip, 0, R.id.imgDelete);
		assertEquals(Arrays.asList("赵磊_上海"), names(strip));
		search(picker, R.id.weibo_content_edittext, "静");
		pick(list, "静静");
		picker.findViewById(R.id.txt_sure).performClick();
		// The cache keeps the confirmed picks in pick order.
		TestHost.waitFor(() -> Arrays.asList("赵磊_上海", "静静").equals(cached("icrmList.json")));

		// the next picks go first, a name already cached is kept once
		picker = openContacts();
		list = (ListView) picker.findViewById(R.id.top_list);
		// The cached pair is offered before any search.
		assertEquals(2, list.getAdapter().getCount());
		pick(list, "静静");
		search(picker, R.id.weibo_content_edittext, "林");
		pick(list, "林娜Lina");
		picker.findViewById(R.id.txt_sure).performClick();
		// message_id lists the picks' ids, each followed by a comma; the "" + keeps a null
		// readable in the failure message.
		assertEquals("5,18,", "" + shadowOf(picker).getResultIntent().getStringExtra("message_id"));
		// In the merged cache the new picks come first, then the older names not already among
		// them.
		TestHost.waitFor(() -> Arrays.asList("静静", "林娜Lina", "赵磊_上海").equals(cached("icrmList.json")));

		// logging out turns the cache off: it is dropped, nothing is offered
		CommonUtils.addConfigInfo(context, "file_message_people", false);
		picker = openContacts();
		assertEquals(0, ((ListView) picker.findViewById(R.id.top_list)).getAdapter().getCount());
		assertNull(cached("icrmList.json"));
	}

	@Test
	public void sampleSizeForLargeAndSmallPicture() throws Exception {
		SendMsgActivity msg = Robolectric.buildActivity(SendMsgActivity.class).setup().get();
		ImageView photo = (ImageView) msg.findViewById(R.id.send_photo);
		takePhoto(msg, R.id.send_photo, 300, 400);
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// 300x400 is shown at 37x50, one eighth with 37.5 truncated; a 100x100 photo stays full
		// size.
		assertEquals("37x50", shown.getWidth() + "x" + shown.getHeight());
		takePhoto(msg, R.id.send_photo, 100, 100);
		shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		assertEquals("100x100", shown.getWidth() + "x" + shown.getHeight());
	}

	@Test
	public void refusedSendKeepsTheScreen() throws Exception {
		// no contact picked: the stand-in refuses the message
		final SendMsgActivity msg = Robolectric.buildActivity(SendMsgActivity.class).setup().get();
		((EditText) msg.findViewById(R.id.sms_content)).setText("明天九点见");
		msg.findViewById(R.id.send_sms).performClick();
		// The failure toast follows the closed progress dialog, and the screen stays open.
		TestHost.waitFor(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
		assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
		assertFalse(msg.isFinishing());
		// an expired session: the post is refused
		CommonUtils.addConfigInfo(context, "sessionid", "expired");
		final SendweiboActivity post = openPost();
		post.findViewById(R.id.send).performClick();
		TestHost.waitFor(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
		assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
		// Neither refused send reached the server's lists.
		assertEquals(0, TestHost.server.getPosts().size() + TestHost.server.getMessages().size());
	}
}
