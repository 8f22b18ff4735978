/*
 * Shows a list of ChanceActiveData as rows holding each item's activity name, with an image
 * visible only on the row whose position equals currentID. Each row's Holder is stored as its tag,
 * so recycled rows skip findViewById. setList only swaps the list, so the caller must call
 * notifyDataSetChanged afterwards for the rows to redraw.
 */
package com.dornemex.signup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.signup.R;
import com.dornemex.signup.model.ChanceActiveData;

import java.util.List;

public class ActiveAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List<ChanceActiveData> mList;
	Context context;
	/**
	 * Compared with row positions, not with any item id. The default -1 matches no position, so no
	 * row shows the image.
	 */
	int currentID = -1;

	public ActiveAdapter(Context context, List<ChanceActiveData> mList, int currentID) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.mList = mList;
		this.currentID = currentID;
	}

	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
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
		Holder h = null;
		if (convertView == null) {
			h = new Holder();
			// With a null parent, the layout_ attributes on the item layout's root are ignored.
			convertView = inflater.inflate(R.layout.sign_in_active_item, null);
			h.title = (TextView) convertView.findViewById(R.id.sign_in_active_item_title);
			h.img = (ImageView) convertView.findViewById(R.id.sign_in_active_item_img);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		
		// Both branches are needed because a recycled row keeps whatever visibility its previous
		// position left.
		if (position == currentID) {
			h.img.setVisibility(View.VISIBLE);
		} else {
			h.img.setVisibility(View.GONE);
		}
		h.title.setText(mList.get(position).getActivityName());
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setList(List<ChanceActiveData> mList) {
		this.mList = mList;
	}

	class Holder {
		TextView title;
		ImageView img;
	}
}
