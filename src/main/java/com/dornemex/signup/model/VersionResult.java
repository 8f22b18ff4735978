/*
 * Holds version details as four strings with plain accessors. Unlike the other result classes
 * here, it does not extend BaseResult. It does no parsing or comparison, so version_number is only
 * text, and the caller must work out any ordering of versions.
 */
package com.dornemex.signup.model;

public class VersionResult {
	private String description;

	private String version_name;
	private String version_number;
	private String version_url;

	public String getDescription() {
		return description;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getVersion_number() {
		return version_number;
	}

	public String getVersion_url() {
		return version_url;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public void setVersion_number(String version_number) {
		this.version_number = version_number;
	}

	public void setVersion_url(String version_url) {
		this.version_url = version_url;
	}

}
