/*
 * Runs a settings-style screen that checks for a newer build of this app, logs the user out, opens
 * info screens, and launches or offers to download four companion apps. A version check goes
 * through doConnection(1003), then doFetchData, then doProcessData. If the server's version name
 * differs from the running one, BroadcastHandler shows an update prompt, and confirming it calls
 * Beginning. Beginning shows a progress dialog and runs loadFile on a new thread, which streams
 * the package to disk and reports through sendMsg to handler; handler updates the bar and finally
 * opens the system installer. mInstallFlag, set by downDialog before Beginning runs, is the shared
 * state that picks the package name on the download thread.
 */
package com.dornemex.signup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornemex.signup.api.LoginAPI;
import com.dornemex.signup.common.Constants;
import com.dornemex.signup.model.VersionResult;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.AndroidDeviceInfo;
import com.dornemex.signup.utils.AndroidUtils;
import com.dornemex.signup.utils.CommonUtils;
import com.dornemex.signup.utils.FileUtil;
import com.dornemex.signup.utils.VersionService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MoreActivity extends BaseActivity implements OnClickListener
{
    private RelativeLayout mFeedBackRay, mFunctionRay, mAboutRay;
    private ImageView mWorkImg, mTimeImg, mPopImg, mSalesImg;
    private TextView mLogoutTxt;
    private Context mContext;
    /**
     * Both start as empty strings, and doProcessData overwrites them only with non-null values, so
     * the update dialog never receives null here.
     */
    private String newVersion = "";
    private String newVContent = "";
    private String mAPKName;
    private LinearLayout ll;
    private ProgressBar pb;
    ProgressDialog mpDialog;
    private TextView tv;
    /**
     * mCurrentVersion is read once in onCreate and compared with the server's name. mLoadUrl stays
     * null until a version check returns a URL.
     */
    private String mCurrentVersion, mLoadUrl;
    /**
     * Being static, the last reported percentage is shared by every instance of this screen and
     * outlives it. Only handler case 1 writes it.
     */
    public static int loading_process;
    /**
     * Holds whichever dialog is current: first the update prompt, then the progress dialog from
     * Beginning, which handler case 2 dismisses.
     */
    private Dialog mLoadDialog;
    /**
     * Defaults to 0. The tile download prompts set 1, 3 or 4, which choose the file name in
     * Beginning; any other value keeps signup.apk.
     */
    private int mInstallFlag;
    private ProgressDialog mProgressDialog;

    /**
     * Created while the activity is constructed, so handleMessage runs on that thread's looper and
     * may build and show dialogs whatever thread posts to it. The message content is ignored; it
     * only signals that newVersion, newVContent and mLoadUrl have been filled.
     */
    private Handler BroadcastHandler = new Handler() {
        public void handleMessage(android.os.Message msg)
        {
            mLoadDialog = new AlertDialog.Builder(mContext).setTitle(
                "新版本" + newVersion + "更新内容").setMessage(
                newVContent).setPositiveButton(
                "马上更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        //记录当前安装的版本号
                        CommonUtils.addConfigInfo(
                            mContext, "old_apk_version",
                            CommonUtils.getVerName(mContext));
                        Beginning(mLoadUrl);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(
                    "以后再说", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).create();
            // Not cancelable, so back cannot close it; the user must pick one of the two buttons.
            mLoadDialog.setCancelable(false);
            mLoadDialog.show();
        };
    };

    private void dialog()
    {
        new AlertDialog.Builder(mContext).setTitle("注销").setMessage(
            "确认注销吗？").setPositiveButton(
            "确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i)
                {
                    // Every stored login value is blanked and auto_login and both file_* flags are
                    // set to false, so nothing of the previous session remains in the config
                    // store.
                    CommonUtils.addConfigInfo(mContext, "auto_login", false);
                    CommonUtils.addConfigInfo(mContext, "sessionid", "");
                    CommonUtils.addConfigInfo(mContext, "username", "");
                    CommonUtils.addConfigInfo(mContext, "password", "");
                    CommonUtils.addConfigInfo(mContext, "user_id", "");
                    CommonUtils.addConfigInfo(
                        mContext, "cpmp_user_type", "");
                    CommonUtils.addConfigInfo(mContext, "cpmp_user_id", "");
                    CommonUtils.addConfigInfo(
                        mContext, "file_message_people", false);
                    CommonUtils.addConfigInfo(
                        mContext, "file_weibo_people", false);
                    Intent logoutIntent = new Intent();
                    logoutIntent.setClass(MoreActivity.this, LoginActivity.class);
                    startActivity(logoutIntent);
                    // Calling finish() after starting the login screen removes this screen from
                    // the back stack, so pressing back from login does not return here.
                    finish();
                }
            }).setNegativeButton(
            "取消", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            }).show();
    }

    /**
     * Asks whether to install a missing companion app. The flag is copied into mInstallFlag only
     * on "是" and before Beginning starts its thread, which reads it to name the package. On "否"
     * nothing changes.
     */
    private void downDialog(String downTips, final String downUrl, final int flag)
    {
        new AlertDialog.Builder(mContext).setMessage(
            downTips).setPositiveButton(
            "是", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int i)
                {
                    mInstallFlag = flag;
                    dialog.dismiss();
                    Beginning(downUrl);
                }
            }).setNegativeButton(
            "否", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int i)
                {
                }
            }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_fragment);
        mContext = this;
        AndroidDeviceInfo.getAndroidDeviceInfo(mContext);
        // Cached for the comparison in doProcessData. The same name is shown in the update label
        // below.
        mCurrentVersion = CommonUtils.getVerName(mContext);
        TextView mUpate = (TextView)findViewById(R.id.updatetxt);
        mUpate.setText("检测更新 V" + CommonUtils.getVerName(mContext));
        mUpate.setOnClickListener(this);
        mLogoutTxt = (TextView)findViewById(R.id.login_out_txt);
        mLogoutTxt.setOnClickListener(this);
        mLogoutTxt.setText("注销 "
            + CommonUtils.getStringByKey(mContext, "username"));
        mFeedBackRay = (RelativeLayout)findViewById(R.id.feedback_ray);
        mFeedBackRay.setOnClickListener(this);
        mFunctionRay = (RelativeLayout)findViewById(R.id.introduce_ray);
        mFunctionRay.setOnClickListener(this);
        mAboutRay = (RelativeLayout)findViewById(R.id.about_ray);
        mAboutRay.setOnClickListener(this);
        mWorkImg = (ImageView)findViewById(R.id.app_work_img);
        mWorkImg.setOnClickListener(this);
        mTimeImg = (ImageView)findViewById(R.id.app_time_img);
        mTimeImg.setOnClickListener(this);
        mPopImg = (ImageView)findViewById(R.id.app_pop_img);
        mPopImg.setOnClickListener(this);
        mSalesImg = (ImageView)findViewById(R.id.app_kdes_img);
        mSalesImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // A fresh map and intent are made on every click; only the branches that need them fill
        // them.
        Map<String, String> map = new HashMap<String, String>();
        Intent intentHome = new Intent();
        switch (v.getId())
        {
            case R.id.updatetxt:
                // The wait dialog is kept in mProgressDialog so doProcessData can dismiss it when
                // the check ends. 1003 is the same type code that doFetchData and doProcessData
                // switch on.
                mProgressDialog = AndroidUtils.showDialog(
                    this, "版本检测中,请稍候...");
                doConnection(1003);
                break;
            case R.id.login_out_txt:
                dialog();
                break;
            case R.id.feedback_ray:
                intentHome.setClass(this, FeedBackActivity.class);
                startActivity(intentHome);
                break;
            case R.id.introduce_ray:
                map.put("更多功能", "功能介绍");
                // Passes the event id and the one-entry map to Constants.onEvent before opening
                // the introduction screen.
                Constants.onEvent(mContext, "eventid_more", map);
                intentHome.setClass(this, IntroduceActivity.class);
                startActivity(intentHome);
                break;
            case R.id.about_ray:
                intentHome.setClass(this, AboutActivity.class);
                startActivity(intentHome);
                break;
            case R.id.app_work_img:
                // Each app tile follows the same pattern. If the package is found, an explicit
                // component with ACTION_MAIN launches it, and any exception, such as a missing
                // activity, becomes a short toast. Otherwise a download is offered with a
                // tile-specific flag.
                boolean isProjectInstall = isAppInstalled(mContext, "Kingdee.WorkHourManage");
                if (isProjectInstall) {
                    try
                    {
                        intentHome.setComponent(new ComponentName(
                            "Kingdee.WorkHourManage", "Kingdee.WorkHourManage.WorkHourManageActivity"));
                        intentHome.setAction(Intent.ACTION_MAIN);
                        // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task rather than
                        // on top of this one.
                        intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(intentHome);
                    } catch (Exception e)
                    {
                        Toast.makeText(mContext, "应用打开失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    downDialog("项目工时应用尚未安装，是否安装", "http://download.example/install/package/85", 1);
                }
                break;
            case R.id.app_time_img:
                boolean isTimeInstall = isAppInstalled(mContext, "Kingdee.TimeManage");
                if (isTimeInstall) {
                    try
                    {
                        intentHome.setComponent(new ComponentName(
                            "Kingdee.TimeManage", "Kingdee.TimeManage.WorkHourManageActivity"));
                        intentHome.setAction(Intent.ACTION_MAIN);
                        intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(intentHome);
                    } catch (Exception e)
                    {
                        Toast.makeText(mContext, "应用打开失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // This tile has no download link, so a missing package only shows a toast.
                    Toast.makeText(mContext, "暂未开通，敬请期待！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.app_pop_img:
                boolean isPopInstall = isAppInstalled(mContext, "com.dornemex.performancereport");
                if (isPopInstall) {
                    try
                    {
                        intentHome.setComponent(new ComponentName(
                            "com.dornemex.performancereport", "com.dornemex.performancereport.ui.window.LoadingActivity"));
                        intentHome.setAction(Intent.ACTION_MAIN);
                        intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(intentHome);
                    } catch (Exception e)
                    {
                        Toast.makeText(mContext, "应用打开失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    downDialog("业绩快报应用尚未安装，是否安装", "http://download.example/install/package/212", 3);
                }

                break;
            case R.id.app_kdes_img:
                boolean isSalesInstall = isAppInstalled(mContext, "com.dornemex.kingdeesell");
                if (isSalesInstall) {
                    try
                    {
                        intentHome.setComponent(new ComponentName(
                            "com.dornemex.kingdeesell", "com.dornemex.kingdeesell.LoadingActivity"));
                        intentHome.setAction(Intent.ACTION_MAIN);
                        intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(intentHome);
                    } catch (Exception e)
                    {
                        Toast.makeText(mContext, "应用打开失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    downDialog("销售管理应用尚未安装，是否安装", "http://download.example/install/package/421", 4);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public DataResult doFetchData(DataResult dataResult) throws Exception
    {
        // Only type 1003 does any work; other types are returned unchanged.
        int type = dataResult.getType();
        switch (type)
        {
            case 1003:
                try
                {
                    // Status 0 means a non-null version result is stored in dataResult; status 1
                    // means the result was null. If getVersionData throws, the trace is printed
                    // and the status is left as it was before.
                    LoginAPI profileAPI = new LoginAPI(this, false);
                    VersionResult versionData = profileAPI.getVersionData();
                    if (versionData != null)
                    {
                        dataResult.setResult(versionData);
                        dataResult.setStatu(0);
                    }
                    else
                    {
                        dataResult.setStatu(1);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return dataResult;
    }

    @Override
    public void doProcessData(DataResult dataResult) throws Exception
    {
        int statu = dataResult.getStatu();
        switch (dataResult.getType())
        {
            case 1003:
                switch (statu)
                {
                    case 0:
                        VersionResult vr = (VersionResult)dataResult.getResult();
                        // An update is offered whenever the server's name differs from the running
                        // one, as a plain string comparison. For example, "1.10" against a running
                        // "1.9" triggers it, and so would an older "1.8".
                        if (vr != null
                            && vr.getVersion_name() != null
                            && !mCurrentVersion.equals(vr.getVersion_name()))
                        {
                            if (vr.getDescription() != null)
                            {
                                newVContent = vr.getDescription();
                            }
                            if (vr.getVersion_url() != null)
                            {
                                mLoadUrl = vr.getVersion_url();
                            }
                            if (vr.getVersion_name() != null)
                            {
                                newVersion = vr.getVersion_name();
                            }
                            // The wait dialog is dismissed in both branches, and the update dialog
                            // is then raised through BroadcastHandler rather than here.
                            mProgressDialog.dismiss();
                            Message mesage = BroadcastHandler.obtainMessage();
                            BroadcastHandler.sendMessage(mesage);
                        } else
                        {
                            mProgressDialog.dismiss();
                        }
                        break;
                    case 1:
                        // Status 1 means the server returned no version data.
                        Toast.makeText(this, "数据获取失败", Toast.LENGTH_LONG).show();
                        mProgressDialog.dismiss();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onIntoScreenEnd()
    {

    }

    @Override
    public void onLeaveScreen()
    {

    }

    @Override
    public void onLeaveScreenEnd()
    {

    }

    /**
     * Shows a progress dialog for downloading url and starts a background thread for the transfer.
     * The file name is picked from mInstallFlag on that thread, while loadFile itself writes to
     * signup.apk under FileUtil.getSysPath().
     */
    public void Beginning(final String url)
    {

        ll = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.progress, null);
        pb = (ProgressBar)ll.findViewById(R.id.pb);
        tv = (TextView)ll.findViewById(R.id.tv);
        AlertDialog.Builder bd = new AlertDialog.Builder(mContext);
        bd.setView(ll);
        bd.setTitle("版本更新进度提示");
        bd.setNegativeButton(
            "后台下载", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which)
                {
                    // Starts VersionService with update_flag 2 and closes the dialog. The thread
                    // already running loadFile keeps going, so its progress messages still reach
                    // handler.
                    Intent serviceIntent = new Intent(mContext, VersionService.class);
                    serviceIntent.putExtra("update_flag", 2);
                    mContext.startService(serviceIntent);
                    dialog.dismiss();

                }
            });

        // Stored in mLoadDialog so handler can dismiss it when the transfer completes.
        mLoadDialog = bd.show();
        // 下载函数
        new Thread() {
            public void run()
            {
                mAPKName = "signup.apk";
                // Flag 2 has no branch of its own and keeps signup.apk, as 0 does.
                if (mInstallFlag == 1) {
                    mAPKName = "WorkHourManager.apk";
                }else if (mInstallFlag == 2) {

                }
                else if (mInstallFlag == 3) {
                    mAPKName = "achievement.apk";
                }
                else if (mInstallFlag == 4) {
                    mAPKName = "kingdeesell.apk";
                }
                loadFile(url);
            };
        }.start();
    }

    /**
     * Like BroadcastHandler, this is tied to the creating thread, so the download thread goes
     * through it to touch views. A what of 1 carries the percentage in arg1, 2 means the file is
     * written, and -1 means a failure.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg)
        {
            if (!Thread.currentThread().isInterrupted())
            {
                switch (msg.what)
                {
                    case 1:
                        pb.setProgress(msg.arg1);
                        loading_process = msg.arg1;    
                        // For example, an arg1 of 42 shows 已为您加载了：42%.
                        tv.setText("已为您加载了："
                            + loading_process + "%");
                        break;
                    case 2:
                        if (mLoadDialog != null)
                        {
                            mLoadDialog.dismiss();
                            ll.setVisibility(View.GONE);
                        }
                        // Opens the same path loadFile wrote to, as a file URI with the
                        // package-archive MIME type, so the system installer handles it.
                        File file = new File(FileUtil.getSysPath(), "signup.apk");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(
                            Uri.fromFile(file), "application/vnd.android.package-archive");
                        startActivity(intent);
                        break;
                    case -1:
                        // Shows whatever string is stored under error in the message's data
                        // bundle.
                        String error = msg.getData().getString("error");
                        Toast.makeText(MoreActivity.this, error, Toast.LENGTH_LONG).show();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Scans every installed package and matches the name exactly. Packages with FLAG_SYSTEM set
     * are skipped, so a preinstalled copy reports false. The loop stops at the first match.
     */
    public boolean isAppInstalled(Context context, String packageName)
    {
        List<PackageInfo> packages;
        boolean hasInstalled = false;
        ArrayList<String> pName = new ArrayList<String>();
        PackageManager pManager = mContext.getPackageManager();
        packages = pManager.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++)
        {
            PackageInfo packageInfo = packages.get(i);
            // 判断是否为非系统预装的应用程序
            if ((packageInfo.applicationInfo.flags & packageInfo.applicationInfo.FLAG_SYSTEM) <= 0)
            {
                if (packageInfo.packageName.equals(packageName))
                {
                    hasInstalled = true;
                    break;
                }
            }
        }
        return hasInstalled;
    }

    /**
     * Wraps a code and an integer into a new Message for handler; it is called only from loadFile
     * on the download thread.
     */
    private void sendMsg(int flag, int process) {  
        Message msg = new Message();  
        msg.what = flag;  
        msg.arg1 = process;  
        handler.sendMessage(msg);  
    }
		
    /**
     * Runs on the download thread. It copies url in 512-byte chunks into signup.apk under
     * FileUtil.getSysPath() and reports a percentage after each chunk, then sends code 2. Any
     * exception sends -1 instead.
     */
    public void loadFile(String url) {  
        HttpClient client = new DefaultHttpClient();  
        HttpGet get = new HttpGet(url);  
        try {  
            HttpResponse response = client.execute(get);  
            HttpEntity entity = response.getEntity();  
             
            // getContentLength is negative when the server gives no length. The length > 0 check
            // below then suppresses progress updates instead of dividing by it.
            float length = entity.getContentLength();  
  
            InputStream is = entity.getContent();  
            FileOutputStream fileOutputStream = null;  
            if (is != null) {  
                File file = new File(FileUtil.getSysPath(), "signup.apk");  
                fileOutputStream = new FileOutputStream(file);  
 
                byte[] buf = new byte[512];  
                int ch = -1;  
                float count = 0.0F; 
                while ((ch = is.read(buf)) != -1) {  
                    fileOutputStream.write(buf, 0, ch);  
                    count += ch;   
                    // Float arithmetic keeps count * 100 from overflowing on large files. With a
                    // length of 2,000,000 and a count of 500,000, the message carries 25.
                    if (length > 0) sendMsg(1, (int) (count * 100 / length));  
                }  
                is.close();
            }  
             
  
            sendMsg(2, 0);     
            if (fileOutputStream != null) {  
                fileOutputStream.flush();  
                fileOutputStream.close();  
            }  
        } catch (Exception e) { 
            // Failures of the connection, the read or the write all end up here as code -1.
            sendMsg(-1, 0);
        }  
  
    }
}
