/*
 * Carries a list of WeiboUser as the data of a BaseResult, along with a separate keyWord string.
 * Both stay null until set.
 */
package com.dornemex.signup.model;

import java.util.List;

public class WeiboUserResult extends BaseResult {

	private List<WeiboUser> data;
	private String keyWord;

	public List<WeiboUser> getData() {
		return data;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setData(List<WeiboUser> data) {
		this.data = data;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

}
