package com.dornemex.signup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.signup.R;

import java.util.List;
import java.util.Map;

/**
 * Lists past searches, each a map with "kSearchString" and "kSearchCount".
 */
public class HistoryAdapter extends BaseAdapter {
	private Context mContext;
	
	private List<Map<String, String>> mHistoryList;

	public HistoryAdapter(Context context) {
		super();
		mContext = context;
	}

	public void addDataList(List<Map<String, String>> list) {
		this.mHistoryList=list;
	}

	@Override
	public int getCount() {
		return (mHistoryList == null) ? 0 : mHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the raw stored string, as getView shows it.
	 */
	public String getSearchString(int index){
		return mHistoryList.get(index).get("kSearchString");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sign_in_history_item, null);

			holder = new ViewHold();

			holder.searchName = (TextView) convertView.findViewById(R.id.searchName);
			holder.searchCount = (TextView) convertView.findViewById(R.id.searchCount);

			convertView.setTag(holder);

		} else {
			holder = (ViewHold) convertView.getTag();
		}
		
		Map<String, String> mapData=mHistoryList.get(position);
		String name=mapData.get("kSearchString");
		holder.searchName.setText(name);
		// The 约 prefix presents the stored count as an approximate figure.
		holder.searchCount.setText("约"+mapData.get("kSearchCount"));
		return convertView;
	}
	
	private class ViewHold {
		TextView searchName;
		TextView searchCount;
	}



}
