/*
 * Backs an expandable list of plan steps grouped by stage number. addDataList supplies two
 * parallel lists: the stage numbers that head the groups and, at the same index, the steps in each
 * stage. Group views show a stage label and child views show phase, step, dates and task through a
 * cached ViewHold. Both lists are read as they are, so changing them is seen at the next redraw.
 */
package com.dornemex.signup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.signup.R;
import com.dornemex.signup.model.PlanStepData;

import java.util.ArrayList;
import java.util.List;

public class PlanStepAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<Integer> mStageList;
    private ArrayList<List<PlanStepData>> mContentList;
    private List<PlanStepData> mDynamicList;

    public PlanStepAdapter(Context context, int offsetPosition) {
        this.mContext = context;
    }

    /**
     * contentList must have an entry at every index of grouplist, since getChildrenCount and
     * getChildView index it by group position.
     */
    public void addDataList(List<Integer> grouplist,
    		ArrayList<List<PlanStepData>> contentList) {
    	
        this.mContentList = contentList;
        this.mStageList = grouplist;
    }

    public PlanStepData getPlanStepData(int groupPosition, int childPosition) {
        return (PlanStepData) getChild(groupPosition, childPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return mContentList.get(groupPosition).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
    	
    	PlanStepData plandata = mContentList.get(groupPosition).get(childPosition);
    	ViewHold hold;
        if (convertView == null) {
        	
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.plan_item, null);
        	
        	hold = new ViewHold();
        	hold.background = (LinearLayout)convertView.findViewById(R.id.plan_item);
        	hold.stage = (TextView)convertView.findViewById(R.id.plan_item_state);
        	hold.step = (TextView)convertView.findViewById(R.id.plan_item_step);
        	hold.start = (TextView)convertView.findViewById(R.id.plan_item_start);
        	hold.end = (TextView)convertView.findViewById(R.id.plan_item_end);
        	hold.content = (TextView)convertView.findViewById(R.id.plan_item_content);
        	convertView.setTag(hold);
        }else{
        	hold = (ViewHold)convertView.getTag();
        }
        
        hold.stage.setText(plandata.getPhaseName());
        hold.step.setText(" ― "+plandata.getStepName());
        hold.start.setText(plandata.getPlanBeginDate());
        hold.end.setText(" ― "+plandata.getPlanEndDate());
        hold.content.setText(plandata.getTask());
        
        hold.background.setBackgroundResource(R.drawable.plan_background);
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // The null check covers only the outer list; each group's entry must be a non-null list.
        return mContentList == null ? 0 : mContentList.get(groupPosition).size();
    }
    public int getExpandCount() {
        return  mStageList.size();
    }
    public Object getGroup(int groupPosition) {
        // Copies the whole list into an array on each call to get one element.
        return mStageList.toArray()[groupPosition];
    }

    public int getGroupCount() {
        return mStageList == null ? 0 : mStageList.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The stage number becomes the label, for example 3 is shown as "第3期".
        String schedule = getGroup(groupPosition).toString();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.plan_task_group, null);
        }
        TextView ttv =  (TextView) convertView
                .findViewById(R.id.plan_task_group_scheduleTitle);
        ttv.setText("第"+schedule+"期");
        return convertView;
    }


    public boolean hasStableIds() {
        // Ids are positions, so they change whenever the lists do.
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    private class ViewHold{
    	LinearLayout background;
    	TextView stage;
    	TextView step;
    	TextView start;
    	TextView end;
    	TextView content;
    }
    
}
