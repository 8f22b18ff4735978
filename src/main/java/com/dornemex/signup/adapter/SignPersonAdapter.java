/*
 * Binds a list of sign-in records to rows, each with an icon chosen by record type, a formatted
 * time, an optional project name, the place, and a hidden action bar. addDataList must run first:
 * it stores the records and builds mCheckStatus, a per-position expanded flag that getView reads
 * to show or hide each action bar. Tapping a row rewrites those flags so at most one row stays
 * expanded, then redraws. The action buttons either post Messages to the Handler given to the
 * constructor, carrying the record id where needed, or start the short-message or weibo screen,
 * the latter with generated text.
 */
package com.dornemex.signup.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.signup.HomeActivity;
import com.dornemex.signup.R;
import com.dornemex.signup.SendMsgActivity;
import com.dornemex.signup.SendweiboActivity;
import com.dornemex.signup.common.Constants;
import com.dornemex.signup.model.SigninListData;
import com.dornemex.signup.utils.CommonUtils;
import com.dornemex.signup.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SignPersonAdapter extends BaseAdapter {

    private Context mContext;

    private List<SigninListData> mCheckList;

    /**
     * Expanded flag per list position, keyed 0..size-1. Every addDataList call rebuilds it, and
     * getView reads it with auto-unboxing, so each shown position needs an entry.
     */
    private HashMap<Integer, Boolean> mCheckStatus;

    /**
     * Receives the delete and sign-in-again requests as Messages; the receiving side decides what
     * they do.
     */
    private Handler mHandler;

    public SignPersonAdapter(Context c, Handler handler) {

        mContext = c;
        mHandler = handler;

    }

    /**
     * Replaces the data and resets every row to collapsed, except that with status true row 0
     * starts expanded; for example, three records give {0:true,1:false,2:false}. The list is kept
     * by reference, and an empty list leaves an empty map. This method does not call
     * notifyDataSetChanged itself.
     */
    public void addDataList(List<SigninListData> mlist, boolean status) {

        mCheckList = mlist;
        mCheckStatus = new HashMap<Integer, Boolean>();

        for (int i = 0; i < mCheckList.size(); i++) {

            if (status) {

                if (i == 0) {

                    mCheckStatus.put(i, true);
                } else {
                    mCheckStatus.put(i, false);
                }

            } else {
                mCheckStatus.put(i, false);
            }

        }
    }

    @Override
    public int getCount() {
        // Returns 0 before addDataList runs, so the list view asks for no rows until data exists.
        return mCheckList == null ? 0 : mCheckList.size();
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
     * Unlike getCount this has no null check, so it needs addDataList to have run first.
     */
    public int getTotalSize() {

        return mCheckList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // Inflates and caches the child views only for a new row; recycled rows reuse the
        // ViewHolder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.sign_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.signperson_sign_time);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.signperson_sign_name);
            viewHolder.address = (TextView) convertView
                    .findViewById(R.id.signperson_sign_address);
            viewHolder.img = (ImageView) convertView
                    .findViewById(R.id.signperson_sign_img);
            viewHolder.mLinear = (LinearLayout) convertView
                    .findViewById(R.id.signperson_sign_linear);
            viewHolder.again = (TextView) convertView
                    .findViewById(R.id.signperson_sign_again);
            viewHolder.sendweibo = (TextView) convertView
                    .findViewById(R.id.signperson_sign_sendweibo);
            viewHolder.sendmsg = (TextView) convertView
                    .findViewById(R.id.signperson_sign_sendmsg);
            viewHolder.delete = (TextView) convertView
                    .findViewById(R.id.signperson_sign_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Type 1 gets the start-work icon and type 2 the check-in icon; any other type leaves
        // whatever image the view already shows.
        if (mCheckList.get(position).getType() == 1) {

            viewHolder.img.setImageResource(R.drawable.common_icon_startwork);

        } else if (mCheckList.get(position).getType() == 2) {

            viewHolder.img.setImageResource(R.drawable.common_icon_checkincome);
        }

        // The sign-in date is formatted as yyyy-MM-dd HH:mm; a null date clears the text so a
        // recycled row does not keep an earlier time.
        if (mCheckList.get(position).getSigninDate() != null) {

            String time = StringUtils.createDateByformateStr(mCheckList
                    .get(position).getSigninDate(), "yyyy-MM-dd HH:mm");

            viewHolder.time.setText(time);
        } else {
            viewHolder.time.setText("");
        }

        // A literal "null" string is treated like a missing name, and the name view is removed
        // from the layout rather than left blank.
        if (mCheckList.get(position).getProjectName() != null
                && !mCheckList.get(position).getProjectName().equals("null")) {

            viewHolder.name.setVisibility(View.VISIBLE);

            viewHolder.name.setText(mCheckList.get(position).getProjectName());
        } else {

            viewHolder.name.setVisibility(View.GONE);
        }

        viewHolder.address.setText(mCheckList.get(position).getPlace());

        // Visibility always comes from mCheckStatus, which is how the single expanded row survives
        // scrolling and view recycling.
        if (mCheckStatus.get(position)) {
            viewHolder.mLinear.setVisibility(View.VISIBLE);

        } else {
            viewHolder.mLinear.setVisibility(View.GONE);
        }

        // Toggles this row: if it was expanded, every flag ends false; otherwise only this
        // position ends true. Example with three rows and row 1 collapsed: i=0 takes the else
        // branch and stores false; i=1 stores true and logs the expand event; i=2 now sees
        // position 1 as true and stores false. The result is {false,true,false}.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                viewHolder.mLinear.setVisibility(View.VISIBLE);

                for (int i = 0; i < mCheckList.size(); i++) {

                    // The condition reads the clicked row's flag, which this loop itself changes
                    // at i == position, so later iterations may take the other branch; the redraw
                    // at the end shows the final flags either way.
                    if (mCheckStatus.get(position)) {

                        mCheckStatus.put(i, false);
                        viewHolder.mLinear.setVisibility(View.GONE);
                        
                        Map<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("签到主页列表", "列表数据点击（收拢）次数");
                        // Logged once, at the clicked row, whose entry still holds its state
                        // from before the click.
                        if (i == position) Constants.onEvent(mContext, "eventid_sign", hashMap);
                    } else {
                        
                        Map<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("签到主页列表", "列表数据点击（展开）次数");
                        if (i == position) Constants.onEvent(mContext, "eventid_sign", hashMap);

                        if (i == position) {

                            mCheckStatus.put(i, true);
                        } else {
                            mCheckStatus.put(i, false);
                        }
                    }
                }
                // Rebinds every visible row from the updated flags, replacing any visibility set
                // directly on this holder above.
                SignPersonAdapter.this.notifyDataSetChanged();
            }

        });

        // Sends the record id, not the list position, with PROJECTLIST_DELETE_POSITION; removing
        // the row is left to the handler and a later addDataList.
        viewHolder.delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Message msg = new Message();
                msg.what = HomeActivity.PROJECTLIST_DELETE_POSITION;
                msg.obj = mCheckList.get(position).getId();
                mHandler.sendMessage(msg);
                
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("签到主页列表", "点击后删除");
                Constants.onEvent(mContext, "eventid_sign", hashMap);

            }
        });

        viewHolder.again.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("签到主页列表", "点击后再次签到");
                Constants.onEvent(mContext, "eventid_sign", hashMap);

                // Type 1 sends PERSON_AGAIN_SIGNIN with no payload, and type 2 sends
                // PROJECTLIST_AGAIN_SIGNIN with the record id. Other types send nothing, though
                // the event above is still logged.
                if (mCheckList.get(position).getType() == 1) {

                    Message msg = new Message();
                    msg.what = HomeActivity.PERSON_AGAIN_SIGNIN;
                    mHandler.sendMessage(msg);
                } else if (mCheckList.get(position).getType() == 2) {

                    Message msg = new Message();
                    msg.what = HomeActivity.PROJECTLIST_AGAIN_SIGNIN;
                    msg.obj = mCheckList.get(position).getId();
                    mHandler.sendMessage(msg);
                }

            }
        });

        viewHolder.sendmsg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("签到主页列表", "发短邮");
                Constants.onEvent(mContext, "eventid_sign", hashMap);

                Intent intent = new Intent();

                intent.setClass(mContext, SendMsgActivity.class);

                mContext.startActivity(intent);

            }
        });

        // Opens the weibo screen with a "content" extra built from a hashtag prefix, one randomly
        // chosen promotional sentence and the record's place. The text ends with a marker that
        // differs between type 1 and type 2, and records of any other type get an empty content
        // string.
        viewHolder.sendweibo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("签到主页列表", "发微博");
                Constants.onEvent(mContext, "eventid_sign", hashMap);

                Intent intent = new Intent();

                intent.setClass(mContext, SendweiboActivity.class);

                String sendContent = "";

                if (mCheckList.get(position).getType() == 1) {

                    Random random = new Random();

                    // nextInt(7) yields 0 to 6, so one of the seven sentence branches below is
                    // picked with equal chance.
                    int r = random.nextInt(7);

                    String prefix = "";

                    // The prefix switches to a longer pair of hashtags only when
                    // CommonUtils.getStringDateShort() matches this fixed day string.
                    if (CommonUtils.getStringDateShort().equals("2013-03-01")) {
                        prefix = "#金蝶20年，重新想象，共创共赢# #重新想象，移动签到#";
                    } else {
                        prefix = "#金蝶移动签到#";
                    }

                    if (r == 0) {

                        // The place appears twice in this template, once in the question and once
                        // in the closing marker.
                        sendContent = prefix + "我在"
                                + mCheckList.get(position).getPlace()
                                + "，你在哪？" + "我在"
                                + mCheckList.get(position).getPlace() + " 普通签到";

                    } else if (r == 1) {

                        sendContent = prefix
                                + "我在使用金蝶移动签到，日常办公、出差旅行、客户拜访的必备应用！"
                                + "我在"
                                + mCheckList.get(position).getPlace() + " 普通签到";

                    } else if (r == 2) {

                        sendContent = prefix
                                + "我刚刚用金蝶移动签到定位了下，地址很准确哦[嘻嘻]~~~" + "我在"
                                + mCheckList.get(position).getPlace() + " 普通签到";

                    } else if (r == 3) {

                        sendContent = prefix + "你想随时了解团队和项目动态吗，赶紧安装金蝶移动签到吧！" + "我在"
                                + mCheckList.get(position).getPlace() + " 普通签到";
                    } else if (r == 4) {

                        sendContent = prefix + "你想随时向上级汇报每天的行动轨迹吗？还不赶紧安装金蝶移动签到？" + "我在"
                                + mCheckList.get(position).getPlace() + " 普通签到";
                    } else if (r == 5) {

                        sendContent = prefix + "金蝶移动签到——同事间高效协同的利器！" + "我在"
                                + mCheckList.get(position).getPlace() + " 普通签到";
                    } else if (r == 6) {

                        sendContent = prefix + "项目支持、客户拜访、上门服务，请带上我——金蝶移动签到！" + "我在"
                                + mCheckList.get(position).getPlace() + " 普通签到";
                    } else if (r == 6) {

                        sendContent = prefix + "项目支持、客户拜访、上门服务，请带上我——金蝶移动签到！" + "我在"
                                + mCheckList.get(position).getPlace() + " 普通签到";
                    }
                } else if (mCheckList.get(position).getType() == 2) {

                    Random random = new Random();

                    // nextInt(10) yields 0 to 9, choosing among the ten project sign-in sentences
                    // with equal chance.
                    int r = random.nextInt(10);

                    String prefix = "";

                    if (CommonUtils.getStringDateShort().equals("2013-03-01")) {
                        prefix = "#金蝶20年，重新想象，共创共赢# #重新想象，移动签到#";
                    } else {
                        prefix = "#金蝶移动签到#";
                    }

                    if (r == 0) {

                        sendContent = prefix + "我在"
                                + mCheckList.get(position).getPlace()
                                + "，你在哪？" + "我在"
                                + mCheckList.get(position).getPlace() + " 项目签到";

                    } else if (r == 1) {

                        sendContent = prefix
                                + "我在使用金蝶移动签到，日常办公、出差旅行、客户拜访的必备应用！"
                                + "我在"
                                + mCheckList.get(position).getPlace() + " 项目签到";

                    } else if (r == 2) {

                        sendContent = prefix
                                + "我刚刚用金蝶移动签到定位了下，地址很准确哦[嘻嘻]~~~" + "我在"
                                + mCheckList.get(position).getPlace() + " 项目签到";

                    } else if (r == 3) {

                        sendContent = prefix + "你想随时了解团队和项目动态吗，赶紧安装金蝶移动签到吧！" + "我在"
                                + mCheckList.get(position).getPlace() + " 项目签到";
                    } else if (r == 4) {

                        sendContent = prefix + "你想随时向上级汇报每天的行动轨迹吗？还不赶紧安装金蝶移动签到？" + "我在"
                                + mCheckList.get(position).getPlace() + " 项目签到";
                    } else if (r == 5) {

                        sendContent = prefix + "金蝶移动签到——同事间高效协同的利器！" + "我在"
                                + mCheckList.get(position).getPlace() + " 项目签到";
                    } else if (r == 6) {

                        sendContent = prefix + "项目支持、客户拜访、上门服务，请带上我——金蝶移动签到！" + "我在"
                                + mCheckList.get(position).getPlace() + " 项目签到";
                    } else if (r == 7) {

                        sendContent = prefix + "金蝶移动签到，签到同时还可汇报工时和推进商机，是客户经理、顾问的好帮手！" + "我在"
                                + mCheckList.get(position).getPlace() + " 项目签到";
                    } else if (r == 8) {

                        sendContent = prefix
                                + "刚拜访完客户，马上用公司新出的移动签到，关联项目录完工时，微博给领导汇报了下，这个手机应用太方便了，稀饭[太开心]~~我在"
                                + mCheckList.get(position).getPlace() + " 项目签到";
                    } else if (r == 9) {

                        sendContent = prefix
                                + "拜访完客户，终于不用赶去公司打卡啦！[耶]我在用金蝶移动签到呢！我在"
                                + mCheckList.get(position).getPlace() + " 项目签到";
                    } else if (r == 10) {

                        sendContent = prefix + "项目支持、客户拜访、上门服务，请带上我——金蝶移动签到！" + "我在"
                                + mCheckList.get(position).getPlace() + " 项目签到";
                    }
                }

                // Passes the composed text to SendweiboActivity under the key "content"; it is an
                // empty string when the type matched neither branch.
                intent.putExtra("content", sendContent);

                mContext.startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on each bind.
     */
    static class ViewHolder {
        // 签到时间
        TextView time;
        // 项目名称
        TextView name;
        // 地址
        TextView address;

        /**
         * Shows the type icon picked in getView.
         */
        ImageView img;

        /**
         * Container for the again, weibo, message and delete buttons; shown only for the expanded
         * row.
         */
        LinearLayout mLinear;

        TextView again;
        TextView sendweibo;
        TextView sendmsg;
        TextView delete;
    }
}
