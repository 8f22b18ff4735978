/*
 * Splash screen: plays a slide-up animation on an image and, about one second after resuming,
 * opens LoginActivity and finishes. When started with both "identify" and "token" extras it also
 * runs request 1115 through BaseActivity's doConnection: doFetchData passes them to
 * LoginAPI.getSignLoginData, and doProcessData copies a returned user that has a session id into
 * the User singleton and saves auto-login, session id and user name through CommonUtils. Each
 * hand-off also stores the running version name under "apk_version".
 */
package com.dornemex.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dornemex.signup.api.LoginAPI;
import com.dornemex.signup.model.User;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.CommonUtils;
import com.dornemex.signup.utils.NLog;
import com.dornemex.signup.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class LoadingActivity extends BaseActivity {
	
	/**
	 * Created at the end of onCreate, before onResume posts to it; used only to post and cancel
	 * the delayed hand-off.
	 */
	Handler handler;
    Context mContext;
    LoadingActivity self = this;
    private ImageView mLoadImg;
    
	@Override
	public DataResult doFetchData(DataResult r) throws Exception { 

		LoginAPI loginAPI = new LoginAPI(this, false);
		// Only type 1115 is handled, and other types return r unchanged; statu 0 means a user came
		// back, 1 means none did.
		switch (r.getType()) { 
		case 1115: // 验证登陆
			Intent i = getIntent();
			User result = null;
			result = loginAPI.getSignLoginData(i.getStringExtra("identify"), i.getStringExtra("token"));
			if (result != null) {
				r.setResult(result);
				r.setStatu(0);
			} else {
				r.setStatu(1);
			}
			break;
		}
		return r;
	}

	@Override
	public void doProcessData(DataResult r) {
		User result = null;
		switch (r.getType()) {
		case 1115:
			
			switch (r.getStatu()) {
			case 0:
				result = (User) r.getResult(); 
				// A result without a session id is ignored, so the User singleton and the saved
				// config keys keep their old values.
				if (result !=null && result.getSession_id() != null) {
					User user = User.getInstance(); 
					user.session_id = result.getSession_id(); 
					user.user_name = result.getUser_name();
					user.realname = result.getRealname();
					user.expire_time = result.getExpire_time();
					user.imei_num = result.getImei_num();

					CommonUtils.addConfigInfo(mContext,
							"auto_login", true); 
					CommonUtils.addConfigInfo(mContext,
							"sessionid",
							result.getSession_id());

					CommonUtils.addConfigInfo(mContext,
							"username",
							result.getUser_name());
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = getIntent();
		// The login check runs only when both extras are present; either way the timed hand-off
		// still follows in onResume.
		if (intent.hasExtra("identify")&&intent.hasExtra("token")) {
			doConnection(1115);
		}
		//加入友盟异常统计和调试
    	MobclickAgent.onError(this);//友盟上传错误日志 (需要用户联网)
    	MobclickAgent.setDebugMode(true);//如果想看到SDK打印的日志，需要调用友盟方法
    	MobclickAgent.setSessionContinueMillis(60*1000);//设置session延迟的时间为1分钟
    	
		setContentView(R.layout.activity_loading);

        mLoadImg = (ImageView)findViewById(R.id.mLoadImg);
        // toY is 200 minus the display height in pixels; on a 1920-pixel-high display the image
        // moves up by 200 - 1920 = -1720.
        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,200-getWindowManager().getDefaultDisplay().getHeight());
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator()); 

        translateAnimation.setDuration(1000);
        // With fill enabled and fill-after set, the image stays at its end position after the 1000
        // ms run.
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setZAdjustment(Animation.ZORDER_TOP);
        mLoadImg.startAnimation(translateAnimation);
 
		handler = new Handler();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// onResume posts the hand-off again.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs 1000 ms after every onResume, not just the first; onPause drops a pending one.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
			    
			    // An empty saved version goes straight to LoginActivity, as does an empty old
			    // version below.
			    String lastVersion = CommonUtils.getStringByKey(mContext, "apk_version");
                if(lastVersion.equals("")){
                     Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                     startActivity(intent);
                     LoadingActivity.this.finish();
                  
                }else{
                    String oldLastVersion = CommonUtils.getStringByKey(mContext, "old_apk_version");
                    if(oldLastVersion.equals("")){
                        Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        LoadingActivity.this.finish();
                     
                   }else{
                    // split takes a regular expression, so the dot is escaped; "2.3.1" gives ["2",
                    // "3", "1"].
                    String [] oldArray = oldLastVersion.split("\\.");
                    // The length check avoids reading index 1 of a one-part version such as "2".
                    NLog.d("debug", "oldArray大小"+oldArray.length+"  第一个  "+ oldArray[0] +"第二个 "+ (oldArray.length > 1 ? oldArray[1] : ""));
                    
                    String currentVersion = lastVersion;
                    String [] currentArray =currentVersion.split("\\.");
                    NLog.d("debug", "currentArray大小"+currentArray.length);
                    
                    NLog.d("debug", "currentArray大小"+currentArray.length+"  第一个  "+ currentArray[0] +"第二个 "+ (currentArray.length > 1 ? currentArray[1] : ""));
                    
                    
                    
                    // Versions are compared only when both have three dotted parts, e.g. "2.3.1"
                    // and "2.3.4" match on the first two. Every branch opens LoginActivity.
                    if(oldArray.length == 3&& currentArray.length==3){
                        if(oldArray[0].equals(currentArray[0])&&oldArray[1].equals(currentArray[1])){
                            
                             Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                             startActivity(intent);
                             LoadingActivity.this.finish();
                        }else{
                           
                            
                            Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                            startActivity(intent);
                            LoadingActivity.this.finish();
                        }
                        
                    }else{
                        Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        LoadingActivity.this.finish();
                    }
                   }
                }
   
                // Runs after whichever branch was taken, so the next launch reads this run's
                // version name as "apk_version".
                CommonUtils.addConfigInfo(mContext, "apk_version", StringUtils.getVersionName(mContext));//保存当前使用的版本信息
			}

		}, 1000);
	}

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
