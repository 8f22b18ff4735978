/*
 * Lets the user pick Weibo users to mention, from a list that shows either users cached in
 * topList.json from earlier picks or the results of a keyword search, while chosen users appear in
 * a horizontal strip. Selection changes arrive as Messages on mHandler, where arg1 1 adds and 2
 * removes; the handler updates the static select_list and refreshes both adapters. A search is
 * started under type code 1112, which doFetchData and doProcessData handle to fetch from SignUpAPI
 * and show the results. Pressing complete returns the picks as "@name " text and merges them into
 * the cache file on a background thread, dropping repeated names.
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
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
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
import com.dornemex.signup.adapter.CheckedImgAdapter;
import com.dornemex.signup.adapter.ContactAdapter;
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

/**
 * 用户微博列表选择
 */
public class SelectWeiboUserActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener {

	private EditText mWeiboSearch;// 微博用户搜索框
	/**
	 * Static list of chosen users, recreated empty in each onCreate; the handler, the delete popup
	 * and the complete button all read or change it.
	 */
	public static List<WeiboUser> select_list;
	private List<WeiboUser> mList;// 成员数据
	/**
	 * Holds the cached list so that it can be shown again when the search box is cleared;
	 * removeDuplicate also replaces it from the save thread.
	 */
	private List<WeiboUser> mTempList;// 临时数据，搜索框清空时恢复显示

	private ImageView mBackImg;// 返回
	private Context mContext;
	private ImageLoader mImageLoader;
	private Button mComplete;

	private ProgressDialog dialog;
	private HorizontalListView mScroll;// 已选
	private LinearLayout layout;

	private ListView mTopListView;

	public HashMap<Integer, Boolean> mCheckStatus;// 标志位
	private int mDisplayWidth;// 屏幕宽

	private ContactAdapter mAdapter;// 普通对象listview的显示adapter
	private CheckedImgAdapter selectAdapter;// 选择发送对象listview的显示adapter
	private TextView mHideTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.personselect);

		mContext = this;

		mBackImg = (ImageView) findViewById(R.id.img_back);
		mBackImg.setOnClickListener(this);

		Display display = getWindowManager().getDefaultDisplay();
		mDisplayWidth = display.getWidth();

		// A new list on each creation, so picks from an earlier visit are not carried over.
		select_list = new ArrayList<WeiboUser>();
		if (select_list.size() > 0) {
			select_list.clear();
		}

		// Messages with arg1 1 add msg.obj, and arg1 2 removes every entry with its name; any
		// other value only refreshes. Both adapters are then reset from mList and select_list.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					addSelect(msg);
				} else if (msg.arg1 == 2) {
					cancelSelect(msg);
					System.out.println("-------remove--------" + msg.arg1);
				}
				mAdapter.setList(mList);
				mAdapter.notifyDataSetChanged();

				Log.d("debug", "=====select_list====***:" + select_list.size());
				selectAdapter.setList(select_list);
				selectAdapter.notifyDataSetChanged();

				super.handleMessage(msg);
			}
		};

		mHideTitle = (TextView) findViewById(R.id.hideTitle);

		mScroll = (HorizontalListView) findViewById(R.id.peopleScroll);
		mScroll.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// x is the centre of the tapped item within the strip, and w is its offset from
				// the screen centre, used as the popup's x offset; e.g. display 720, item left
				// 100, width 80 gives x 140 and w -220.
				int x = view.getLeft() + view.getWidth() / 2;
				Log.d("aa", "aaaa=====" + x);

				int w = x - mDisplayWidth / 2;
				showPopMenu(view, w, pos);
			}
		});

		mTopListView = (ListView) findViewById(R.id.peopleListview);

		// Both adapters get mHandler, the route by which add and remove messages reach the handler
		// above.
		mAdapter = new ContactAdapter(this, mHandler, 0);
		mTopListView.setAdapter(mAdapter);

		mImageLoader = new ImageLoader(this);
		
		selectAdapter = new CheckedImgAdapter(this, mHandler, 1);
		mScroll.setAdapter(selectAdapter);

		mWeiboSearch = (EditText) findViewById(R.id.peopleSearch);

		this.setListener();

		// 判断是否有数据。
		File file = new File(FileUtil.getSysPath() + File.separator
				+ "topList.json");
		// The cache is used only while the file_weibo_people flag is true, and otherwise it is
		// deleted as stale; savaJson sets the flag before writing the file.
		if (file.exists()) {
			boolean isAnyData = CommonUtils.getBooleanByKey(mContext,
					"file_weibo_people");
			if (!isAnyData) {
				file.delete();
			} else {
				String modelJson;
				try {
					modelJson = JSONHelper.jsonReader(FileUtil
							.readLocalFile("topList.json"));
					NLog.d("debug", " 读取文件的数据是：  " + modelJson);
					mList = getUserList(modelJson);
					// mTempList refers to the same list object, not a copy.
					mTempList = mList;
					mAdapter.setList(mList);
					mAdapter.notifyDataSetChanged();
					mHideTitle.setVisibility(View.VISIBLE);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		mComplete = (Button) findViewById(R.id.btn_complete);
		mComplete.setOnClickListener(this);
	}

	/**
	 * The dialog opened here is dismissed in doProcessData on both status 0 and status 1.
	 */
	private void searchData() {
		dialog = AndroidUtils.showDialog(SelectWeiboUserActivity.this,
				"数据加载中，请稍等...");

		doConnection(1112);

	}

	private void setListener() {
		// 点击搜索
		mWeiboSearch.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				Log.d("debug", "监听软键盘");
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					int act = event.getAction();
					Log.i("Debug", "action:" + act);
					// Only the key-up searches, so one Enter press starts at most one search. Empty
					// text never searches. Enter is consumed on both down and up.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						// 判断是否为空
						if (!mWeiboSearch.getText().toString().equals("")) {
							searchData();
						}
					}
					flag = true;
				}

				return flag;

			}
		});
		
		mWeiboSearch.addTextChangedListener(new SearchTextWatcher());
	}
	
	class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the box restores the cached list and the title; with no cache, mTempList is
			// null and the last search results stay on screen.
			if("".equals(mWeiboSearch.getText().toString())) {
				mHideTitle.setVisibility(View.VISIBLE);
				
				if(mTempList != null) {
					mAdapter.setList(mTempList);
					mList = mTempList;
					mAdapter.notifyDataSetChanged();
				}
				
				selectAdapter.setList(select_list);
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
			if(!"".equals(mWeiboSearch.getText().toString())) {
				mWeiboSearch.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private void addSelect(Message msg) {
		WeiboUser weiboUser = (WeiboUser) msg.obj;
		select_list.add(weiboUser);
	}

	private void cancelSelect(Message msg) {

		WeiboUser weiboUser = (WeiboUser) msg.obj;
		// Every entry with the same name is removed, and i is stepped back so that the element
		// shifted into slot i is checked too; e.g. removing b from [a,b,b] deletes index 1, then
		// index 1 again.
		for (int i = 0; i < select_list.size(); i++) {
			if (select_list.get(i).getName().equals(weiboUser.getName())) {
				select_list.remove(i);
				i--;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		case R.id.btn_complete:
			// Builds text such as "@alice @bob ", with a trailing space after each name.
			String contact = "";
			if (select_list != null && select_list.size() > 0) {
				for (int i = 0; i < select_list.size(); i++) {
					contact += "@" + select_list.get(i).getName() + " ";
				}
			} else {
				Toast.makeText(this, "请选择联系人", Toast.LENGTH_LONG).show();
				return;
			}

			Log.d("debug", "=======contact=====" + contact);

			Intent mIntent = new Intent();
			mIntent.setClass(SelectWeiboUserActivity.this,
					SendweiboActivity.class);
			mIntent.putExtra("weibo_user", contact);
			// The result is set before finish(); finish() only schedules closing, so savaJson
			// still runs and starts its thread.
			setResult(RESULT_OK, mIntent);

			this.finish();

			savaJson();
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出pop，来删除已经选择的成员
	 */
	private PopupWindow mPopupWindow;

	public void showPopMenu(View view, int wid, final int position) {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.del_pop_layout, null);
		ImageView deleteImg = (ImageView) popView.findViewById(R.id.del_image);

		// Each tap creates a new popup and replaces the previous mPopupWindow reference.
		mPopupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it on the
		// Android versions that need one for this.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, wid, 0);

		popView.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mPopupWindow.dismiss();
				}
				return false;
			}
		});

		popView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		deleteImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Message msg = new Message();
				msg.arg1 = 2;
				// The position was captured when the popup opened and indexes straight into
				// select_list.
				msg.obj = SelectWeiboUserActivity.select_list.get(position);
				mHandler.sendMessage(msg);

				mPopupWindow.dismiss();
			}
		});

		popView.setFocusable(true);
		popView.requestFocus(); // 设置获取焦点
	}

	private Handler mHandler;

	@Override
	public void onIntoScreenEnd() {

	}

	@Override
	public void onLeaveScreen() {

	}

	@Override
	public void onLeaveScreenEnd() {

	}

	@Override
	public DataResult doFetchData(DataResult dataResult) throws Exception {
		// Searches with the box's current text; a non-null result is stored with status 0, and a
		// null one sets status 1.
		SignUpAPI api = new SignUpAPI(this, true);
		WeiboUserResult weibouserList;
		switch (dataResult.getType()) {
		case 1112:
			weibouserList = api.getWeiboUserData("searchWeiboUsers",
					mWeiboSearch.getText().toString());

			if (weibouserList != null) {
				dataResult.setResult(weibouserList);
				dataResult.setStatu(0);
			} else {
				dataResult.setStatu(1);
			}

			break;
		}

		return dataResult;
	}

	@Override
	public void doProcessData(DataResult dataResult) throws Exception {
		switch (dataResult.getType()) {
		case 1112:
			switch (dataResult.getStatu()) {
			// 成功
			case 0:
				// The server status in the result then decides the outcome: 1 shows the users and
				// hides the keyboard, -1 reports an unknown error, and anything else reports a
				// timeout.
				WeiboUserResult weibouserList = (WeiboUserResult) dataResult
						.getResult();
				if (weibouserList != null) {
					if (weibouserList.getStatus() == 1) {
						mHideTitle.setVisibility(View.GONE);
						mList = weibouserList.getData();
						
						mAdapter.setList(mList);
						mAdapter.notifyDataSetChanged();
						
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						
					} else if (weibouserList.getStatus() == -1) {
						Toast.makeText(this, "系统出现未知异常", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, "数据连接超时", Toast.LENGTH_LONG).show();
					}
				}
				// The dialog is dismissed even when the result object is null.
				dialog.dismiss();
				break;
			// 失败
			case 1:
				Toast.makeText(this, "数据获取失败", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; other keys return false and are not passed to the superclass.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			flag = true;
		}

		return flag;

	}

	/**
	 * 保存数据至文件，以便下次使用
	 */
	public void savaJson() {
		Thread thread = new Thread() {
			public void run() {
				// Runs off the UI thread, so it shares selectAdapter's list and mTempList with the
				// UI without locking.
				List<WeiboUser> list = selectAdapter.getDynamicList();

				if (list != null) {
					File file = new File(FileUtil.getSysPath() + File.separator
							+ "topList.json");

					List<WeiboUser> oldList = null;
					if (file.exists()) {
						String modelJson;
						try {
							modelJson = JSONHelper.jsonReader(FileUtil
									.readLocalFile("topList.json"));
							NLog.d("debug", " 读取文件的数据是：  " + modelJson);

							oldList = getUserList(modelJson);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					Gson gson = new Gson();
					// The current picks come first and the old cache is appended after them, so
					// deduplication keeps the new entries; e.g. picks [b,a] and cache [a,c] give
					// [b,a,a,c], then [b,a,c].
					List<WeiboUser> mergedList = selectAdapter.getDynamicList();
					if (oldList != null) {
						// The old file is removed before the merged list is written back to the
						// same path.
						file.delete();
						mergedList.addAll(oldList);
					}

					list = removeDuplicate(mergedList);

					String json = gson.toJson(list);
					NLog.d("debug", " 存文件的数据是：  " + json);
					// 保存key的有无数据信息
					CommonUtils.addConfigInfo(mContext,
							"file_weibo_people", true);
					writeFile(json, file);
				}
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * 数据去重
	 */
	public List<WeiboUser> removeDuplicate(List<WeiboUser> list) {
		// For each i, j scans from the end down to i+1, so removing at j never shifts an index
		// still to be compared; the first occurrence of each name stays, and the list is changed
		// in place.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getName().equals(list.get(i).getName())) {

					list.remove(j);
				}
			}
		}
		
		// The deduplicated list becomes the one restored when the search box is cleared.
		mTempList = list;
		return list;
	}

	public List<WeiboUser> getUserList(String json) throws Exception {
		// Returns null for empty text, and callers treat null as having no cached data.
		List<WeiboUser> userList = null;
		if (!StringUtils.isEmpty(json)) {
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.getSerializationConfig().setSerializationInclusion(
					JsonSerialize.Inclusion.ALWAYS);
			// Unknown JSON fields are ignored, so extra properties in the file do not make parsing
			// fail; the inclusion setting above affects only writing.
			objectMapper.getDeserializationConfig().set(
					DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
					false);

			userList = objectMapper.readValue(json,
					new TypeReference<List<WeiboUser>>() {
					});
		}

		return userList;
	}

	/**
	 * write data to file
	 * 
	 * @param sb
	 * @param file
	 */
	public void writeFile(final String sb, final File file) {
		// 开启线程，保存数据
		Thread thread = new Thread() {
			public void run() {
				// CommonUtils.saveData does the writing; this thread only moves it off the
				// caller's thread.
				CommonUtils.saveData(sb, file);

				super.run();
			}
		};

		thread.start();
	}
}
