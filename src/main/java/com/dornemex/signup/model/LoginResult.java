/*
 * Plain holder for the fields of a login response, each kept as a String and reached only through
 * getters and setters. Unlike the other result types it does not extend BaseResult, so it carries
 * its own error_code and msg.
 */
package com.dornemex.signup.model;

public class LoginResult{
	/**
	 * A String, not a number, so callers must compare it by string value.
	 */
	private String error_code;
	/**
	 * Kept unparsed as text, so any time arithmetic has to parse it first.
	 */
	private String expire_time;
	private String id;
	/**
	 * Held as a String like every other field here, so it is not parsed or checked as a flag.
	 */
	private String if_setstaticpswd;
	private String login_time;//返回的登录时间
	private String msg;
	private String realname;
	private String secret;
	private String session_id;
	private String user_id;
	private String user_name;
	/**
	 * The snake_case getter and setter names mirror the field names exactly.
	 */
	public String getError_code() {
		return error_code;
	}
	public String getExpire_time() {
		return expire_time;
	}
	public String getId() {
		return id;
	}
	public String getIf_setstaticpswd() {
		return if_setstaticpswd;
	}
	public String getLogin_time() {
		return login_time;
	}
	public String getMsg() {
		return msg;
	}
	public String getRealname() {
		return realname;
	}
	public String getSecret() {
		return secret;
	}
	public String getSession_id() {
		return session_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIf_setstaticpswd(String if_setstaticpswd) {
		this.if_setstaticpswd = if_setstaticpswd;
	}
	public void setLogin_time(String login_time) {
		this.login_time = login_time;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
