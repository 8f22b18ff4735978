/*
 * Lists WeiboUser entries as rows with a checkbox, picture, name and real name, and reports each
 * checkbox toggle to the Handler given at construction. setList must be called before the list is
 * drawn. It creates mCheckStatus, keyed by row position, and pre-checks rows whose name matches an
 * entry of the static SelectIcrmUserActivity.select_list. getView reads that map for each row. A
 * click on a row flips its entry, updates its checkbox and posts a Message carrying the user in
 * obj and 1 or 2 in arg1 for checked or unchecked.
 */
package com.dornemex.signup.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.signup.R;
import com.dornemex.signup.SelectIcrmUserActivity;
import com.dornemex.signup.image.ImageLoader;
import com.dornemex.signup.model.WeiboUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IcrmUserAdapter extends BaseAdapter {
    private Context mContext;
    private List<WeiboUser> list;
    /**
     * Overwritten by every getView call, so it refers to the last bound row, not to a particular
     * one.
     */
    private ViewHolder holder;
    /**
     * Keys are positions in the current list, so the map stays valid only while that list's order
     * is unchanged.
     */
    private HashMap<Integer, Boolean> mCheckStatus;
    private final String tag = ContactAdapter.class.getSimpleName();
    private ImageLoader mImageLoader;
    private boolean mBusy = false;
    private List<WeiboUser> mDynamicList;
    private Handler mHandler;
    private int mFlag;

    public IcrmUserAdapter(Context context, Handler handler, int flag) {
        super();
        mContext = context;
        this.mImageLoader = new ImageLoader(mContext);
        mHandler = handler;
        mFlag = flag;
    }

    /**
     * Hands out the live map rather than a copy. Clicks made later are visible through it, but the
     * next setList swaps in a different map.
     */
    public Map<Integer, Boolean> getCheckedMap() {
        return mCheckStatus;
    }

    @Override
    public int getCount() {
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (list != null) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Throws on unboxing if no entry exists for this position. setList fills one for each
        // index, so it must have run with the same list first.
        final boolean checkStatus = mCheckStatus.get(position);
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_add_file_page_item, null);
            holder.page_cbox = (CheckBox) convertView.findViewById(R.id.page_cbox);
            holder.page_img = (ImageView) convertView.findViewById(R.id.page_img);
            holder.page_name = (TextView) convertView.findViewById(R.id.page_name);
            holder.page_nickname = (TextView) convertView.findViewById(R.id.page_nickname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reapplied on each bind because a reused row's checkbox keeps the state of the position
        // it showed before.
        holder.page_cbox.setChecked(checkStatus);
        // The placeholder background is reset here so a reused row does not keep the previous
        // user's background while the new image loads.
        holder.page_img.setBackgroundResource(R.drawable.img_initmage);
        String imgUrl = list.get(position).getImgUrl();
        if (!mBusy) {
            mImageLoader.DisplayImage(imgUrl, holder.page_img, false);
        } else {
            mImageLoader.DisplayImage(imgUrl, holder.page_img, false);
        }
        holder.page_name.setText(list.get(position).getName());
        holder.page_nickname.setText(list.get(position).getRealName());
        // Each bind attaches a fresh listener, so a recycled row's click acts on its current
        // position rather than the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // use the clicked row's holder and its current state
                ViewHolder clicked = (ViewHolder) v.getTag();
                // Uses the map, not checkStatus, because checkStatus was captured at bind time and
                // would be out of date after a click on this row.
                boolean checked = !mCheckStatus.get(position);
                clicked.page_cbox.setChecked(checked);
                mCheckStatus.put(position, checked);

                Message message = mHandler.obtainMessage();
                message.obj = list.get(position);
                // The checkbox was just set to the new value, so arg1 becomes 1 when the row ends
                // up checked and 2 when it ends up unchecked.
                if (clicked.page_cbox.isChecked()) {
                    message.arg1 = 1;
                } else {
                    message.arg1 = 2;
                }
                message.sendToTarget();
            }
        });
        return convertView;
    }

    class ViewHolder {
        CheckBox page_cbox;
        ImageView page_img;
        TextView page_name;
        TextView page_nickname;
    }

    public void setList(List<WeiboUser> list) {
        this.list = list;
        // Each call starts a new map, so toggles made on the previous list are dropped unless
        // select_list still holds them.
        mCheckStatus = new HashMap<Integer, Boolean>();
        int i, j;
        if (SelectIcrmUserActivity.select_list.size() > 0) {
            // list must be non-null; size() on null throws.
            for (i = 0; i < list.size(); i++) {
                for (j = 0; j < SelectIcrmUserActivity.select_list.size(); j++) {

                    // For select_list [A, B] and an item named B, j=0 writes false and j=1 writes
                    // true then breaks. The final value is true only if some selected name is
                    // equal, so duplicate names in the list are all pre-checked.
                    if (SelectIcrmUserActivity.select_list.get(j).getName().equals(list.get(i).getName())) {
                        Log.d("debug", "执行方法------" + list.get(i).getName());
                        mCheckStatus.put(i, true);
                        break;
                    } else {
                        mCheckStatus.put(i, false);
                    }

                }

            }

        } else {
            // When select_list is empty, each row starts unchecked.
            for (int z = 0; z < this.list.size(); z++) {
                mCheckStatus.put(z, false);
            }
        }
    }

    public void setmDynamicList(List<WeiboUser> mDynamicList) {
        this.mDynamicList = mDynamicList;
    }

    public List<WeiboUser> getmDynamicList() {
        return mDynamicList;
    }


}
