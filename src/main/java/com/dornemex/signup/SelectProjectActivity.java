/*
 * Lists the sign-in projects fetched from the server on start and returns the one the user picks
 * to the caller as a SignProjectsData under PAR_KEY. The fetch uses request type 1104: doFetchData
 * calls the API and sets statu 0 or 1, and doProcessData fills the adapter or shows a toast,
 * dismissing the progress dialog in both statu branches. The search icon logs an event and opens
 * SearchProjectActivity; the project it returns is forwarded as this activity's result in the same
 * way.
 */
package com.dornemex.signup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dornemex.signup.adapter.SignProjectsAdapter;
import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.common.Constants;
import com.dornemex.signup.model.SignProjectsData;
import com.dornemex.signup.model.SignProjectsResult;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 项目选择
 */
public class SelectProjectActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	/**
	 * Request code that onActivityResult matches to recognise the search screen's reply.
	 */
	private final int SELECT_REQUEST_CODE = 8100;
	private Context mContext;
	private ProgressDialog dialog;
	private ImageView mBack;
	private ImageView mSearch;
	private ListView mListView;
	private SignProjectsAdapter mAdapter;
	/**
	 * Extra key the caller reads the chosen project from; both the list tap and the search path
	 * use it.
	 */
	public static final String PAR_KEY = "com.dornemex.signup.par";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectproject);
		mContext = this;
		mBack = (ImageView) findViewById(R.id.org_back);
		mBack.setOnClickListener(this);

		mSearch = (ImageView) findViewById(R.id.project_search);
		mSearch.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.sign_search_result);
		mListView.setOnItemClickListener(this);
		mAdapter = new SignProjectsAdapter(this, 1);
		mListView.setAdapter(mAdapter);
		dialog = AndroidUtils.showDialog(this, "数据加载中，请稍等...");
		// Type 1104 is the case matched in both doFetchData and doProcessData.
		doConnection(1104);
	}

	@Override
	public DataResult doFetchData(DataResult result) throws Exception {
		SignUpAPI api = new SignUpAPI(this, true);
		DataResult re = result;
		switch (re.getType()) {
		case 1104:
			SignProjectsResult data_proj_org = api.getSignProjectsData(
					"getSigninProjects", "");
			if (data_proj_org != null) {
				re.setResult(data_proj_org);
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
		case 1104:
			switch (result.getStatu()) {
			case 0:
				SignProjectsResult data_result_proj_org = (SignProjectsResult) result
						.getResult();
				if (data_result_proj_org != null) {
					// Status 1 fills the list, -1 shows an unknown-error toast, and any other
					// value a fetch-failure toast; a null result only dismisses the dialog.
					if (data_result_proj_org.getStatus() == 1) {
						mAdapter.setList(data_result_proj_org.getData());
						mAdapter.notifyDataSetChanged();
					} else if (data_result_proj_org.getStatus() == -1) {
						Toast.makeText(this, "系统出现未知异常", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(this, "数据获取失败", Toast.LENGTH_LONG).show();
					}
				}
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.org_back:
			finish();
			break;
		case R.id.project_search:
			Map<String, String> eventMap = new HashMap<String, String>();
			eventMap.put("项目签到", "搜索项目");
			Constants.onEvent(mContext, "eventid_sign", eventMap);
			Intent it_search = new Intent();
			it_search.setClass(this, SearchProjectActivity.class);
			startActivityForResult(it_search, SELECT_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Any non-null data is forwarded whatever the resultCode, casting the "searchprojects"
		// extra to SignProjectsData and closing this screen as well.
		case SELECT_REQUEST_CODE:
			if (data != null) {
				Intent intent = new Intent();
				intent.putExtra(PAR_KEY,
						(SignProjectsData) data.getParcelableExtra("searchprojects"));
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The class names SignProjectActivity, but the intent is only passed to setResult, never
		// started.
		Intent intent = new Intent();
		intent.setClass(this, SignProjectActivity.class);
		// Builds a new SignProjectsData field by field from the tapped adapter item; a field added
		// to the model reaches the caller only if it is copied here too.
		SignProjectsData signProjectsData = new SignProjectsData();
		signProjectsData.setBizObjCode(mAdapter.getmDynamicList()
				.get(position).getBizObjCode());
		signProjectsData
				.setBizObjId(mAdapter.getmDynamicList().get(position).getBizObjId());
		signProjectsData.setBizObjName(mAdapter.getmDynamicList()
				.get(position).getBizObjName());
		signProjectsData.setBizObjType(mAdapter.getmDynamicList()
				.get(position).getBizObjType());
		signProjectsData.setBizObjTypeName(mAdapter.getmDynamicList()
				.get(position).getBizObjTypeName());
		signProjectsData.setCustomerManagerID(mAdapter.getmDynamicList()
				.get(position).getCustomerManagerID());
		signProjectsData.setCustomerManagerName(mAdapter.getmDynamicList()
				.get(position).getCustomerManagerName());
		signProjectsData
				.setID(mAdapter.getmDynamicList().get(position).getID());
		signProjectsData.setProjectManagerName(mAdapter.getmDynamicList()
				.get(position).getProjectManagerName());
		signProjectsData.setProjectManagerID(mAdapter.getmDynamicList()
				.get(position).getProjectManagerID());
		signProjectsData.setOrganName(mAdapter.getmDynamicList()
				.get(position).getOrganName());
		signProjectsData.setOrganID(mAdapter.getmDynamicList().get(position)
				.getOrganID());
		signProjectsData.setIsFavorite(mAdapter.getmDynamicList().get(position)
				.getIsFavorite());
		intent.putExtra(PAR_KEY, signProjectsData);
		setResult(RESULT_OK, intent);
		finish();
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
		// Back finishes the screen with no result; other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

}
