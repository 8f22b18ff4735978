/*
 * Shows a paged list of per-person sign-in summaries for one day and fetches each page through a
 * shared DataTask. loadData checks the isReady and isAllLoaded flags, advances curPage and starts
 * the request. The task then calls back doFetchData, which builds the request from mode, date,
 * page and size and parses the JSON reply. doProcessData appends the rows and may mark the end of
 * the data, while doErrorData rolls the page back. reLoad resets the flags, rows and page so
 * loading starts again from page one. Subclasses change the request by overriding getMode and the
 * row layout by overriding getView.
 */
package com.dornemex.signup.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornemex.signup.ListDetailActivity;
import com.dornemex.signup.R;
import com.dornemex.signup.common.Constants;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.net.DataTask;
import com.dornemex.signup.net.OnDataListener;
import com.dornemex.signup.utils.AndroidUtils;
import com.dornemex.signup.utils.JSONHelper;
import com.dornemex.signup.utils.NLog;
import com.dornemex.signup.utils.ReqUtil;
import com.dornemex.signup.utils.ViewUtil;
import com.dornemex.signup.widget.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListAdapter extends BaseAdapter implements OnDataListener {
    /**
     * Used for inflating rows, showing toasts and dialogs, starting activities and sending
     * requests.
     */
    protected Context myContext;
    /**
     * Rows loaded so far, in page order; each row is a raw map from the JSON reply, and getView
     * adds extra keys to it.
     */
    protected List<Map> dataList = new ArrayList<Map>();
    /**
     * The day being shown; it is sent as yyyy-MM-dd through sdf and passed on to the detail
     * screen.
     */
    protected Date myDate;
    /**
     * Number of the last page requested; 0 means none yet, so the first request asks for page 1.
     */
    protected int curPage = 0;
    protected int pageSize = 10;
    protected Boolean isReady = true;
    protected Boolean isAllLoaded = false;
    protected ProgressDialog dialog;
    protected DataTask dataTask;
    protected SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    protected MyListView myListView = null;

    public void setMyListView(MyListView myListView) {
        this.myListView = myListView;
    }

    public ListAdapter(Context context, Date date) {
        this.myContext = context;
        this.myDate = date;
    }

    /**
     * Drops the first ten characters of the value, so a string of exactly ten characters gives ""
     * and a shorter one throws.
     */
    protected String subTime(Object time){
        if (time == null) return "";
        NLog.d("debug", "===测试===="+time.toString());
        return time.toString().substring(10);
    }

    /**
     * 次数为0时显示未签到，否则显示最早、最晚签到时间和签到次数
     * @param map
     * @return
     */
    private String getDetail(Map map){
        StringBuffer detail = new StringBuffer();
        // Every row must have a "count" entry, since toString is called on it without a null
        // check.
        if ("0".equals(map.get("count").toString())) {
            detail.append("未签到") ;
        }else{
            detail.append(" 最早").append(subTime(map.get("minTime")));
            detail.append(" 最晚").append(subTime(map.get("maxTime")));
            detail.append(" 共").append(map.get("count")).append("次");
        }
        return detail.toString();
    }


    /**
     * Picks the icon from both counts: for example usualCount 2 and projectCount 0 gives the usual
     * icon; any other mix without a positive count gives the none icon.
     */
    private int getSignType(Map map){
        int usualCount = Integer.valueOf(map.get("usualCount").toString());
        int projectCount = Integer.valueOf(map.get("projectCount").toString());
        int res;
        if (usualCount > 0 && projectCount > 0) {
            res = R.drawable.signup_sign_both;
        } else if (usualCount > 0 && projectCount == 0) {
            res =  R.drawable.signup_sign_usual;
        } else if(usualCount == 0 && projectCount > 0){
            res =  R.drawable.signup_sign_project;
        }else{
            res = R.drawable.signup_sign_none;
        }
        return res;
    }

    /**
     * Creates the dialog once and then reuses it.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = AndroidUtils.showDialog(myContext, "数据加载中，请稍等...");
        } else {
            dialog.show();
        }
    }

    public void cancelDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	if (convertView == null) {
    		convertView = LayoutInflater.from(myContext).inflate(R.layout.list_content_item, null);
		}
        // 自增属性
        final  Map map = dataList.get(position);
        // Storing the text in the row map lets ViewUtil.setViewValue fill it like any other
        // property listed in propName.
        map.put("detail",getDetail(map));
        
        // The listener holds this row's map, so a recycled view always opens the row it is bound
        // to now. Rows with count 0 log the click event but open no detail screen.
        convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> event = new HashMap<String, String>();
	            event.put("签到明细列表", "列表单据点击");
	            Constants.onEvent(myContext, "eventid_list", event);
	            
				if(map.get("count").toString().equals("0")){
					return;
				}
				Intent intent = new Intent(myContext,ListDetailActivity.class);
				intent.putExtra("userId", map.get("userId")+"");
				intent.putExtra("date", myDate);
				intent.putExtra("userName", map.get("userName")+"");
				intent.putExtra("groupName", map.get("groupName")+"");
				myContext.startActivity(intent);
				return;
			}
		});

        String[] propName = { "userName", "groupName", "detail" };
		int[] viewIds = { R.id.listItemtitle, R.id.listItemSplitter, R.id.listItemDetail };
		ViewUtil.setViewValue(convertView, map, propName, viewIds);

		final ImageView imgView = (ImageView)convertView.findViewById(R.id.listItemImg);
		imgView.setImageResource(getSignType(map));
		//为0则做置灰处理。
		if(map.get("count").toString().equals("0")){
			TextView infoTitle = (TextView)convertView.findViewById(R.id.listItemtitle);
			TextView infoMsg = (TextView)convertView.findViewById(R.id.listItemSplitter);
			infoTitle.setTextColor(Color.parseColor("#9a968a"));
			infoMsg.setTextColor(Color.parseColor("#9a968a"));
		}else{
			TextView infoTitle = (TextView)convertView.findViewById(R.id.listItemtitle);
			TextView infoMsg = (TextView)convertView.findViewById(R.id.listItemSplitter);
			infoTitle.setTextColor(Color.parseColor("#000000"));
			infoMsg.setTextColor(Color.parseColor("#000000"));
		}
    	
    	
        return convertView;
    }

    /**
     * Same as the three-argument form with no extra request parameters.
     */
    public void loadData(int taksId, boolean isShowDialog) {
        loadData(taksId, isShowDialog, null);
    }

    public void loadData(int taksId, boolean isShowDialog, Map data) {
        // Only one request runs at a time. isReady stays false until doProcessData or doErrorData
        // runs, or reLoad cancels the request.
        if (!isReady) {
            t("数据已经在加载中，无需重复点击！");
            return;
        }

        if (isAllLoaded) {
            t("数据已经全部加载完了...");
            return;
        }

        // The task is created once and reused, and this adapter is its only listener.
        if (dataTask == null) {
            dataTask = new DataTask();
            dataTask.setDataListener(this);
        }
        if (isShowDialog) {
            showDialog();
        }

        isReady = false;
        // The page number goes up before the request, so doFetchData reads the page being fetched.
        curPage++;
        dataTask.doConnection(taksId, data);
    }


    /**
     * Shows the loading dialog only when a request is running and tips were asked for, then
     * returns the flag.
     */
    public Boolean isReady(Boolean isShowTips) {
    	Boolean isDialogShow = !isReady & isShowTips;
        if (isDialogShow) {
            showDialog();
        }
        return isReady;
    }


    @Override
    public DataResult doFetchData(DataResult result) throws Exception {
        Map reqData = new HashMap();

        reqData.put("mode", getMode());
        reqData.put("date", sdf.format(myDate));
        reqData.put("currentPage", curPage + "");
        reqData.put("pageSize", pageSize + "");

        // A map passed as the first parameter is merged last, so its keys replace mode, date,
        // currentPage or pageSize.
        if (result.getParams() != null && result.getParams().length > 0 && result.getParams()[0] != null) {
            Map bigData = (Map) result.getParams()[0];
            reqData.putAll(bigData);
        }

        JSONObject json = ReqUtil.reqData(myContext, reqData);
        Object jsonData = json.get("data");
        int stat = json.getInt("status");
        // A result list is set only for status 1 with an array in "data"; the status is stored in
        // every case.
        if (stat == 1) {
            if (jsonData instanceof JSONArray) {
                result.setResult(JSONHelper.jsonArrayToList((JSONArray) jsonData));
            }
        }

        result.setStatu(stat);
        return result;
    }
    
    protected String getMode(){
    	return "getSigninStatList";
    }

    @Override
    public void doProcessData(DataResult result) throws Exception {
        NLog.e("jsonStr", result.getResult() + "");
        // setMyListView must have been called before a page arrives, because myListView is read
        // here before any null check.
        List list = (List) result.getResult();
        TextView tv = (TextView)myListView.findViewById(R.id.load_all_view);
        // A short page means no more data: for example 7 rows with pageSize 10 sets isAllLoaded,
        // and later loadData calls only show a toast.
        if (list.size() < pageSize) {
            isAllLoaded = true;
            if (tv != null) tv.setText("已全部加载");
        } else {
        	if (tv != null) tv.setVisibility(View.VISIBLE);
        }
        dataList.addAll(list);
        cancelDialog();
        isReady = true;
        if (myListView != null) myListView.onRefreshComplete();
        
        this.notifyDataSetChanged();
    }

    @Override
    public void doErrorData(DataResult result) throws Exception {
        // The failed page is asked for again by the next load.
        curPage--;
        cancelDialog();
        t("加载失败...");
        if (myListView != null) myListView.onRefreshComplete();
        isReady = true;
    }

    @Override
    public void notifyDataSetChanged() {
        NLog.e("notifyDataSetChanged:" + this.getClass().getName(), "notifyDataSetChanged is called!");
        super.notifyDataSetChanged();
    }
    
    /**
     * The flag, rows and page counter are reset before loadData, which would otherwise refuse
     * because of isAllLoaded. A request still running is cancelled, so its page is not appended
     * and loadData does not refuse because of isReady.
     */
    public void reLoad(int taksId, boolean isShowDialog, Map data){
    	isAllLoaded = false;
        dataList.clear();
        curPage = 0;
        if (dataTask != null) dataTask.disConnection();
        isReady = true;
        loadData(taksId, isShowDialog, data);
    }
    /**
     * Also treats the literal string "null" as absent.
     */
    protected boolean isNotNull(Object obj) {
    	return (obj != null && !obj.toString().equals("null"));
    }

    protected void t(String tips) {
        Toast.makeText(myContext, tips, Toast.LENGTH_SHORT).show();
    }

    private static class ViewHolder {
    	TextView textView;
    }
}
