/*
 * Shows one scrollable list per calendar day, paged by two ViewPagers kept in step: titlePager
 * shows each page's formatted date and listPager shows a MyListView whose ListAdapter loads that
 * day's rows. Page position p maps to the date DateUtil.getDateByOffset(beginDate, p), and the
 * reverse mapping lets toDate jump to a date picked in a DatePickerDialog. Both pagers' selection
 * listeners write the shared curPos and move the other pager only when it differs, so a swipe,
 * arrow tap or date pick ends with both pagers on the same page. Adapters of live pages are kept
 * in instantMap so that refresh and "show more" reach the current page's adapter, and subclasses
 * reshape the screen through defaultAction, getContentViewID, getFootView and instantiateAdapter.
 */
package com.dornemex.signup;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornemex.signup.adapter.ListAdapter;
import com.dornemex.signup.common.Constants;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.DateUtil;
import com.dornemex.signup.utils.MyOnTouchListener;
import com.dornemex.signup.utils.NLog;
import com.dornemex.signup.widget.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ListActivity extends BaseActivity implements OnClickListener,
        OnItemClickListener, OnTouchListener, OnDateSetListener,
        MyListView.OnRefreshListener {
    protected ViewPager listPager;
    protected ViewPager titlePager;
    protected ImageView vPre;
    protected ImageView vNext;

    /**
     * Date of page 0, set once in onCreate; every conversion between position and date counts from
     * it.
     */
    protected Date beginDate;
    /**
     * Index of the selected page, shared by both pagers and by the arrow, refresh and show-more
     * handlers; the arrow guards and toDate keep it within 0..count-1.
     */
    protected int curPos;
    /**
     * Number of pages, fixed in onCreate; both pager adapters return it from getCount.
     */
    protected int count;
    /**
     * Scratch calendar for the date passed to and returned from the date picker; onCreate creates
     * it just before defaultAction, its first use.
     */
    protected Calendar cal;
    /**
     * Formats a title as month, day and weekday text in the default locale.
     */
    protected SimpleDateFormat df = new SimpleDateFormat("M月d日 E");

    private ListActivity self;

    private Context mContext;

    protected ImageView mSearchImg;

    /**
     * Adapters of the pages listPager currently holds, keyed by position: added in instantiateItem
     * and removed in destroyItem, so a position the pager has dropped has no entry.
     */
    protected Map<Integer, ListAdapter> instantMap = new HashMap<Integer, ListAdapter>();
    /**
     * Request parameters handed to every loadData and reLoad call; empty here, and
     * ListDetailActivity adds userId.
     */
    protected Map<String, String> params = new HashMap<String, String>();

    /**
     * Not attached in this class; ListDetailActivity sets it on its header views.
     */
    protected MyOnTouchListener dragListener = new MyOnTouchListener();

    /**
     * Opens the last page, index count - 1, which is one past today's offset from beginDate;
     * subclasses replace this to open a page of their own.
     */
    protected void defaultAction() {
        cal.setTime(getDateByPosition(count - 1));
        toDate(cal.getTime());
    }

    protected int getContentViewID() {
        return R.layout.activity_list;
    }

    /**
     * Factory hook for the adapter of each page; subclasses return their own ListAdapter subtype.
     */
    protected ListAdapter instantiateAdapter(Date date) {
        return new ListAdapter(self, date);
    }

    /**
     * The footer's vBtn click reaches onClick and loads more rows into the current page; a
     * subclass returning null gets no footer.
     */
    protected View getFootView() {
        View v = getLayoutInflater()
                .inflate(R.layout.listitem_foot_display, null);
        TextView vBtn = (TextView) v.findViewById(R.id.vBtn);
        vBtn.setText("显示下面10条");
        vBtn.setOnClickListener(this);

        return v;
    }

    /**
     * getPositionByDate can return values below 0 or above count - 1; toDate clamps them.
     */
    private Date getDateByPosition(int position) {
        return DateUtil.getDateByOffset(beginDate, position);
    }

    private int getPositionByDate(Date date) {
        return DateUtil.getOffsetByDate(beginDate, date);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the arrows, the footer button, the search icon, the back button and,
        // through the default case, the date titles, which all register this activity as their
        // click listener.
        Map<String, String> map = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.vPre:
                // The guard keeps curPos at 0 or above; titlePager's listener then writes the same
                // value back and moves listPager.
                if (!isFirstPage()) {
                    titlePager.setCurrentItem(--curPos);
                }
                break;
            case R.id.vNext:
                if (!isLastPage()) {
                    titlePager.setCurrentItem(++curPos);
                }
                break;
                case R.id.vBtn:
                     
                    showMore();
                    break;
                case R.id.mSearchImg:
    
                    map.put("签到明细列表", "搜索-部门");
                    Constants.onEvent(mContext, "eventid_list", map);
    
                    Intent intent = new Intent();
                    intent.setClass(this, SearchActivity.class);
                    startActivity(intent);

                break;
            case R.id.vBack:
                finish();
                break;
            // Any other clicked view, in practice a date title from titlePager, opens the picker
            // seeded with the current page's date.
            default: 
                map.put("签到明细列表", "点击按钮切换日期");
                Constants.onEvent(mContext, "eventid_list", map);
                cal.setTime(getDateByPosition(curPos));
                showDatePicker();
                break;

        }
    }

    /**
     * Calendar.MONTH is zero-based, the same convention DatePickerDialog uses, so no adjustment is
     * needed; the chosen date comes back in onDateSet.
     */
    public void showDatePicker() {
        new DatePickerDialog(this, this, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void initBtn() {
        vPre = (ImageView) findViewById(R.id.vPre);
        vNext = (ImageView) findViewById(R.id.vNext);
        vPre.setOnClickListener(this);
        vNext.setOnClickListener(this);

        mSearchImg = (ImageView) findViewById(R.id.mSearchImg);
        if (null != mSearchImg) {
            this.mSearchImg.setOnClickListener(this);
        }

    }

    private ViewPager initListPager() {
        listPager = (ViewPager) findViewById(R.id.listPager);

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, so comparing by identity is enough.
                return view == object;
            }

            @Override
            public int getCount() {
                return count;
            }

            // Only the ViewGroup overload below does cleanup; this View overload just logs.
            @Override
            public void destroyItem(View container, int position, Object object) {
                NLog.e("destroyItem1", "position:" + position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                    Object object) {
                container.removeView((View) object);
                // Removing the entry limits instantMap to pages still held by the pager.
                instantMap.remove(position);
            }

            @Override
            public Object instantiateItem(View container, int position) {
                MyListView myListView = new MyListView(self);
                myListView.setLayoutParams(new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                myListView.setBackgroundColor(Color.TRANSPARENT);
                myListView.setCacheColorHint(Color.TRANSPARENT);
                myListView.setDivider(new ColorDrawable(Color
                        .parseColor("#e3e3e3")));
                myListView.setDividerHeight(1);
                myListView.setFadingEdgeLength(0);
                myListView.setonRefreshListener(self);

                // A null footer, as ListDetailActivity returns, skips addFooterView.
                if (self.getFootView() != null)
                    myListView.addFooterView(self.getFootView());

                ListAdapter myListAdapter = instantiateAdapter(getDateByPosition(position));

                // Only the page that is current when it is built passes true; the others pass
                // false, and onPageSelected later calls isReady(true) on whichever page is
                // selected.
                if (curPos == position) {
                    myListAdapter.loadData(1, true, params);
                } else {
                    myListAdapter.loadData(1, false, params);
                }

                myListView.setAdapter(myListAdapter);
                myListAdapter.setMyListView(myListView);

                // Registering before returning lets onPageSelected, onRefresh and showMore find
                // this adapter by position.
                instantMap.put(position, myListAdapter);
                myListView.setOnItemClickListener(self);
 
                ((ViewPager) container).addView(myListView);
                return myListView;
            }
        };

        listPager.setAdapter(pagerAdapter);

        listPager.setOnPageChangeListener(new OnPageChangeListener() {

            // The arrows turn gray at the ends: previous on page 0, next on page count - 1. With
            // count 1 both tests hold and the first branch wins.
            public void onPageSelected(int position) {
                NLog.e("onPageSelected~", "position:" + position);
                curPos = position;
                if (isFirstPage()) {
                    vPre.setImageResource(R.drawable.ic_nav_pre_gray);
                    vNext.setImageResource(R.drawable.ic_nav_next);
                } else if (isLastPage()) {
                    vPre.setImageResource(R.drawable.ic_nav_pre);
                    vNext.setImageResource(R.drawable.ic_nav_next_gray);
                } else {
                    vPre.setImageResource(R.drawable.ic_nav_pre);
                    vNext.setImageResource(R.drawable.ic_nav_next);
                }
                // The inequality check stops the two listeners from calling each other endlessly:
                // once titlePager reaches position, its own listener finds listPager already
                // there.
                if (titlePager.getCurrentItem() != position) {
                    titlePager.setCurrentItem(position);
                }

                if (null != instantMap.get(position)) {
                    instantMap.get(position).isReady(true);
                }

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {

            }
        });

        return listPager;
    }

    private ViewPager initTitlePager() {
        titlePager = (ViewPager) findViewById(R.id.titlePager);

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return count;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                NLog.e("destroyItem1", "position:" + position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                    Object object) {
                NLog.e("destroyItem2", "position:" + position);
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(View container, int position) {
                // Each title registers this activity as its click listener, so tapping it reaches
                // onClick's default case and the date picker.
                TextView title = new TextView(self);
                title.setTextColor(getResources().getColor(
                        R.color.color_1797e5));
                title.setTextSize(20);
                title.setOnClickListener(self);
                title.setText(df.format(getDateByPosition(position)) );
                 
                NLog.e("instantiateItem", "position:" + position);
                NLog.e("getDateByPosition(position)",
                        getDateByPosition(position) + "");
                NLog.e("df.format(getDateByPosition(position))",
                        df.format(getDateByPosition(position)) + "");
                ((ViewPager) container).addView(title);

                return title;
            }
        };

        titlePager.setAdapter(pagerAdapter);

        titlePager.setOnPageChangeListener(new OnPageChangeListener() {

            public void onPageSelected(int position) {
                curPos = position;
                NLog.e("onPageSelected~", "position:" + position);
                // The swipe event is logged only when titlePager leads the change; when listPager
                // led, it is already at position and nothing is logged.
                if (listPager.getCurrentItem() != position) {
                    listPager.setCurrentItem(position);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("签到明细列表", "列表侧滑");
                    Constants.onEvent(mContext, "eventid_list", map);
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        return titlePager;
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // Only year, month and day are replaced; cal keeps its earlier time-of-day fields.
        // monthOfYear is zero-based like Calendar.MONTH.
        cal.set(year, monthOfYear, dayOfMonth);

        NLog.e("year", year + "");
        NLog.e("monthOfYear", monthOfYear + "");
        NLog.e("dayOfMonth", dayOfMonth + "");
        NLog.e("cal.getTime()", cal.getTime() + "");

        toDate(cal.getTime());

    }

    /**
     * Only the title pager is moved; its listener moves listPager to the same position. A date
     * before the first or after the last page opens that first or last page.
     */
    public void toDate(Date date) {
        // With count 10, an offset of 15 gives min(9, 15) = 9 and an offset of -3 gives max(0, -3)
        // = 0.
        curPos = Math.max(0, Math.min(count - 1, getPositionByDate(date)));
        NLog.e("toDate==>", "curPos:" + curPos + "--date:" + date);
 
        titlePager.setCurrentItem(curPos);
        
      
    }

    /**
     * Returns a boxed Boolean that callers unbox in if tests; isLastPage does the same at the
     * upper end.
     */
    public Boolean isFirstPage() {
        if (curPos <= 0)
            return true;
        else
            return false;
    }

    public Boolean isLastPage() {
        if (curPos >= count - 1)
            return true;
        else
            return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initBtn and the pager setup look up views,
        // beginDate and count must exist before the pager adapters report getCount, and cal must
        // exist before defaultAction uses it.
        super.onCreate(savedInstanceState);
        setContentView(getContentViewID());
        self = this;
        mContext = this;
        try {
            beginDate = new SimpleDateFormat("yyyy-MM-dd").parse("1989-06-05");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The 2 makes count - 1 equal to today's offset plus one, so the last page lies one
        // position past today.
        count = 2
                + DateUtil.getOffsetByDate(beginDate,
                        DateUtil.justDate(new Date()));
        initBtn();
        initListPager();
        initTitlePager();

        cal = Calendar.getInstance();

        defaultAction();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

    }

    /**
     * Returning false leaves every touch event unconsumed.
     */
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    @Override
    public DataResult doFetchData(DataResult r) throws Exception {
        return null;
    }

    @Override
    public void doProcessData(DataResult r) throws Exception {

    }

    @Override
    public void onRefresh() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("签到明细列表", "下拉加载动作");
        Constants.onEvent(mContext, "eventid_list", map);

        // Every MyListView registers this activity as its refresh listener, so a pull on a page
        // reloads the current page's adapter from page 1.
        instantMap.get(curPos).reLoad(1, false, params);

    }

    private void showMore() {
        // Reached from the footer button; loads through the current page's adapter with the shared
        // params.
        instantMap.get(curPos).loadData(1, true, params);
    }

    private void showToast(String msg) {
        Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * This hook and the two below are BaseActivity screen hooks left empty here.
     */
    @Override
    public void onIntoScreenEnd() {

    }

    @Override
    public void onLeaveScreen() {

    }

    @Override
    public void onLeaveScreenEnd() {

    }

}
