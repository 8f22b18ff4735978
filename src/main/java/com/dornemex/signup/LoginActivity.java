/*
 * Drives the login screen: it prefills the last username, logs in through LoginAPI, stores the
 * session and credentials, then checks the server version before opening MainActivity. Work is
 * requested through doConnection, which gives an action code (1001 login, 1003 version check, 1113
 * message post) to a new DataTask with this activity as its listener. doFetchData fills a
 * DataResult with a result and a status code, and doProcessData and doErrorData act on that status
 * in the UI. When the server reports a different version, a dialog offers to download the APK on a
 * worker thread. Its progress reaches the UI through a Handler, and the download ends by launching
 * the package installer; declining goes on to MainActivity.
 */
package com.dornemex.signup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dornemex.signup.api.LoginAPI;
import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.common.Constants;
import com.dornemex.signup.model.BaseResult;
import com.dornemex.signup.model.LoginResult;
import com.dornemex.signup.model.VersionResult;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.net.DataTask;
import com.dornemex.signup.net.OnDataListener;
import com.dornemex.signup.utils.AndroidDeviceInfo;
import com.dornemex.signup.utils.AndroidUtils;
import com.dornemex.signup.utils.CommonUtils;
import com.dornemex.signup.utils.FileUtil;
import com.dornemex.signup.utils.NLog;
import com.dornemex.signup.utils.VersionService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as its own data listener and as the click listener for the two clear-field icons.
 */
public class LoginActivity extends Activity implements OnDataListener,View.OnClickListener{

	/**
	 * Plain reference to the activity, passed to Constants.onEvent from inside the nested
	 * callbacks.
	 */
	LoginActivity self = this;
	private Context mContext;
	private DataTask mDataTask;
	EditText usernameText;
	EditText passwordText;
	Button loginBtn;
	ProgressDialog mpDialog;
	private ImageView mDeleteNameImg;
	private ImageView mDeletePsdImg;
	private String mCurrentVersion;
	LinearLayout checkBoxParent;
	private String mLoadUrl;
	private Dialog mLoadDialog;
	/**
	 * Login progress dialog created by the login button; several status branches call dismiss on
	 * it directly, so they rely on the button having run first.
	 */
	private ProgressDialog dialog;
	/**
	 * Filled from a version result before the update prompt is shown; the empty defaults remain if
	 * the server sends no description or name.
	 */
	private String newVContent = "";
	private String newVersion = "";
	private ProgressBar pb;
	private TextView tv;				//版本更新加载进度条显示
	private LinearLayout ll;			//版本更新加载进度条载体

	/**
	 * Last download percentage (0 to 100), written by the progress Handler; being static, it
	 * outlives this activity instance.
	 */
	public static int loading_process;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.loginpage);
		mContext = this;
		//用户提示
		mDeleteNameImg = (ImageView)findViewById(R.id.del_name_img);
		mDeleteNameImg.setOnClickListener(this);
		usernameText = (EditText)findViewById(R.id.username_edittext);
		usernameText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mDeleteNameImg.setVisibility(View.VISIBLE);
				}else{
					mDeleteNameImg.setVisibility(View.GONE);
				}
			}
			
		});
		//密码提示
		passwordText = (EditText)findViewById(R.id.password_edittext);
		mDeletePsdImg = (ImageView)findViewById(R.id.del_password_img);
		mDeletePsdImg.setOnClickListener(this);
		passwordText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mDeletePsdImg.setVisibility(View.VISIBLE);
				}else{
					mDeletePsdImg.setVisibility(View.GONE);
				}
			}
			
		});
		//填充上次登录的用户名
		if(!CommonUtils.getStringByKey(mContext, "username").equals("")){
			// Prefills the field with the username saved by the last successful login, read again
			// here rather than reusing the check's value.
			usernameText.setText(CommonUtils.getStringByKey(mContext, "username"));
		}

		AndroidDeviceInfo.getAndroidDeviceInfo(mContext);
		mCurrentVersion = CommonUtils.getVerName(mContext);
		
		//登录按钮
		loginBtn = (Button)findViewById(R.id.login_btn);
		checkBoxParent = (LinearLayout)findViewById(R.id.rememberMe_Layout);
		// The remember-me option starts selected, so a successful login stores auto_login as true
		// unless the user taps it off.
		checkBoxParent.setSelected(true);
		checkBoxParent.setOnClickListener(new View.OnClickListener(){

			public void onClick(View view) {
				// Taking focus first makes the tap move focus away from the text fields before the
				// selected state is flipped.
				checkBoxParent.setFocusable(true);//实现点击改变选中状态
				checkBoxParent.setFocusableInTouchMode(true);
				checkBoxParent.requestFocus();
				view.setSelected(!view.isSelected());
			}
			
		});
		
		 //设置监听器
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loginBtn.setFocusable(true);
				loginBtn.setFocusableInTouchMode(true);
				loginBtn.requestFocus();
				hideKeykeyboard();
				// Shows the wait dialog before the request starts; doProcessData and doErrorData
				// later dismiss it through this field.
				dialog = AndroidUtils.showDialog(LoginActivity.this, "正在登录，请稍等...");
				doConnection(1001);
				// Clears the stored flag on every manual login attempt; only a later successful
				// login with remember-me selected sets it back to true.
				CommonUtils.addConfigInfo(mContext, "auto_login", false);
			}
		});
		
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeykeyboard(){
		// Hides the soft keyboard using the window tokens of both text fields and of the button,
		// so it closes whichever view currently holds it.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(usernameText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(passwordText.getWindowToken(), 0);
		imm = (InputMethodManager)loginBtn.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(loginBtn.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 是否自动登录
	 */
	private void autoLogin(){
		//首先在界面显示之后/加载中判断是否开启了自动登录
		if(CommonUtils.getBooleanByKey(mContext, "auto_login")==true){
			// With auto_login stored as true, resume skips the login request and goes straight to
			// the version check, which then leads to MainActivity or the update prompt.
			doConnection(1003);
		 }else{
			 //显示键盘
			 final Timer timer = new Timer();
			    // Waits 800 ms after resume before forcing the keyboard up on the password field,
			    // then cancels the timer so it fires only once.
			    timer.schedule(new TimerTask(){
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
					imm.showSoftInput(passwordText, InputMethodManager.SHOW_FORCED);  
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,  
			                  InputMethodManager.HIDE_IMPLICIT_ONLY);
					timer.cancel();
				}
			    }, 800);
		 }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; false is returned for every key, so the framework's default
		// key handling still runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}

	/**
	 * 登录请求
	 * @param Login
	 * @param username
	 * @param password
	 */
	private void loginRequest(DataResult Login,String username,String password){
		// Collects device details from AndroidDeviceInfo and sends them with the credentials and
		// the current version name.
		String mac = AndroidDeviceInfo.getDeviceName();
		String imei = AndroidDeviceInfo.getImei();
		AndroidDeviceInfo.getPhoneType();
		String resolution = AndroidDeviceInfo.getScreenSize();
		String systemVersion = AndroidDeviceInfo.getDeviceSoftwareVersion();
		try {
			LoginAPI api = new LoginAPI(this,false);
			LoginResult result = api.getLoginData(username,password,imei,mac,resolution,systemVersion,mCurrentVersion);
			
			// Status codes used across this class: 0 means a result was stored, 1 means the API
			// returned null, 4 means the host could not be resolved, and -1 means any other
			// exception.
			if(result!=null){
				Login.setResult(result);
				Login.setStatu(0);
			}else{
				Login.setStatu(1);
			}
		} catch (UnknownHostException e) {
			Login.setStatu(4);
			e.printStackTrace();
		} catch (Exception e) {
			Login.setStatu(-1);
			e.printStackTrace();
		}
	}
	
	
	
	protected void doConnection(int action) {
		// The null becomes the varargs array itself, so DataTask receives a null args array rather
		// than an empty one.
		this.doConnection(action, null);
	}

	protected void doConnection(int action, Object... args) {
		// Each call builds a fresh DataTask, replacing the previous reference held in mDataTask.
		mDataTask = new DataTask();
		mDataTask.setDataListener(this);
		mDataTask.doConnection(action, args);
	}

	/**
	 * Runs the network call for the action code held in the DataResult and returns the same
	 * object, now carrying a result and a status.
	 */
	public DataResult doFetchData(DataResult Login)throws Exception{
		switch (Login.getType()) {
		case 1001:
			//判断是否开启了自动登录
			if(CommonUtils.getBooleanByKey(mContext, "auto_login")==true){
				 String a_username = CommonUtils.getStringByKey(mContext, "username");
				 String a_password = CommonUtils.getStringByKey(mContext, "password");
				 loginRequest(Login,a_username,a_password);
			 }else{
				 String username = usernameText.getText().toString();
				 String password = passwordText.getText().toString();
				 // If either field is empty, no request is made and no status is set; the toast is
				 // posted with runOnUiThread so it shows on the main thread.
				 if(!username.equals("") && !password.equals("")){
					 loginRequest(Login,username,password);
				 }else{
					 runOnUiThread(new Runnable() {
						 public void run() {
							 Toast.makeText(LoginActivity.this, "用户名或密码为空", Toast.LENGTH_LONG).show();
						 }
					 });
				 }
			 }
			break;
		case 1003:
			// Any exception here is only printed, so the status keeps whatever value DataResult
			// already had.
			try {
				LoginAPI api = new LoginAPI(this,false);
				 VersionResult result = api.getVersionData();
				 if(result != null){
					 Login.setResult(result);
						Login.setStatu(0);
					}else{
						Login.setStatu(1);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1113:	
			SignUpAPI signUpApi =  new SignUpAPI(this,true);
	    	String msg="";
	    	//随机生成一个消息
	    	Random random = new Random();
	    	// nextInt(5) yields 0 to 4, so one of the first five branches below picks the message
	    	// text.
	    	int num = random.nextInt(5);
	    	String title = "";
	    	// The prefix is chosen by comparing today's short date string with a fixed date
	    	// string.
	    	if(CommonUtils.getStringDateShort().equals("2013-03-01")){
	    		title = "#云帆20年，重新想象，共创共赢# #重新想象，移动签到#";
	    	} else {
	    		title = "#云帆移动签到#";
	    	}
	    	if(num == 0){
	    		msg = title + "刚拜访完客户，马上用公司新出的移动签到，关联项目录完工时，微博给领导汇报了下，这个手机应用太方便了，连外星人都稀饭[太开心]~~~http://imobile.app.signup-vendor.example/product.action?id=313" ;
	    	} else if(num == 1){
	    		msg = title + "我刚刚用云帆移动签到定位了下，地址很准确哦[嘻嘻]~~~ http://imobile.app.signup-vendor.example/product.action?id=313";
	    	} else if(num == 2){
	    		msg = title + "上下班考勤我开始玩云帆移动签到了，哈，不错哦[太开心]! http://imobile.app.signup-vendor.example/product.action?id=313";
	    	} else if(num == 3){
	    		msg = title + "加油工作! [耶]我用云帆移动签到记录我每天的工作出行，和你们一起分享。 http://imobile.app.signup-vendor.example/product.action?id=313";
	    	} else if(num == 4){
	    		msg = title + "拜访完客户，终于不用赶去公司打卡啦！[耶]我在用云帆移动签到呢！http://imobile.app.signup-vendor.example/product.action?id=313";
	    	} else if(num == 5){
	    		msg = title + "我刚刚用云帆移动签到定位了下，地址很准确哦[嘻嘻]~~~ http://imobile.app.signup-vendor.example/product.action?id=313";
	    	}
	    	BaseResult result = signUpApi.sendMsg(msg, "");
			if(result != null){
				Login.setResult(result);
				Login.setStatu(0);
			}else{
				Login.setStatu(1);
			}
			break;
		}
		return Login;
	}
	
	/**
	 * Acts on the status set by doFetchData; for login, success stores the session and chains
	 * straight into the version check.
	 */
	public void doProcessData(DataResult Login)throws Exception{
		switch (Login.getType()) {
		case 1001:
			switch (Login.getStatu()) {
			case 0:
				LoginResult loginResult = (LoginResult)Login.getResult();
				if(loginResult!=null){
					// A session id marks a successful login; otherwise the server message is
					// shown, or a default text if the message is empty.
					if(loginResult.getSession_id()!=null){
						
						String user = CommonUtils.getStringByKey(mContext, "username");
						// When a different user logs in than the one stored, the saved cpmp user
						// type and id are cleared so they do not carry over.
						if(!user.equals("") && !user.equals(usernameText.getText().toString())){
							CommonUtils.addConfigInfo(mContext, "cpmp_user_type", "");
							CommonUtils.addConfigInfo(mContext, "cpmp_user_id", "");
						}
						
						// Saves the session, username, typed password and user id; autoLogin and
						// case 1001 of doFetchData read the username and password back later.
						CommonUtils.addConfigInfo(mContext, "sessionid", loginResult.getSession_id());
						CommonUtils.addConfigInfo(mContext, "username", loginResult.getUser_name());
						CommonUtils.addConfigInfo(mContext, "password", passwordText.getText().toString());
						CommonUtils.addConfigInfo(mContext, "user_id", loginResult.getUser_id());
						Constants.onEvent(self, "eventid_login",loginResult.getRealname());
						
						//保存自动登陆选中状态
						if(checkBoxParent.isSelected()==true){
							// Stores the remember-me selection as auto_login, which decides
							// whether the next resume skips the login form.
							Log.d("debug", "---------------保存自动登陆选中状态");
							CommonUtils.addConfigInfo(mContext, "auto_login", true);
						}else{
							Log.d("debug", "---不保存自动登陆选中状态---------------");
							CommonUtils.addConfigInfo(mContext, "auto_login", false);
						}
						dialog.dismiss();
						hideKeykeyboard();
						// Starts the version check; its result decides between the update prompt
						// and MainActivity.
						doConnection(1003);
					}else if(loginResult.getMsg()!=null){
						String msg = loginResult.getMsg();
						if(msg.length()==0){
							msg="登陆失败，请重新登陆。";
						}
						Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(mContext, "登陆失败，请重新登陆", Toast.LENGTH_LONG).show();
					}
				}
				// Dismisses the dialog for the failure branches as well; on success it was already
				// dismissed above.
				if(dialog!=null){
					dialog.dismiss();
				}
				break;
			case 1:
				Toast.makeText(this, "数据获取失败", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			default:
				break;
			}
			break;
		case 1003:
			switch (Login.getStatu()) {
			case 0:
				VersionResult vResult = (VersionResult)Login.getResult();
				// Any difference in the version name string triggers the prompt, not only a higher
				// one; for example, current "1.2" and server "1.1" still differ.
				if (vResult!=null && vResult.getVersion_name()!=null && !mCurrentVersion.equals(vResult.getVersion_name())) {
			           if (vResult.getDescription()!=null){
							newVContent = vResult.getDescription();
			           }
			           if(vResult.getVersion_url()!=null){
			        	   mLoadUrl = vResult.getVersion_url();
			           }
			           if(vResult.getVersion_name()!=null){
			        	   newVersion = vResult.getVersion_name();
			           }
			           // Posts to BroadcastHandler, which builds the update dialog; the return
			           // skips toMainActivity, so only the dialog's buttons move on from here.
			           Message msg = BroadcastHandler.obtainMessage();
					   BroadcastHandler.sendMessage(msg);
					   return;
				}
				break;
			case 1:
				Toast.makeText(this, "数据获取失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			// Reached when no update is offered or the check failed, so the user goes on to the
			// main screen.
			toMainActivity();
			break;
		case 1113:
			switch (Login.getStatu()) {
			case 0:
				BaseResult bResult = (BaseResult)Login.getResult();
				if(bResult!=null &&  bResult.getStatus()!=1){
					 bResult.getStatus();
				}
				break;
			default:
				break;
			}
			break;
		}
	}
	
	/**
	 * Starts MainActivity and finishes this one, so back from the main screen does not return to
	 * login.
	 */
	private void toMainActivity(){
		hideKeykeyboard();
		startActivity(new Intent(LoginActivity.this,MainActivity.class));
		finish();
	}
	
	public void doErrorData(DataResult Login)throws Exception{
		
		// Handles the network (4) and general (-1) failure statuses that loginRequest sets.
		switch (Login.getStatu()) {
		case 4:
			NLog.e("doErrorData", "------------------------网络异常------------");
			Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
			dialog.dismiss();
			break;
		case -1:
			NLog.e("doErrorData", "------------------------系统错误------------");
			Toast.makeText(this, "系统错误", Toast.LENGTH_LONG).show();
			dialog.dismiss();
			break;
		}
	}
	
	//===============================更新版本=====================================
	//下载新版本并显示进度
	public void Beginning(){
		  
		  // Inflates the progress layout and keeps its bar and text views in fields, since the
		  // download Handler updates them later.
		  ll = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.loading_process_dialog_progressbar, null);
		  pb = (ProgressBar)ll.findViewById(R.id.pgbLoading);
		  tv= (TextView) ll.findViewById(R.id.txtProgressText);
		 
         AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
         ab.setView(ll);
         ab.setTitle("版本更新进度提示");
         // Background download starts VersionService with update_flag 1 and closes the progress
         // dialog.
         ab.setNegativeButton("后台下载", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
			   Intent intent = new Intent(mContext, VersionService.class);
			   intent.putExtra("update_flag", 1);
			   startService(intent);
        	   dialog.dismiss();
           }
         });
         // The progress dialog replaces the update prompt in mLoadDialog; the download Handler
         // dismisses it when the file is written.
         mLoadDialog = ab.show();
         // The download runs on a new thread because loadFile blocks on network I/O.
         new Thread() {
           public void run() {
             loadFile(mLoadUrl);
           }
         }.start();
	  }
	  
	  //弹出新版本更新提示
	  private Handler BroadcastHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			  
	          // Built as non-cancelable, so the user must choose one of the two buttons.
	          mLoadDialog = new AlertDialog.Builder(mContext)
	          .setTitle("新版本" + newVersion + "更新内容")
	          .setMessage(newVContent)
	          .setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	// Records the installed version name under old_apk_version before the download
	            	// begins.
	            	CommonUtils.addConfigInfo(mContext, "old_apk_version", CommonUtils.getVerName(mContext));
	            	Beginning();
	            	dialog.dismiss();
	            }
	          })
	          .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            	// Declining the update continues to MainActivity, as a check with no update
	            	// would.
	            	toMainActivity();
	            }
	          })
	          .create();
	            mLoadDialog.setCancelable(false);
	            mLoadDialog.show();
		    }
	  };
	  
	  //下载进度及安装
	  private Handler handler = new Handler() {
	        public void handleMessage(Message msg) {
	            // Message codes from sendMsg: 1 carries a percentage in arg1, 2 means the file is
	            // written, and -1 means the download failed.
	            if (!Thread.currentThread().isInterrupted()) {
	              switch (msg.what) {
	              case 1:
	                pb.setProgress(msg.arg1);
	                loading_process = msg.arg1;
	                tv.setText("已为您加载了："+loading_process + "%");
	                break;
	              // Hides the progress view and opens the downloaded signup.apk with the
	              // package-archive MIME type, which hands it to the system installer.
	              case 2:
	                if(mLoadDialog!=null){
	                   mLoadDialog.dismiss();
	                   ll.setVisibility(View.GONE);									//将载体隐藏掉
	                }
			    	//安装软件
			    	Intent intent = new Intent(Intent.ACTION_VIEW);
		        	intent.setDataAndType(Uri.fromFile(new File(FileUtil.getSysPath(),"signup.apk")),"application/vnd.android.package-archive");
		        	startActivity(intent);
	                break;
	              case -1:
	                String error = msg.getData().getString("error");
	                Toast.makeText(LoginActivity.this, error , Toast.LENGTH_LONG).show();
	                break;
	              }
	            }
	            super.handleMessage(msg);
	        }
	  };

	  /**
	   * Streams the HTTP body into signup.apk under FileUtil.getSysPath() in 512-byte chunks and
	   * reports progress through sendMsg.
	   */
	  public void loadFile(String loadUrl) {
	    HttpClient client = new DefaultHttpClient();
	    HttpGet get = new HttpGet(loadUrl);
	    try {
	      HttpResponse response = client.execute(get);
	      HttpEntity entity = response.getEntity();
	      // Content length is -1 when the server does not send it; the length > 0 guard then skips
	      // progress messages, and the copy still runs.
	      float length = entity.getContentLength();
	      InputStream is = entity.getContent();
	      FileOutputStream fileOutputStream = null;
	      if (is != null) {
	        fileOutputStream = new FileOutputStream(new File(FileUtil.getSysPath(),"signup.apk"));
	        byte[] buf = new byte[512];
	        int ch = -1;
	        float count = 0;
	        while ((ch = is.read(buf)) != -1) {
	          fileOutputStream.write(buf, 0, ch);
	          count += ch;
	          // The percentage is count divided by length, times 100; for a 2048-byte file, after
	          // the first 512-byte read it is 100 * 512 / 2048 = 25.
	          if (length > 0) sendMsg(1, (int) (100 * count / length));
	        }
	        is.close();
	      }
	      sendMsg(2, 0);
	      if (fileOutputStream != null) {
	        fileOutputStream.flush();
	        fileOutputStream.close();
	      }
	    } catch (Exception e) {
	      // Any failure, including on the HTTP request or the file write, is reported only as code
	      // -1.
	      sendMsg(-1, 0);
	    }
	 }
	  
	 private void sendMsg(int flag, int process) {
  	
	    // arg1 carries the percentage for code 1 and is 0 for the other codes.
	    Message msg = new Message();
	    msg.what = flag;
	    msg.arg1 = process;
	    handler.sendMessage(msg);
	 }

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Each clear icon empties its own field; the focus listeners show an icon only while its field
	 * has focus.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.del_name_img:
		  usernameText.setText("");
		  break;
		case R.id.del_password_img:
		  passwordText.setText("");
		  break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen repeats either the auto-login version
		// check or the delayed keyboard.
		autoLogin();
	}
	
}
