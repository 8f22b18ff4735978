/*
 * Plain bean with a getter and setter for every field, the shape JSON binders use to write and
 * read it; an unset id reads as 0 and unset strings as null.
 */
package com.dornemex.signup.model;

/**
 * A person who can be picked for @ or a message; written and read as JSON by Gson and Jackson.
 */
public class WeiboUser {

	private int id;
	private String name;
	private String realName;
	private String imgUrl;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRealName() {
		return realName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
