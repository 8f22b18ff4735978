/*
 * Parses JSON text as a JSONObject; the extra fields keep their defaults after construction.
 */
package com.dornemex.signup.net;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectEx extends JSONObject {
	public String msg;
	public boolean hasError;

	String error_code, type;

	public JsonObjectEx(String source) throws JSONException {
		super(source);
	}

}
