/*
 * Loads the plan steps for the business object whose id arrives as "bizObjId", groups them by
 * stage in an expandable list, and hands the tapped step back to the caller. onCreate builds the
 * list, adapter and progress dialog, then starts request 1107. That request is fetched through
 * SignUpAPI in doFetchData and turned into groups and child lists in doProcessData, which also
 * closes the dialog. Groups stay open because a collapse is undone at once. Tapping a child
 * returns that step under "project_plan" with RESULT_OK.
 */
package com.dornemex.signup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.dornemex.signup.adapter.PlanStepAdapter;
import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.model.PlanStepData;
import com.dornemex.signup.model.PlanStepResult;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectProjectPlanActivity extends BaseActivity implements OnClickListener,
		OnChildClickListener, OnGroupCollapseListener {
	private String mBizObjId;
	private int mDisplayWidth;
	private ExpandableListView mListView;
	private PlanStepAdapter mAdapter;

	private ImageView mBack;
	// 进度条
	private ProgressDialog dialog;

	@Override
	public DataResult doFetchData(DataResult result) throws Exception {
		// 1107 is the only request type this screen handles; any other type is returned unchanged.
		switch (result.getType()) {
		case 1107:
			SignUpAPI api = new SignUpAPI(this, true);
			PlanStepResult res = api.getProjectPlanStepData(mBizObjId);
			if (res != null) {
				result.setResult(res);
				// Statu 0 means a result object exists; 1 means the API gave null, which
				// doProcessData shows as a fetch failure.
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
	public void doProcessData(DataResult result) throws Exception {
		switch (result.getType()) {
		case 1107:
			switch (result.getStatu()) {
			case 0:
				PlanStepResult res = (PlanStepResult) result.getResult();
				if (res != null) {
					// Server status 1 is success, -1 gives an unknown-error toast, and any other
					// value gives a generic failure toast.
					if (res.getStatus() == 1) {
						// 阶段
						List<Integer> list = new ArrayList<Integer>();
						// Gathers the stage of each step in server order, so that the group list
						// can be built from it.
						for (int i = 0; i < res.getData().size(); i++) {
							list.add(res.getData().get(i).getStage());
						}

						// 处理加入集合
						List<Integer> groupList = new ArrayList<Integer>();
						// Removes repeats but keeps first-seen order; for example, stages [2, 1,
						// 2, 3] give the groups [2, 1, 3].
						for (Integer b : list) {
							if (!groupList.contains(b)) {
								groupList.add(b);
							}
						}

						// 过程
						List<PlanStepData> planList = res.getData();
						ArrayList<List<PlanStepData>> childList = new ArrayList<List<PlanStepData>>();

						// Child list i holds the steps of group i in server order; with the stages
						// above, group 2 gets steps 0 and 2, group 1 gets step 1, and group 3 gets
						// step 3.
						for (int i = 0; i < groupList.size(); i++) {
							List<PlanStepData> plandata = new ArrayList<PlanStepData>();
							for (int j = 0; j < planList.size(); j++) {
								if (groupList.get(i) == planList.get(j).getStage()) {
									plandata.add(planList.get(j));
								}
							}
							childList.add(plandata);
						}

						// Logged before addDataList, so it reports the group count from before
						// this load.
						Log.e("debug", "ListView中的条数:" + mAdapter.getGroupCount());

						// 数据加加到Adapter中
						mAdapter.addDataList(groupList, childList);
						mAdapter.notifyDataSetChanged();

						// 默认展开
						for (int i = 0; i < mAdapter.getExpandCount(); i++) {
							mListView.expandGroup(i);
						}
					} else if (res.getStatus() == -1) {
						Toast.makeText(this, "系统出现未知异常", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, "数据获取失败", Toast.LENGTH_LONG).show();
					}
				}
				// Reached for every server status, and also when the result object is null, so the
				// dialog closes in each case.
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
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		PlanStepData data = new PlanStepData();
		// Looks up the tapped step by its group and child position in the adapter's data.
		data = mAdapter.getPlanStepData(groupPosition, childPosition);
		Intent it = new Intent();
		// putExtra only compiles if PlanStepData is Parcelable or Serializable.
		it.putExtra("project_plan", data);
		setResult(RESULT_OK, it);
		finish();
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plan_back_img:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_project_step);

		mBack = (ImageView) findViewById(R.id.plan_back_img);
		mBack.setOnClickListener(this);

		// Read before doConnection because doFetchData sends this id to the API.
		mBizObjId = getIntent().getStringExtra("bizObjId");

		// 获取屏幕宽度
		mDisplayWidth = getWindowManager().getDefaultDisplay().getWidth();

		mListView = (ExpandableListView) findViewById(R.id.plan_step_listview);
		mListView.setOnChildClickListener(this);
		mListView.setOnGroupCollapseListener(this);

		// The adapter receives the screen width measured above.
		mAdapter = new PlanStepAdapter(this, mDisplayWidth);
		mListView.setAdapter(mAdapter);

		// 设置进度条
		dialog = AndroidUtils.showDialog(this, "数据加载中，请稍等...");

		// Started last, once mAdapter, mListView and dialog exist, since doProcessData uses all
		// three.
		doConnection(1107);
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

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes without calling setResult, so the caller gets RESULT_CANCELED.
			finish();
			return true;
		}

		return false;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// Re-expanding at once keeps every group permanently open.
		mListView.expandGroup(groupPosition);
	}

}
