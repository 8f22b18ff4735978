/*
 * Shows a list of strings with a single-choice look, putting a check image on every row whose text
 * equals mName. It reuses the phase item layout and keeps the row views in a Holder stored as the
 * view's tag.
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

import java.util.ArrayList;
import java.util.List;

public class RadioListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context mContext;
	private List<String> mList;
	/**
	 * The selected value, matched by equals; when it is null, no row is marked.
	 */
	private String mName;
	
	public RadioListAdapter(Context context, List<String> list, String name)
	{
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		this.mName = name;
	}
	
	@Override
	public int getCount() {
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
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView==null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.crm_phase_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.crm_phase_item_text);
			holder.img = (ImageView)convertView.findViewById(R.id.crm_phase_item_img);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// Each element must be non-null because equals is called on it; duplicate values equal to
		// mName are all marked.
		if(mList.get(position).equals(mName)){
			holder.img.setVisibility(View.VISIBLE);
		}else
		{
			holder.img.setVisibility(View.GONE);
		}
		holder.title.setText(mList.get(position));
		return convertView;
	}
	
	class Holder{
		ImageView img;
		TextView title;
	}
	
	
	  /**
	   * Replaces the data without refreshing the view; notifyDataSetChanged must be called
	   * afterwards.
	   */
	  public void setList(ArrayList<String> list) {
	        this.mList = list;
  }
	 

}
