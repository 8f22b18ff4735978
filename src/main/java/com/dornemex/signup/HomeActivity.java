/*
 * Runs the sign-in home screen: it lists today's sign-in records and shows two overlapping images
 * in a frame, one opening the project sign-in page and one starting a daily sign-in by location.
 * Each network request is a type code passed to doConnection; doFetchData calls SignUpAPI for that
 * code and sets statu to 0 when data came back or 1 when it was null, and doProcessData updates
 * the screen for the same code. A daily sign-in goes from a tap to a location fix, then to
 * comparePosition against organization points cached by request 1103, then to either request 1102
 * or the LocalPositionActivity picker, and ends with a reload by request 1101. Dragging an image
 * far enough swaps which one is in front and saves that choice under img_show_status for the next
 * launch.
 */
package com.dornemex.signup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.dornemex.signup.adapter.SignPersonAdapter;
import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.common.Constants;
import com.dornemex.signup.model.BaseResult;
import com.dornemex.signup.model.OrganResult;
import com.dornemex.signup.model.SigninListResult;
import com.dornemex.signup.model.UsualResult;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.AndroidUtils;
import com.dornemex.signup.utils.CommonUtils;
import com.dornemex.signup.utils.NLog;
import com.dornemex.signup.utils.StringUtils;
import com.dornemex.signup.widget.MyListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens for clicks on both images itself; the four request codes 1101 (list), 1102 (daily sign),
 * 1103 (organization points) and 1110 (delete) each have a case in doFetchData and in
 * doProcessData.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for SignProjectActivity; when it returns with an Intent, the list is reloaded.
     */
    private final int PROJECTLIST_REQUEST_CODE = 8100; 
    /**
     * The next two constants and PERSON_AGAIN_SIGNIN are message codes handled by mHandler, which
     * is passed to SignPersonAdapter.
     */
    public static final int PROJECTLIST_DELETE_POSITION = 6000;
    public static final int PROJECTLIST_AGAIN_SIGNIN = 6001;
    /**
     * Request code for LocalPositionActivity; its reply carries the picked place name and
     * coordinates for the daily sign.
     */
    public static final int PROJECTLIST_LOCAL_CODE = 8201;
    public static final int PERSON_AGAIN_SIGNIN = 6002;
    /**
     * Loading dialog shared by requests 1101, 1102 and 1110; each result path dismisses it, and
     * request 1103 never shows it.
     */
    private ProgressDialog dialog; //加载对话框
    private MyListView mListView; //自定义listview
    private ImageView mDespImg; //说明图片
    private ImageView mPresonImg; //个人中心图片
    private ImageView mProjectImg;//项目签到图片
    private TextView mHomeTitle; //首页标题
    private Context mContext; //首页上下文
    /**
     * Sound pool and the id of the click sound, played once after a list reload that followed a
     * tap on the daily sign image.
     */
    private SoundPool sp;
    private int music; //声音管理
    private Handler mHandler; //消息处理
    private SignPersonAdapter mAdapter; //个人中心适配器
    private ImageView mSetTipImg; //提示拿捏设置图片
    /**
     * Set from a handler message just before the confirm dialog, and read by request 1110.
     */
    private String mDeleteId; //删除ID
    private LocationClient mLocationClient = null;  //定位客户端
    /**
     * Replaced by a new client on every daily sign attempt and stopped once a fix has arrived.
     */
    private LocationClient mLocClient = null;       //定位成功后
    /**
     * Coordinates start at 0 and hold the last fix or picker choice; request 1102 sends them with
     * mAddress.
     */
    private double mLatitude = 0;      //纬度
    private double mLongitude = 0;     //经度
    /**
     * Sent by request 1102: first the fix's address, then replaced by a matched organization name
     * or the picker's title.
     */
    private String mAddress;           //地址详情(地址)
    /**
     * The raw address of the fix, kept unchanged so the picker can show where the device was
     * located.
     */
    private String mLocalAddress;      //地址(定位时)
    /**
     * True puts the project image in front at launch, false the personal image; the drag handlers
     * overwrite the stored value on a swap.
     */
    private boolean mImgStatus;           //图片显示状态记录
    private FrameLayout mFrameLay;        //画框
    private LinearLayout mFooterPanel;
    private TextView mLoadMore;
    private ProgressDialog mShowDialog; //滚动图标
    /**
     * Whether the last release of each image was a swap; onTouch returns it, so while it is true
     * the image's own touch handling does not get the event.
     */
    boolean isPersonTouch = false; //默认是自定义头像在上面
    boolean isProjectTouch = false; //令默认自定义头像在上面
    /**
     * Goes from 0 to 1 on the first tap of the daily sign image and stays there; only then can a
     * list reload open the prompt page.
     */
    private int flag = 0; //定义标记
    /**
     * 判断是否点击过定位
     */
    private boolean isClick = false; //令默认没有点击过
    /**
     * The press point and saved bounds of the personal image's touch handler. The project image's
     * handler keeps its own, so a finger on each image at the same time keeps each image's values.
     */
    private int startx; //开始触摸的x轴点
    private int starty; //开始触摸的y轴点
    private int stx; //开始触摸的x坐标(相对于控件)
    private int sty; //开始触摸的y坐标(相对于控件)
    private int left; //控件左边距
    private int right; //控件右边距
    private int top; //控件上边距
    private int bottom; //控件下边距
    
    /**
     * 与机构坐标比较距离
     */
    private void comparePosition(){
        
        String mPositionResult = CommonUtils.getStringByKey(this, "organ_position");
        // The cache stays empty until request 1103 has stored a status-1 reply. Until then no
        // point is known to be near, so a located fix opens the picker.
        if(!mPositionResult.equals("")){
            Gson mGson = new Gson();
            OrganResult mBaseResultData = mGson.fromJson(mPositionResult, OrganResult.class);
                // Points are checked in list order and the first near one wins; for distances 820,
                // 430 and 120 the second point is used, not the nearest.
                for(int i=0;i<mBaseResultData.getData().size();i++){
                    double mResult = StringUtils.getDistance(mLongitude, 
                            mLatitude,
                            mBaseResultData.getData().get(i).getLongitude(), 
                            mBaseResultData.getData().get(i).getLatitude());
                    NLog.d("debug", "----Distance:"+mResult);
                    // A distance of exactly 500 still counts as near, since 500-500 is 0.
                    if((mResult-500)<=0) {
                        // The organization name replaces the street address, while the fix's own
                        // coordinates are kept and sent.
                        mAddress = mBaseResultData.getData().get(i).getName();
                        submitDaySign();
                        // Returning here keeps the picker from opening after the sign-in has
                        // already been submitted.
                        return;
                    }
                }
        }
        //跳转到位置选择页面
        Intent mIntent = new Intent();
        mIntent.setClass(this, LocalPositionActivity.class);
        mIntent.putExtra("local_address", mLocalAddress);
        startActivityForResult(mIntent, PROJECTLIST_LOCAL_CODE);
    }
    
    /**
     * 定位信息
     */
    private void setLocationOption(){
        
        // A new client and listener are built on every tap, and the previous client is stopped
        // so that only the newest one reports. The caller must call start() on mLocClient after this.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // The application context is used so the client does not hold on to this activity.
        mLocClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);                  //打开Gps  (控制定位精度) 
        option.setCoorType("bd09ll");  //设置坐标类型(百度)
        // Asks for a fix every 10 s, but the listener stops the client after its first GPS or
        // network fix, so one attempt submits at most once.
        option.setScanSpan(10000);                //每10s定位一次
        option.setServiceName("com.baidu.location.service_v2.ss");
        mLocClient.setLocOption(option);
        //定位信息回调监听器
        mLocClient.registerLocationListener(new BDLocationListener(){
            @Override
            public void onReceivePoi(BDLocation location) {
            }
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The dialog shown by the tap is closed on the first callback, whatever its
                // outcome.
                if (mShowDialog != null){
                    mShowDialog.dismiss();
                    mShowDialog = null;
                }
                if (location == null) {
                    Toast.makeText(HomeActivity.this, "签到失败", Toast.LENGTH_LONG).show();
                } else{
                    StringBuffer sb = new StringBuffer(256);
                    // Coordinates and address are taken from GPS and network fixes. Any other type
                    // is an error that carries no position, and it fails like no location at all.
                    if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation){
                        sb.append(location.getAddrStr());
                        // Latitude, longitude and both address fields are set together before
                        // comparePosition reads them.
                        mLatitude = location.getLatitude();
                        mLongitude = location.getLongitude();
                        mAddress = location.getAddrStr();
                        mLocalAddress = location.getAddrStr();
                        NLog.i("test", "---mLatitude--"+mLatitude+"--mLontitude---"+mLongitude+"---mAddress---"+mAddress);
                    } else {
                        mLocClient.stop();
                        Toast.makeText(HomeActivity.this, "签到失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Stopping before comparePosition keeps the 10 s scan from delivering another
                    // fix and starting a second submission.
                    mLocClient.stop();
                    comparePosition();
                }
            }});
    }
    
    /**
     * 提交日常签到
     */
    private void submitDaySign(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("项目签到", "日常签到自动定位到公司");
        Constants.onEvent(mContext, "eventid_sign", map);
        dialog = AndroidUtils.showDialog(HomeActivity.this, "数据加载中，请稍等...");
        doConnection(1102);
    }
    
    
    @Override
    public DataResult doFetchData(DataResult result) throws Exception {
        // A new API object is made on each call, so no state carries between requests.
        SignUpAPI mProjectListAPI = new SignUpAPI(this, true);
        switch(result.getType()){
        case 1101:
            // Only this case catches exceptions; an exception here leaves statu as it was, while
            // the other cases let it leave the method.
            try {
                SigninListResult data = mProjectListAPI.getSignListData();
                if(data!=null){
                    result.setResult(data);
                    result.setStatu(0);
                }else{
                    result.setStatu(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
            
        case 1102:
            UsualResult mDaySignData = mProjectListAPI.getDaySignData(mAddress, mLatitude, mLongitude);
            if(mDaySignData!=null){
                result.setResult(mDaySignData);
                result.setStatu(0);
            }else{
                result.setStatu(1);
            }
            break;
            
        case 1103:
            // The organization points come back as raw JSON text; doProcessData parses it and
            // caches it under organ_position.
            String mPositionResult = mProjectListAPI.getOrganData();
            if(mPositionResult!=null){
                result.setResult(mPositionResult);
                result.setStatu(0);
            }else{
                result.setStatu(1);
            }
            break;
            
        case 1110:
            BaseResult mSignInResult = mProjectListAPI.getDeleteSigninData(mDeleteId);
            if(mSignInResult!=null){
                result.setResult(mSignInResult);
                result.setStatu(0);
            }else{
                result.setStatu(1);
            }
            break;
        }
        
        return result;
    }

    @Override
    public void doProcessData(DataResult result) {
        switch(result.getType()){
        case 1101:
            switch(result.getStatu()){
            case 0:
                SigninListResult mSigninData = (SigninListResult) result.getResult();
                if(mSigninData!=null){
                    if(mSigninData.getStatus()==1){
                        // isClick is set only by a tap on the daily sign image, so a
                        // pull-to-refresh or a reload after a delete stays silent.
                        if(isClick){
                            sp.play(music, 1, 1, 0, 0, 1);  //播放点击音效
                            isClick = false;
                        }
                        mHomeTitle.setText("今日签到记录"+mSigninData.getData().size()+"条"); //签到标题
                        // With no records the description image is shown in place of the empty
                        // list.
                        if (mSigninData.getData().size()==0){ //如果没有数据显示隐藏图片
                            mDespImg.setVisibility(View.VISIBLE);
                        } else{
                            mDespImg.setVisibility(View.GONE);
                        }
                        mAdapter.addDataList(mSigninData.getData(),true);
                        mAdapter.notifyDataSetChanged();
                        // Stacking is switched on and then off, so the list always ends stacked
                        // from the top after new data.
                        if (!mListView.isStackFromBottom()) {
                            mListView.setStackFromBottom(true);
                        }
                        mListView.setStackFromBottom(false);
                        
                        //首次登录,智能提示
                        if(!CommonUtils.getBooleanByKey(mContext, Constants.IS_NOT_ENTER_PROMPT)&&flag==1){
                            new Handler().postDelayed(new Runnable(){
                                public void run() {
                                 //启动智能提示页面
                                    Intent mIntent = new Intent();
                                    mIntent.setClass(HomeActivity.this, PromptActivity.class);
                                    startActivity(mIntent);
                                } 
                           }, 800);
                        } 
                        
                    } else if(mSigninData.getStatus()==-1) {
                        Toast.makeText(this,"系统出现未知异常",Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(this,"数据获取失败",Toast.LENGTH_LONG).show();
                    }
                }
                // The dialog and the pull-to-refresh indicator end whatever the server answered,
                // also when the body was null.
                if(dialog!=null){
                    dialog.dismiss();
                    dialog = null;
                }
                mListView.onRefreshComplete();
                break;
                
            case 1:
                Toast.makeText(this, "数据获取失败",Toast.LENGTH_LONG).show();
                if(dialog!=null){
                    dialog.dismiss();
                    dialog = null;
                }
                mListView.onRefreshComplete();
                break;
            }
            break;
            
        case 1102:
            switch(result.getStatu()){
            case 0:
                BaseResult mDaySignData = (BaseResult) result.getResult();
                if(mDaySignData!=null){
                    // On success the current dialog is swapped for a new one that stays up through
                    // the 1101 reload, whose handler dismisses it.
                    if(mDaySignData.getStatus()==1){
                        if(dialog!=null) dialog.dismiss();
                        dialog = AndroidUtils.showDialog(HomeActivity.this, "数据加载中，请稍等...");
                        doConnection(1101);
                    }else if(mDaySignData.getStatus()==-1) {
                        if(dialog!=null) dialog.dismiss();
                        Toast.makeText(this,"系统出现未知异常",Toast.LENGTH_LONG).show();
                    }else {
                        if(dialog!=null) dialog.dismiss();
                        Toast.makeText(this,"数据获取失败",Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 1:
                Toast.makeText(this, "数据获取失败",Toast.LENGTH_LONG).show();
                if(dialog!=null){
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            }
            break;
            
        case 1103:
            switch(result.getStatu()){
            case 0:
                // Failures of this request are silent: no dialog was shown, and a fetch status of
                // 1 has no case.
                String mOrganData = (String) result.getResult();
                if(mOrganData!=null&&!mOrganData.equals("")){
                    NLog.d("test", "------获取的数据是------"+mOrganData);
                    Gson mGson = new Gson();
                    OrganResult mBaseResult = mGson.fromJson(mOrganData, OrganResult.class);
                    // Only a reply with status 1 is cached, so comparePosition never reads a
                    // failed answer; an earlier good cache stays in place otherwise.
                    if(mBaseResult.getStatus()==1){
                        CommonUtils.addConfigInfo(this,"organ_position", mOrganData);
                    }
                }
                break;
            }
            break;
            
        case 1110:
            switch(result.getStatu()){
            case 0:
                BaseResult mDeleteData = (BaseResult) result.getResult();
                if(mDeleteData!=null){
                    // As with a daily sign, a successful delete keeps a dialog up and reloads the
                    // list so the removed record disappears.
                    if(mDeleteData.getStatus()==1){
                        if(dialog!=null) dialog.dismiss();
                        dialog = AndroidUtils.showDialog(HomeActivity.this, "数据加载中，请稍等...");
                        doConnection(1101);
                    }else if(mDeleteData.getStatus()==-1) {
                        if(dialog!=null) dialog.dismiss();
                        Toast.makeText(this,"系统出现未知异常",Toast.LENGTH_LONG).show();
                    }else {
                        if(dialog!=null) dialog.dismiss();
                        Toast.makeText(this,"数据获取失败",Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 1:
                Toast.makeText(this, "数据获取失败",Toast.LENGTH_LONG).show();
                if(dialog!=null){
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            }
            break;
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case PROJECTLIST_REQUEST_CODE: //重新签到返回数据
            // Only the presence of an Intent is checked, not resultCode.
            if(data!=null){
                dialog = AndroidUtils.showDialog(HomeActivity.this, "数据加载中，请稍等...");
                doConnection(1101);
            }
            break;
            
        case PROJECTLIST_LOCAL_CODE:
            if(data!=null){
                // The picker returns its coordinates as strings; a missing or non-numeric value
                // makes parseDouble throw before anything is submitted.
                mAddress = data.getStringExtra("local_address_title");
                mLatitude = Double.parseDouble(data.getStringExtra("local_latitude"));
                mLongitude = Double.parseDouble(data.getStringExtra("local_longitude"));
                
                submitDaySign();
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View mView) {
        Map<String, String> map = new HashMap<String, String>();
        Intent mIntent = new Intent();
        switch(mView.getId()){
        // The project page is opened with again set to no, marking a first sign-in rather than a
        // repeat.
        case R.id.img_home_project :
            mIntent.setClass(this,SignProjectActivity.class);
            mIntent.putExtra("again", "no");
            startActivityForResult(mIntent, PROJECTLIST_REQUEST_CODE);
            map.put("签到主页列表", "项目签到图片点击");
            Constants.onEvent(mContext, "eventid_sign", map);
            break;
            
        case R.id.img_home_preson :  
            
            map.put("签到主页列表", "日常签到图片点击");
            Constants.onEvent(mContext, "eventid_sign", map);
            
            // The dialog shown here is closed by the location listener when its first callback
            // arrives.
            mShowDialog = AndroidUtils.showDialog(HomeActivity.this, "数据加载中，请稍等...");
            // setLocationOption must run before start, because it replaces mLocClient with a new
            // client.
            setLocationOption();
            mLocClient.start();
            if(flag==0){
                flag++;
            }
            // Lets the next successful list load play the click sound once.
            isClick = true; //点击过
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_home);
        mContext = this; //首页上下文
        mListView = (MyListView) findViewById(R.id.home_listview);
        // At most two sounds play at once, on the system stream; music holds the id returned by
        // load and is used by play.
        sp = new SoundPool(2, AudioManager.STREAM_SYSTEM, 2);
        music = sp.load(this, R.raw.click, 1);

        /*---初始化---*/
        mDespImg = (ImageView) findViewById(R.id.img_home_desp); //说明图片
        mPresonImg = (ImageView) findViewById(R.id.img_home_preson); //个人中心图片
        mPresonImg.setOnClickListener(this);
        mProjectImg = (ImageView) findViewById(R.id.img_home_project); //项目签到图片
        mProjectImg.setOnClickListener(this);
        mHomeTitle = (TextView) findViewById(R.id.txt_home_title);  //首页标题 
        mSetTipImg = (ImageView) findViewById(R.id.img_set_tip);   //拖动回调提示图片
        
        //消息处理器
        mHandler = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch(msg.what){
                // The id to delete arrives in msg.obj and is kept until the user confirms.
                case PROJECTLIST_DELETE_POSITION:
                    mDeleteId = (String) msg.obj;
                    showDeleteDialog();
                 break;
                 
                 // Opens the project page in repeat mode with the record's ID; the reply reloads
                 // the list through PROJECTLIST_REQUEST_CODE.
                 case PROJECTLIST_AGAIN_SIGNIN:
                     String mID = (String) msg.obj;
                     Intent mAgainIntent = new Intent();
                     mAgainIntent.setClass(HomeActivity.this, SignProjectActivity.class);
                     mAgainIntent.putExtra("again", "yes");
                     mAgainIntent.putExtra("ID", mID);
                     startActivityForResult(mAgainIntent, PROJECTLIST_REQUEST_CODE);
                 break;
                 
                 // Starts the same location attempt as a tap on the daily sign image, but without
                 // the event log, flag or isClick, so no sound or prompt follows.
                 case PERSON_AGAIN_SIGNIN: //点击之后
                     mShowDialog = AndroidUtils.showDialog(HomeActivity.this, "数据加载中，请稍等...");
                     setLocationOption();
                     mLocClient.start();
                 break;
                }
            }
        };
        
        mAdapter = new SignPersonAdapter(this,mHandler);
        mListView.setAdapter(mAdapter);
        //拉取所有机构坐标
        doConnection(1103);
        
        //拉取签到数据
        dialog = AndroidUtils.showDialog(HomeActivity.this, "数据加载中，请稍等...");
        doConnection(1101);
        
        // A pull-to-refresh reloads without a dialog; the 1101 handler ends the refresh indicator.
        mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("签到主页列表", "签到主页列表拖动刷新");
                Constants.onEvent(mContext, "eventid_sign", map);
                
                //刷新请求数据
                doConnection(1101);
            }
        });
        
        //创建画布
        mFrameLay = (FrameLayout) findViewById(R.id.frame); //画布
        //为了记住首次进入，第几个图片在下面
        mImgStatus = CommonUtils.getBooleanByKey(this, "img_show_status");
        // Restores the front image saved by the last swap; with no stored value the personal image
        // goes in front.
        if(mImgStatus){
            mFrameLay.bringChildToFront(mProjectImg);
            mPresonImg.postInvalidate();
        }else{
            mFrameLay.bringChildToFront(mPresonImg);
            mProjectImg.postInvalidate();
        }
        
        /**
         * 在这里可以认为项目签到(主)
         */
        
        mProjectImg.setOnTouchListener(new View.OnTouchListener(){
            // Kept inside this listener so a drag on the project image never overwrites the
            // personal image's saved values.
            private int startx, starty, stx, sty, left, right, top, bottom;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()){
                case MotionEvent.ACTION_DOWN: //点击屏幕
                   //获取触摸x轴和y轴偏移量(相对于布局而言)
                    startx = (int) event.getRawX(); //相对于屏幕
                    starty = (int) event.getRawY(); //相对于屏幕
                    stx = (int) event.getX(); //相对于布局
                    sty = (int) event.getY(); //相对于布局
                   //获取控件上下左右边距(相对于布局而言)
                    left = mProjectImg.getLeft();
                    right = mProjectImg.getRight();
                    top = mProjectImg.getTop();
                    bottom= mProjectImg.getBottom();
                    
                    mPresonImg.setVisibility(View.VISIBLE);
                    mProjectImg.setVisibility(View.VISIBLE);
                break;
                
                // A cancelled gesture puts the image back at once, with no animation or swap.
                case MotionEvent.ACTION_CANCEL:
                    mProjectImg.layout(left, top, right, bottom);
                break;
                
                case MotionEvent.ACTION_UP: //放开屏幕
                    int rx = (int) event.getRawX();
                    int ry = (int) event.getRawY();
                    
                    //获取控件滑动的位移
                    int offX = rx - startx;
                    int offY = ry - starty; 
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    
                   // Both images are measured with the personal image's size; for a 200 by 160
                   // image, a release 120 across is a swap, while 60 across and 20 down is not.
                   if((Math.abs(x - startx)<=mPresonImg.getWidth() / 2)&&(Math.abs(y - starty)<=mPresonImg.getHeight() / 2)){
                        // A release under 10 across clears the swap flag; a release between 10 and
                        // half the width keeps the flag from the last gesture.
                        if((Math.abs(x - startx)<10)){
                            isProjectTouch = false; //还是自定义图片
                        }
                   }else{
                        isProjectTouch = true; //切换
                        // A drag of the project image that goes far enough brings the personal
                        // image to the front.
                        mFrameLay.bringChildToFront(mPresonImg); //置顶
                        mPresonImg.postInvalidate();
                   }                   
                   //执行回弹动画
                   final TranslateAnimation mTrans = new TranslateAnimation(offX,0,offY,0); //平移动画
                   mTrans.setDuration(500); //动画时间
                   mProjectImg.startAnimation(mTrans);
                   mProjectImg.layout(left, top, right, bottom); //恢复原来的位置
                   
                   //松开手指弹出回调提示
                   if(isProjectTouch){
                       // False means the personal image goes in front at the next launch, matching
                       // the swap just made.
                       CommonUtils.addConfigInfo(HomeActivity.this, "img_show_status", false); //永久记录
                       // The tip image appears 500 ms after release and hides 1500 ms later.
                       new Handler().postDelayed(new Runnable(){
                           public void run() { //延迟执行
                               mSetTipImg.setImageResource(R.drawable.img_set); //设置提示图片
                               mSetTipImg.setVisibility(View.VISIBLE);
                               new Handler().postDelayed(new Runnable(){ 
                                   public void run() { 
                                       mSetTipImg.setVisibility(View.GONE); //延迟1.5s后让图片再次消失
                                   } 
                              }, 1500);
                           } 
                       }, 500);
                       
                   }else{
                       mSetTipImg.setVisibility(View.GONE); //没有自动调剂则直接隐藏
                   }
                break;
            
                case MotionEvent.ACTION_MOVE: //滑动屏幕  
                    int x1 = (int) event.getX(); //x坐标
                    int y1 = (int) event.getY(); //y坐标
                    
                   // getX is measured inside the moving image, so shifting by the gap from the
                   // pressed point keeps that point under the finger: pressed at 40, now at 55,
                   // the image moves 15 right.
                   int move_offX = x1 - stx; //x方向移动距离
                   int move_offY = y1 - sty; //y方向移动距离
                   int nx = (int) event.getRawX(); //相对于屏幕
                   int ny = (int) event.getRawY(); //相对于屏幕

                   mPresonImg.setVisibility(View.VISIBLE); //可见性
                   mProjectImg.setVisibility(View.VISIBLE); //可见性
                   //控件跟随手指移动
                   mProjectImg.layout(mProjectImg.getLeft()+move_offX, mProjectImg.getTop()+move_offY, 
                           mProjectImg.getRight()+move_offX, mProjectImg.getBottom()+move_offY);  
                   mProjectImg.invalidate();
                break;
                }
                
                return isProjectTouch;
            }
        });
        
        //首次默认显示项目签到，其次显示个人签到 
        mPresonImg.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()){
                case MotionEvent.ACTION_DOWN: //点击屏幕
                   //获取触摸x轴和y轴偏移量(相对于布局而言)
                    startx = (int) event.getRawX(); //相对于屏幕
                    starty = (int) event.getRawY(); //相对于屏幕
                    stx = (int) event.getX(); //相对于布局
                    sty = (int) event.getY(); //相对于布局
                    //获取控件上下左右边距(相对于布局而言)
                    left = mPresonImg.getLeft();
                    right = mPresonImg.getRight();
                    top = mPresonImg.getTop();
                    bottom= mPresonImg.getBottom();
                break;
                
                case MotionEvent.ACTION_CANCEL:
                    mPresonImg.layout(left, top, right, bottom);
                break;
                
                case MotionEvent.ACTION_UP: //放开屏幕
                    int rx = (int) event.getRawX();
                    int ry = (int) event.getRawY();
                    
                    //获取控件滑动的位移
                    int offX = rx - startx;
                    int offY = ry - starty; 
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    
                   // Same release test as for the project image: half the personal image's width
                   // and height, and under 10 across to clear the flag.
                   if((Math.abs(x - startx)<=mPresonImg.getWidth() / 2)&&(Math.abs(y - starty)<=mPresonImg.getHeight() / 2)){
                        if((Math.abs(x - startx)<10)){
                            isPersonTouch = false; //还是自定义图片在上面
                        }
                   }else{
                        isPersonTouch = true; //切换
                        // A drag of the personal image that goes far enough brings the project
                        // image to the front.
                        mFrameLay.bringChildToFront(mProjectImg); //置顶
                        mProjectImg.postInvalidate();
                   }
                   
                   //执行回弹动画
                   final TranslateAnimation mTrans = new TranslateAnimation(offX,0,offY,0); //平移动画
                   mTrans.setDuration(500); //动画时间
                   mPresonImg.startAnimation(mTrans);
                   mPresonImg.layout(left, top, right, bottom); //恢复原来的位置
                   
                   //松开手指弹出回调提示
                   if(isPersonTouch){
                       // True means the project image goes in front at the next launch, and this
                       // swap shows the personal image's tip.
                       CommonUtils.addConfigInfo(HomeActivity.this, "img_show_status", true);
                       new Handler().postDelayed(new Runnable(){
                           public void run() { //延迟执行
                               mSetTipImg.setImageResource(R.drawable.img_show_set_person); //设置提示图片
                               mSetTipImg.setVisibility(View.VISIBLE);
                               new Handler().postDelayed(new Runnable(){ 
                                   public void run() { 
                                       mSetTipImg.setVisibility(View.GONE); //延迟1.5s后让图片再次消失
                                   } 
                              }, 1500);
                           } 
                       }, 500);
                   
                   }else{
                       mSetTipImg.setVisibility(View.GONE); //没有自动调剂则直接隐藏
                   }
                   
                break;
            
                case MotionEvent.ACTION_MOVE: //滑动屏幕  
                    int x1 = (int) event.getX(); //x坐标
                    int y1 = (int) event.getY(); //y坐标
                    
                   // The image moves by the finger's position inside it minus the pressed point,
                   // so the pressed point follows the finger.
                   int move_offX = x1 - stx; //x方向移动距离
                   int move_offY = y1 - sty; //y方向移动距离
                   int nx = (int) event.getRawX(); //相对于屏幕
                   int ny = (int) event.getRawY(); //相对于屏幕

                   mPresonImg.setVisibility(View.VISIBLE); //可见性
                   mProjectImg.setVisibility(View.VISIBLE); //可见性
                   //控件跟随手指移动
                   mPresonImg.layout(mPresonImg.getLeft()+move_offX, mPresonImg.getTop()+move_offY, 
                           mPresonImg.getRight()+move_offX, mPresonImg.getBottom()+move_offY);  
                   mPresonImg.invalidate();
                break;
                }
                
                Log.d("debug","isPersonTouch:"+isPersonTouch);
                // Returns the swap flag for every action, as the project image's handler does.
                return isPersonTouch;
            }
        });
        
    }

    
    @Override
    public void onDestroy() {
      //退出时销毁定位
        if (mLocClient != null && mLocClient.isStarted()){
            mLocClient.stop();
            mLocClient = null;
        }
        // Frees the loaded click sound; the pool is not used after this.
        sp.release();
        
        super.onDestroy();
    }
    
    /**
     * Uses mDeleteId, which the handler sets just before calling this.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this); 
        builder.setMessage("确认删除吗？");  
        builder.setTitle("提示");  //消息标题 
        
        // The click parameter named dialog hides the field, so the confirm branch reaches the
        // field through HomeActivity.this.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {   
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            //点击事件
            HomeActivity.this.dialog = AndroidUtils.showDialog(HomeActivity.this, "数据加载中，请稍等...");
            // The delete is sent only after confirmation; its result reloads the list in
            // doProcessData.
            doConnection(1110);
        }});  
        // Cancel just closes the dialog and leaves mDeleteId for the next confirm to overwrite.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
        }});  
        builder.create().show(); //创建对话框
    }

    /**
     * Leaving or entering the screen changes nothing in this activity, so these hooks are empty.
     */
    @Override
    public void onLeaveScreen() {
        
    }

    @Override
    public void onLeaveScreenEnd() {
        
    }

    @Override
    public void onIntoScreenEnd() {
        
    }
}
