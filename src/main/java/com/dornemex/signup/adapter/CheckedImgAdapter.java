/*
 * Shows WeiboUser entries as picture-and-name tiles, loading each picture by URL through one
 * ImageLoader created in the constructor. setList replaces the shown list without notifying, and
 * getDynamicList returns that same list to the caller. Rows reuse their ViewHolder through the
 * view tag.
 */
package com.dornemex.signup.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.signup.R;
import com.dornemex.signup.image.ImageLoader;
import com.dornemex.signup.model.WeiboUser;
import com.dornemex.signup.utils.NLog;

import java.util.List;

/**
 * @descrip:微博选择的图片适配器
 */

public class CheckedImgAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoader mImageLoader;
	private List<WeiboUser> data;
	private int mFlag;
	private Handler mHandler;
	private List<WeiboUser> dynamicList;


	public CheckedImgAdapter(Context context, Handler handler, int flag) {
		super();
		mContext = context;
		this.mImageLoader = new ImageLoader(mContext);
		mHandler = handler;
		mFlag=flag;
	}

	public void setList(List<WeiboUser> list) {
		this.data=list;
	}

	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so rows are distinguished only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_add_file_img_item, null);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.page_img1);
			holder.name = (TextView) convertView.findViewById(R.id.page_name1);
			holder.bg = (LinearLayout) convertView.findViewById(R.id.page_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Alpha 200 out of 255 keeps the background roughly 78% opaque, and it is reapplied on
		// each bind.
		holder.bg.getBackground().setAlpha(200);

		// Set before any load so a reused tile drops the previous picture's background. Entries
		// without a URL keep only this placeholder.
		holder.pic.setBackgroundResource(R.drawable.img_initmage);
		if (data.get(position).getImgUrl()!=null){
			NLog.d("debug", "=====URLIMAGE=====:"+data.get(position).getImgUrl());
			mImageLoader.DisplayImage(data.get(position).getImgUrl(), holder.pic, false);
		}
		if (data!=null){
			holder.name.setText(data.get(position).getName());
		}
		return convertView;
	}

	public void setDynamicList(List<WeiboUser> dynamicList) {
		this.dynamicList = dynamicList;
	}

	/**
	 * Gives back the list passed to setList; the value stored by setDynamicList is not what this
	 * returns.
	 */
	public List<WeiboUser> getDynamicList() {
		return data;
	}

	static  class ViewHolder {
		String id;
		ImageView pic;
		TextView name;
		LinearLayout bg;
	}

}
