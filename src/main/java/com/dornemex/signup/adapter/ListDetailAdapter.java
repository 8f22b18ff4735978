/*
 * Lists one person's individual sign-ins for the day, reusing the parent's paging and request flow
 * with the "getSigninList" mode. getView fills each row from a view map stored on the row, shows
 * the project name only when the row has one, picks the icon from "type", and opens a map screen
 * for the sign-in place when the row is tapped.
 */
package com.dornemex.signup.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.signup.MapShowActivity;
import com.dornemex.signup.R;
import com.dornemex.signup.utils.ViewUtil;

import java.util.Date;
import java.util.Map;

public class ListDetailAdapter extends ListAdapter {

    /**
     * Holds the name view of the row being bound; getView sets it before getProjectNameNumber
     * runs, and that method needs it.
     */
    TextView mShowName;

    public ListDetailAdapter(Context context, Date date) {
        super(context, date);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(myContext).inflate(R.layout.list_detail_item, null);
            String[] propName = {"time", "place", "projectNameNumber" };
            int[] viewIds = {R.id.listitem_time, R.id.listitem_place,R.id.listitem_showname};
            // The view map built here is kept as the row's tag and read back below through getTag.
            ViewUtil.setupViewMap(convertView, propName, viewIds);
        }
       mShowName = (TextView)convertView.findViewById(R.id.listitem_showname);
        final Map map = dataList.get(position);
        // The time is cached in the row map, so it is computed only on a row's first bind. The
        // project name is built on every bind, because building it also shows or hides this
        // row's name view.
        if (map.get("time") == null) {
            map.put("time", subTime(map.get("signinDate")));
        }
        
        map.put("projectNameNumber", getProjectNameNumber(map));
        
        convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent mIntent = new Intent();
		        mIntent.setClass(myContext, MapShowActivity.class);
		        // The row must have latitude, longitude and place entries, because toString is
		        // called on each of them.
		        mIntent.putExtra("lat", map.get("latitude").toString());
		        mIntent.putExtra("lon", map.get("longitude").toString());
		        mIntent.putExtra("address", map.get("place").toString());
		        myContext.startActivity(mIntent);
			}
		});

        Map viewMap = (Map) convertView.getTag();
        ViewUtil.setViewValueByViewMap(viewMap, map);
        
        ImageView signImage =  (ImageView)convertView.findViewById(R.id.listItemImg);
        // Type "1" gives the usual icon and any other value gives the project icon; a missing type
        // leaves whatever icon the recycled view already had.
        if(map.get("type") != null){
	        if("1".equals(map.get("type").toString())){
	          signImage.setImageResource(R.drawable.signup_sign_usual);
	        }else{
	        	signImage.setImageResource(R.drawable.signup_sign_project);
	        }
        }
        
        return convertView;
    }
    
    /**
     * Returns the project name, or "" when it is null or the string "null", and shows or hides the
     * shared name view to match.
     */
    private String getProjectNameNumber(Map map) {
        StringBuffer detail = new StringBuffer();
        if (isNotNull(map.get("projectName"))) {
            detail.append(map.get("projectName"));
            mShowName.setVisibility(View.VISIBLE);
        }else{
        	mShowName.setVisibility(View.GONE);
        }
        return detail.toString();
    }
    @Override
    protected String getMode() {
            return "getSigninList";
    }
}
