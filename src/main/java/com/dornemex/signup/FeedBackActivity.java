/*
 * Sends feedback text. A click with non-empty text shows a progress dialog and starts request
 * 1113. doFetchData posts the text through SignUpAPI.sendMsg with an empty second argument, and
 * doProcessData reacts to the server status. The dialog field is shared between onClick and both
 * callbacks, and each callback dismisses it.
 */
package com.dornemex.signup;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.model.BaseResult;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.AndroidUtils;

/**
 * 意见反馈：用SignUpAPI.sendMsg发送所填内容，成功后提示并关闭。
 */
public class FeedBackActivity extends BaseActivity implements OnClickListener {

	private EditText mEdit;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_feedback);
		mEdit = (EditText) findViewById(R.id.feedback_edit);
		findViewById(R.id.feedback_send).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Only an exactly empty string is rejected; whitespace-only text is still sent.
		if (!mEdit.getText().toString().equals("")) {
			dialog = AndroidUtils.showDialog(this, "数据加载中，请稍等...");
			doConnection(1113);
		} else {
			Toast.makeText(this, "请输入发送内容", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public DataResult doFetchData(DataResult result) throws Exception {
		BaseResult baseResult = new SignUpAPI(this, true).sendMsg(mEdit.getText().toString(), "");
		// A null answer sets status 1 and no result, so doProcessData only dismisses the dialog
		// and returns.
		if (baseResult != null) {
			result.setResult(baseResult);
			result.setStatu(0);
		} else {
			result.setStatu(1);
		}
		return result;
	}

	@Override
	public void doProcessData(DataResult result) {
		dialog.dismiss();
		BaseResult baseResult = (BaseResult) result.getResult();
		if (baseResult == null) {
			return;
		}
		// Status 1 closes the screen; -1 and any other status keep it open so the text can be sent
		// again.
		if (baseResult.getStatus() == 1) {
			Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();
			finish();
		} else if (baseResult.getStatus() == -1) {
			Toast.makeText(this, "系统出现未知异常", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "数据获取失败", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void doErrorData(DataResult result) throws Exception {
		dialog.dismiss();
		super.doErrorData(result);
	}
}
