/*
 * Shows a list of phase names and puts a check image on the single row whose position equals
 * currentID. Rows are recycled through a Holder kept as the view's tag.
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
import com.dornemex.signup.model.ChancePhaseData;

import java.util.List;

public class PhaseAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	Context context;
	List<ChancePhaseData> mList;
	/**
	 * Position of the marked row; -1 matches no position, so no row is marked.
	 */
	int currentID = -1;
	
	public PhaseAdapter(Context context, List<ChancePhaseData> list, int currentID)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.mList = list;
		this.currentID = currentID;
	}
	
	@Override
	public int getCount() {
		// A null list is shown as empty.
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
		if(position == currentID){
			holder.img.setVisibility(View.VISIBLE);
		}else
		{
			holder.img.setVisibility(View.GONE);
		}
		// Each element must be non-null, since its phase name is read directly.
		holder.title.setText(mList.get(position).getPhaseName());
		return convertView;
	}
	
	class Holder{
		ImageView img;
		TextView title;
	}
	
	
	  /**
	   * Swaps the data without refreshing the view; the caller must call notifyDataSetChanged.
	   */
	  public void setList(List<ChancePhaseData> list) {
	        this.mList = list;
    }
	 

}
