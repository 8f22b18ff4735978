/*
 * Offers a fixed choice of person-day amounts from "0.25" to "1" and makes no network request.
 * doFetchData returns null and doProcessData does nothing. onCreate titles the shared
 * activity_select_total layout, fills the list, and passes the caller's "time_name" to
 * RadioListAdapter as the current choice. Tapping a row returns that value as text under
 * "time_title" with RESULT_OK, and the back button or back key closes the screen with no result.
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

public class SelectTimeActivity extends BaseActivity implements OnClickListener, OnItemClickListener{

	private TextView mTitle;
	private ImageView mBack;
	private RadioListAdapter mAdapter;
	
	private ListView mListView;
	
	private List<String> mListData;
	
	//当前选中的人天数
	private String mSelectContent = "";
		
	@Override
	public DataResult doFetchData(DataResult result) throws Exception {
		// No request is ever made here, so nothing is fetched.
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
		mTitle.setText("选人天");
		
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		
		// Handed to RadioListAdapter below as the current value.
		mSelectContent = getIntent().getStringExtra("time_name");
		
		//List添加
		mListData = new ArrayList<String>();
		mListData.add("0.25");
		mListData.add("0.5");
		mListData.add("0.75");
		mListData.add("1");
		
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
		// The caller gets the text, not a number; for example, tapping the third row returns
		// "0.75".
		it.putExtra("time_title", mListData.get(position));
		setResult(RESULT_OK, it);
		finish();	
	}
	
}
