/*
 * Drives a project sign-in form: the user picks a project and gets an address from a single
 * location fix, a nearby branch name or a picked place. The user then writes content and submits
 * it as a ProjectSignin. A checkbox swaps the plain content panel for one of three sync panels
 * chosen by mShowStatus (phase advance, work time, implementation status), and that panel's
 * validator gates submission. The type codes passed to doConnection are the ones doFetchData
 * switches on to call SignUpAPI, and doProcessData switches on them to update the screen.
 * mCPMPFlag comes from the cached cpmp_user_type and decides whether time is entered as man-days
 * through a picker screen or as hours through a wheel dialog. When the "again" extra is "yes", a
 * saved sign-in is loaded by ID and fills the form again.
 */
package com.dornemex.signup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.common.Constants;
import com.dornemex.signup.model.BaseResult;
import com.dornemex.signup.model.CpmpConsultantResult;
import com.dornemex.signup.model.OrganResult;
import com.dornemex.signup.model.PlanStepData;
import com.dornemex.signup.model.ProjectSignin;
import com.dornemex.signup.model.SignProjectsData;
import com.dornemex.signup.model.SigninDetailResult;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.AndroidUtils;
import com.dornemex.signup.utils.CommonUtils;
import com.dornemex.signup.utils.NLog;
import com.dornemex.signup.utils.StringUtils;
import com.dornemex.signup.wheel.ArrayWheelAdapter;
import com.dornemex.signup.wheel.NumericWheelAdapter;
import com.dornemex.signup.wheel.OnWheelChangedListener;
import com.dornemex.signup.wheel.OnWheelScrollListener;
import com.dornemex.signup.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 项目签到
 */
public class SignProjectActivity extends BaseActivity implements
		OnClickListener, RecognizerDialogListener {
	private Context mContext;
	/**
	 * Project parcel returned by SelectProjectActivity; its fields are copied into the mBizObj
	 * fields and the manager and organ ids.
	 */
	private SignProjectsData mData;
	private LinearLayout mOppLay;
	private TextView mOppName;
	private LinearLayout mBorderDashLay;
	/**
	 * Shows the sign-in address; every validator blocks submission while it is empty, and its text
	 * is sent as the place.
	 */
	private TextView mTv = null;
	/**
	 * Request codes for startActivityForResult; onActivityResult matches each one to decide which
	 * extras to read and which row to update.
	 */
	private final int PHASE_REQUEST_CODE = 8001;
	private final int ACTIVE_REQUEST_CODE = 8002;
	private final int ADDRESS_REQUEST_CODE = 8003;
	private final int PROJECTS_REQUEST_CODE = 8004;
	private final int TIME_REQUEST_CODE = 8005;
	private final int STATUSTIME_REQUEST_CODE = 8006;
	private final int STATUS_REQUEST_CODE = 8007;
	private final int STATUS_PLAN_REQUEST_CODE = 8008;
	private EditText mEditContent;
	private String mSubmitContent;
	private ImageView mSpeak;
	/**
	 * Checked means the sign-in also fills the sync panel chosen by mShowStatus, and submission
	 * uses that panel's validator.
	 */
	private CheckBox mCheckBox;
	private LinearLayout mAsynchronousLay;
	private ImageView mSubmitImg;
	private RelativeLayout mSynchronousRay;
	private RelativeLayout mSetProjectRay;
	private LinearLayout mSynchronousLay;
	private TextView mWorkTimeTxt;
	private TextView mTime_WorkTimeTxt;
	private TextView mStatus_WorkTimeTxt;
	private EditText mWorkHoursContent;
	private EditText mStatusContentEdit;
	private ImageView mBackImg;
	private LinearLayout mWorkHoursLay;
	private LinearLayout mStatusLay;
	private ImageView mTimeSpeak;
	private LinearLayout mPhaseRay;
	private TextView mPhaseContent;
	private LinearLayout mActiveRay;
	private TextView mActiveContent;
	private EditText mPhaseEditContent;
	private ImageView mPhaseSpeak;
	private double mLatitude;
	private double mLongitude;
	/**
	 * Code of the chosen project, shown on the line under its name; set when a project is picked
	 * or a saved sign-in is loaded.
	 */
	private String mOppNumberString;
	/**
	 * Stays 0 until a project is chosen or loaded; with 0 the checkbox shows no sync panel and
	 * submission falls back to valiable.
	 */
	private int mShowStatus; // 1 同步到阶段推进 2 同步到项目工时 3 同步到项目实施状态
	private ProgressDialog dialog;
	private SharedPreferences mSharedPreferences;
	private TextView mDesp;
	private LinearLayout mStatusLinearLay;
	private TextView mStatusTxt;
	private LinearLayout mStatusPlanLay;
	private TextView mPlanTxt;
	private LinearLayout mStatusTimeLay;
	private TextView mStatusTimeTxt;
	/**
	 * Built again by dialog(int) each time a time row is tapped in hour mode; the confirm button
	 * sets it to null after dismissing.
	 */
	private Dialog mDate_Dialog;

	/**
	 * Values copied into the ProjectSignin on submit; they come from the chosen project, a loaded
	 * sign-in or the picker screens.
	 */
	private String mBizObjId;
	private String mBizObjCode;
	private String mBizObjName;
	private String mBizObjType;
	private String mBizObjTypeName;
	private int mCustomerId;
	private int mProjectId;
	private int mOrganId;
	private int isWorkRecord;
	private String activityId;
	private String activityName;
	private String phase;
	private String during;
	private String manDay;
	private String cpmpStatus;
	private String planStepId;
	private String planStepMean;
	private int mDisplayWidth;
	private int mHours;
	private int mMinutes;
	private String mID;
	private LocationClient mLocClient;
	/**
	 * Coordinates sent with the sign-in, as strings; overwritten by a network location fix, a
	 * place picked in PoiSearchActivity, or a loaded sign-in.
	 */
	private String mCurrentLatitude;
	private String mCurrentLongitude;
	private String mLocalAddress;

	/**
	 * Type codes given to doConnection and switched on in both doFetchData and doProcessData.
	 */
	private final int ACTIVE_SIGN_CODE = 1106;
	private final int ACTIVE_DETAIL_CODE = 1111;
	private final int CPMP_CONSULTANT_CODE = 1105;
	/**
	 * Written by the wheel change listener; the confirm button reads the wheel positions directly.
	 */
	private int hours;
	private int minutes;
	/**
	 * Sound id returned by SoundPool.load in onCreate and played once a submission succeeds.
	 */
	private int music;
	private SoundPool sp;

	private RecognizerDialog iatDialog;
	private LinearLayout mWorkTimeLay;

	/**
	 * 根据当前坐标判断是否位于某个机构附近
	 * 
	 * @param address
	 */
	private String comparePosition(String address) {
		// Branch positions are read as JSON cached under organ_position; when nothing is cached
		// the method returns an empty string, which leaves the address empty so the validators
		// block submission.
		String locationString=CommonUtils.getStringByKey(this,
				"organ_position");
		if(!locationString.equals("")){
			Gson gson = new Gson();
			OrganResult organResult = gson.fromJson(locationString, OrganResult.class);
			
			// Branches are checked in list order and the first one within range wins, even if a
			// later one is nearer; branches at 450 and 120 yield the first one's name.
			for (int i = 0; i < organResult.getData().size(); i++) {
				double from = StringUtils.getDistance(mLongitude, mLatitude,
						organResult.getData().get(i).getLongitude(),
						organResult.getData().get(i).getLatitude());
				NLog.d("debug", "----Distance:" + from);
				if (from - 500.0 <= 0) { // 半径500米
					return organResult.getData().get(i).getName();
				}
			}
		}else{
			return "";
		}
		// No branch lies within 500 of the fix, so the reverse-geocoded address passed in is kept.
		return address;
	}

	private boolean mCPMPFlag;
	private LocationClient mLocationClient = null;
	private String speakSelect = "";

	/**
	 * 自定义时间 Dialog
	 * 
	 * @param id
	 */
	private void dialog(int id) {
		// Only builds the dialog; the caller must call show() on mDate_Dialog afterwards, as
		// onClick does.
		mDate_Dialog = new Dialog(this, android.R.style.Theme_Light_Panel);
		// FLAG_DIM_BEHIND with a dim amount of 0 leaves the activity behind undimmed; the
		// setAttributes call below pushes the edited parameters to the window.
		mDate_Dialog.getWindow().getAttributes().flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		mDate_Dialog.getWindow().getAttributes().dimAmount = 0.0f;
		mDate_Dialog.setContentView(R.layout.date_dialog_layout);

		Button sure_btn = (Button) mDate_Dialog.findViewById(R.id.sure_btn);
		Button cancel_btn = (Button) mDate_Dialog.findViewById(R.id.cancel_btn);

		Window window = mDate_Dialog.getWindow();
		window.setAttributes(window.getAttributes());
		Calendar calendar = Calendar.getInstance();

		final WheelView hours = (WheelView) mDate_Dialog
				.findViewById(R.id.hour);
		// Text size scales with screen width; a 720 px wide display gives (int)(0.05834 × 720) =
		// 42.
		hours.setTextSize((int) (0.05834 * mDisplayWidth));
		hours.setVisibleItems(5);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(0,
				23, "%02d");
		hours.setAdapter(numericWheelAdapter1);
		hours.setLabel("时");

		final WheelView mins = (WheelView) mDate_Dialog.findViewById(R.id.min);
		mins.setVisibleItems(5);
		// The minute wheel offers only the whole hour and the half hour.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				new String[] { "00", "30" });
		mins.setAdapter(adapter);
		mins.setLabel("分");

		// Both wheels open at index 0 every time; an earlier choice is not restored.
		hours.setCurrentItem(0);
		mins.setCurrentItem(0);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				switch (wheel.getId()) {
				case R.id.hour:
					SignProjectActivity.this.hours = newValue;
					break;
				case R.id.min:
					minutes = newValue;
					break;
				default:
					break;
				}
			}
		};

		// 增加时间选择滚动监听器
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
			}
		};

		final int textId = id;
		sure_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				int hours_num = hours.getCurrentItem();
				int mins_num = mins.getCurrentItem();
				// Index 1 ("30") becomes the decimal digit 5, so the text is in decimal hours:
				// hour 3 with "30" gives "3.5小时", and hour 8 with "00" gives "8.0小时". doFetchData
				// strips the 小时 suffix again before sending.
				if (mins_num == 1) {
					mins_num = 5;
				} else {
					mins_num = 0;
				}

				// The id passed to dialog(int) picks which row's text receives the value.
				switch (textId) {

				case R.id.sign_time_img:
					mWorkTimeTxt.setText(hours_num + "." + mins_num + "小时");
					break;
				case R.id.sign_statustime_img:
					mStatusTimeTxt.setText(hours_num + "." + mins_num + "小时");
					break;
				}
				mDate_Dialog.dismiss();
				mDate_Dialog = null;
			}

		});

		cancel_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Cancel only dismisses, so the row keeps its earlier text.
				mDate_Dialog.dismiss();
			}

		});

		hours.addChangingListener(listener);
		mins.addChangingListener(listener);

		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);

		mDate_Dialog.setCanceledOnTouchOutside(true);

	}

	private void setLocationOption() {
		// Builds a new client on each call, asking for bd09ll coordinates with GPS enabled and a
		// 10000 ms scan span.
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		option.setServiceName("com.baidu.location.service_v2.ss");
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {

			public void onReceiveLocation(BDLocation location) {
				// A null fix clears the address, which keeps submission blocked until a place is
				// picked through the address row.
				if (location == null) {
					mTv.setText("");
					Toast.makeText(mContext, "签到失败", Toast.LENGTH_LONG).show();
				} else {
					StringBuffer sb = new StringBuffer(256);
					// 161：网络定位结果，网络定位定位成功
					if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
						// Only network results fill sb and the coordinates; any other location
						// type leaves sb empty, so comparePosition receives an empty fallback
						// address.
						sb.append(location.getAddrStr());

						String mLatitude1 = location.getLatitude() + "";

						String mLongitude1 = location.getLongitude() + "";

						mLongitude = location.getLongitude();
						mLatitude = location.getLatitude();
						mCurrentLatitude = mLatitude1;
						mCurrentLongitude = mLongitude1;
						mLocalAddress = sb.toString();
						NLog.d("aa", "---mCurrentLatitude---"
								+ mCurrentLatitude + "---mCurrentLongitude--"
								+ mCurrentLongitude);
						
					}
					// The client is stopped after the first callback, so only one fix is taken
					// even though a scan span is set.
					mLocClient.stop();
					mTv.setText(comparePosition(sb.toString()));
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
				
			}
		});
		if (mLocClient != null) {
			mLocClient.start();
		}

	}

	/**
	 * Check for a plain sign-in: only the project and the address are required, and the content
	 * may be empty. The plain editor text is first copied into mSubmitContent so that doFetchData
	 * sends what was checked.
	 */
	private boolean valiable() {
		boolean isAvalible = false;
		mSubmitContent = mEditContent.getText().toString();
		if (mOppName.getText().toString().equals("") || mOppNumberString.equals("")) {
			Toast.makeText(mContext, "项目为必填项", Toast.LENGTH_LONG).show();
		}else if (mTv.getText().toString().equals("")) {
			Toast.makeText(mContext, "当前地址为必填项", Toast.LENGTH_LONG).show();

		} else {
			isAvalible = true;
		}

		return isAvalible;
	}

	/**
	 * Phase-advance check: project, address, content, phase and activity are required, tested in
	 * that order, with a toast for the first one missing.
	 */
	private boolean valiablePhase() {
		boolean isAvalible = false;
		mSubmitContent = mPhaseEditContent.getText().toString();
		if (mOppName.getText().toString().equals("") || mOppNumberString.equals("")) {
			Toast.makeText(mContext, "项目为必填项", Toast.LENGTH_LONG).show();

		} else if (mTv.getText().toString().equals("")) {
			Toast.makeText(mContext, "当前地址为必填项", Toast.LENGTH_LONG).show();

		} else if (mPhaseEditContent.getText().toString().equals("")) {
			Toast.makeText(mContext, "内容为必填项", Toast.LENGTH_LONG).show();
		} else if (mPhaseContent.getText().toString().equals("")) {
			Toast.makeText(mContext, "阶段为必填项", Toast.LENGTH_LONG).show();
		} else if (mActiveContent.getText().toString().equals("")) {
			Toast.makeText(mContext, "活动为必填项", Toast.LENGTH_LONG).show();
		} else {
			isAvalible = true;
		}

		return isAvalible;
	}

	/**
	 * Implementation-status check: copies the status and plan text into cpmpStatus and
	 * planStepMean before testing, then stores the time row in manDay (man-day mode) or during
	 * (hour mode) and requires it.
	 */
	private boolean valiableStatus() {
		boolean isAvalible = false;
		mSubmitContent = mStatusContentEdit.getText().toString();
		cpmpStatus = mStatusTxt.getText().toString();
		planStepMean = mPlanTxt.getText().toString();

		if (mOppName.getText().toString().equals("") || mOppNumberString.equals("")) {
			Toast.makeText(mContext, "项目为必填项", Toast.LENGTH_LONG).show();

		} else if (mTv.getText().toString().equals("")) {
			Toast.makeText(mContext, "当前地址为必填项", Toast.LENGTH_LONG).show();

		} else if (mStatusContentEdit.getText().toString().equals("")) {
			Toast.makeText(mContext, "内容为必填项", Toast.LENGTH_LONG)
					.show();
		} else if (mStatusTxt.getText().toString().equals("")) {
			Toast.makeText(mContext, "状态为必填项", Toast.LENGTH_LONG)
					.show();
		} else if (mPlanTxt.getText().toString().equals("")) {
			Toast.makeText(mContext, "计划为必填项", Toast.LENGTH_LONG).show();
		} else {
			// Only the field for the current unit is written; the other keeps whatever it held.
			if (mCPMPFlag) {
				manDay = mStatusTimeTxt.getText().toString();
				if (mStatusTimeTxt.getText().toString().equals("")) {
					Toast.makeText(mContext, "人天为必填项", Toast.LENGTH_LONG).show();
					return isAvalible;
				}
			} else {
				during = mStatusTimeTxt.getText().toString();
				if (mStatusTimeTxt.getText().toString().equals("")) {
					Toast.makeText(mContext, "工时为必填项", Toast.LENGTH_LONG).show();
					return isAvalible;
				}
			}
			isAvalible = true;
		}

		return isAvalible;
	}

	/**
	 * Work-time check: project and address are required, then the work time row, which is stored
	 * in manDay or during according to mCPMPFlag.
	 */
	private boolean valiableWorkTime() {
		boolean isAvalible = false;
		mSubmitContent = mWorkHoursContent.getText().toString();
		if (mOppName.getText().toString().equals("") || mOppNumberString.equals("")) {
			Toast.makeText(mContext, "项目为必填项", Toast.LENGTH_LONG).show();

		} else if (mTv.getText().toString().equals("")

		) {
			Toast.makeText(mContext, "当前地址为必填项", Toast.LENGTH_LONG).show();

		} else {
			if (mCPMPFlag) {
				manDay = mWorkTimeTxt.getText().toString();
				if (mWorkTimeTxt.getText().toString().equals("")) {
					Toast.makeText(mContext, "人天为必填项", Toast.LENGTH_LONG).show();
					return isAvalible;
				}
			} else {
				during = mWorkTimeTxt.getText().toString();
				if (mWorkTimeTxt.getText().toString().equals("")) {
					Toast.makeText(mContext, "工时为必填项", Toast.LENGTH_LONG).show();
					return isAvalible;
				}
			}
			isAvalible = true;
		}

		return isAvalible;
	}

	/**
	 * Runs the API call for the request type and records the outcome on data: statu 0 with the
	 * result when the API returned an object, 1 when it returned null. Unknown types return data
	 * unchanged.
	 */
	public DataResult doFetchData(DataResult data) throws Exception {
		SignUpAPI api = new SignUpAPI(this,true);
		BaseResult result = null;
		switch (data.getType()) {
		case ACTIVE_SIGN_CODE:

			// Builds the sign-in from fields set by validation, the pickers, project selection or
			// a loaded record.
			ProjectSignin projectSignin = new ProjectSignin();
			projectSignin.setPlace(mTv.getText().toString());
			projectSignin.setContent(mSubmitContent);
			projectSignin.setBizObjId(mBizObjId);
			projectSignin.setBizObjCode(mBizObjCode);
			projectSignin.setBizObjName(mBizObjName);
			projectSignin.setBizObjType(mBizObjType);
			projectSignin.setBizObjTypeName(mBizObjTypeName);
			projectSignin.setCustomerManagerID(mCustomerId);
			projectSignin.setProjectManagerID(mProjectId);
			projectSignin.setOrganID(mOrganId);
			projectSignin.setIsWorkRecord(isWorkRecord);
			projectSignin.setActivityId(activityId);
			projectSignin.setActivityName(activityName);
			projectSignin.setPhase(phase);

			// Unit suffixes added for display are removed before sending: "3.5小时" becomes "3.5"
			// and "2人天" becomes "2". Null stays null.
			String submitDuring = during;
			if (submitDuring != null) {
				if (submitDuring.contains("小时")) {
					submitDuring = submitDuring.replaceAll("小时", "");
				}

			}
			projectSignin.setDuring(submitDuring);
			String submitManDay = manDay;
			if (submitManDay != null) {
				if (submitManDay.contains("人天")) {
					submitManDay = submitManDay.replaceAll("人天", "");
				}
			}
			projectSignin.setManDay(submitManDay);
			projectSignin.setCpmpStatus(cpmpStatus);
			projectSignin.setPlanStepId(planStepId);
			projectSignin.setPlanStepMean(planStepMean);
			projectSignin.setLatitude(mCurrentLatitude);
			projectSignin.setLongitude(mCurrentLongitude);

			result = api.getSubmitProjectData(projectSignin);

			if (result != null) {
				data.setResult(result);
				data.setStatu(0);
			} else {
				data.setStatu(1);

			}
			break;
		case ACTIVE_DETAIL_CODE:
			// Loads a saved sign-in by the ID taken from the launching intent.
			SigninDetailResult signinDetailResult = api
					.getSigninDetailData(mID);
			if (signinDetailResult != null) {
				data.setResult(signinDetailResult);
				data.setStatu(0);
			} else {
				data.setStatu(1);

			}
			break;
		case CPMP_CONSULTANT_CODE:

			// Fetches the user type and id used for the unit mode and the sync-mode decision.
			CpmpConsultantResult consultantResult = api
					.getCpmpConsultantData();
			if (consultantResult != null) {
				data.setResult(consultantResult);
				data.setStatu(0);
			} else {
				data.setStatu(1);

			}
			break;
		default:
			break;
		}

		return data;
	}

	/**
	 * Applies a fetched result to the screen. Each type acts on statu 0, and the detail and submit
	 * types dismiss the progress dialog on statu 1; the consultant request shows no dialog and
	 * ignores statu 1.
	 */
	public void doProcessData(DataResult data) throws Exception {
		switch (data.getType()) {
		case CPMP_CONSULTANT_CODE:

			switch (data.getStatu()) {

			case 0:
				CpmpConsultantResult consultantResult = (CpmpConsultantResult) data
						.getResult();

				if (consultantResult != null) {

					// userType "1" selects man-day mode and any other value selects hours. Both
					// the type and the id are cached, so later onCreate calls skip this request.
					if (consultantResult.getStatus() == 1) {
						if (consultantResult.getData().getUserType() != null) {
							String userType = consultantResult.getData()
									.getUserType();
							NLog.d("aa", "--userType--" + userType);
							if (userType.equals("1")) {
								mCPMPFlag = true;
								mWorkTimeTxt.setHint("人天");
								mStatusTimeTxt.setHint("人天");
							} else {
								mCPMPFlag = false;
								mStatusTimeTxt.setHint("工时");
								mWorkTimeTxt.setHint("工时");
							}
							CommonUtils.addConfigInfo(this,
									"cpmp_user_type", userType);
						}

						if (consultantResult.getData().getUserId() != null) {
							String userid = consultantResult.getData()
									.getUserId();
							NLog.d("aa", "--userId--" + userid);
							CommonUtils.addConfigInfo(this,
									"cpmp_user_id", userid);
						}

					}
				}

				break;
			}
			break;
		case ACTIVE_DETAIL_CODE:
			switch (data.getStatu()) {

			case 0:
				SigninDetailResult signinDetailResult = (SigninDetailResult) data
						.getResult();
				if (signinDetailResult != null) {

					// The progress dialog is dismissed before the status is tested, so it closes
					// even when the status is neither 1 nor -1.
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}

					if (signinDetailResult.getStatus() == 1) {

						if (signinDetailResult.getData().getPlace() != null) {
							mTv.setText(signinDetailResult.getData().getPlace());
						}
						// Both name and code are needed to show the project; otherwise the project
						// text stays unchanged.
						if (signinDetailResult.getData().getBizObjName() != null
								&& signinDetailResult.getData().getBizObjCode() != null) {
							mOppNumberString = signinDetailResult.getData()
									.getBizObjCode();
							mOppName.setText(signinDetailResult.getData().getBizObjName()
									+ "\n" + mOppNumberString);
						}

						mCurrentLatitude = signinDetailResult.getData().getLatitude().toString();
						mCurrentLongitude = signinDetailResult.getData().getLongitude().toString();
						mBizObjId = signinDetailResult.getData().getBizObjId();
						mBizObjCode = signinDetailResult.getData().getBizObjCode();
						mBizObjName = signinDetailResult.getData().getBizObjName();
						mBizObjType = signinDetailResult.getData().getBizObjType();
						mBizObjTypeName = signinDetailResult.getData()
								.getBizObjTypeName();
						mCustomerId = signinDetailResult.getData().getCustomerManagerID();
						mProjectId = signinDetailResult.getData().getProjectManagerID();
						mOrganId = signinDetailResult.getData().getOrganID();
						activityId = signinDetailResult.getData().getActivityId();
						activityName = signinDetailResult.getData().getActivityName();
						phase = signinDetailResult.getData().getPhase();
						during = signinDetailResult.getData().getDuring();
						manDay = signinDetailResult.getData().getManDay();
						cpmpStatus = signinDetailResult.getData().getCpmpStatus();
						planStepId = signinDetailResult.getData().getPlanStepId();
						planStepMean = signinDetailResult.getData()
								.getPlanStepMean();

						// The cached user id is compared as a decimal string with the manager ids;
						// an id of 42 matches "42".
						String userId = CommonUtils.getStringByKey(this,
								"cpmp_user_id");

						NLog.d("debug", "====userId=====" + userId
								+ "===mCustomerId==" + mCustomerId
								+ "===mProjectId===" + mProjectId);

						// mShowStatus is set before any performClick, because the checkbox handler
						// picks the panel from it.
						if (mBizObjType
								.equals("com.dornemex.mop.sales.crm.model.Opportunity")) {
							if (userId.equals(mCustomerId + "")
									|| userId.equals(mProjectId + "")) {
								// 同步签到 同步阶段推进
								mDesp.setText("同步到阶段推进");
								mShowStatus = 1;
								if (signinDetailResult.getData().getPhase() != null
										|| signinDetailResult.getData().getActivityName() != null) {
									// Clicking the sync row toggles the checkbox and shows the
									// phase panel. The saved content then goes to that panel's
									// editor; without a saved phase or activity it goes to the
									// plain editor.
									mSynchronousRay.performClick();
									mPhaseContent.setText(phase);
									mActiveContent.setText(activityName);

									if (signinDetailResult.getData().getContent() != null) {
										mPhaseEditContent.setText(signinDetailResult
												.getData().getContent());

									}
								} else {

									if (signinDetailResult.getData().getContent() != null) {
										mEditContent.setText(signinDetailResult
												.getData().getContent());

									}

								}
							} else {
								mShowStatus = 2;
								mDesp.setText("同步到项目工时");
								// 判断状态
								if (signinDetailResult.getData().getManDay() != null
										|| signinDetailResult.getData()
												.getDuring() != null) {
									// The time row is filled with its unit only when exactly one
									// of man-days and hours was saved; when both are present the
									// row stays empty.
									mSynchronousRay.performClick();
									if (signinDetailResult.getData().getManDay() != null
											&& signinDetailResult.getData()
													.getDuring() == null) {
										mWorkTimeTxt.setText(signinDetailResult
												.getData().getManDay()
												+ "人天");
									} else if (signinDetailResult.getData()
											.getManDay() == null
											&& signinDetailResult.getData()
													.getDuring() != null) {
										if (signinDetailResult.getData()
												.getDuring() != null) {
											mWorkTimeTxt
													.setText(signinDetailResult
															.getData()
															.getDuring()
															+ "小时");
										}

									}
									if (signinDetailResult.getData()
											.getContent() != null) {
										mWorkHoursContent
												.setText(signinDetailResult
														.getData().getContent());
									}

								} else {
									if (signinDetailResult.getData()
											.getContent() != null) {
										mEditContent.setText(signinDetailResult
												.getData().getContent());
									}

								}
							}

						} else if (mBizObjType
								.equals("com.dornemex.mop.implement.model.ImplementProject")) {// 项目实施
							mShowStatus = 3; // 状态
							mDesp.setText("同步到项目工时");
							// 判断状态
							if (signinDetailResult.getData().getPlanStepMean() != null
									|| signinDetailResult.getData()
											.getCpmpStatus() != null) {
								mSynchronousRay.performClick();

								mPlanTxt.setText(signinDetailResult.getData()
										.getPlanStepMean());
								mStatusTxt.setText(signinDetailResult.getData()
										.getCpmpStatus());

								if (signinDetailResult.getData().getContent() != null) {
									mStatusContentEdit
											.setText(signinDetailResult
													.getData().getContent());
								}

								if (signinDetailResult.getData().getManDay() != null
										&& signinDetailResult.getData()
												.getDuring() == null) {
									mStatusTimeTxt.setText(signinDetailResult
											.getData().getManDay()
											+ "人天");
								} else if (signinDetailResult.getData()
										.getManDay() == null
										&& signinDetailResult.getData()
												.getDuring() != null) {
									mStatusTimeTxt.setText(signinDetailResult
											.getData().getDuring()
											+ "小时");
								}

							} else {
								if (signinDetailResult.getData().getContent() != null) {
									mEditContent.setText(signinDetailResult
											.getData().getContent());
								}

							}
						} else {
							// Any other project type uses the work-time panel; unlike the
							// opportunity branch, the saved value is shown without a unit suffix.
							mShowStatus = 2;
							mDesp.setText("同步到项目工时");
							// 判断状态
							if (signinDetailResult.getData().getManDay() != null
									|| signinDetailResult.getData()
											.getDuring() != null) {
								mSynchronousRay.performClick();
								if (signinDetailResult.getData().getManDay() != null
										&& signinDetailResult.getData()
												.getDuring() == null) {
									mWorkTimeTxt.setText(signinDetailResult
											.getData().getManDay());
								} else if (signinDetailResult.getData()
										.getManDay() == null
										&& signinDetailResult.getData()
												.getDuring() != null) {
									mWorkTimeTxt.setText(signinDetailResult
											.getData().getDuring());

								}
								if (signinDetailResult.getData().getContent() != null) {
									mWorkHoursContent.setText(signinDetailResult
											.getData().getContent());
								}

							} else {
								if (signinDetailResult.getData().getContent() != null) {
									mEditContent.setText(signinDetailResult
											.getData().getContent());
								}

							}

						}

					} else if (signinDetailResult.getStatus() == -1) {

						// Status -1 closes the screen; any other status leaves the form as it is.
						Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_LONG)
								.show();
						finish();

					}
				} else {
					// A null result keeps the screen open with an error toast.
					Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_LONG).show();
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}

				break;
			case 1:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				break;
			}
			break;

		case ACTIVE_SIGN_CODE:
			switch (data.getStatu()) {

			case 0:
				BaseResult baseResult = null;
				baseResult = (BaseResult) data.getResult();
				if (baseResult != null) {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}

					// On status 1 the success sound plays and the screen returns RESULT_OK to its
					// caller; on -1 the form stays open for another try.
					if (baseResult.getStatus() == 1) {
						sp.play(music, 1, 1, 0, 0, 1);
						Toast.makeText(mContext, "提交成功", Toast.LENGTH_LONG)
								.show();
						Intent intent = new Intent();
						intent.setClass(this, HomeActivity.class);
						setResult(RESULT_OK, intent);
						finish();
					} else if (baseResult.getStatus() == -1) {
						Toast.makeText(mContext, "提交失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mContext, "提交失败", Toast.LENGTH_LONG).show();
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}

				}

				break;
			case 1:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				break;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Extras are applied whenever a data intent comes back, whatever the result code is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHASE_REQUEST_CODE:
			if (data != null) {

				// Changing a phase that was already chosen clears the activity, because the
				// activity picker is opened with the phase. Going from "A" to "B" clears it, and
				// going from "" to "A" does not.
				if (!mPhaseContent.getText().toString().equals("")
						&& !mPhaseContent.getText().toString()
								.equals(data.getStringExtra("phase_title"))) {
					mActiveContent.setText("");
				}
				mPhaseContent.setText(data.getStringExtra("phase_title"));
				phase = data.getStringExtra("phase_title");
			}
			// Focus moves to the row even when data is null.
			mPhaseRay.setFocusable(true);
			mPhaseRay.setFocusableInTouchMode(true);
			mPhaseRay.requestFocus();
			break;
		case ACTIVE_REQUEST_CODE:
			if (data != null) {

				mActiveContent.setText(data.getStringExtra("active_title"));
				activityId = data.getStringExtra("active_id");
				activityName = data.getStringExtra("active_title");
			}
			mActiveRay.setFocusable(true);
			mActiveRay.setFocusableInTouchMode(true);
			mActiveRay.requestFocus();
			break;
		case ADDRESS_REQUEST_CODE:
			if (data != null) {

				mTv.setText(data.getStringExtra("address_title"));
				mCurrentLatitude = data.getStringExtra("latitude");
				mCurrentLongitude = data.getStringExtra("longitude");
			}

			mBorderDashLay.setFocusable(true);
			mBorderDashLay.setFocusableInTouchMode(true);
			mBorderDashLay.requestFocus();
			break;
		case PROJECTS_REQUEST_CODE:
			if (data != null) {
				// A checked box is unchecked through the sync row, which moves the content back to
				// the plain editor, before the mode is worked out for the new project.
				if (mCheckBox.isChecked()) {
				  mSynchronousRay.performClick();
				}
				mData = (SignProjectsData) data
						.getParcelableExtra("com.dornemex.signup.par");
				if (mData.getBizObjName() != null
						&& mData.getBizObjCode() != null) {
					mOppNumberString = mData.getBizObjCode();
					mOppName.setText(mData.getBizObjName() + "\n" + mOppNumberString);
				}
				mBizObjId = mData.getBizObjId();
				mBizObjCode = mData.getBizObjCode();
				mBizObjName = mData.getBizObjName();
				mBizObjType = mData.getBizObjType();
				mBizObjTypeName = mData.getBizObjTypeName();
				mCustomerId = mData.getCustomerManagerID();
				mProjectId = mData.getProjectManagerID();
				mOrganId = mData.getOrganID();

			
				// The mode rules match those for a loaded sign-in: an opportunity where the user
				// is customer or project manager gives 1, an implementation project gives 3, and
				// anything else gives 2.
				String userId = CommonUtils.getStringByKey(mContext,
						"cpmp_user_id");
				String customerId = mCustomerId + "";
				String projectId = mProjectId + "";
				String type = mData.getBizObjType();
				if (type.equals("com.dornemex.mop.sales.crm.model.Opportunity")) {

					if (userId.equals(customerId)
							|| userId.equals(projectId)) {
						mShowStatus = 1;
						mDesp.setText("同步到阶段推进");

					} else {
						mShowStatus = 2;
						mDesp.setText("同步到项目工时");

					}

				} else if (type.equals("com.dornemex.mop.implement.model.ImplementProject")) {

					// 项目实施
					mShowStatus = 3; // 状态
					mDesp.setText("同步到项目工时");
				} else {
					mShowStatus = 2;
					mDesp.setText("同步到项目工时");
				}
			}
			break;
		case TIME_REQUEST_CODE:

			if (data != null) {
				// The picked value gets the man-day suffix, which doFetchData strips again.
				mWorkTimeTxt.setText(data.getStringExtra("time_title") + "人天");
			}
			break;
		case STATUSTIME_REQUEST_CODE:

			if (data != null) {
				mStatusTimeTxt.setText(data.getStringExtra("time_title") + "人天");
			}
			break;
		case STATUS_REQUEST_CODE:
			if (data != null) {
				mStatusTxt.setText(data.getStringExtra("status_title"));
			}

			break;
		case STATUS_PLAN_REQUEST_CODE:
			if (data != null) {

				PlanStepData planStepData = (PlanStepData) data
						.getParcelableExtra("project_plan");

				// The plan text joins stage, phase and step with spaces; stage 2 starts it with
				// "第2期 ". Only planStepId is kept here, and valiableStatus reads planStepMean back
				// from this text.
				String stage = "第" + planStepData.getStage() + "期";
				String level = planStepData.getPhaseName();
				String plan = planStepData.getStepName();
				mPlanTxt.setText(stage + " " + level + " " + plan);
				planStepId = planStepData.getPlanStepId();
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles every tap on the form; the intent is built once and used only by the branches that
	 * open a picker.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.sign_back_img: // 返回
			finish();

			break;

		case R.id.sign_select_project: // 选择项目
			intent.setClass(this, SelectProjectActivity.class);
			startActivityForResult(intent, PROJECTS_REQUEST_CODE);
			break;
		case R.id.sign_time_img: 

			// Man-day mode uses a picker screen; hour mode uses the wheel dialog, which
			// dialog(int) must build before show is called.
			if (mCPMPFlag) {
				intent.setClass(this, SelectTimeActivity.class);
				intent.putExtra("time_name", mWorkTimeTxt.getText().toString());
				startActivityForResult(intent, TIME_REQUEST_CODE);

			} else {
				// 提示框
				dialog(R.id.sign_time_img);
				mDate_Dialog.show();

			}

			break;
		case R.id.sign_statustime_img: 
			if (mCPMPFlag) {
				intent.setClass(this, SelectTimeActivity.class);
				intent.putExtra("time_name", mStatusTimeTxt.getText()
						.toString());
				startActivityForResult(intent, STATUSTIME_REQUEST_CODE);

			} else {
				// 提示框
				dialog(R.id.sign_statustime_img);
				mDate_Dialog.show();
			}

			break;
		case R.id.sign_border_dash_lay: // 填写项目地址
			// Sends an analytics event through Constants.onEvent, then opens the place search
			// seeded with the last reverse-geocoded address.
			Map<String, String> map = new HashMap();
			map.put("项目签到", "选地址");
			Constants.onEvent(mContext, "eventid_sign", map);
			intent.setClass(this, PoiSearchActivity.class);
			intent.putExtra("projectlocal_address", mLocalAddress);
			startActivityForResult(intent, ADDRESS_REQUEST_CODE);

			break;

		case R.id.sign_phase_ray: // 选阶段
			intent.setClass(this, SelectStageActivity.class);
			intent.putExtra("phase_name", mPhaseContent.getText().toString());
			startActivityForResult(intent, PHASE_REQUEST_CODE);

			break;
		case R.id.sign_actice_ray: // 选活动
			// The activity picker needs a phase first.
			if (mPhaseContent.getText().toString().equals("")) {
				Toast.makeText(mContext, "请先选择商机阶段", Toast.LENGTH_LONG)
						.show();

			} else {
				intent.setClass(this, SelectActiveActivity.class);
				intent.putExtra("active_name", mPhaseContent.getText()
						.toString());
				startActivityForResult(intent, ACTIVE_REQUEST_CODE);
			}
			break;
		case R.id.sign_speak: // 语音输入

			// speakSelect tells onResults which editor receives the recognized text.
			speakSelect = "speak";
			showIatDialog();

			break;
		case R.id.sign_time_speak:
			speakSelect = "timespeak";
			showIatDialog();
			break;
		case R.id.sign_stagespeak:
			speakSelect = "stagespeak";
			showIatDialog();
			break;
		case R.id.sign_statuslay:
			intent.setClass(this, SelectStatusActivity.class);
			intent.putExtra("status_name", mStatusTxt.getText().toString());
			startActivityForResult(intent, STATUS_REQUEST_CODE);
			break;
		case R.id.sign_status_plan_lay:
			intent.setClass(this, SelectProjectPlanActivity.class);
			intent.putExtra("bizObjId", mBizObjId);
			startActivityForResult(intent, STATUS_PLAN_REQUEST_CODE);
			break;
		// A tap on the row is forwarded to the checkbox, which toggles it and runs the
		// sign_checkbox branch below.
		case R.id.sync_lay:
			mCheckBox.performClick();
			break;
		case R.id.sign_checkbox:
			// The box is already toggled when this runs. When checked, the panel for mShowStatus
			// is shown and any non-empty plain content is copied into it; with mShowStatus 0 only
			// the label colour changes.
			if (mCheckBox.isChecked()) {
				mDesp.setTextColor(getResources().getColor(R.color.color_grey));
				if (mShowStatus == 1) {
					mAsynchronousLay.setVisibility(View.GONE);
					mSynchronousLay.setVisibility(View.VISIBLE);
					mWorkHoursLay.setVisibility(View.GONE);
					mStatusLay.setVisibility(View.GONE);

					if (!mEditContent.getText().toString().equals("")) {

						mPhaseEditContent.setText(mEditContent
								.getText());
					}
				} else if (mShowStatus == 2) {
					mAsynchronousLay.setVisibility(View.GONE);
					mSynchronousLay.setVisibility(View.GONE);
					mWorkHoursLay.setVisibility(View.VISIBLE);
					mStatusLay.setVisibility(View.GONE);

					if (!mEditContent.getText().toString().equals("")) {
						mWorkHoursContent.setText(mEditContent
								.getText());
					}

				} else if (mShowStatus == 3) {
					mAsynchronousLay.setVisibility(View.GONE);
					mSynchronousLay.setVisibility(View.GONE);
					mWorkHoursLay.setVisibility(View.GONE);
					mStatusLay.setVisibility(View.VISIBLE);

					if (!mEditContent.getText().toString().equals("")) {

						mStatusContentEdit
								.setText(mEditContent.getText());
					}

					Map<String, String> projectsignin = new HashMap();
					projectsignin.put("项目签到", "同步阶段推进");
					Constants.onEvent(mContext, "eventid_sign", projectsignin);

				}

			} else {
				// Unchecking brings back the plain panel and copies back any non-empty content
				// from the current mode's panel.
				mDesp.setTextColor(getResources().getColor(R.color.color_black));
				mAsynchronousLay.setVisibility(View.VISIBLE);
				mSynchronousLay.setVisibility(View.GONE);
				mWorkHoursLay.setVisibility(View.GONE);
				mStatusLay.setVisibility(View.GONE);

				Map<String, String> synclose = new HashMap();
				synclose.put("项目签到", "不同步");
				Constants.onEvent(mContext, "eventid_sign", synclose);
				if (mShowStatus == 1) {

					if (!mPhaseEditContent.getText().toString().equals("")) {
						mEditContent.setText(mPhaseEditContent.getText());
					}
				} else if (mShowStatus == 2) {
					if (!mWorkHoursContent.getText().toString().equals("")) {
						mEditContent.setText(mWorkHoursContent.getText());
					}

				} else if (mShowStatus == 3) {
					if (!mStatusContentEdit.getText().toString().equals("")) {
						mEditContent.setText(mStatusContentEdit.getText());
					}

				}
			}
			break;
		case R.id.sign_submit:
			// When checked, submission goes through the validator for the current mode, and mode 0
			// falls back to the plain check. The progress dialog shown here is dismissed in
			// doProcessData.
			if (mCheckBox.isChecked()) {
				if (mShowStatus == 1) {

					if (valiablePhase()) {
						dialog = AndroidUtils.showDialog(SignProjectActivity.this,
								"数据加载中，请稍等...");
						doConnection(ACTIVE_SIGN_CODE);
					}
				} else if (mShowStatus == 2) {

					if (valiableWorkTime()) {

						dialog = AndroidUtils.showDialog(SignProjectActivity.this,
								"数据加载中，请稍等...");
						doConnection(ACTIVE_SIGN_CODE);

					}
				} else if (mShowStatus == 3) {

					if (valiableStatus()) {

						dialog = AndroidUtils.showDialog(SignProjectActivity.this,
								"数据加载中，请稍等...");
						doConnection(ACTIVE_SIGN_CODE);

					}
				} else {

					if (valiable()) {

						dialog = AndroidUtils.showDialog(SignProjectActivity.this,
								"数据加载中，请稍等...");
						doConnection(ACTIVE_SIGN_CODE);

					}
				}

			} else {
				// A plain sign-in blanks every sync field, so values from a loaded record or from
				// earlier choices are not sent.
				if (valiable()) {
					activityId = "";
					activityName = "";
					phase = "";
					during = "";
					manDay = "";
					cpmpStatus = "";
					planStepId = "";
					planStepMean = "";
					dialog = AndroidUtils.showDialog(SignProjectActivity.this,
							"数据加载中，请稍等...");
					doConnection(ACTIVE_SIGN_CODE);

				}
			}
			break;
		default:
			break;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_sign_layout);
		mContext = this;

		// Allows up to 2 streams at once; the finish sound is loaded now so it can play on
		// success.
		sp = new SoundPool(2, AudioManager.STREAM_SYSTEM, 2);
		music = sp.load(this, R.raw.finish, 1);
		mDisplayWidth = getWindowManager().getDefaultDisplay().getWidth();
		mBackImg = (ImageView) findViewById(R.id.sign_back_img);
		mBackImg.setOnClickListener(this);
		mAsynchronousLay = (LinearLayout) findViewById(R.id.asyn_content_lay);
		mSynchronousLay = (LinearLayout) findViewById(R.id.syn_content_lay);
		mWorkHoursLay = (LinearLayout) findViewById(R.id.syn_work_lay);
		mStatusLay = (LinearLayout) findViewById(R.id.synstatuslay);

		mSynchronousRay = (RelativeLayout) findViewById(R.id.sync_lay);
		mSynchronousRay.setOnClickListener(this);

		mSetProjectRay = (RelativeLayout) findViewById(R.id.sign_select_project);
		mSetProjectRay.setOnClickListener(this);

		mOppLay = (LinearLayout) findViewById(R.id.sign_project_opportunity);
		mOppName = (TextView) findViewById(R.id.sign_opportunity_name);

		mBorderDashLay = (LinearLayout) findViewById(R.id.sign_border_dash_lay);
		mBorderDashLay.setOnClickListener(this);

		mEditContent = (EditText) findViewById(R.id.sign_edit_content);

		mSpeak = (ImageView) findViewById(R.id.sign_speak);
		mSpeak.setOnClickListener(this);

		mTv = (TextView) findViewById(R.id.sign_address);

		mWorkTimeTxt = (TextView) findViewById(R.id.work_time_txt);
		mWorkTimeLay = (LinearLayout) findViewById(R.id.sign_time_img);
		mWorkTimeLay.setOnClickListener(this);

		mWorkHoursContent = (EditText) findViewById(R.id.work_hours_edit_content);
		mTimeSpeak = (ImageView) findViewById(R.id.sign_time_speak);
		mTimeSpeak.setOnClickListener(this);

		mPhaseRay = (LinearLayout) findViewById(R.id.sign_phase_ray);
		mPhaseRay.setOnClickListener(this);
		mPhaseContent = (TextView) findViewById(R.id.phase_content);
		mActiveRay = (LinearLayout) findViewById(R.id.sign_actice_ray);
		mActiveRay.setOnClickListener(this);
		mActiveContent = (TextView) findViewById(R.id.sign_active_content);

		mPhaseEditContent = (EditText) findViewById(R.id.sign_stage_editcontent);
		mPhaseSpeak = (ImageView) findViewById(R.id.sign_stagespeak);
		mPhaseSpeak.setOnClickListener(this);
		mStatusLinearLay = (LinearLayout) findViewById(R.id.sign_statuslay);
		mStatusLinearLay.setOnClickListener(this);
		mStatusTxt = (TextView) findViewById(R.id.sign_status);

		mStatusPlanLay = (LinearLayout) findViewById(R.id.sign_status_plan_lay);
		mStatusPlanLay.setOnClickListener(this);
		mPlanTxt = (TextView) findViewById(R.id.sign_plan);

		mStatusTimeLay = (LinearLayout) findViewById(R.id.sign_statustime_img);
		mStatusTimeLay.setOnClickListener(this);
		mStatusTimeTxt = (TextView) findViewById(R.id.pro_statustime_txt);

		mStatusContentEdit = (EditText) findViewById(R.id.sign_statuscontent_edit);

		mDesp = (TextView) findViewById(R.id.des_txt);
		mCheckBox = (CheckBox) findViewById(R.id.sign_checkbox);
		mCheckBox.setOnClickListener(this);

		mSubmitImg = (ImageView) findViewById(R.id.sign_submit);
		mSubmitImg.setOnClickListener(this);

		// The recognizer dialog is keyed by the app id string, and this activity receives its
		// results through the listener methods below.
		iatDialog = new RecognizerDialog(this, "appid="
				+ getString(R.string.app_id));

		iatDialog.setListener(this);

		mSharedPreferences = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);

		NLog.d("debug",
				"===CPMP_USER_TYPR==="
						+ CommonUtils.getStringByKey(this,
								"cpmp_user_type"));

		NLog.d("debug",
				"===CPMP_USER_ID==="
						+ CommonUtils.getStringByKey(this, "cpmp_user_id"));
		// An empty cached user type triggers the consultant request, whose result sets mCPMPFlag;
		// otherwise the cached type is applied at once.
		if (CommonUtils.getStringByKey(this, "cpmp_user_type").equals("")) {
			doConnection(CPMP_CONSULTANT_CODE);
		} else {
			if (CommonUtils.getStringByKey(this, "cpmp_user_type")
					.equals("1")) {
				mCPMPFlag = true;
				mWorkTimeTxt.setHint("人天");
				mStatusTimeTxt.setHint("人天");
			} else {

				mCPMPFlag = false;
				mWorkTimeTxt.setHint("工时");
				mStatusTimeTxt.setHint("工时");
			}
		}

		// "yes" reloads a saved sign-in by ID; "no" starts a location fix and opens the project
		// picker after 1000 ms; any other value does neither.
		String again = getIntent().getStringExtra("again");
		if (again.equals("yes")) {
			mID = getIntent().getStringExtra("ID");
			dialog = AndroidUtils.showDialog(SignProjectActivity.this,
					"数据加载中，请稍等...");
			doConnection(ACTIVE_DETAIL_CODE);

		} else if (again.equals("no")) {
			setLocationOption();

			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent();
					intent.setClass(SignProjectActivity.this,
							SelectProjectActivity.class);
					startActivityForResult(intent, PROJECTS_REQUEST_CODE);
				}

			}, 1000);

		}

	}

	/**
	 * Stops location updates and frees the sound pool before the activity is destroyed.
	 */
	public void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		sp.release();
		mTv.setText("");
		super.onDestroy();
	}

	public void onEnd(SpeechError error) {

	}

	public void onIntoScreenEnd() {

	}

	/**
	 * Back finishes the screen directly; other keys return false without reaching the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			return true;
		} else

			return false;
	}

	public void onLeaveScreen() {

	}

	public void onLeaveScreenEnd() {

	}

	/**
	 * Punctuation in the character class is removed from each result, and the text is appended to
	 * the editor named by speakSelect with the caret moved to its end. "你好，" appended to "A" gives
	 * "A你好". Any other speakSelect value changes nothing.
	 */
	public void onResults(ArrayList<RecognizerResult> results, boolean islast) {

		StringBuilder builder = new StringBuilder();
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text.replaceAll("[。&*（）……%￥#@！《，；‘“：》<>.,/?？]",
					""));// 可过滤标点符号
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(builder);

		if (speakSelect.equals("speak")) {
			String str = mEditContent.getText().toString()
					+ buffer.toString();
			mEditContent.setText(str);
			mEditContent.setSelection(str.length());

		} else if (speakSelect.equals("stagespeak")) {
			String str = mPhaseEditContent.getText().toString()
					+ buffer.toString();
			mPhaseEditContent.setText(str);
			mPhaseEditContent.setSelection(str.length());

		} else if (speakSelect.equals("timespeak")) {
			String str = mWorkHoursContent.getText().toString()
					+ buffer.toString();
			mWorkHoursContent.setText(str);
			mWorkHoursContent.setSelection(str.length());
		}
	}

	/**
	 * Reads the engine and sample rate from preferences each time the dialog opens.
	 */
	public void showIatDialog() {
		String engine = mSharedPreferences.getString(
				getString(R.string.pref_key_iat_engine),
				getString(R.string.pref_default_iat_engine));

		String engineParam = null;
		if ("poi".equals(engine)) {
			String area_default = getString(R.string.pref_default_iat_poi_area);
			String area = mSharedPreferences.getString(
					getString(R.string.pref_key_iat_poi_area), area_default);

			String city_default = getString(R.string.pref_default_iat_poi_city);
			String city = mSharedPreferences.getString(
					getString(R.string.pref_key_iat_poi_city), city_default);

			// An area parameter is built only when the area differs from its default; a
			// non-default city is then appended directly, so area "X" and city "Y" give "area=XY".
			if (!area_default.equals(area)) {
				engineParam = "area=" + area;
				if (!city_default.equals(city)) {
					engineParam += city;
				}
			}
		}
		iatDialog.setEngine(engine, engineParam, null);
		// 设置采样率
		String rate = mSharedPreferences.getString(
				getString(R.string.pref_key_iat_rate),
				getString(R.string.pref_default_iat_rate));

		// An unrecognized rate value leaves the dialog's sample rate unchanged.
		if (rate.equals("rate8k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate8k);
		} else if (rate.equals("rate11k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate11k);
		} else if (rate.equals("rate16k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		} else if (rate.equals("rate22k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate22k);
		}

		iatDialog.show();

	}

}
