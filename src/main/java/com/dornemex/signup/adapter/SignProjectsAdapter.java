/*
 * Shows project entries as rows of name and code, reusing inflated rows through a Holder kept in
 * each view's tag. The constructor's flag sets the name color for all rows. setList swaps the
 * backing list without redrawing, so callers follow it with notifyDataSetChanged.
 */
package com.dornemex.signup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.signup.R;
import com.dornemex.signup.model.SignProjectsData;

import java.util.List;

public class SignProjectsAdapter extends BaseAdapter {

	private List<SignProjectsData> mDynamicList;
	private Context mContext;
	/**
	 * A value of 1 paints names black and 2 paints them green (#339900); other values leave the
	 * layout's own color.
	 */
	private int mFlag;

	private LayoutInflater inflater;
	private List<SignProjectsData> mList;

	public SignProjectsAdapter(Context context, int flag) {
		inflater = LayoutInflater.from(context);
		this.mContext = context;
		mFlag = flag;
	}

	@Override
	public int getCount() {
		// Reports zero rows until setList supplies a list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.sign_projects_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The color is set again on every bind, so recycled rows keep a consistent color for flag
		// 1 or 2.
		if (mFlag == 1) {
			holder.name.setTextColor(Color.parseColor("#000000"));
		} else if (mFlag == 2) {
			holder.name.setTextColor(Color.parseColor("#339900"));
		}

		holder.name.setText(mList.get(position).getBizObjName());
		holder.number.setText(mList.get(position).getBizObjCode());

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	/**
	 * Stores the list by reference and does not refresh the view.
	 */
	public void setList(List<SignProjectsData> list) {
		mList = list;
	}

	/**
	 * Returns the list last given to setList.
	 */
	public List<SignProjectsData> getmDynamicList() {
		return mList;
	}

	class Holder {
		TextView name;
		TextView number;
	}

}
