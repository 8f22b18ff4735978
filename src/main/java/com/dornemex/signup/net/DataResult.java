/*
 * Carries one request through the asynchronous data path: the caller's request code and parameters
 * go in, and the fetch step fills in the returned object and a status code. The status codes (0,
 * 1, -1, 4) decide which listener callback receives the result, and the CONTENT_ codes identify
 * the kind of request.
 */
package com.dornemex.signup.net;

/**
 * 数据协议结果对象
 * 
 */
public class DataResult {

	/**
	 * 连接成功,但是数据不匹配
	 */
	public final static int STATU_NULL = 1;
	
	/**
	 * 正常
	 */
	public static int STATU_SUC = 0;
	
	/**
	 * 错误
	 */
	public final static int STATU_ERR = -1;
	
	// -------------------------------------------
	// 网络
	// -------------------------------------------
	/**
	 * 网络连接异常
	 * */
	public final static int STATU_NETWORK = 4;
	
	
	// -------------------------------------------
	// 协议
	// -------------------------------------------
	/**
	 * 官方版本
	 * */
	public final static int CONTENT_PHASE = 2001;
	
	/**
	 * 登录
	 * */
	public final static int CONTENT_LOGIN = 1001;
	
	/**
	 * 获取用户基本信息
	 * */
	public final static int CONTENT_GETUSERINFO = 1002;
	
	/**
	 * 检查更新
	 * */
	public final static int CONTENT_CHECK_VERSION = 1003;
	
	/**
	 * 首页加载签到列表
	 * */
	public final static int CONTENT_HOME_SIGNLIST = 1101;
	
	/**
	 * 当天签到
	 * */
	public final static int CONTENT_SUBMIT_DAYSIGN = 1102;
	
	/**
	 * 获取组织
	 * */
	public final static int CONTENT_GET_ORGAN = 1103;
	
	/**
	 * 获取签到项目
	 * */
	public final static int CONTENT_GET_SIGNPROJECTS = 1104;
	
	/**
	 * 获取用户类型
	 * */
	public final static int CONTENT_GET_USERTYPE = 1105;
	
	/**
	 * 项目签到
	 * */
	public final static int CONTENT_SUBMIT_PROJECTSIGN = 1106;
	
	/**
	 * 任务步骤查询
	 * */
	public final static int CONTENT_SELECT_PLANSTEP = 1107;
	
	/**
	 * 部门查询
	 * */
	public final static int CONTENT_DEPARTMENT_SEARCH = 1108;
	
	/**
	 * 人员查询
	 * */
	public final static int CONTENT_PERSON_SEARCH = 1109;
	
	/**
	 * 签到记录删除
	 * */
	public final static int CONTENT_HOME_SIGNLIST_DELETE = 1110;
	
	/**
	 * 查询当天签到详情
	 * */
	public final static int CONTENT_GET_SIGNIN_DETAIL = 1111;
	
	/**
	 * 开通微博
	 * */
	public final static int CONTENT_GET_WEIBOUSER = 1112;
	
	/**
	 * 发布微博
	 * */
	public final static int CONTENT_SEND_PUBLICWEIBO = 1113;
	
	/**
	 * 发送微博消息
	 * */
	public final static int CONTENT_SEND_WEIBOMESSAGE = 1114;
	
	/**
	 * 自动登录
	 * */
	public final static int CONTENT_SIGN_LOGIN = 1115;
	
	/**
	 * 请求类型 如： DataResult.CONTENT_LOGIN.
	 */
	private int type;

	/** 用户自定义参数 */
	private Object[] params;
	
	/** 返回信息 ,一般泛型为String */
	private Object result;
	/** 返回信息状态, 如：0正常,1空返回,-1出错,4网络异常 */
	private int statu;

	/**
	 * Holds the varargs given when the request was started; when it was started with the
	 * single-argument doConnection, this is null rather than an empty array.
	 */
	public Object[] getParams() {
		return params;
	}

	public Object getResult() {
		return result;
	}

	/**
	 * A new result starts at 0, the value of STATU_SUC. A result whose status the fetch step never
	 * sets therefore counts as a success.
	 */
	public int getStatu() {
		return statu;
	}

	public int getType() {
		return type;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public void setStatu(int statu) {
		this.statu = statu;
	}

	/**
	 * Marks a reply that arrived but did not match. Because 1 is neither -1 nor 4, such a result
	 * still goes to the processing callback, not the error one.
	 */
	public void setStatuNull() {
		this.statu = STATU_NULL;
	}

	public void setStatuSuc() {
		this.statu = STATU_SUC;
	}

	/**
	 * Set from the code passed to start the request; only codes above 0 ever start one.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
