/*
 * Feeds a list view with rows that each show one name. A name comes from a WorkHourGroup item (its
 * group name) or a WorkHourUser item (its real name), chosen by a flag set with each data load.
 * addDataList either replaces the backing list or appends to it, and getView reads that same list
 * by position.
 */
package com.dornemex.signup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.signup.R;
import com.dornemex.signup.model.WorkHourGroup;
import com.dornemex.signup.model.WorkHourUser;

import java.util.List;

public class WorkHourAdapter extends BaseAdapter {
	private Context mContext;
	private List mCheckList;
	private int mFlag;
	private int mTotalCount;

	public WorkHourAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Replaces the list when isRefresh is true and appends otherwise, so appending needs a list
	 * already set by an earlier refresh or setDynamicList. The list passed on refresh is kept by
	 * reference, so later appends also grow the caller's list. Nothing here calls
	 * notifyDataSetChanged; the caller must do that for the view to redraw.
	 */
	public void addDataList(List list, boolean isRefresh, int flag) {
		this.mFlag = flag;
		if (isRefresh) {
			mCheckList = list;
		} else {
			mCheckList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mCheckList == null ? 0 : mCheckList.size();
	}

	public List getDynamicList() {
		return mCheckList;
	}

	@Override
	public Object getItem(int position) {
		return mCheckList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	public int getTotalSize() {
		return mCheckList == null ? 0 : mCheckList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		// Rows are recycled: a row is inflated only when no old view is offered, and the ViewHold
		// tag skips the findViewById lookup on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.workhour_listitem, null);
			holder = new ViewHold();
			holder.objectname = (TextView) convertView
					.findViewById(R.id.object_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		// flag 1: department list, flag 2: person list
		if (mFlag == 1) {
			holder.objectname
					.setText(((WorkHourGroup) mCheckList.get(position))
							.getGroupName());
		} else if (mFlag == 2) {
			holder.objectname
					.setText(((WorkHourUser) mCheckList.get(position))
							.getRealName());
		}
		return convertView;
	}

	public void setDynamicList(List list) {
		this.mCheckList = list;
	}

	private class ViewHold {
		TextView objectname;
	}

}
