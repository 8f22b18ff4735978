/*
 * Runs one data request at a time on a background thread and hands the result back on the UI
 * thread. doConnection stores the request code and starts an AsyncDataTask. The task wraps the
 * code and parameters in a DataResult for the listener's doFetchData, then routes it to
 * doErrorData or doProcessData by status. mTask is the shared slot that blocks a second start.
 */
package com.dornemex.signup.net;

import android.os.AsyncTask;

import com.dornemex.signup.utils.NLog;

import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 异步执行
 * 
 */
public class DataTask {

	/** 异步任务 */
	private AsyncDataTask mTask;

	/** 连接类型 */
	private int mConnectionType;

	/** 数据监听 */
	private OnDataListener mDataListener;

	/**
	 * 销毁异步对象
	 */
	public void disConnection() {

		// The code is reset to 0 and the task cancelled only when it has not finished; in both
		// branches the slot is cleared so a new request can start.
		if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
			mConnectionType = 0;
			mTask.cancel(true);
			NLog.e("disConnection : ", "销毁异步任务对象！");
			mTask = null;
		} else {
			mTask = null;
		}
	}

	public void doConnection(int connectionType) {
		// Passing null here sends a null array through execute, so doInBackground receives null
		// params.
		doConnection(connectionType, null);
	}

	/**
	 * 开启异步任务
	 * 
	 * @param type
	 *            连接类型
	 * @param params
	 *            自定义参数
	 */
	public void doConnection(int type, Object... params) {

		// A call while a task is still held, or a code of 0 or less, only logs and starts nothing.
		if (mTask == null && type > 0) {
			// 设置连接类型
			mConnectionType = type;
			// 实例任务对象
			mTask = new AsyncDataTask();
			// 执行任务
			mTask.execute(params);
		} else {
			NLog.e("AsyncDataTask : ", "doConnection 开启异步任务异常！");
		}
	}

	public void setDataListener(OnDataListener listener) {
		mDataListener = listener;
	}

	/**
	 * 异步任务
	 */
	class AsyncDataTask extends AsyncTask<Object, Void, DataResult> {

		@Override
		protected DataResult doInBackground(Object... params) {

			DataResult result = new DataResult();
			result.setType(mConnectionType);
			result.setParams(params);

			try {
				// If the listener throws, the result built above is kept and only its status is
				// overwritten. An unset listener also fails here and ends as STATU_ERR.
				result = mDataListener.doFetchData(result);
			} catch (Exception exception) {
				exception.printStackTrace();
				if (exception instanceof SocketException  ||
						exception instanceof ConnectTimeoutException || 
						exception instanceof UnknownHostException) {
					result.setStatu(DataResult.STATU_NETWORK);
				} else {
					result.setStatu(DataResult.STATU_ERR);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			// This runs on the UI thread. The task slot is freed first, so the listener can start
			// the next request; exceptions from the listener are swallowed.
			disConnection();
			try {
				if (mDataListener != null) {
					// Only -1 and 4 count as errors; 0, 1 and any other status go to
					// doProcessData.
					if (result.getStatu() == DataResult.STATU_NETWORK || result.getStatu() == DataResult.STATU_ERR) {
						mDataListener.doErrorData(result);
					} else {
						mDataListener.doProcessData(result);
					}
				} else {
					NLog.e("AsyncDataTask : ", "IDataListener为空,请设置.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
