/*
 * Fetches the list of project phases as request 2001 and shows them in a single-choice list. The
 * phase whose name matches the caller's "phase_name" is preselected. doFetchData stores the
 * SignUpAPI result, and doProcessData picks the preselected index into currentID. It then sends
 * message 1 to mHandler, which builds a PhaseAdapter from mListData and currentID. Tapping a row
 * returns that phase's name under "phase_title" with RESULT_OK and closes the screen.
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
import android.widget.Toast;

import com.dornemex.signup.adapter.PhaseAdapter;
import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.model.ChancePhaseData;
import com.dornemex.signup.model.ChancePhaseResult;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.AndroidUtils;

import java.util.List;

public class SelectStageActivity extends BaseActivity implements OnClickListener, OnItemClickListener{

	private ImageView mBack;
	private PhaseAdapter mAdapter;
	
	private ListView mListView;
	
	private List<ChancePhaseData> mListData;
	
	private Handler mHandler;
	//选中的ID
	private int currentID = -1;
	
	//当前的阶段名称
	private String mSelectContent = "";
	
	//进度条
	private ProgressDialog dialog;
	
	@Override
	public DataResult doFetchData(DataResult result) throws Exception {
		switch(result.getType()){
		case 2001:
			SignUpAPI api = new SignUpAPI(this, true);
			ChancePhaseResult res = api.getPhaseList();
			if(res != null){
				result.setResult(res);
				// Statu 0 carries the result object; 1 marks a null API reply, which doProcessData
				// reports as a fetch failure.
				result.setStatu(0);
			} else
				result.setStatu(1);
			break;
		}
		return result;
	}

	@Override
	public void doProcessData(DataResult result) throws Exception {
		switch(result.getType()){
		case 2001:
			switch(result.getStatu()){
			case 0:
				ChancePhaseResult res = (ChancePhaseResult) result.getResult();
				// Only status 1 fills the list; -1 shows an error toast, and any other status
				// shows nothing but still closes the dialog.
				if(res.getStatus() == 1){
					mListData = res.getData();
					if(mListData != null){
						//匹配与上一个页面相同阶段名称的，默认选中
						if(!mSelectContent.equals("")){
							for(int i = 0; i<mListData.size(); i++){
								if(mSelectContent.equals(mListData.get(i).getPhaseName())){
									currentID = i;
									break;
								}
							}
						} else currentID = -1;
						// The adapter is built in the handler rather than here; mListData and
						// currentID carry the data across.
						mHandler.sendEmptyMessage(1);
					}
				} else{
					if(res.getStatus() == -1)
						Toast.makeText(this, "系统出现异常", Toast.LENGTH_LONG).show();
				}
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
		
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		
		//设置进度条
		dialog = AndroidUtils.showDialog(this, "数据加载中，请稍等...");
		
		mSelectContent = getIntent().getStringExtra("phase_name");
		
		doConnection(2001);
		
		// Assigned after doConnection(2001) starts, and doProcessData needs it non-null when it
		// sends message 1.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					// A new adapter is made on each message, so it always reflects the latest
					// mListData and currentID.
					mAdapter = new PhaseAdapter(SelectStageActivity.this, mListData, currentID);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
			
		};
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
		// Returns the name under "phase_title", a different key from the "phase_name" this screen
		// received.
		it.putExtra("phase_title", mListData.get(position).getPhaseName());
		setResult(RESULT_OK, it);
		finish();	
	}
	
}
