/*
 * Keeps the current user's session fields in one object that callers share through getInstance.
 * The instance is created once when the class loads. The fields are public as well as having
 * setters, so a write from any caller is seen by every other holder of that instance.
 */
package com.dornemex.signup.model;

public class User {

	/**
	 * The default constructor is still public, so new User() yields a separate object that
	 * getInstance never returns.
	 */
	static User user = new User();

	public String session_id;
	public String imei_num;
	public String realname;
	public String expire_time;
	public String flag;
	public String user_name;
	public String employee_code;

	public static User getInstance() {
		return user;
	}

	public String getEmployee_code() {
		return employee_code;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public String getFlag() {
		return flag;
	}

	public String getImei_num() {
		return imei_num;
	}

	public String getRealname() {
		return realname;
	}

	public String getSession_id() {
		return session_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setEmployee_code(String employee_code) {
		this.employee_code = employee_code;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setImei_num(String imei_num) {
		this.imei_num = imei_num;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

}
