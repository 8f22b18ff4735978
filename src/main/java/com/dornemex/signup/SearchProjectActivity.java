/*
 * Lets the user look up a sign-in project by typed or spoken text and hands the chosen project
 * back to the caller. initView wires the views, loads saved search history into the history list
 * and prepares the speech dialog. The enter key, the cancel button and taps on history rows all
 * lead to searchData, which shows a progress dialog and requests type 1104. doFetchData asks
 * SignUpAPI for matches to the current text, and doProcessData shows the hits in place of the
 * history, saves the query as history and dismisses the dialog. Clearing the field switches back
 * to history, and tapping a hit finishes with RESULT_OK and the project under SEARCH_KEY.
 */
package com.dornemex.signup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.dornemex.signup.adapter.HistoryAdapter;
import com.dornemex.signup.adapter.SignProjectsAdapter;
import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.model.SignProjectsData;
import com.dornemex.signup.model.SignProjectsResult;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.AndroidUtils;
import com.dornemex.signup.utils.SearchHistoryController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择项目
 * 
 * 
 */
public class SearchProjectActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
		RecognizerDialogListener {
	private EditText mSearchEdt;
	private ImageView mSpeakImg;
	private Button mCancelSearch;
	/**
	 * mListView shows search hits and mHistoryList shows saved queries; the code switches between
	 * them, making one visible and the other gone.
	 */
	private ListView mListView, mHistoryList;
	private SignProjectsAdapter mAdapter;
	/**
	 * Extra name under which onItemClick puts the selected project into the result intent.
	 */
	public static final String SEARCH_KEY = "searchprojects";
	private Context mContext;

	private TextView mCountHistory, mDespHistory;
	private HistoryAdapter mHistoryAdapter;
	/**
	 * List last read from SearchHistoryController under kSearchProjectListData; it is read again
	 * each time the search field becomes empty.
	 */
	private List<Map<String, String>> mHistoryData;
	/**
	 * Speech recognizer dialog; its results arrive in onResults because this activity is
	 * registered as its listener.
	 */
	private RecognizerDialog iatDialog;
	/**
	 * Preferences named after the package, read by showIatDialog for engine, area, city and sample
	 * rate.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Progress dialog opened by searchData and dismissed by doProcessData on both status branches.
	 */
	private ProgressDialog dialog;

	/**
	 * Must run after setContentView and after mContext is set, because the history adapter and the
	 * history lookup both use mContext.
	 */
	private void initView() {
		mSearchEdt = (EditText) findViewById(R.id.select_project_search_edt);
		mSearchEdt.setHint("项目名称或编号");
		mSpeakImg = (ImageView) findViewById(R.id.select_project_search_speak_img);
		mSpeakImg.setOnClickListener(this);
		mCancelSearch = (Button) findViewById(R.id.select_project_search_cancel);
		mCancelSearch.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.select_project_listView);
		mListView.setOnItemClickListener(this);

		mDespHistory = (TextView) findViewById(R.id.select_project_search_histroy_desp);
		mCountHistory = (TextView) findViewById(R.id.select_project_history_count);
		mHistoryList = (ListView) findViewById(R.id.select_project_search_histroy_listview);
		mHistoryList.setOnItemClickListener(this);

		mAdapter = new SignProjectsAdapter(this, 2);
		mListView.setAdapter(mAdapter);
		// 自动弹出软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mSearchEdt, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		this.setListener();
		mHistoryAdapter = new HistoryAdapter(mContext);
		mHistoryList.setAdapter(mHistoryAdapter);

		// History is loaded here and again whenever the field is emptied, under the same
		// kSearchProjectListData key that doProcessData writes to.
		mHistoryData = SearchHistoryController.getInstance().getHistoryListByKey(mContext, "kSearchProjectListData");
		mHistoryAdapter.addDataList(mHistoryData);
		mHistoryAdapter.notifyDataSetChanged();

		// 初始化语音识别
		iatDialog = new RecognizerDialog(this, "appid=" + getString(R.string.app_id));
		iatDialog.setListener(this);
		mSharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
	}

	/**
	 * Recolors non-empty text, and when the field is cleared it swaps the result list back for a
	 * freshly loaded history list and resets the header.
	 */
	class SearchTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The field itself is read instead of the callback arguments, so the check sees the
			// whole current text.
			if (!"".equals(mSearchEdt.getText().toString())) {
				mSearchEdt.setTextColor(getResources().getColor(R.color.org_title_text));
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Deleting the last character lands here, and the reload means searches saved since
			// the screen opened also show up.
			if ("".equals(mSearchEdt.getText().toString())) {
				mCountHistory.setText("");
				mDespHistory.setText("搜索历史");
				mHistoryData = SearchHistoryController.getInstance().getHistoryListByKey(mContext,
						"kSearchProjectListData");
				mHistoryAdapter.addDataList(mHistoryData);
				mHistoryAdapter.notifyDataSetChanged();
				mHistoryList.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}

		}

	}

	private void setListener() {
		// 给查询编辑框添加回车响应键
		mSearchEdt.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d("debug", "监听软键盘");
				boolean flag = false;
				// ENTER is consumed on both down and up so the field does not handle it itself,
				// while the search runs only on ACTION_UP, giving one search per press instead of
				// two.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					int ac = event.getAction();
					Log.i("Debug", "action:" + ac);
					if (event.getAction() == KeyEvent.ACTION_UP) {
						searchData();
					}
					flag = true;
				}
				return flag;
			}
		});
		mSearchEdt.addTextChangedListener(new SearchTextWatcher());
	}

	/**
	 * Moves the cursor to the end of the query, shows the progress dialog and requests type 1104;
	 * an empty query only shows a toast, so no dialog is opened.
	 */
	private void searchData() {
		String key = mSearchEdt.getText().toString();
		if (!"".equals(key)) {
			mSearchEdt.setSelection(key.length());
			dialog = AndroidUtils.showDialog(SearchProjectActivity.this, "数据加载中，请稍等...");
			// 1104 is the request type that doFetchData and doProcessData switch on.
			doConnection(1104);
		} else {
			Toast.makeText(mContext, "请输入查询条件", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_project_search_speak_img:
			showIatDialog();
			break;
		// The cancel button starts a search with the current text.
		case R.id.select_project_search_cancel:
			searchData();
			break;
		}
	}

	/**
	 * mContext must be set before initView, which passes it to the history adapter and the history
	 * controller.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_project_activity);
		mContext = this;
		this.initView();
	}

	/**
	 * The query is read from the EditText at fetch time. A null API result is marked status 1. A
	 * non-null one is attached with status 0 for doProcessData.
	 */
	public DataResult doFetchData(DataResult result) throws Exception {
		SignUpAPI api = new SignUpAPI(SearchProjectActivity.this, true);
		switch (result.getType()) {
		case 1104:
			Log.d("debug", "------" + mSearchEdt.getText().toString());
			SignProjectsResult mResult = api.getSignProjectsData("searchSigninProjects", mSearchEdt.getText().toString());
			if (mResult != null) {
				result.setResult(mResult);
				result.setStatu(0);
			} else {
				result.setStatu(1);
			}
			break;
		}
		return result;
	}

	/**
	 * Status 1 means the API returned nothing. Status 0 carries a SignProjectsResult whose own
	 * status 1 means success, -1 an unexpected system error, and any other value a failure.
	 */
	public void doProcessData(DataResult result) throws Exception {
		switch (result.getType()) {
		case 1104:
			switch (result.getStatu()) {
			case 1:
				Toast.makeText(this, "数据获取失败", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 0:
				SignProjectsResult mResult = (SignProjectsResult) result.getResult();
				if (mResult != null) {
					if (mResult.getStatus() == 1) {// 成功
						mAdapter.setList(mResult.getData());
						mAdapter.notifyDataSetChanged();
						mDespHistory.setText("搜索结果");
						// With 12 hits the header reads 搜索结果 and the count label reads 12条.
						mCountHistory.setText(mResult.getData().size() + "条");
						mListView.setVisibility(View.VISIBLE);
						mHistoryList.setVisibility(View.GONE);

						// A successful search is saved as history; for example, query "abc" with 5
						// hits stores kSearchString "abc" and kSearchCount "5条".
						Map<String, String> history = new HashMap<String, String>();
						// The text is read again at this moment; if it is empty the saved map
						// holds only kSearchCount.
						if (!"".equals(mSearchEdt.getText().toString())) {
							history.put("kSearchString", mSearchEdt.getText().toString());
						}
						history.put("kSearchCount", mResult.getData().size() + "条");

						// Stored under the same key the history list is read from, so the next
						// empty field shows this query.
						SearchHistoryController.getInstance().setNewHistory(mContext, history, "kSearchProjectListData");

					} else if (mResult.getStatus() == -1) {
						Toast.makeText(this, "系统出现未知异常", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, "数据获取失败", Toast.LENGTH_LONG).show();
					}
				}
				dialog.dismiss();
				break;
			}
			break;
		}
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

	/**
	 * One listener serves both lists, so the source view decides what happens: a history row
	 * reruns its query, and a result row is returned to the caller.
	 */
	@Override
	public void onItemClick(AdapterView<?> adpater, View v, int position, long id) {
		if (adpater.equals(mHistoryList)) {
			String searchString = mHistoryAdapter.getSearchString(position);
			// Setting the text fires SearchTextWatcher first; an empty stored string would reload
			// history, and searchData would then only show its toast.
			mSearchEdt.setText(searchString + "");
			searchData();
		} else if (adpater.equals(mListView)) {
			Intent intent = new Intent();
			intent.setClass(SearchProjectActivity.this, SelectProjectActivity.class);
			// Each listed field is copied into a fresh SignProjectsData, which travels in the
			// result intent under SEARCH_KEY.
			SignProjectsData signData = new SignProjectsData();
			signData.setBizObjCode(mAdapter.getmDynamicList().get(position).getBizObjCode());
			signData.setBizObjId(mAdapter.getmDynamicList().get(position).getBizObjId());
			signData.setBizObjName(mAdapter.getmDynamicList().get(position).getBizObjName());
			signData.setBizObjType(mAdapter.getmDynamicList().get(position).getBizObjType());
			signData.setBizObjTypeName(mAdapter.getmDynamicList().get(position).getBizObjTypeName());
			signData.setCustomerManagerID(mAdapter.getmDynamicList().get(position).getCustomerManagerID());
			signData.setCustomerManagerName(mAdapter.getmDynamicList().get(position).getCustomerManagerName());
			signData.setID(mAdapter.getmDynamicList().get(position).getID());
			signData.setProjectManagerName(mAdapter.getmDynamicList().get(position).getProjectManagerName());
			signData.setProjectManagerID(mAdapter.getmDynamicList().get(position).getProjectManagerID());
			signData.setOrganName(mAdapter.getmDynamicList().get(position).getOrganName());
			signData.setOrganID(mAdapter.getmDynamicList().get(position).getOrganID());
			signData.setIsFavorite(mAdapter.getmDynamicList().get(position).getIsFavorite());
			intent.putExtra(SearchProjectActivity.SEARCH_KEY, signData);
			// The result is set before finish so the calling activity receives it.
			SearchProjectActivity.this.setResult(RESULT_OK, intent);
			SearchProjectActivity.this.finish();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back closes the screen without setting a result; any other key is reported as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SearchProjectActivity.this.finish();
			flag = true;
		}
		return flag;
	}

	/**
	 * 开始语音识别
	 */
	public void showIatDialog() {
		// The recognizer is configured from stored preferences before each show, so preference
		// changes apply to the next recognition.
		String engine = mSharedPreferences.getString(getString(R.string.preference_key_engine),
				getString(R.string.preference_def_engine));
		// Stays null for any engine other than poi.
		String grammarId = null;
		if (("poi").equals(engine)) {
			String defaultArea = getString(R.string.pref_default_area);
			String area = mSharedPreferences.getString(getString(R.string.preference_key_area), defaultArea);
			String defaultCity = getString(R.string.pref_default_city);
			String city = mSharedPreferences.getString(getString(R.string.preference_key_city), defaultCity);
			// Here area and city hold the stored values and are compared with the resource
			// defaults. A non-default area gives "area=" plus the area, with a non-default city
			// appended directly and no separator. Otherwise grammarId stays null.
			if (!defaultArea.equals(area)) {
				grammarId = "area=" + area;
				if (!defaultCity.equals(city)) {
					grammarId += city;
				}
			}
		}
		iatDialog.setEngine(engine, grammarId, null);

		String rate = mSharedPreferences.getString(getString(R.string.preference_key_rate),
				getString(R.string.preference_def_rate));
		// A stored rate that matches none of the four names leaves the dialog's sample rate as it
		// was.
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

	/**
	 * Each batch is stripped of the listed punctuation and appended to the existing text. For
	 * example, "项目" plus a recognized "一期。" gives "项目一期". isLast is not consulted, so every batch
	 * is appended, and no search starts here.
	 */
	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {

		StringBuilder ret = new StringBuilder();
		for (RecognizerResult recognizerResult : results) {
			String text = recognizerResult.text;

			// 去除识别结果中的标点符号
			String rex_chinese = "[。&*（）……%￥#@！《，；‘“：》<>.,/?？]";
			String result = text.replaceAll(rex_chinese, "");
			ret.append(result);
		}

		// 将识别结果追加到搜索框
		StringBuffer temp = new StringBuffer();
		temp.append(ret);
		String search_str = mSearchEdt.getText().toString() + temp.toString();
		// setText fires SearchTextWatcher, which recolors the now non-empty text.
		mSearchEdt.setText(search_str);
		// Keeps the cursor after the appended words so typing continues at the end.
		mSearchEdt.setSelection(search_str.length());

	}

	/**
	 * Recognition errors are not shown to the user.
	 */
	@Override
	public void onEnd(SpeechError error) {
	}
}
