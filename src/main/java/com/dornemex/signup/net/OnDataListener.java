package com.dornemex.signup.net;

/**
 * 数据接口监听
 * 
 */
public interface OnDataListener {

	/**
	 * 出错通知
	 */
	void doErrorData(DataResult result) throws Exception;

	/**
	 * 获取数据
	 */
	DataResult doFetchData(DataResult result) throws Exception;

	/**
	 * 处理数据
	 */
	void doProcessData(DataResult result) throws Exception;

}
