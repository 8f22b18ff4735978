/*
 * Carries a list of WorkHourUser plus a separate totalSize count. Nothing here ties totalSize to
 * data.size(), and totalSize reads 0 when unset.
 */
package com.dornemex.signup.model;

import java.util.List;

public class WorkHourUserResult extends BaseResult {

	private List<WorkHourUser> data;
	private int totalSize;

	public List<WorkHourUser> getData() {
		return data;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setData(List<WorkHourUser> data) {
		this.data = data;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

}
