/*
 * Offers a fixed choice between two statuses, "进行中" and "完成", and makes no network request.
 * doFetchData returns null and doProcessData does nothing. onCreate sets the title on the shared
 * activity_select_total layout, fills the list, and passes the caller's "status_name" to
 * RadioListAdapter as the current choice. Tapping a row returns that label under "status_title"
 * with RESULT_OK; the back button or back key finishes without a result.
 */
package com.dornemex.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.signup.adapter.RadioListAdapter;
import com.dornemex.signup.net.DataResult;

import java.util.ArrayList;
import java.util.List;

public class SelectStatusActivity extends BaseActivity implements OnClickListener, OnItemClickListener{

	private TextView mTitle;
	private ImageView mBack;
	private RadioListAdapter mAdapter;
	
	private ListView mListView;
	
	private List<String> mListData;
	
	//当前的状态名称
	private String mSelectContent = "";
		
	@Override
	public DataResult doFetchData(DataResult result) throws Exception {
		// This screen starts no request, so there is nothing to fetch.
		return null;
	}

	@Override
	public void doProcessData(DataResult result) throws Exception {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_select_total);
		
		mBack = (ImageView) findViewById(R.id.iv_back);
		mBack.setOnClickListener(this);
		
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("选状态");
		
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);

		// Passed to RadioListAdapter below as the current value.
		mSelectContent = getIntent().getStringExtra("status_name");
		
		//List添加
		mListData = new ArrayList<String>();
		mListData.add("进行中");
		mListData.add("完成");
		
		mAdapter = new RadioListAdapter(this, mListData, mSelectContent);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLeaveScreen() {
	}

	@Override
	public void onIntoScreenEnd() {	
	}

	@Override
	public void onLeaveScreenEnd() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent it= new Intent();
		it.setClass(this, SignProjectActivity.class);
		// The label string itself is returned; for example, tapping the second row sends "完成".
		it.putExtra("status_title", mListData.get(position));
		setResult(RESULT_OK, it);
		finish();	
	}
	
}
