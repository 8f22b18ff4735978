/*
 * Searches departments or members by a typed or dictated keyword, shows the results 20 per page
 * with a load-more footer, and keeps a separate search history for each mode. A search or
 * load-more click calls doConnection with type 1108 for departments or 1109 for members.
 * doFetchData then asks SignUpAPI for the page given by searchKey, pageNo and pageSize and sets a
 * status. doProcessData or doErrorData turns that status into list, footer and history updates.
 * Those steps share searchKey, pageNo, flag, isOK and the progress dialog, so a new search must
 * reset pageNo before it fetches.
 */
package com.dornemex.signup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.dornemex.signup.adapter.HistoryAdapter;
import com.dornemex.signup.adapter.WorkHourAdapter;
import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.model.WorkHourGroup;
import com.dornemex.signup.model.WorkHourGroupResult;
import com.dornemex.signup.model.WorkHourUser;
import com.dornemex.signup.model.WorkHourUserResult;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.AndroidUtils;
import com.dornemex.signup.utils.NLog;
import com.dornemex.signup.utils.SearchHistoryController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: SearchActivity
 * @Description: 搜索
 */
public class SearchActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, RecognizerDialogListener {
	private RadioButton mDepartment, mCustom;
	private Context mContext;
	private ListView mListView, mHistoryListView;
	private WorkHourAdapter mAdapter;
	private List<WorkHourUser> mUserList;
	private List<WorkHourGroup> mDataList;
	/**
	 * Page requested next, starting at 1; a new search or a mode switch resets it, and load-more
	 * raises it.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * True only after a page arrived with data; a failed fetch clears it, so the next load-more
	 * asks for the same page again instead of skipping one.
	 */
	private boolean isOK = false;
	private ProgressDialog dialog;
	private LinearLayout mFooterPanel;
	private TextView mDespHistory, mCountHistory, mLoadMore;
	/**
	 * Set to 0 after a department page and 1 after a member page; load-more uses it to pick the
	 * request type and item clicks use it to pick the item class.
	 */
	private int flag = 0;
	private List<Map<String, String>> mHistoryData;
	// 搜索关键词
	private String searchKey;
	// 语音识别
	private RecognizerDialog iatDialog;
	private SharedPreferences mSharedPreferences;
	private ImageView mSpeakImg;
	private Button mCancelBtn;
	private EditText mEdit;
	private HistoryAdapter mHistoryAdapter;
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_search);
		mContext = this;
		initView();
	}

	private void initView() {
		mCustom = (RadioButton) findViewById(R.id.custom);
		mCustom.setOnClickListener(this);
		mDepartment = (RadioButton) findViewById(R.id.department);
		mDepartment.setOnClickListener(this);
		// 搜索结果
		mListView = (ListView) findViewById(R.id.lv_search_data);
		mListView.setOnItemClickListener(this);
		// 历史记录标题描述
		mDespHistory = (TextView) findViewById(R.id.despHistory);
		// 历史计数
		mCountHistory = (TextView) findViewById(R.id.countHistory);
		// 编辑框
		mEdit = (EditText) findViewById(R.id.wall_search_edit);
		mEdit.setHint("");
		mSpeakImg = (ImageView) findViewById(R.id.wall_search_speak);
		mSpeakImg.setOnClickListener(this);
		setListener();
		// The footer is added before setAdapter, which older Android versions require, and stays
		// hidden until a result shows that more rows exist.
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_effort_bottom, null);
		mLoadMore = (TextView) view.findViewById(R.id.tv_load_more_result);
		mLoadMore.setText("加载更多");
		mFooterPanel = (LinearLayout) view
				.findViewById(R.id.ll_search_footer_layout);
		mLoadMore.setOnClickListener(this);
		mFooterPanel.setVisibility(View.GONE);
		mListView.addFooterView(view);
		mAdapter = new WorkHourAdapter(this);
		mListView.setAdapter(mAdapter);
		mCancelBtn = (Button) findViewById(R.id.wall_search_cancel);
		mCancelBtn.setOnClickListener(this);
		/*
		 * 搜索历史记录
		 */
		mHistoryListView = (ListView) findViewById(R.id.historyListView);
		mHistoryListView.setOnItemClickListener(this);
		mHistoryAdapter = new HistoryAdapter(mContext);
		mHistoryListView.setAdapter(mHistoryAdapter);
		// 默认获取的是组织
		mHistoryData = SearchHistoryController.getInstance()
				.getHistoryListByKey(mContext, "kSearchGroupData");
		mHistoryAdapter.addDataList(mHistoryData);
		mHistoryAdapter.notifyDataSetChanged();
		// 语音识别
		iatDialog = new RecognizerDialog(this, "appid="
				+ getString(R.string.app_id));
		iatDialog.setListener(this);
		// These package-named preferences hold the engine, area, city and sample-rate settings
		// that showIatDialog reads.
		mSharedPreferences = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.wall_search_speak:
			showIatDialog();
			break;
		// 加载更多
		case R.id.tv_load_more_result:
			// If the last fetch failed, pageNo is left alone so the failed page is retried: page 2
			// loaded, a click asks for 3, and if that fails the next click asks for 3 again.
			if (isOK) {
				pageNo = pageNo + 1;
			}
			if (flag == 0) {
				dialog = AndroidUtils.showDialog(this, "数据加载中，请稍等...");
				doConnection(1108);
			} else if (flag == 1) {
				dialog = AndroidUtils.showDialog(this, "数据加载中，请稍等...");
				doConnection(1109);
			}
			break;

		case R.id.wall_search_cancel:
			searchData();
			break;

		// Switching mode returns to page 1 and shows this mode's history in place of the result
		// list, but the search is not rerun.
		case R.id.department: // 部门
			flag = 1;
			pageNo = 1;
			mDepartment.setTextColor(Color.parseColor("#cccccc"));
			mCustom.setTextColor(Color.parseColor("#666666"));
			// 历史记录
			mHistoryData = SearchHistoryController.getInstance()
					.getHistoryListByKey(mContext, "kSearchGroupData");
			mHistoryAdapter.addDataList(mHistoryData);
			mHistoryAdapter.notifyDataSetChanged();
			mListView.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.VISIBLE);
			mCountHistory.setText("");
			mDespHistory.setText("搜索历史");
			break;

		case R.id.custom: // 成员
			flag = 0;
			pageNo = 1;
			mDepartment.setTextColor(Color.parseColor("#666666"));
			mCustom.setTextColor(Color.parseColor("#cccccc"));
			// 历史记录
			mHistoryData = SearchHistoryController.getInstance()
					.getHistoryListByKey(mContext, "kSearchUserData");
			mHistoryAdapter.addDataList(mHistoryData);
			mHistoryAdapter.notifyDataSetChanged();
			mListView.setVisibility(View.GONE);
			mHistoryListView.setVisibility(View.VISIBLE);
			mCountHistory.setText("");
			mDespHistory.setText("搜索历史");
			break;
		}
	}

	// 搜索方法
	private void searchData() {
		// Every new search starts at page 1, so the adapter's list is rebuilt instead of extended.
		pageNo = 1;
		searchKey = mEdit.getText().toString();
		// Only an exact empty string is refused, so a keyword of spaces is still sent; both checks
		// run, though one radio button normally excludes the other.
		if (!"".equals(searchKey)) {
			if (mDepartment.isChecked()) {
				dialog = AndroidUtils.showDialog(this, "数据加载中，请稍等...");
				doConnection(1108);
			}
			if (mCustom.isChecked()) {
				dialog = AndroidUtils.showDialog(this, "数据加载中，请稍等...");
				doConnection(1109);
			}
		} else {
			Toast.makeText(mContext, "请输入查询条件", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public DataResult doFetchData(DataResult result) throws Exception {
		// Each request type stores status 0 with the parsed result, or status 1 when the API gives
		// null; any other type returns the result unchanged.
		SignUpAPI api = new SignUpAPI(this, true);
		switch (result.getType()) {
		case 1108:// 部门
			WorkHourGroupResult dData = api.getDepartmentSearchData(searchKey,
					pageNo, pageSize);
			if (dData != null) {
				result.setResult(dData);
				result.setStatu(0);
			} else {
				result.setStatu(1);
			}
			break;

		case 1109:// 成员
			WorkHourUserResult uData = api.getPersonSearchData(searchKey,
					pageNo, pageSize);
			if (uData != null) {
				result.setResult(uData);
				result.setStatu(0);
			} else {
				result.setStatu(1);
			}
			break;

		default:
			break;
		}
		return result;
	}

	@Override
	public void doErrorData(DataResult result) throws Exception {
		// The dialog is dismissed before the status is checked, so it closes for every error; only
		// -1 and 4 show a message.
		dialog.dismiss();
		switch (result.getStatu()) {
		case -1:
			isOK = false;
			Toast.makeText(getContext(), "系统错误", Toast.LENGTH_LONG).show();
			break;
		case 4:
			isOK = false;
			Toast.makeText(getContext(), "网络异常", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void doProcessData(DataResult result) throws Exception {
		switch (result.getType()) {
		case 1108:
			switch (result.getStatu()) {
			case 0:
				WorkHourGroupResult resultParams = (WorkHourGroupResult) result
						.getResult();
				// Server status 1 with data updates the list, -1 shows an error, and any other
				// status only closes the dialog.
				if (resultParams.getStatus() == 1) {
					if (resultParams.getData() != null) {
						mDataList = resultParams.getData();
						isOK = true;
						flag = 0;
						NLog.d("debug", "测试数据:" + resultParams.getTotalSize());
						NLog.e("debug", "大小:" + mDataList.size());
						// 直接添加到适配器
						mAdapter.addDataList(mDataList, (pageNo == 1) ? true
								: false, 1);
						mAdapter.notifyDataSetChanged();
						mLoadMore.setText("加载更多...");
						if (mDataList.size() == resultParams.getTotalSize()) {
							mFooterPanel.setVisibility(View.GONE);
						} else {
							mFooterPanel.setVisibility(View.VISIBLE);
						}
						// This check runs after the one above and overrides it, so the footer
						// follows the adapter's total: a server total of 45 against 20 shown rows
						// keeps load-more visible.
						if (mAdapter.getTotalSize() == resultParams
								.getTotalSize()) {
							mFooterPanel.setVisibility(View.GONE);
						} else {
							mFooterPanel.setVisibility(View.VISIBLE);
						}
						mDespHistory.setText("搜索结果");
						mCountHistory.setText(resultParams.getTotalSize() + "条");
						mListView.setVisibility(View.VISIBLE);
						mHistoryListView.setVisibility(View.GONE);
						// History is written after every successful page, load-more pages
						// included, using the current text in the search box.
						Map<String, String> map = new HashMap<String, String>();
						map.put("kSearchString", mEdit.getText().toString());
						map.put("kSearchCount", resultParams.getTotalSize()
								+ "条");
						SearchHistoryController.getInstance().setNewHistory(
								mContext, map, "kSearchGroupData");
					}
				} else if (resultParams.getStatus() == -1) {
					Toast.makeText(this, "系统出现异常", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
				break;

			case 1:
				isOK = false;
				Toast.makeText(this, "数据获取失败", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			}
			break;

		case 1109:
			switch (result.getStatu()) {
			case 0:
				WorkHourUserResult uResult = (WorkHourUserResult) result
						.getResult();
				// The member branch follows the department branch, but it stores history under the
				// member key and sets the footer only from the adapter's total.
				if (uResult.getStatus() == 1) {
					if (uResult.getData() != null) {
						isOK = true;
						flag = 1;
						mUserList = uResult.getData();
						NLog.d("debug", "测试数据-------------"
								+ uResult.getTotalSize());
						NLog.e("debug", "大小:" + mUserList.size());
						mAdapter.addDataList(mUserList, (pageNo == 1) ? true
								: false, 2);
						mAdapter.notifyDataSetChanged();
						mLoadMore.setText("显示下面20条");
						mDespHistory.setText("搜索结果");
						mCountHistory.setText(uResult.getTotalSize() + "条");
						mListView.setVisibility(View.VISIBLE);
						mHistoryListView.setVisibility(View.GONE);
						Map<String, String> map = new HashMap<String, String>();
						map.put("kSearchString", mEdit.getText().toString());
						map.put("kSearchCount", uResult.getTotalSize() + "条");
						SearchHistoryController.getInstance().setNewHistory(
								mContext, map, "kSearchUserData");
						if (mAdapter.getTotalSize() == uResult.getTotalSize()) {
							mFooterPanel.setVisibility(View.GONE);
						} else {
							mFooterPanel.setVisibility(View.VISIBLE);
						}
					}
				} else if (uResult.getStatus() == -1) {
					Toast.makeText(this, "系统出现异常", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
				break;

			case 1:
				isOK = false;
				Toast.makeText(this, "数据获取失败", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Restores the search-history view whenever the box is cleared, so clearing the text works as
	 * leaving the search results.
	 */
	class SearchTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The colour changes only while text is present; clearing the box does not reset it.
			if (!"".equals(mEdit.getText().toString())) {
				mEdit.setTextColor(getResources().getColor(
						R.color.edittext_color));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if ("".equals(mEdit.getText().toString())) {
				mCountHistory.setText("");
				mDespHistory.setText("搜索历史");
				// If neither radio button is checked, mHistoryData keeps its previous list and
				// that list is shown again.
				if (mDepartment.isChecked()) {
					mHistoryData = SearchHistoryController.getInstance()
							.getHistoryListByKey(mContext,
									"kSearchGroupData");
				} else if (mCustom.isChecked()) {
					mHistoryData = SearchHistoryController.getInstance()
							.getHistoryListByKey(mContext,
									"kSearchUserData");
				}
				mHistoryAdapter.addDataList(mHistoryData);
				mHistoryAdapter.notifyDataSetChanged();
				mHistoryListView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}
	}

	private void setListener() {
		mEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// This local flag only tells the framework whether the key was consumed, and it
				// hides the activity's flag field inside this method.
				boolean flag = false;
				Log.d("debug","监听软键盘");
				// Only the key-up searches, so one Enter press searches once.
				// The key-down is still consumed, so the field does not handle Enter itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					int action = event.getAction();
					Log.i("Debug","action:" + action);
					if (event.getAction() == KeyEvent.ACTION_UP) {
						searchData();
					}
					flag = true;
				}
				return flag;
			}
		});
		mEdit.addTextChangedListener(new SearchTextWatcher());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.equals(mListView)) {
			List<?> mList;
			String groupId = "";
			// The click position is used directly as an index into the adapter's list; the cast
			// depends on flag, so the list must match the last result type.
			mList = mAdapter.getDynamicList();
			if (flag == 0) {
				WorkHourGroup group = (WorkHourGroup) mList.get(position);
				// The id is put on this activity's own intent as well as on the new intent that
				// opens SearchResultActivity.
				getIntent().putExtra("id", group.getGroupId() + "");
				groupId = group.getGroupId() + "";
			} else if (flag == 1) {
				WorkHourUser user = (WorkHourUser) mList.get(position);
				getIntent().putExtra("id", user.getID() + "");
				groupId = user.getID() + "";
			}
			Intent intent = new Intent(this, SearchResultActivity.class);
			// Both extras are sent as strings, flag as "0" or "1".
			intent.putExtra("flag", flag + "");
			intent.putExtra("id", groupId);
			startActivity(intent);
		} else if (parent.equals(mHistoryListView)) {
			// A history tap puts the saved keyword back into the box and searches again in the
			// current mode.
			String searchString = mHistoryAdapter.getSearchString(position);
			mEdit.setText(searchString);
			searchData();
		}

	}

	/**
	 * 显示语音识别窗口
	 */
	public void showIatDialog() {
		// 获得引擎类型
		String engineType = mSharedPreferences.getString(
				getString(R.string.pref_key_engine),
				getString(R.string.pref_default_engine));
		String optionsLabel = null;
		// Only the poi engine gets options, and only when the saved area differs from the default
		// area.
		if ("poi".equals(engineType)) {
			String area = getString(R.string.default_area);
			String strArea = mSharedPreferences.getString(
					getString(R.string.pref_key_area), area);

			String city = getString(R.string.default_city);
			String strCity = mSharedPreferences.getString(
					getString(R.string.pref_key_city), city);

			if (!area.equals(strArea)) {
				optionsLabel = "area=" + strArea;

				// The city is added straight after the area with no separator, so area X with city
				// Y gives "area=XY"; a changed city alone is ignored.
				if (!city.equals(strCity)) {
					optionsLabel += strCity;
				}
			}
		}

		iatDialog.setEngine(engineType, optionsLabel, null);

		// 采样率
		String rate = mSharedPreferences.getString(
				getString(R.string.pref_key_rate),
				getString(R.string.pref_default_rate));
		// A saved rate that matches none of the four names leaves the dialog's sample rate
		// unchanged.
		if (rate.equals("rate8k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate8k);
		} else if (rate.equals("rate11k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate11k);
		} else if (rate.equals("rate16k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		} else if (rate.equals("rate22k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate22k);
		}

		iatDialog.show();
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		StringBuilder builder = new StringBuilder();
		// Each recognized piece has the listed punctuation removed before the pieces are joined,
		// so the dictated text has no sentence marks.
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text.replaceAll(
					"[。&*（）……%￥#@！《，；‘“：》<>.,/?？]", ""));
		}
		StringBuffer sb = new StringBuffer();
		sb.append(builder);
		// Dictated text is added after what is already typed, not put in its place, and the cursor
		// moves to the end; isLast is not checked, so each batch is added as it arrives.
		String str = mEdit.getText().toString() + sb.toString();
		mEdit.setText(str);
		mEdit.setSelection(str.length());
	}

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
	public void onEnd(SpeechError error) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes the activity, and any other key returns false without being passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			result = true;
		}
		return result;
	}

}
