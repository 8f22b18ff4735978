/*
 * Lets the user pick contacts for a message: a search box queries the server, results fill the
 * vertical list, and picked users collect in a horizontal strip backed by the static select_list.
 * The adapters receive mHandler, and the strip's delete popup posts to it: arg1 1 adds a user,
 * arg1 2 removes one, and both adapters are then rebound. On confirm, the picked names and ids are
 * joined into the result intent, and the picks are merged into icrmList.json on background
 * threads. That file, gated by the file_message_people flag, seeds the list on the next onCreate
 * and is the list that clearing the search box restores.
 */
package com.dornemex.signup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dornemex.signup.adapter.CheckedIcrmImgAdapter;
import com.dornemex.signup.adapter.IcrmUserAdapter;
import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.image.ImageLoader;
import com.dornemex.signup.model.WeiboUser;
import com.dornemex.signup.model.WeiboUserResult;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.AndroidUtils;
import com.dornemex.signup.utils.CommonUtils;
import com.dornemex.signup.utils.FileUtil;
import com.dornemex.signup.utils.JSONHelper;
import com.dornemex.signup.utils.NLog;
import com.dornemex.signup.utils.StringUtils;
import com.dornemex.signup.widget.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;

public class SelectIcrmUserActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener {
	private ProgressDialog dialog;
	private ListView mTopListView;
	private IcrmUserAdapter mAdapter;
	/**
	 * Users shown in the top list; replaced by the saved file on start, by each successful search,
	 * and by mTempList when the search box is cleared.
	 */
	private List<WeiboUser> mList;
	/**
	 * Restore cache for the top list; after loading it is the same list object as mList, and
	 * removeDuplicate also reassigns it to the merged list it saves.
	 */
	private List<WeiboUser> mTempList;
	private HorizontalListView mScroll;
	private CheckedIcrmImgAdapter selectAdapter;
	private Handler mHandler;
	public HashMap<Integer, Boolean> mCheckStatus;
	private ImageView mBackImg;
	private EditText mWeiboSearch;
	private LinearLayout layout;
	private Button mComplete;
	private ImageLoader mImageLoader;
	private int mDisplayWidth;
	private PopupWindow mPopupWindow;
	/**
	 * Picked users; static, but each onCreate assigns a fresh empty list, so picks start empty on
	 * every launch.
	 */
	public static List<WeiboUser> select_list;
	private Context mContext;
	private TextView mHideTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.super_weibo_select);

		mContext = this;
		mBackImg = (ImageView) findViewById(R.id.back_img);
		mBackImg.setOnClickListener(this);
		mDisplayWidth = getWindowManager().getDefaultDisplay().getWidth();

		select_list = new ArrayList<WeiboUser>();
		if (select_list.size() > 0) {
			select_list.clear();
		}

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// arg1 1 appends msg.obj to the picks, arg1 2 removes every pick with the same
				// name; any other value only refreshes the adapters.
				if (msg.arg1 == 1) {
					addSelect(msg);
				} else if (msg.arg1 == 2) {
					cancelSelect(msg);
					System.out.println("-------remove--------" + msg.arg1);
				}
				// Both adapters are rebound after every message so the top list and the strip show
				// the same picks.
				mAdapter.setList(mList);
				mAdapter.notifyDataSetChanged();

				Log.d("debug", "=====select_list====***:" + select_list.size());
				selectAdapter.setList(select_list);
				selectAdapter.notifyDataSetChanged();
				super.handleMessage(msg);
			}
		};
		mHideTitle = (TextView) findViewById(R.id.search_result_title);
		mScroll = (HorizontalListView) findViewById(R.id.scrollview);
		mScroll.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The offset is the item's center measured from the middle of the display; e.g.
				// display width 720, item left 300 and width 100 gives 350 - 360 = -10.
				int finalWidth = view.getLeft() + view.getWidth() / 2;
				Log.d("aa", "aaaa=====" + finalWidth);
				showPopMenu(view, finalWidth - mDisplayWidth / 2, position);
			}

		});

		mTopListView = (ListView) findViewById(R.id.top_list);
		mAdapter = new IcrmUserAdapter(this, mHandler, 0);
		mTopListView.setAdapter(mAdapter);
		mImageLoader = new ImageLoader(this);

		selectAdapter = new CheckedIcrmImgAdapter(this, mHandler, 1);
		mScroll.setAdapter(selectAdapter);

		mWeiboSearch = (EditText) findViewById(R.id.weibo_content_edittext);
		// 搜索监听
		setListener();

		// A saved file is read only while the file_message_people flag is true; otherwise it is
		// deleted and the list stays empty until a search.
		File file = new File(FileUtil.getSysPath() + File.separator
				+ "icrmList.json");
		if (file.exists()) {
			boolean message_people = CommonUtils.getBooleanByKey(mContext,
					"file_message_people");
			if (!message_people) {
				file.delete();
			} else {
				try {
					String jsonString = JSONHelper.jsonReader(FileUtil
							.readLocalFile("icrmList.json"));
					NLog
							.d("debug", " 读取文件的数据是：  "
									+ jsonString);
					mList = getUserList(jsonString);
					mTempList = mList;
					mAdapter.setList(mList);
					mAdapter.notifyDataSetChanged();
					// The title is shown over the cached list; a successful search hides it again.
					mHideTitle.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		mComplete = (Button) findViewById(R.id.txt_sure);
		mComplete.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Shows a small popup for the strip item at position; tapping the popup dismisses it, and its
	 * delete icon posts an arg1 2 message carrying select_list.get(position) so the handler drops
	 * that user.
	 */
	public void showPopMenu(View parent, int finalWidth, final int position) {
		View view = LayoutInflater.from(this).inflate(R.layout.weibo_detail,
				null);
		ImageView imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so outside touches and the back key can dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow
				.showAtLocation(parent, Gravity.BOTTOM, finalWidth, 0);
		view.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false after dismissing lets the back event continue to other handlers.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		imgDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.arg1 = 2;
				msg.obj = select_list.get(position);
				mHandler.sendMessage(msg);
				mPopupWindow.dismiss();
			}

		});
		view.setFocusable(true);
		view.requestFocus();
	}

	@Override
	public void onIntoScreenEnd() {
	}

	@Override
	public void onLeaveScreenEnd() {
	}

	@Override
	public void onLeaveScreen() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without a result; other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

	// 头部的按钮的点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_sure: // 点击了确定按钮
			// Names are joined with a trailing space and ids with a trailing comma; e.g. users A
			// (id 5) and B (id 7) give "A B " and "5,7,".
			if (select_list != null && select_list.size() > 0) {
				String contact = "";
				String id = "";
				for (int i = 0; i < select_list.size(); i++) {
					contact += select_list.get(i).getName() + " ";
					id += select_list.get(i).getId() + ",";
				}
				Log.d("debug", "=======contact=====" + contact);
				Intent intent = new Intent();
				// The class is only set on the result intent; nothing is started here.
				intent.setClass(this, SendMsgActivity.class);
				intent.putExtra("message_user", contact);
				intent.putExtra("message_id", id);
				setResult(RESULT_OK, intent);
				finish();
				// Saving runs after finish on its own thread and reads the strip adapter's list of
				// picks.
				savaJson();
			} else {
				Toast.makeText(this, "请选择联系人", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.back_img: // 点击了返回按钮
			finish();
			break;
		default:
			break;
		}

	}

	private void setListener() {
		mWeiboSearch.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				Log.d("debug", "监听软键盘");
				// Enter is consumed on both key down and key up, but a search starts only on key
				// up with non-empty text; every other key returns false so typing goes through.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					int action = event.getAction();
					Log.i("Debug", "action:" + action);
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if (!mWeiboSearch.getText().toString().equals("")) {
							// 去搜索结果
							searchData();
						}
					}
				} else {
					return false;
				}
				return true;
			}

		});
		mWeiboSearch.addTextChangedListener(new SearchTextWatcher());
	}

	class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// mTempList is the cached list read in onCreate. Without a cache, clearing the text
			// keeps whatever list is shown.
			if ("".equals(mWeiboSearch.getText().toString())) {
				// The title shows again and the strip is rebound to the current picks even when
				// there is no cache to restore.
				mHideTitle.setVisibility(View.VISIBLE);
				// 还原最初的数据
				if (mTempList != null) {
				mAdapter.setList(mTempList);
				mList = mTempList;
				mAdapter.notifyDataSetChanged();
				}
				selectAdapter.setList(SelectIcrmUserActivity.select_list);
				selectAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!"".equals(mWeiboSearch.getText().toString())) {
				mWeiboSearch.setTextColor(getResources().getColor(R.color.white));
			}

		}

	}

	private void searchData() {
		// The dialog is dismissed in doProcessData once request type 1112 completes.
		dialog = AndroidUtils.showDialog(this, "数据加载中，请稍等...");
		doConnection(1112);
	}

	private void addSelect(Message msg) {
		WeiboUser user = (WeiboUser) msg.obj;
		select_list.add(user);
	}

	private void cancelSelect(Message msg) {
		WeiboUser user = (WeiboUser) msg.obj;
		// i-- rechecks the same index after a removal so neighbours with the same name also go;
		// e.g. [A, A, B] removing A: i=0 removes, i returns to 0, removes again, leaving [B].
		for (int i = 0; i < select_list.size(); i++) {
			if (select_list.get(i).getName().equals(user.getName())) {
				select_list.remove(i);
				i--;
			}
		}

	}

	@Override
	public DataResult doFetchData(DataResult result) throws Exception {
		// Searches with the current box text; statu 0 carries the reply, statu 1 marks a null
		// reply.
		SignUpAPI api = new SignUpAPI(this, true);
		DataResult re = result;

		switch (re.getType()) {
		case 1112:
			WeiboUserResult data_icrm_search = api.getWeiboUserData(
					"searchWeiboUsers", mWeiboSearch.getText().toString());
			if (data_icrm_search != null) {
				re.setResult(data_icrm_search);
				re.setStatu(0);
			} else {
				re.setStatu(1);
			}
			break;
		default:
			break;
		}
		return re;
	}

	@Override
	public void doProcessData(DataResult result) throws Exception {
		switch (result.getType()) {
		case 1112:
			switch (result.getStatu()) {
			case 0:
				WeiboUserResult data_result_icrm_search = (WeiboUserResult) result
						.getResult();
				if (data_result_icrm_search != null) {
					// Status 1 replaces the list with the results, -1 shows an unknown-error
					// toast, and any other value shows a timeout toast.
					if (data_result_icrm_search.getStatus() == 1) {
						mHideTitle.setVisibility(View.GONE);

						mList = data_result_icrm_search.getData();
						mAdapter.setList(mList);
						mAdapter.notifyDataSetChanged();

						//隐藏键盘
						InputMethodManager imm = (InputMethodManager) 
						getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					} else if (data_result_icrm_search.getStatus() == -1) {
						Toast.makeText(this, "系统出现未知异常", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(this, "数据连接超时", Toast.LENGTH_LONG).show();
					}
				}
				// The dialog is dismissed whatever the server status, including a null result.
				dialog.dismiss();
				break;
			case 1:
				Toast.makeText(this, "数据获取失败", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	// 数组去重
	public List<WeiboUser> removeDuplicate(List<WeiboUser> list) {
		// Keeps the first entry for each name: j walks from the end down to i+1, so removals never
		// shift indexes still to be checked; e.g. [A, B, A, C, B] becomes [A, B, C].
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getName().equals(list.get(i).getName())) {
					list.remove(j);
				}
			}
		}
		// The merged list also becomes the list restored when the search box is cleared.
		mTempList = list;
		return list;
	}

	public List<WeiboUser> getUserList(String jsonString) throws Exception {
		List<WeiboUser> list = null;
		// An empty string returns null, not an empty list.
		if (!StringUtils.isEmpty(jsonString)) {
			ObjectMapper mapper = new ObjectMapper();
			mapper.getSerializationConfig().setSerializationInclusion(
					JsonSerialize.Inclusion.ALWAYS);
			// Unknown JSON fields are ignored, so extra fields in the file don't fail the read.
			mapper.getDeserializationConfig().set(
					DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
					false);
			list = mapper
					.readValue(
							jsonString,
							new TypeReference<List<WeiboUser>>() {
							});
		}
		return list;
	}

	public void savaJson() {

		new Thread() {
			@Override
			public void run() {
				// Nothing is saved unless the strip adapter has a list.
				if (selectAdapter.getDynamicList() != null) {
					File file = new File(FileUtil.getSysPath() + File.separator
							+ "icrmList.json");
					List<WeiboUser> list_icrm_save = null;
					if (file.exists()) {
						try {
							String jsonString = JSONHelper.jsonReader(FileUtil
									.readLocalFile("icrmList.json"));
							NLog
									.d("debug", " 读取文件的数据是：  "
											+ jsonString);
							// A read failure is only printed; the picks are then saved without the
							// old entries.
							list_icrm_save = getUserList(jsonString);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					Gson gson = new Gson();
					List<WeiboUser> list_icrm = selectAdapter
							.getDynamicList();
					// New picks come first, so when a name is in both lists, deduplication keeps
					// the new entry; the old file is deleted before the rewrite.
					if (list_icrm_save != null) {
						file.delete();
						list_icrm.addAll(list_icrm_save);
					}

					String json = gson.toJson(removeDuplicate(list_icrm));

					NLog.d("debug", " 存文件的数据是：  " + json);
					// Setting the flag makes the next onCreate read the file instead of deleting
					// it.
					CommonUtils.addConfigInfo(mContext, "file_message_people",
							true);
					writeFile(json, file);
				}
				super.run();
			}
		}.start();
	}

	// 写入文件
	public void writeFile(final String json, final File file) {
		// The write runs on yet another thread, so savaJson returns before the file exists.
		new Thread() {
			@Override
			public void run() {
				CommonUtils.saveData(json, file);
				super.run();
			}
		}.start();
	}

}
