/*
 * Carries a list of WorkHourGroup plus a separate totalSize count. Nothing here ties totalSize to
 * data.size(), and totalSize reads 0 when unset.
 */
package com.dornemex.signup.model;

import java.util.List;

public class WorkHourGroupResult extends BaseResult {

	private List<WorkHourGroup> data;
	private int totalSize;

	public List<WorkHourGroup> getData() {
		return data;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setData(List<WorkHourGroup> data) {
		this.data = data;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

}
