/*
 * Loads the activity list from SignUpAPI, marks the one named by the active_name extra, and
 * returns the user's pick to the caller. onCreate shows a progress dialog and requests type 2001.
 * doFetchData fetches the list, and doProcessData finds the index of the preselected name and
 * posts message 1 to mHandler, which builds the ActiveAdapter with that index. A tapped row
 * finishes with RESULT_OK and the extras active_title and active_id.
 */
package com.dornemex.signup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornemex.signup.adapter.ActiveAdapter;
import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.model.ChanceActiveData;
import com.dornemex.signup.model.ChanceActiveResult;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.AndroidUtils;
import com.dornemex.signup.utils.NLog;

import java.util.List;

public class SelectActiveActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private ImageView mBack;
	private TextView mTitle;
	private ListView mListView;
	private List<ChanceActiveData> mListData;
	private ActiveAdapter mAdapter;
	/**
	 * Builds and attaches the adapter when it receives message 1.
	 */
	private Handler mHandler;

	/**
	 * Index in mListData of the activity named mSelectContent, or -1 when the name is empty;
	 * passed to ActiveAdapter.
	 */
	private int currentID = -1;
	/**
	 * Name of the activity to preselect, taken from the active_name extra in onCreate.
	 */
	private String mSelectContent = "";

	private ProgressDialog dialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_active_back_img:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_active_activity);
		mBack = (ImageView) findViewById(R.id.select_active_back_img);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.select_active_title);
		mTitle.setText("选活动");
		mListView = (ListView) findViewById(R.id.select_active_listView);
		mListView.setOnItemClickListener(this);

		dialog = AndroidUtils.showDialog(SelectActiveActivity.this, "数据加载中，请稍等...");
		mSelectContent = getIntent().getStringExtra("active_name");

		doConnection(2001);

		// The Handler is created without a Looper argument on the thread running onCreate, so
		// handleMessage sets the adapter on that thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					mAdapter = new ActiveAdapter(SelectActiveActivity.this, mListData, currentID);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * A null result from getActiveList becomes status 1. Anything else is attached with status 0
	 * for doProcessData to read.
	 */
	public DataResult doFetchData(DataResult result) throws Exception {

		SignUpAPI api = new SignUpAPI(SelectActiveActivity.this, true);
		ChanceActiveResult mResult;

		switch (result.getType()) {
		case 2001:
			mResult = api.getActiveList(mSelectContent);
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

	public void doProcessData(DataResult result) throws Exception {
		ChanceActiveResult mResult;

		switch (result.getType()) {
		case 2001:
			switch (result.getStatu()) {
			case 0:
				mResult = (ChanceActiveResult) result.getResult();
				// Status 1 means success and -1 a system error; any other status shows nothing
				// except dismissing the dialog.
				if (mResult.getStatus() == 1) {
					mListData = mResult.getData();
					if (mListData != null) {

						if (!mSelectContent.equals("")) {
							// The search stops at the first name match; with active_name "B" and
							// names A, B, B, currentID becomes 1.
							for (int i = 0; i < mListData.size(); i++) {
								if (mSelectContent.equals(mListData.get(i).getActivityName())) {
									currentID = i;
									break;
								}
							}
						} else {
							currentID = -1;
						}
						// The adapter is built in the handler rather than here.
						mHandler.sendEmptyMessage(1);
					}
				} else if (mResult.getStatus() == -1) {
					Toast.makeText(this, "系统出现异常", Toast.LENGTH_LONG).show();
				}
				// Dismissed on both status branches so the progress dialog never stays open after
				// a response.
				dialog.dismiss();
				break;
			case 1:
				Toast.makeText(this, "数据获取失败", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			}
			break;
		}

	}

	/**
	 * position indexes mListData directly, the same list the adapter was built from.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, SignProjectActivity.class);
		NLog.d("debug", "getActivityName--------" + mListData.get(position).getActivityName());
		intent.putExtra("active_title", mListData.get(position).getActivityName());
		intent.putExtra("active_id", mListData.get(position).getActivityId());
		setResult(RESULT_OK, intent);
		finish();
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back finishes without setting a result, so the caller receives RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		}
		return flag;
	}
}
