/*
 * Shows SearchData results as rows of address plus name, with a distance in metres underneath.
 * addDataList replaces the list without notifying, so the caller triggers the redraw. Each bind
 * also logs the adapter's stored coordinates next to the item's own.
 */
package com.dornemex.signup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.signup.R;
import com.dornemex.signup.model.SearchData;
import com.dornemex.signup.utils.NLog;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private List<SearchData> mCheckList;
	private Context mContext;
	private List<SearchData> mDynamicList;
	private long  mLatitudeE6,mLongitudeE6;


	public AddressAdapter(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Keeps the caller's list reference as it is, so later changes the caller makes to that list
	 * appear at the next redraw.
	 */
	public void addDataList(List<SearchData> list) {
		this.mCheckList=list;
	}

	@Override
	public int getCount() {
		return (mCheckList == null) ? 0 : mCheckList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCheckList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Unlike getCount, this does not treat a missing list as empty. It needs addDataList to have
	 * run with a non-null list.
	 */
	public int getTotalSize(){
		return mCheckList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_search_location_item, null);

			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Address first, joined to the name by a single space.
		holder.name.setText(mCheckList.get(position).getAddress()+" "+mCheckList.get(position).getName());
		NLog.i("debug"," 当前经纬度----- "+mLatitudeE6+"------"+mLongitudeE6+"-----"+mCheckList.get(position).getLatitudeE6()+","+mCheckList.get(position).getLongitudeE6());
		// The (int) cast truncates toward zero, so a distance of 152.9 is shown as "152m".
		holder.address.setText((int)mCheckList.get(position).getDistance()+"m");

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView address;
	}


	/**
	 * Returns the list the rows display, which is the one last passed to addDataList.
	 */
	public List<SearchData> getmDynamicList() {
		return mCheckList;
	}

}
